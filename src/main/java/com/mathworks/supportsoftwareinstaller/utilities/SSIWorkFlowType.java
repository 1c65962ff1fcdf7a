package com.mathworks.supportsoftwareinstaller.utilities;

/**
 * Enumerated type to define the different worflows - used
 * to identify the scenarios for UDC reporting.
 */
public enum SSIWorkFlowType {
	/**
	 * type for support package download only workflow
	 */
	ADDONSDOWNLOAD("DownloadFromInternet"),
	/**
	 * type for support package internet installer workflow
	 */
	ADDONSINSTALL("InstallFromInternet"),
	/**
	 * type for support package standalone download installer workflow
	 */
	DOWNLOAD_STANDALONE("DownloadStandalone"),
	/**
	 * type for support package folder installer workflow
	 */
	INSTALLFROMFOLDER("InstallFromFolder"),
	/**
	 * type for support package silent installer workflow
	 */
	INSTALL_SILENT("InstallFromFolder"),
	/**
	 * type for support package standalone installed workflow
	 */
	INSTALL_STANDALONE("InstallStandalone"),
	/**
	 * type for support package installed from client workflow
	 */ 
	MLPKGINSTALL ("InstallFromInternet"),
	/**
	 * type for support package upgrade workflow
	 */
	UPGRADE("UpgradeFromPrevious"),
	/**
	 * type for support package update workflow
	 */
	SUPPORTPACKAGEUPDATE("SupportPackageUpdate");
	
	/**
	 * This value is not unique: INSTALL_SILENT shares InstallFromFolder and MLPKGINSTALL shares
	 * InstallFromInternet, so it cannot be mapped back to a constant.
	 */
	private final String udcWorkflow;
	
	SSIWorkFlowType(String udcWorkflow) {
		this.udcWorkflow = udcWorkflow;
	}
	
	/**
	 * ServiceUtilities.getDduxEntryPoint returns this for every workflow it does not map to a
	 * fixed name.
	 */
	public String getUdcWorkflow() {
		return udcWorkflow;
	}
}
