package com.mathworks.webservices.client.core;

/** Stand-in helper of the web-service client library: a client whose endpoint a configurator sets. */
public interface WebServiceClient {

    /** Sets the endpoint (a URL or, for the local clients, a folder) the client answers from. */
    void setEndpoint(String endpoint);

    /** The endpoint last set, or null. */
    String getEndpoint();
}
