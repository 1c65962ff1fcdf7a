package com.mathworks.instutil.logging;

/** Stand-in for the installer framework's AppLogger: the application log. */
public interface AppLogger {

    boolean isFileLoggingEnabled();

    /** Starts writing to the default log file. */
    void enableDefaultFileLogging();

    void logMsg(String message);

    void disableFileLogging();

    void close();
}
