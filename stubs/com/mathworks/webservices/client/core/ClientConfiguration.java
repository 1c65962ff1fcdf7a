package com.mathworks.webservices.client.core;

/** Stand-in for the web-service client library's ClientConfiguration: an empty settings bean; the local clients need no settings. */
public class ClientConfiguration {

    public ClientConfiguration() {
    }
}
