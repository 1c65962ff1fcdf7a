package com.mathworks.webservices.client.core;

/** Stand-in for the web-service client library's service-side failure: the service (here, the local catalogue) could not answer. */
public class MathWorksServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public MathWorksServiceException(String message) {
        super(message);
    }

    public MathWorksServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
