package com.mathworks.install;

/** Stand-in for the installer framework's InstallFlowControlHandler: how a running task reports and asks. */
public interface InstallFlowControlHandler {
    /** True when the task has been cancelled. */
    boolean checkTaskState();

    void alert(String message);

    void alert(Exception exception);

    void alert(String title, String message);

    void exception(Throwable throwable);

    void exitImmediately(Throwable throwable);

    void showInfoMessage(String title, String message);

    boolean shouldRetry(String title, String message, String fileName, Throwable throwable);

    void logMsg(String message);
}
