/*
 * Holds the constants the support-package services share: quoted JSON key prefixes for building
 * reply text by concatenation, plain parameter names, class-path resource paths and third-party
 * license lookup tables. The three license maps share one set of license ids as keys and are
 * filled once in the static block when the class is initialized.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.InstallServiceHandlerConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Support Package Installer service constants
 */
public class SsiServiceConstants implements InstallServiceHandlerConstants {

    public static final String DEFAULT_CHANNEL = "DEFAULT";
    /**
     * Key for the matlab root
     */
    public static final String MATLAB_ROOT = "matlabroot";
    /**
     * Key for VALIDATION_MESSAGE
     */
    public static final String VALIDATION_MESSAGE = "\"validation\":";

    /**
     * Key for CLIENT_STRING
     */
    public static final String CLIENT_STRING = "\"clientString\":";

    /**
     * Key for LOGINURL
     */
    public static final String LOGINURL = "\"loginURL\":";

    /**
     * Key for DOWNLOADED
     */
    public static final String DOWNLOADED_ID = "\"downloadedSupportSoftware\":";

    /**
     * Key for THIRD_PARTY_INFO
     */
    public static final String THIRD_PARTY_INFO_ID = "\"product3PMap\":";

    /**
     * Key for SHOULD_SKIP
     */
    public static final String SHOULD_SKIP = "\"shouldSkip\":";

    /**
     * Key for CURRENT_WIDGET
     */
    public static final String CURRENT_WIDGET = "currentWidget";

    /**
     * Key for NEXT_WIDGET
     */
    public static final String NEXT_WIDGET = "\"nextWidget\":";

    /**
     * Key for MESSAGE_PROP
     */
    public static final String MESSAGE_PROP = "\"message\":";

    /**
     * A bare parameter name, unlike the quoted-and-colon constants above, which are meant to be
     * joined directly to a JSON value; for example VALIDATION_MESSAGE + "true" yields
     * "validation":true.
     */
    public static final String BASECODE = "basecode";

    public static final String DDUX_ENTRY_POINT = "entryPoint";
    public static final String DDUX_ENTRY_POINT_KEY = "entryPointKey";

    /** channel ID's **/
    public static final String SSI_CHANNEL_PATH = "install/ssi/";

    /**
     * Builds the channel id for the given product basecode.
     */
    public static String getChannelId(String productBasecode) {
        // Plain concatenation: "ABC" gives "install/ssi/ABC", and a null basecode gives
        // "install/ssi/null".
        return SSI_CHANNEL_PATH + productBasecode;
    }

    /**
     * Treats a response as empty when it is null, "", "null" in any letter case, "{}" or "[]". The
     * matches are exact, so " {}" with a leading space still counts as valid.
     */
    public static boolean isValid(String response) {
        return response != null && !response.isEmpty() && !("null".equalsIgnoreCase(response))
                && !response.equals("{}") && !response.equals("[]");
    }

    public static final int LOGIN_LEVEL = 2;

    /**
     * Class-path prefix, with slashes and no leading slash, for the resources below;
     * README_FILE_LOC and the license paths are built from it.
     */
    public static final String RESOURCE_BASE = "com/mathworks/supportsoftwareinstaller/resources/";

    public static final String SUPPORT_SOFTWARE_DOWNLOAD_FOLDER = "SupportPackages";

    public static final String DOCUMENTS = "Documents";

    /**
     * Unlike the quoted keys above, this one and the other *_PROP keys below end with a space
     * after the colon.
     */
    public static final String EXCEPTION_PROP = "\"exception\": ";

    /**
     * Base name only; the launcher copy adds ".exe" or ".sh" to match the platform.
     */
    public static final String LAUNCHER_NAME = "install_supportsoftware";

    public static final String README_FILE = "readme.txt";
    /**
     * Resolves to com/mathworks/supportsoftwareinstaller/resources/readme.txt, which the service
     * looks up through its class loader.
     */
    public static final String README_FILE_LOC = RESOURCE_BASE + README_FILE;

    public static final String PRODUCTINFO_PROP = "\"productInfo\": ";

    public static final String LICENSE_TYPE = "licenseType";

    public static final String PRODUCTINFO = "productInfo";

    public static final String ITEMSCACHED_PROP = "\"itemsCached\": ";

    public static final String ITEMSCACHED = "itemsCached";

    public static final String WORKFLOWCACHED_PROP = "\"workflowCached\": ";

    public static final String WORKFLOWCACHED = "workflowCached";
    /* License file names */
    public static final String ASLA_LICENSE = "asla_license.txt";

    public static final String GENICAM_LICENSE = "genicam_license.txt";

    public static final String MLL_LICENSE = "mll_license.txt";

    public static final String USRP_LICENSE = "usrp_license.txt";

    public static final String MWLABS_LICENSE = "mwlabs_license.txt";

    /**
     * Keyed by the license ids declared below. A new license needs an entry in all three maps, or
     * lookups for it return null.
     */
    final static Map<String, String> LICENSE_LOCATION_MAP = new HashMap<String, String>();

    final static Map<String, String> LICENSE_TITLE_MAP = new HashMap<String, String>();

    /**
     * Ranks ASLA 1, MLL 2, USRP 3, GENICAM 4, MWLABS 5. The put sequence in the static block
     * differs from this ranking, and HashMap keeps no insertion order, so these values are the
     * only ordering the maps carry.
     */
    final static Map<String, Integer> LICENSE_ORDER_MAP = new HashMap<String, Integer>();

    public static final String ASLA = "ASLA";
    public static final String GENICAM = "GENICAM";
    public static final String MLL = "MLL";
    public static final String USRP = "USRP";
    public static final String MWLABS = "MWLABS";
    /**
     * MATLAB is not a key in any of the license maps.
     */
    public static final String MATLAB = "MATLAB";
    public static final String WORK_FLOW_TYPE = "workflowType";
    public static final String MW_CONTENT = "MW content: ";

    static {
        // Each license gets a class-path location, a title key and a rank. For example, ASLA maps
        // to RESOURCE_BASE + "asla_license.txt", "aslaLicenseTitle" and 1.
        LICENSE_LOCATION_MAP.put(ASLA, RESOURCE_BASE + ASLA_LICENSE);
        LICENSE_TITLE_MAP.put(ASLA, "aslaLicenseTitle");
        LICENSE_ORDER_MAP.put(ASLA, 1);
        LICENSE_LOCATION_MAP.put(GENICAM, RESOURCE_BASE + GENICAM_LICENSE);
        LICENSE_TITLE_MAP.put(GENICAM, "genicamLicenseTitle");
        LICENSE_ORDER_MAP.put(GENICAM, 4);
        LICENSE_LOCATION_MAP.put(MLL, RESOURCE_BASE + MLL_LICENSE);
        LICENSE_TITLE_MAP.put(MLL, "mllLicenseTitle");
        LICENSE_ORDER_MAP.put(MLL, 2);
        LICENSE_LOCATION_MAP.put(MWLABS, RESOURCE_BASE + MWLABS_LICENSE);
        LICENSE_TITLE_MAP.put(MWLABS, "mwLabsLicenseTitle");
        LICENSE_ORDER_MAP.put(MWLABS, 5);
        LICENSE_LOCATION_MAP.put(USRP, RESOURCE_BASE + USRP_LICENSE);
        LICENSE_TITLE_MAP.put(USRP, "usrpLicenseTitle");
        LICENSE_ORDER_MAP.put(USRP, 3);


    }

    /**
     * Both parts are compile-time constants, so this evaluates to "MW content: SIA launcher
     * failed: " whatever its position in the class.
     */
    public static final String UDC_EXIT_REASON = MW_CONTENT + "SIA launcher failed: ";
}
