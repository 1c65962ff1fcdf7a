/*
 * Holds one instruction set's display name, download URL, size, time, success flag, process exit
 * value, registry check status and expanded command; each stays null until its setter is called.
 */
package com.mathworks.webservices.udc.client.ssi;

/** Stand-in for the usage-data instruction-set entry: download and install details of one third-party instruction set. */
public class InstructionSetData {

    private String displayName;
    private String downloadUrl;
    private Long downloadSize;
    private Long downloadTime;
    private Boolean downloadSuccess;
    private Long processExitValue;
    private String registryCheckStatus;
    private String expandedCommand;

    public InstructionSetData() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public Boolean getDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public Long getProcessExitValue() {
        return processExitValue;
    }

    public void setProcessExitValue(Long processExitValue) {
        this.processExitValue = processExitValue;
    }

    public String getRegistryCheckStatus() {
        return registryCheckStatus;
    }

    public void setRegistryCheckStatus(String registryCheckStatus) {
        this.registryCheckStatus = registryCheckStatus;
    }

    public String getExpandedCommand() {
        return expandedCommand;
    }

    public void setExpandedCommand(String expandedCommand) {
        this.expandedCommand = expandedCommand;
    }
}
