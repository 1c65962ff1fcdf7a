package com.mathworks.supportsoftwareinstaller.api;

/**
 * Checked exception raised by the installer APIs and services. It carries a title for the error
 * dialog beside its message.
 */
public class SsiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String title;

    public SsiException(String title, String message, Throwable cause) {
        super(message, cause);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * No caller sets a type, so every exception is an error.
     */
    public SsiExceptionType getType() {
        return SsiExceptionType.ERROR;
    }
}
