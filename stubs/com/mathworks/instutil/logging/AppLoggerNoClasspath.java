package com.mathworks.instutil.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDateTime;

/**
 * Stand-in for the installer framework's AppLoggerNoClasspath: a plain logger. Each message goes to stderr
 * while console logging is on (system property {@code instutil.log.console}, default true) and is appended
 * to the log file while file logging is enabled. The default log file is {@code instutil.log.file} if set,
 * otherwise installer.log in java.io.tmpdir.
 */
public class AppLoggerNoClasspath implements AppLogger {

    private final boolean consoleLogging = Boolean.parseBoolean(System.getProperty("instutil.log.console", "true"));
    private PrintWriter fileWriter;

    public AppLoggerNoClasspath() {
    }


    @Override
    public synchronized boolean isFileLoggingEnabled() {
        return fileWriter != null;
    }

    /** If the file cannot be opened, this is reported on stderr and file logging stays off. */
    @Override
    public synchronized void enableDefaultFileLogging() {
        if (fileWriter != null) {
            return;
        }
        String file = getDefaultLogFile();
        try {
            fileWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("AppLoggerNoClasspath: cannot open log file " + file + ": " + e.getMessage());
        }
    }

    @Override
    public synchronized void logMsg(String message) {
        String line = LocalDateTime.now() + " " + message;
        if (consoleLogging) {
            System.err.println(line);
        }
        if (fileWriter != null) {
            fileWriter.println(line);
            fileWriter.flush();
        }
    }

    @Override
    public synchronized void disableFileLogging() {
        if (fileWriter != null) {
            fileWriter.close();
            fileWriter = null;
        }
    }

    @Override
    public synchronized void close() {
        disableFileLogging();
    }

    /** The file that enableDefaultFileLogging appends to. */
    private static String getDefaultLogFile() {
        String file = System.getProperty("instutil.log.file");
        if (file == null || file.isEmpty()) {
            file = Paths.get(System.getProperty("java.io.tmpdir"), "installer.log").toString();
        }
        return file;
    }
}
