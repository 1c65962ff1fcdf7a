/*
 * Static helpers shared by the installer services. They cover the default download and temporary
 * folders, uninstalling through SupportSoftwareClientBridge, fetching a login token, and
 * formatting an SsiException as a JSON fragment. They also choose the usage-data entry point for a
 * workflow and read entitlement and license data from the native license library. Release name and
 * description are read from resources once, when the class loads.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.matlab_login.LoginInfo;
import com.mathworks.matlab_login.MatlabLogin;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.supportsoftwareinstaller.PathResolver;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareClientBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServiceUtilities {
    private static final String RELEASE_NAME = InstutilResourceKeys.RELEASE.getString();
    private static final String RELEASE_DESCRIPTION = InstutilResourceKeys.RELEASE_DESCRIPTION.getString();

    /**
     * Builds <download folder>/SupportPackages/<release description>; it only forms the path and
     * does not create the folder.
     */
    static Path getDefaultDownloadFolder(){
        FolderUtils folderUtils = new FolderUtilsImpl();
        return Paths.get(folderUtils.getDownloadFolder(),"SupportPackages",RELEASE_DESCRIPTION);
    }

    /**
     * Creates a new, uniquely named directory in the system temp location with the prefix
     * ssi_dws_; nothing here deletes it.
     */
    public static Path createTempFolder() throws IOException {
        return Files.createTempDirectory("ssi_dws_");
    }

    public static boolean isSsiMode(){
        return true;
    }

    public static void uninstallUsingSsi(String[] products) throws Exception {
        SupportSoftwareClientBridge.uninstallSPFromMATLAB(products, PathResolver.getInstance().getInstallationFolder());
    }

    /**
     * Combines the given modules into one for MatlabLogin. When the user is not logged in, the
     * result is the empty string rather than null.
     */
    public static String getLoginToken(Module... modules) throws Exception{

        LoginInfo login = MatlabLogin.isUserLoggedIn(
            SsiServiceConstants.LOGIN_LEVEL,
            ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(RELEASE_NAME),
            Modules.combine(modules));

        String loginToken = "";
        if (login.getLogInStatus()) {
            loginToken = login.getToken();
        }
        return loginToken;
    }

    /**
     * Returns a fragment, not a complete object: the key "exception" followed by a JSON map of
     * title, message and, only when a cause exists, the cause's message. The fragment must
     * therefore be embedded inside an enclosing JSON object.
     */
    public static String getJsonForSsiException(SsiException ex){
        Map<String,String> exception = new HashMap<>();
        exception.put("title", ex.getTitle());
        exception.put("message", ex.getMessage());
        if (ex.getCause() != null) {
            exception.put("cause", ex.getCause().getMessage());
        }
        String jsonException = InstallServiceHandlerUtilities.convertPojoMapToJson(exception);
        return "\"exception\": " + jsonException;
    }

    /**
     * A null workflow yields "Unknown". The folder and both standalone workflows map to
     * "OS_Folder", MLPKGINSTALL maps to "mlpkginstall", and every other value uses its
     * getUdcWorkflow string.
     */
    public static String getDduxEntryPoint(SSIWorkFlowType workFlowType) {
        String entryPoint;
        if (workFlowType == null) {
            entryPoint = "Unknown";
        }
        else {
            switch (workFlowType) {
                //Converting the OS dialog workflows into the "OS_Folder" entry point
                case INSTALLFROMFOLDER:
                case INSTALL_STANDALONE:
                case DOWNLOAD_STANDALONE:
                    entryPoint = "OS_Folder";
                    break;
                //mlpkginstall has its own entry point value
                case MLPKGINSTALL:
                    entryPoint = "mlpkginstall";
                    break;
                //Using the corresponding UDC workflow for any other workflows
                default:
                    entryPoint = workFlowType.getUdcWorkflow();
                    break;
            }
        }
        return entryPoint;
    }

    /**
     * Builds <matlabRoot>/bin/<arch string> as the native license library location. It then adds
     * the entitlement id as a long and the license number as a string, each only when non-empty.
     * Any exception, such as a non-numeric entitlement id, is swallowed, so earlier additions stay
     * and later ones are skipped.
     */
    public static void collectEntitlementAndLicense(final UsageDataCollector usageDataCollector, String matlabRoot) {
        try {
            String platformString = new PlatformImpl().getArchString();
            StringBuilder licenseLibPath = new StringBuilder();
            licenseLibPath.append(matlabRoot);
            licenseLibPath.append(File.separator);
            licenseLibPath.append("bin");
            licenseLibPath.append(File.separator);
            licenseLibPath.append(platformString);
            NativeLmgr sLic = new NativeLmgr(licenseLibPath.toString());
            final String entitlementString = sLic.getEntitlementId();
            if (entitlementString != null && !entitlementString.isEmpty()) {
                final long entitlementId = Long.parseLong(entitlementString);
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_ENTITLEMENT_ID, entitlementId);
            }
            final String licenseNumberString = sLic.getLicenseNumber();
            if (licenseNumberString != null && !licenseNumberString.isEmpty()) {
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_LICENSE_NUMBER, licenseNumberString);
            }
        } catch (Exception ignored) {}
    }
}
