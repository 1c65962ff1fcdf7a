package com.mathworks.webproxy;

/** Stand-in for the installer framework's ProxyConfigurationVisitor: one method per kind of configuration. */
public interface ProxyConfigurationVisitor {

    void visit(PropertiesProxyConfiguration configuration);

    void visit(SystemProxyConfiguration configuration);
}
