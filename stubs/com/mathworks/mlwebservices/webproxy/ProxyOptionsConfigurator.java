package com.mathworks.mlwebservices.webproxy;

import com.mathworks.webproxy.ProxyConfiguration;
import org.apache.axis2.client.Options;

/** Stand-in for the host application's SOAP proxy options configurator; only the unused SOAP proxies call it. */
public class ProxyOptionsConfigurator {

    public ProxyOptionsConfigurator(ProxyConfiguration proxyConfiguration, String endpoint) {
    }

    public void configureOptions(Options options) {
        throw new UnsupportedOperationException("ProxyOptionsConfigurator.configureOptions: not provided by the stand-in");
    }
}
