package com.mathworks.instutil;

/** Stand-in for the installer framework's JNIException: a failure in native code. */
public class JNIException extends Exception {

    private static final long serialVersionUID = 1L;

    public JNIException(String message) {
        super(message);
    }
}
