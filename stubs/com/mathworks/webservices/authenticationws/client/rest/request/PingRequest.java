package com.mathworks.webservices.authenticationws.client.rest.request;

/** Stand-in for the authentication web service's ping request. */
public class PingRequest {

    private String clientString;

    public PingRequest() {
    }

    public String getClientString() {
        return clientString;
    }

    public void setClientString(String clientString) {
        this.clientString = clientString;
    }
}
