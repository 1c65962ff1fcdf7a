package com.mathworks.installservicehandler.monitor;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_task.BackgroundTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the installer framework's progress channel registry: keeps the task whose status a
 * channel reports, so a reader can look it up by channel id.
 */
public final class LongRunningProcessMonitor {

    private static final Map<String, LongRunningProcessMonitor> MONITORS = new ConcurrentHashMap<>();

    private final String channelId;

    private final BackgroundTask task;

    private LongRunningProcessMonitor(String channelId, BackgroundTask task) {
        this.channelId = channelId;
        this.task = task;
    }

    /** Registers {@code task} as the task of {@code channelId}, replacing any earlier one. */
    public static <T extends BackgroundTask & InstallFlowControlHandler> LongRunningProcessMonitor createLongRunningProcessMonitor(
            String channelId, T task) {
        LongRunningProcessMonitor monitor = new LongRunningProcessMonitor(channelId, task);
        MONITORS.put(channelId, monitor);
        return monitor;
    }

    /** Returns the monitor registered for {@code channelId}, or null. */
    public static LongRunningProcessMonitor getMonitor(String channelId) {
        return channelId == null ? null : MONITORS.get(channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    public BackgroundTask getTask() {
        return task;
    }
}
