package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ExceptionHandlerImplUtility;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.ui.MessageType;
import com.mathworks.wizard.ui.WizardUI;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the installer framework's task base: a background task that is run as a step, can be cancelled and
 * reports through the WizardUI and the log.
 */
public abstract class AbstractTask implements BackgroundTask, InstallFlowControlHandler, Step {
    private final WizardUI ui;
    private final AppLogger logger;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Throwable failure;

    protected AbstractTask(WizardUI ui, AppLogger logger) {
        this.ui = ui;
        this.logger = logger;
    }

    /** The task's work; a thrown exception fails the run. */
    protected abstract void execute() throws Exception;

    @Override
    public final void run() throws Exception {
        execute();
        Throwable reported = failure;
        if (reported instanceof Exception) {
            throw (Exception) reported;
        } else if (reported != null) {
            throw new Exception(reported);
        }
    }

    /** Asks the task to stop before its next item. */
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public boolean checkTaskState() {
        return cancelled.get();
    }

    @Override
    public void alert(String message) {
        ui.showWarningMessage("Warning", message);
    }

    @Override
    public void alert(Exception exception) {
        ui.showWarningMessage("Warning", String.valueOf(exception.getMessage()));
    }

    @Override
    public void alert(String title, String message) {
        ui.showWarningMessage(title, message);
    }

    @Override
    public void exception(Throwable throwable) {
        failure = throwable;
        ExceptionHandlerImplUtility.setException(throwable);
    }

    @Override
    public void exitImmediately(Throwable throwable) {
        exception(throwable);
        cancel();
    }

    @Override
    public void showInfoMessage(String title, String message) {
        ui.showInfoMessage(title, message);
    }

    @Override
    public boolean shouldRetry(String title, String message, String fileName, Throwable throwable) {
        return ui.getResponseToYesNoQuestion(title, message, MessageType.ERROR);
    }

    @Override
    public void logMsg(String message) {
        if (logger != null) {
            logger.logMsg(message);
        }
    }
}
