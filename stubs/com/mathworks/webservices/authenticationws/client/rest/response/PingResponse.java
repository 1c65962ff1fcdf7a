package com.mathworks.webservices.authenticationws.client.rest.response;

/** Stand-in for the authentication web service's ping response. */
public class PingResponse {

    private boolean valid;

    public PingResponse() {
    }

    public boolean isValid() {
        return valid;
    }
}
