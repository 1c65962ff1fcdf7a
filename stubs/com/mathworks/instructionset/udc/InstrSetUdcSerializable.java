package com.mathworks.instructionset.udc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer framework's usage data of one third-party instruction set. It is
 * serialisable because a list of it comes back from a third-party run in the usage-data file.
 */
public class InstrSetUdcSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;

    private long downloadTime;

    private long downloadSize;

    private boolean downloadSuccess;

    private String downloadURL = "";

    private int processExitValue;

    private String registryCheckStatus;

    private final List<List<String>> expandedCommands = new ArrayList<>();

    public InstrSetUdcSerializable() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    /** Returns the download URL; empty, never null, when none was recorded. */
    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL == null ? "" : downloadURL;
    }

    /** Returns the exit value of the third-party installer process; 0 until one is recorded. */
    public int getProcessExitValue() {
        return processExitValue;
    }

    /** Returns the registry check status, or null when none was recorded. */
    public String getRegistryCheckStatus() {
        return registryCheckStatus;
    }

    /** Returns the commands the third-party run expanded, each as its words; empty when none. */
    public List<List<String>> getExpandedCommands() {
        return expandedCommands;
    }
}
