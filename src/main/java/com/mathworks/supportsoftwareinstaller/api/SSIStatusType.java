/*
 * Status events for the download, install and configure stages, with separate start and finish
 * events for MW and 3P items.
 */
package com.mathworks.supportsoftwareinstaller.api;

public enum SSIStatusType 
{
	DOWNLOAD_MW_START,
	DOWNLOAD_MW_FINISH,
	DOWNLOAD_3P_START,
	DOWNLOAD_3P_FINISH,
	TOTAL_3P_SIZE,
	DOWNLOAD_COMPLETE,
	DOWNLOAD_FAIL,
	INSTALL_MW_START,
	INSTALL_MW_FINISH,
	INSTALL_3P_START,
	INSTALL_3P_FINISH,
	CONFIGURE_START,
	CONFIGURE_FINISH,
	INSTALL_COMPLETE
}
