package com.mathworks.wizard;

/** Stand-in for the installer framework's wizard-level ExceptionHandler: a type only, no member is used. */
public interface ExceptionHandler {
}
