package com.mathworks.mlwebservices.ws_client_core;

import com.mathworks.webservices.client.core.WebServiceClient;

/** Stand-in for the host application's web-service client configurator: hands the endpoint to the client. */
public class DefaultMathWorksWebServiceClientConfigurator {

    private final String endpoint;

    public DefaultMathWorksWebServiceClientConfigurator(String endpoint) {
        this.endpoint = endpoint;
    }

    public void configureClient(WebServiceClient client) {
        client.setEndpoint(endpoint);
    }
}
