package com.mathworks.mlwebservices;

import org.apache.axis2.client.Options;

/** Stand-in for the host application's SOAP options configurator (endpoint and timeout); only the unused SOAP proxies call it. */
public class BaseOptionsConfigurator {

    public BaseOptionsConfigurator(String endpoint, long timeoutMs) {
    }

    public void configureOptions(Options options) {
        throw new UnsupportedOperationException("BaseOptionsConfigurator.configureOptions: not provided by the stand-in");
    }
}
