package com.mathworks.supportsoftwareinstaller;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerNoClasspath;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;

import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.archStr;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.releaseStr;

/**
 * Singleton instance of a logger to be shared across components during a java session.
 *
 */
public class SupportSoftwareLogger {

    /**
     * One logger shared by every caller in the JVM.
     */
    private static AppLogger logger = new AppLoggerNoClasspath();

    // Make logging synchronized so that we don't accidentally disable file logging
    // while another method is trying to log.
    private static synchronized void safeLog(String str) {
        // If a logger already has a file configured for it, then it was probably
        // set up somewhere else. Otherwise, we'll enable it, log, and then disable.
        boolean isLoggingEnabled = logger.isFileLoggingEnabled();
        // File logging is switched on only for this call when nobody else has it on, so a log
        // configured elsewhere is left running.
        if (!isLoggingEnabled) {
            logger.enableDefaultFileLogging();
        }
        logger.logMsg(str);
        if (!isLoggingEnabled) {
            logger.disableFileLogging();
        }
    }

    /**
     * Convenience method for logging the given message.
     */
    public static void logMessage(String message) {
        safeLog(message);
    }

    /**
     * Convenience method for logging the given exception.
     */
    public static void logException(Throwable ex) {
        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr);
        // The full stack trace is logged, including any chained causes.
        ex.printStackTrace(pw);
        safeLog(wr.toString());
    }

    /**
     * Retrieves the singleton AppLogger.
     */
    public static AppLogger getAppLogger() {
        return SupportSoftwareLogger.logger;
    }

    /**
     * Closes the instance of AppLogger.
     * Need to call this when the program exits.
     */
    public static void closeAppLogger() {
        // Closes the shared logger for all callers, not just the current one.
        SupportSoftwareLogger.logger.close();
    }

    /**
     * Get an unexpected exception's JSON response.
     * @return Json for unexpected exception.
     */
    public static String getUnexpectedExceptionJsonResponse(Exception e){
        //create a new ssi exception using the generic Exception.
        String title = GENERIC_ERROR_TITLE.getString();
        // The generic description is filled with the release and architecture strings.
        String briefStr = GENERIC_ERROR_DESCRIPTION.getString(releaseStr, archStr);
        SsiException ssiException = new SsiException(title, briefStr, e);
        //create the json response
        String jsonResponse = ServiceUtilities.getJsonForSsiException(ssiException);
        // Braces are added so the returned fragment becomes a complete JSON object.
        return "{" + jsonResponse + "}";
    }
}
