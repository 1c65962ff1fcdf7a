package com.mathworks.wizard;

/** Stand-in for the installer framework's ExceptionHandlerImplUtility: remembers the last exception a run handled; each launcher run starts with none. */
public final class ExceptionHandlerImplUtility {
    private static volatile Throwable lastException;

    private ExceptionHandlerImplUtility() {
    }

    /** The last exception handled by the latest run in this process, or null. */
    public static Throwable getException() {
        return lastException;
    }

    /** Records an exception handled by the exception handler or the launcher. */
    public static void setException(Throwable exception) {
        lastException = exception;
    }
}
