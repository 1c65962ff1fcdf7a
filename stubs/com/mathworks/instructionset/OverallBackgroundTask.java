package com.mathworks.instructionset;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_task.BackgroundTask;

/**
 * Stand-in for the installer framework's overall progress of a download or install, the task a
 * progress channel reports. No front end reads the channel here: statuses are kept as the last
 * value and messages go to standard error.
 */
public class OverallBackgroundTask implements BackgroundTask, InstallFlowControlHandler {

    private volatile String currentStatus;

    private volatile String overallStatus;

    public OverallBackgroundTask() {
    }

    public void updateCurrentStatus(String status) {
        currentStatus = status;
    }

    public void updateOverallStatus(String status) {
        overallStatus = status;
    }

    public void attachTask(InstructionSetBackgroundTask task) {
    }

    public void detachTask(InstructionSetBackgroundTask task) {
    }

    /** False: this task has no way to be cancelled. */
    @Override
    public boolean checkTaskState() {
        return false;
    }

    @Override
    public void alert(String message) {
        System.err.println("alert: " + message);
    }

    @Override
    public void alert(Exception exception) {
        System.err.println("alert: " + exception);
    }

    @Override
    public void alert(String title, String message) {
        System.err.println("alert: " + title + ": " + message);
    }

    @Override
    public void exception(Throwable throwable) {
        System.err.println("exception: " + throwable);
    }

    @Override
    public void exitImmediately(Throwable throwable) {
        System.err.println("exitImmediately: " + throwable);
    }

    @Override
    public void showInfoMessage(String title, String message) {
        System.err.println("info: " + title + ": " + message);
    }

    @Override
    public boolean shouldRetry(String title, String message, String fileName, Throwable cause) {
        throw new UnsupportedOperationException("OverallBackgroundTask.shouldRetry: not provided by the stand-in");
    }

    @Override
    public void logMsg(String message) {
        System.err.println("log: " + message);
    }
}
