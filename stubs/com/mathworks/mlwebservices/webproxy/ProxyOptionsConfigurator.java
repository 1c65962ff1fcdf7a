package com.mathworks.mlwebservices.webproxy;

import com.mathworks.webproxy.ProxyConfiguration;
import org.apache.axis2.client.Options;

/**
 * Stand-in for the host application's SOAP proxy options configurator. The proxy stand-ins give a
 * direct connection on this machine, so the options keep the endpoint and timeout already set.
 */
public class ProxyOptionsConfigurator {

    public ProxyOptionsConfigurator(ProxyConfiguration proxyConfiguration, String endpoint) {
    }

    public void configureOptions(Options options) {
    }
}
