/*
 * Lists the installer workflows, each carrying the string returned by getUdcWorkflow.
 * ADDONSINSTALL and MLPKGINSTALL share one string, so that string alone cannot tell those two
 * apart.
 */
package com.mathworks.supportsoftwareinstaller.services;

public enum SSIWorkFlowType {
    ADDONSDOWNLOAD("DownloadFromInternet"),
    ADDONSINSTALL("InstallFromInternet"),
    DOWNLOAD_STANDALONE("DownloadStandalone"),
    INSTALLFROMFOLDER("InstallFromFolder"),
    INSTALL_STANDALONE("InstallStandalone"),
    MLPKGINSTALL("InstallFromInternet"),
    UPGRADE("UpgradeFromPrevious");

    private final String udcWorkflow;

    private SSIWorkFlowType(String udcWorkflow) {
        this.udcWorkflow = udcWorkflow;
    }

    public String getUdcWorkflow() {
        return this.udcWorkflow;
    }
}
