package com.mathworks.instructionset;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the installer framework's progress of the third-party downloads: keeps the total
 * size, the shared cancel flag and the last detail status.
 */
public class InstructionSetBackgroundTask implements InstructionSetDownloadObserver {

    private final long totalSize;

    private final AtomicBoolean cancelled;

    private volatile String detailStatus;

    public InstructionSetBackgroundTask(long totalSize, AtomicBoolean cancelled) {
        this.totalSize = totalSize;
        this.cancelled = cancelled;
    }

    public void updateDetailStatus(String status) {
        detailStatus = status;
    }

    public boolean isCancelled() {
        return cancelled != null && cancelled.get();
    }
}
