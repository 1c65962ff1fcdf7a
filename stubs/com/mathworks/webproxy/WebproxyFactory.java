package com.mathworks.webproxy;

/** Stand-in for the installer framework's WebproxyFactory: the default configuration is the system's (no proxy). */
public class WebproxyFactory {

    private WebproxyFactory() {
    }

    public static SystemProxySettings createSystemProxySettings() {
        return new SystemProxySettings();
    }

    public static ProxyConfiguration createDefaultProxyConfiguration(SystemProxySettings settings) {
        return new SystemProxyConfiguration(settings);
    }
}
