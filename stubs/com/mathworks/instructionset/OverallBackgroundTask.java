package com.mathworks.instructionset;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the installer framework's overall progress of a download or install, the task a
 * progress channel reports. It keeps the last current and overall status, every status in order,
 * the attached third-party tasks and the messages sent to it, so a reader can see them.
 */
public class OverallBackgroundTask implements BackgroundTask, InstallFlowControlHandler {

    private volatile String currentStatus;

    private volatile String overallStatus;

    private final List<String> statusHistory = Collections.synchronizedList(new ArrayList<>());

    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private final List<InstructionSetBackgroundTask> attachedTasks = Collections.synchronizedList(new ArrayList<>());

    public OverallBackgroundTask() {
    }

    public void updateCurrentStatus(String status) {
        currentStatus = status;
        statusHistory.add(status);
    }

    public void updateOverallStatus(String status) {
        overallStatus = status;
        statusHistory.add(status);
    }

    /** Returns the last status given to {@link #updateCurrentStatus}, or null. */
    public String getLastCurrentStatus() {
        return currentStatus;
    }

    /** Returns the last status given to {@link #updateOverallStatus}, or null. */
    public String getLastOverallStatus() {
        return overallStatus;
    }

    /** Returns every current and overall status so far, in order. */
    public List<String> getStatusHistory() {
        synchronized (statusHistory) {
            return new ArrayList<>(statusHistory);
        }
    }

    public void attachTask(InstructionSetBackgroundTask task) {
        attachedTasks.add(task);
    }

    public void detachTask(InstructionSetBackgroundTask task) {
        attachedTasks.remove(task);
    }

    /** Returns the third-party tasks attached now. */
    public List<InstructionSetBackgroundTask> getAttachedTasks() {
        synchronized (attachedTasks) {
            return new ArrayList<>(attachedTasks);
        }
    }

    /** Returns the alerts, errors and log messages sent to this task, in order. */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** False: this task has no way to be cancelled. */
    @Override
    public boolean checkTaskState() {
        return false;
    }

    @Override
    public void alert(String message) {
        messages.add("alert: " + message);
    }

    @Override
    public void alert(Exception exception) {
        messages.add("alert: " + exception);
    }

    @Override
    public void alert(String title, String message) {
        messages.add("alert: " + title + ": " + message);
    }

    @Override
    public void exception(Throwable throwable) {
        messages.add("exception: " + throwable);
    }

    @Override
    public void exitImmediately(Throwable throwable) {
        messages.add("exitImmediately: " + throwable);
    }

    @Override
    public void showInfoMessage(String title, String message) {
        messages.add("info: " + title + ": " + message);
    }

    @Override
    public boolean shouldRetry(String title, String message, String fileName, Throwable cause) {
        throw new UnsupportedOperationException("OverallBackgroundTask.shouldRetry: not provided by the stand-in");
    }

    @Override
    public void logMsg(String message) {
        messages.add("log: " + message);
    }
}
