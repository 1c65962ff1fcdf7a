package com.mathworks.webservices.authenticationws.client.rest.response;

/** Stand-in for the authentication web service's ping response. */
public class PingResponse {

    private final boolean valid;

    public PingResponse(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
