package com.mathworks.supportsoftwareinstaller.utilities;

/**
 * Enum which defines various states that installer UI is affected by.
 */
public enum SSIStateType {
	BUILD_INSTALLER,
	CONFIRMATION,
	DOWNLOAD_FOLDER_SELECTION,
	DOWNLOAD_ONLY_VALIDATION,
	ENTITLEMENT,
	FINISH,
	FINISHDOWNLOAD,
	LICENSE_AGREEMENTS,
	LOAD_LIBRARIES,
	LOAD_FILES,
	LOGIN,
	MAIN,
	NOTES,
	RELEASE_SELECTION,
	PRODUCT_DWS,
	/**
	 * The name equals the string SsiServiceConstants.PRODUCT_SELECTION, so keep the two spelled
	 * identically.
	 */
	PRODUCTSELECTION,
	PROGRESS,
	THIRDPARTY,
	UPGRADE_SELECTION,
	VALIDATE_INSTALL_FOLDER,
	VALIDATE_FIK,
	VALIDATION,
	WELCOME
}
