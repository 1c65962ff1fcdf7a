package com.mathworks.mlwebservices;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;

/** Stand-in for the host application's SOAP options configurator: sets the endpoint and the timeout. */
public class BaseOptionsConfigurator {

    private final String endpoint;

    private final long timeoutMs;

    public BaseOptionsConfigurator(String endpoint, long timeoutMs) {
        this.endpoint = endpoint;
        this.timeoutMs = timeoutMs;
    }

    public void configureOptions(Options options) {
        options.setTo(new EndpointReference(endpoint));
        options.setTimeOutInMilliSeconds(timeoutMs);
    }
}
