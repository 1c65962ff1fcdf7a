/*
 * Collects string constants shared by the installer services, plus license lookup maps and one
 * validity check. Quoted key fragments ending in a colon are placed in front of JSON values to
 * build response text, as ServiceUtilities does with EXCEPTION_PROP. Resource paths are built from
 * RESOURCE_BASE and read through the class loader. The ssi_input.txt constants supply the header,
 * warning and line prefixes of the product list that ServiceUtilities generates, and a static
 * block fills three license maps under shared keys when the class is initialized.
 */
package com.mathworks.supportsoftwareinstaller.utilities;

import com.mathworks.installservicehandler.InstallServiceHandlerConstants;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing InstallServiceHandlerConstants lets callers reach that interface's constants
 * through this class name too.
 */
public class SsiServiceConstants implements InstallServiceHandlerConstants  {

	public static final String EMPTY_STRING = "";
	/**
	 * Each fragment is a quoted key and colon awaiting a value, e.g. EXCEPTION_PROP followed by an
	 * object and wrapped in braces yields {"exception": {...}}; the trailing space on some
	 * fragments is ignored by JSON parsers.
	 */
	public static final String WELCOME_PANEL_INFO = "\"welcomePanelInfo\":";
	public static final String VALIDATION_MESSAGE = "\"validation\":";
	public static final String PROGRESS_PANEL_ID = "\"progressPanelInfo\": ";
	public static final String THIRD_PARTY_INFO_ID = "\"product3PMap\":";
	public static final String SHOULD_SKIP = "\"shouldSkip\":";
	public static final String CURRENT_WIDGET = "currentWidget";
	/**
	 * A whole JSON object whose success value is the string "true", not a JSON boolean.
	 */
	public static final String SUCCESS = "{\"success\":\"true\"}";
	public static final String LOGIN_URL = "\"loginURL\":";
	public static final String NEXT_WIDGET = "\"nextWidget\":";
	public static final String PRODUCTS = "\"products\":";
	public static final String EXCEPTION_PROP = "\"exception\": ";
	public static final String CLIENT_STRING = "\"clientString\":";
	public static final String DOWNLOADED_ID = "\"downloadedSupportSoftware\":";
	public static final String RELEASE_SELECTION_INFO = "\"releaseSelectionInfo\": ";
	public static final String ITEMSCACHED_PROP = "\"itemsCached\": ";
	public static final String PRODUCTINFO_PROP = "\"productInfo\": ";
	public static final String MESSAGE_PROP = "\"message\":";
	public static final String DEFAULT_CHANNEL = "DEFAULT";

	/**
	 * Bare key names without quotes or colon, so unlike the fragments above they cannot be
	 * concatenated into JSON text as they are.
	 */
	public static final String CONTEXT_KEY = "contextKey";
	public static final String LOGIN_INFO = "loginInfo";
	public static final String LICENSE_INFO = "licenseInfo";
	public static final String RELEASE_SELECTION = "releaseSelection";
	/**
	 * Upper case, matching the name of SSIStateType.PRODUCTSELECTION rather than the camel case of
	 * its neighbours.
	 */
	public static final String PRODUCT_SELECTION = "PRODUCTSELECTION";
	public static final String ITEMSCACHED = "itemsCached";
	public static final String WORK_FLOW_TYPE = "workflowType";
	public static final String PATENTS_TEXT = "patentsText";
	public static final String TRADEMARKS_TEXT = "trademarksText";

	public static final String UNIQUE_DELIMITER = "<@>";

	// Error messages
	public static final String GET_COMPONENTS_WS_EX_TAG = "GetComponentsWS: ";
	public static final String GET_COMPONENTS_DOWNLOAD_DWS_ZIP_EX_TAG = "GetComponentsDownloadDwsZip: ";
	public static final String GET_RELEASE_DATA_EX_TAG = "GetReleaseDataWS: ";
	public static final String MW_CONTENT = "MW content: ";
	public static final String UNMARSHALLING_COMPONENT_MSG = "Unmarshalling component xml for ";
	public static final String UTF_8 = "utf8";

	public static final String APPDATA = "appdata";
	public static final String DOCUMENTS = "Documents";
	public static final String MATLAB = "MATLAB";
	public static final String BASECODE = "basecode";
	public static final String CLASSPATH = "classpath";
	public static final String P_INSTRSET = "3P.instrset";
	/**
	 * ServiceUtilities.getAllFilesFromFolder resolves TOOLBOX then LOCAL under a root, giving
	 * root/toolbox/local/<folder>.
	 */
	public static final String LOCAL = "local";
	public static final String TOOLBOX = "toolbox";
	/**
	 * These seven codes are the keys of the three license maps filled below.
	 */
	public static final String ASLA = "ASLA";
	public static final String MLL = "MLL";
	public static final String USRP = "USRP";
	public static final String GENICAM = "GENICAM";
	public static final String MWLABS = "MWLABS";
	public static final String CISCO = "CISCO";
	public static final String QNX = "QNX";
	/**
	 * _3P and THIRD_PARTY hold the same text.
	 */
	public static final String _3P = "3p";
	public static final String THIRD_PARTY = "3p";
	public static final String PRODUCT = "product";
	public static final String UNINSTALL = "uninstall";
	public static final String JCP_FILE_EXTENSION = "jcp";
	public static final String MINIMUM_SILENT_RELEASE = "R2017b";
	public static final String UDC_EXIT_REASON = "MW content: SIA launcher failed: ";
	public static final String LAUNCHER_NAME = "install_supportsoftware";

	/**
	 * Read once from the running JVM at class initialization, so generated config text uses CRLF
	 * on Windows and LF elsewhere.
	 */
	public static final String LINE_SEPARATOR = System.lineSeparator();
	/**
	 * Slash-separated with a trailing slash and no leading one, the form ClassLoader.getResource
	 * expects; getConfigUri passes SSI_SERVICES_CONFIG_FILE to it.
	 */
	public static final String RESOURCE_BASE = "com/mathworks/supportsoftwareinstaller/resources/";
	public static final String SSI_SERVICES_CONFIG_FILE = RESOURCE_BASE + "service_config.xml";
	public static final String LICENSE_TEXT_NAME = "license.txt";
	public static final String PRODUCT_CONTENTS_NAME = "prodcontents.json";
	public static final String COMPONENT_CONTENTS_NAME = "compcontents.json";
	public static final String COMPONENT_DISPLAY_NAME_MAP_TEXT_NAME = "component_display_name_map.txt";
	public static final String INSTALLED_PRODUCT_DATA_NAME = "installedProductData.json";
	public static final String BOOTSTRAP_PROPERTIES_NAME = "bootstrap.properties";
	public static final String README_FILE = "readme.txt";
	public static final String README_FILE_LOC = RESOURCE_BASE + README_FILE;

	public static final String SSI_CHANNEL_PATH = "install/ssi/";
	/**
	 * Plain concatenation: "R2017b" gives "install/ssi/R2017b", and a null release gives
	 * "install/ssi/null".
	 */
	public static String getChannelId(String release) {
		return SSI_CHANNEL_PATH + release;
	}

	// Text Files for custom license agreements
	public static final String ASLA_LICENSE = "asla_license.txt";
	/**
	 * File names only; the static block prefixes each with RESOURCE_BASE to form its classpath
	 * location.
	 */
	public static final String MLL_LICENSE = "mll_license.txt";
	public static final String USRP_LICENSE = "usrp_license.txt";
	public static final String GENICAM_LICENSE = "genicam_license.txt";
	public static final String MWLABS_LICENSE = "mwlabs_license.txt";
	public static final String CISCO_LICENSE = "ciscoh264_license.txt";
	public static final String QNX_LICENSE = "slrealtimeqnx_License.txt";

	/**
	 * Used as the middle segment of the default download path, root/SupportPackages/<release>, and
	 * as the prefix of the temporary folder name.
	 */
	public static final String SUPPORT_SOFTWARE_DOWNLOAD_FOLDER = "SupportPackages";
	/**
	 * writeSsiConfigFile writes this file into the searched folder itself, overwriting any earlier
	 * copy.
	 */
	public static final String CONFIG_FILE_NAME = "ssi_input.txt";
	public static final String CONFIG_COMMENT_HEADER = "## Specify support packages you want to install";
	/**
	 * Lines starting with ## are comments in the generated file; a package needing an interactive
	 * third-party installer gets CONFIG_WARNING_LINE and a # before its entry, e.g.
	 * #product.<basecode>, which comments that entry out.
	 */
	public static final String CONFIG_WARNING_HEADER = "## NOTE: Some third party software installers require interactive input. These are commented out in this auto-generated file";
	public static final String CONFIG_WARNING_LINE = "## This support package requires third party software with interactive installers";
	public static final String CONFIG_COMMENT_PREFIX = "## Install ";
	public static final String SSI_SEARCH_PATH_FILE = "ssiSearchFolders";

	// All the digital licenses handled by the SSI.
	public static final Map<String, String> LICENSE_LOCATION_MAP = new HashMap<>();
	/**
	 * All three maps share the same seven keys; the order map ranks them 1 to 7 in the sequence of
	 * the static block.
	 */
	public static final Map<String, String> LICENSE_TITLE_MAP = new HashMap<>();
	public static final Map<String, Integer> LICENSE_ORDER_MAP = new HashMap<>();

	static {
		// Static initializers run in text order, so this block must stay below the map
		// declarations or the put calls would hit null maps.
		LICENSE_LOCATION_MAP.put(ASLA, SsiServiceConstants.RESOURCE_BASE + ASLA_LICENSE);
		// Stores whatever title getString returns when the class is initialized; later lookups
		// reuse that string.
		LICENSE_TITLE_MAP.put(ASLA, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_ASLA_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(ASLA, 1);

		LICENSE_LOCATION_MAP.put(MLL, SsiServiceConstants.RESOURCE_BASE + MLL_LICENSE);
		LICENSE_TITLE_MAP.put(MLL, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_MLL_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(MLL, 2);

		LICENSE_LOCATION_MAP.put(USRP, SsiServiceConstants.RESOURCE_BASE + USRP_LICENSE);
		LICENSE_TITLE_MAP.put(USRP, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_USRP_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(USRP, 3);

		LICENSE_LOCATION_MAP.put(GENICAM, SsiServiceConstants.RESOURCE_BASE + GENICAM_LICENSE);
		LICENSE_TITLE_MAP.put(GENICAM, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_GENICAM_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(GENICAM, 4);

		LICENSE_LOCATION_MAP.put(MWLABS, SsiServiceConstants.RESOURCE_BASE + MWLABS_LICENSE);
		LICENSE_TITLE_MAP.put(MWLABS, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_MWLABS_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(MWLABS, 5);

		LICENSE_LOCATION_MAP.put(CISCO, SsiServiceConstants.RESOURCE_BASE + CISCO_LICENSE);
		LICENSE_TITLE_MAP.put(CISCO, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_CISCOH264_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(CISCO, 6);

		LICENSE_LOCATION_MAP.put(QNX, SsiServiceConstants.RESOURCE_BASE + QNX_LICENSE);
		LICENSE_TITLE_MAP.put(QNX, SupportSoftwareInstallerResourceKeys.LICENSE_PANEL_QNX_LICENSE_TITLE.getString());
		LICENSE_ORDER_MAP.put(QNX, 7);
	}
	/**
	 * Rejects null, empty, "null" in any letter case, and exactly "{}" or "[]"; nothing is
	 * trimmed, so " {}" or "NULL " count as valid.
	 */
	public static boolean isValid(String val) {
		return val != null && !val.isEmpty() && !"null".equalsIgnoreCase(val) && !val.equals("{}") && !val.equals("[]");
	}

	public static final int LOGIN_LEVEL = 2;

}
