package com.mathworks.webproxy;

import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;

/** Stand-in for the installer framework's PropertiesProxyConfiguration: a given proxy and its credentials. */
public class PropertiesProxyConfiguration implements ProxyConfiguration {

    private final Proxy proxy;
    private final PasswordAuthentication passwordAuthentication;

    /** @param passwordAuthentication may be null (no credentials) */
    public PropertiesProxyConfiguration(Proxy proxy, PasswordAuthentication passwordAuthentication) {
        this.proxy = proxy;
        this.passwordAuthentication = passwordAuthentication;
    }

    @Override
    public void accept(ProxyConfigurationVisitor visitor) {
        visitor.visit(this);
    }

    /** The same proxy for every URL. */
    public Proxy findProxyForURL(URL url) {
        return proxy;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        return passwordAuthentication;
    }
}
