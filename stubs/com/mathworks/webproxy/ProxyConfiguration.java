package com.mathworks.webproxy;

/** Stand-in for the installer framework's ProxyConfiguration: how to reach the network. */
public interface ProxyConfiguration {

    void accept(ProxyConfigurationVisitor visitor);
}
