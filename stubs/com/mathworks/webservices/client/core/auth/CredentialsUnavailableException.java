package com.mathworks.webservices.client.core.auth;

/** Stand-in for the web-service client library's "no proxy credentials" exception. */
public class CredentialsUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public CredentialsUnavailableException(String message) {
        super(message);
    }
}
