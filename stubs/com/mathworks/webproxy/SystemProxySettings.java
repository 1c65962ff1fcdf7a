package com.mathworks.webproxy;

/** Stand-in for the installer framework's system proxy settings: there are none to hold here. */
public class SystemProxySettings {

    public SystemProxySettings() {
    }
}
