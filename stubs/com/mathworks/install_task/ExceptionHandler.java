package com.mathworks.install_task;

/** Stand-in for the installer framework's task ExceptionHandler: reports a failure to the user. */
public interface ExceptionHandler {
    void handleException(Exception exception, String title, String message);
}
