package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.URL;

/** Stand-in for the installer framework's SystemProxyConfiguration: this machine has no proxy. */
public class SystemProxyConfiguration implements ProxyConfiguration {

    private final SystemProxySettings settings;

    public SystemProxyConfiguration(SystemProxySettings settings) {
        this.settings = settings;
    }

    @Override
    public void accept(ProxyConfigurationVisitor visitor) {
        visitor.visit(this);
    }

    /** Always a direct connection. */
    public Proxy findProxyForURL(URL url) {
        return Proxy.NO_PROXY;
    }
}
