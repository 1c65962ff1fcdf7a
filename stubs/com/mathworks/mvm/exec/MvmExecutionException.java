package com.mathworks.mvm.exec;

/** Stand-in for the host application's error raised by a submitted request. */
public class MvmExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public MvmExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
