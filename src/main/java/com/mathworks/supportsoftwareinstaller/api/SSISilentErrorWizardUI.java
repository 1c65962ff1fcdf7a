/*
 * Stands in for the dialog-based wizard UI when the installer runs without a user, turning every
 * prompt into a log entry or a fixed answer. Errors and warnings are logged and also added to the
 * injected message queue, so whoever holds that queue can read them after the run. Yes/no
 * questions answer "yes" a limited number of times, and option questions resolve to cancel or to
 * the options' default. Calls that would draw panels, icons or cursors do nothing.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Inject;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.command.Command;
import com.mathworks.wizard.ui.MessageType;
import com.mathworks.wizard.ui.OptionType;
import com.mathworks.wizard.ui.Response;
import com.mathworks.wizard.ui.WizardUI;

import java.awt.Component;
import java.awt.Image;
import java.util.List;
import java.util.Queue;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * WizardUI used when SSI is running in silent mode.
 */
public class SSISilentErrorWizardUI implements WizardUI {

    private static final int MAX_RETRIES      = 7;

    private final AppLogger appLogger;
    private final Queue<String> messageQueue;

    /**
     * Counts yes/no questions answered over the whole life of the instance and is never reset. It
     * starts at 1 so that the comparison with MAX_RETRIES allows exactly that many "yes" answers.
     */
    private int retryCount = 1;

    @Inject
    public SSISilentErrorWizardUI(final AppLogger appLogger, final Queue<String> messageQueue ) {
        this.appLogger = appLogger;
        this.messageQueue = messageQueue;
    }

    @Override
    public void showErrorMessage(String title, String message) {
        appLogger.logMsg("Error: " + message);
        // The "Error: " prefix is what lets a queue reader tell errors from the "Warning: "
        // entries added below.
        messageQueue.add("Error: " + message);
    }

    // answers "yes" (retry) until the retry limit is exceeded
    @Override
    public boolean getResponseToYesNoQuestion(String title, String message, MessageType messageType) {
        appLogger.logMsg("Retry: " + retryCount);
        // The comparison uses the value before the increment. Calls 1 through 7 see 1..7 and
        // return true. The eighth call sees 8 and returns false, and every later call returns
        // false too.
        return retryCount++ <= MAX_RETRIES;
    }

    @Override
    public Response getResponseToQuestion(String title, String message, MessageType messageType, OptionType options) {
        appLogger.logMsg(message);
        // An ERROR-type question is always cancelled, whatever options are offered. A null
        // messageType does not match ERROR, so it gets options.getDefaultResponse().
        return (MessageType.ERROR.equals(messageType) ? Response.CANCEL : options.getDefaultResponse());
    }

    @Override
    public void setTitle(String title) {
        // Leave intentionally blank
    }

    @Override
    public boolean showWarningMessage(String title, String message) {
        appLogger.logMsg("Warning: " + message);
        messageQueue.add("Warning: " + message);
        // Returns true without any user input, after the warning has been logged and queued.
        return true;
    }

    @Override
    public void showInfoMessage(String title, String message) {
        // Leave intentionally blank
    }

    @Override
    public void showInfoMessage(String title, Component messageComponent) {
        // Leave intentionally blank
    }

    @Override
    public boolean showPlainMessage(String title, Component messageComponent) {
        return true;
    }

    @Override
    public void showPanel(JPanel panel, String handhelpKey, JPanel wizardStatusPanel, JButton readmeButton, Command readmeCommand, String readmeKey, String readmeSupplierID) {
        // Leave intentionally blank
    }

    @Override
    public boolean showMessageWithoutHidingProgressDialog(String title, Component messageComponent) {
        return true;
    }

    @Override
    public void setIconImages(List<Image> icons) {
        // Leave intentionally blank
    }

    @Override
    public void closeAndDispose() {
        // Leave intentionally blank
    }

    @Override
    public void showProgress(String message, String secondaryMessage, Command cancelCommand) {
        // Only the secondary message is logged; the primary message and the cancel command are
        // ignored.
        appLogger.logMsg(secondaryMessage);
    }

    @Override
    public void hideProgress() {
        // Leave intentionally blank
    }

    @Override
    public void showBusyCursor(Command command) {
        // Leave intentionally blank
    }

    @Override
    public void hideBusyCursor() {
        // Leave intentionally blank
    }
}
