package com.mathworks.webservices.client.core;

/** Stand-in for the web-service client library's client-side failure: a request that could not be made. */
public class MathWorksClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public MathWorksClientException(String message) {
        super(message);
    }

    public MathWorksClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
