package com.mathworks.installservicehandler.monitor;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_task.BackgroundTask;

/**
 * Stand-in for the installer framework's progress channel registry: ties a task to the channel
 * that reports its status. No front end reads the channel here.
 */
public final class LongRunningProcessMonitor {

    private final String channelId;

    private final BackgroundTask task;

    private LongRunningProcessMonitor(String channelId, BackgroundTask task) {
        this.channelId = channelId;
        this.task = task;
    }

    /** Ties {@code task} to {@code channelId}. */
    public static <T extends BackgroundTask & InstallFlowControlHandler> LongRunningProcessMonitor createLongRunningProcessMonitor(
            String channelId, T task) {
        return new LongRunningProcessMonitor(channelId, task);
    }
}
