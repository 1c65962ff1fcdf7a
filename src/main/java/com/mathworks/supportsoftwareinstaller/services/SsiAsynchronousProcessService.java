/*
 * Runs the download and/or install step of a support-package session for a JSON service call, and
 * reports how it went to a usage-data collector. Each public call reads "sessionid" from its JSON
 * input and looks up that session's InstallerServiceContext, which supplies folders, the workflow,
 * the selected products and a shared cancel flag. The main call builds a Guice injector for the
 * collector and records session, OS, entry-point and product data. It then picks download-only,
 * install-only or download-then-install from the workflow type. Whatever the outcome, it records
 * the end state and tries to send the data. Replies are short JSON strings with a "success" field
 * or a serialized SsiException.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractInstallerServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InstallerServiceContext;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareClientBridge;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetDynamicResourceModule;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorImpl;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorModule;
import com.mathworks.webservices.udc.client.ssi.ProductData;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

public class SsiAsynchronousProcessService extends AbstractInstallerServiceContainer {

    /**
     * Passes no override modules, so Modules.override(...).with() replaces nothing and the three
     * base modules are used as they are.
     */
    public String downloadAndInstallSPEntryPoint(String inputJson) throws Exception {
        return downloadAndInstallSPEntryPointWithOverrides(inputJson);
    }

    /**
     * Synchronized on this instance, so two sessions' download/install calls on one service object
     * run one after another. It returns only after the chosen branch finishes or throws, because
     * the bridge calls below run on the calling thread.
     */
    public synchronized String downloadAndInstallSPEntryPointWithOverrides(final String inputJson,
            final Module... modules) throws Exception {
        // Default reply for success; the catch blocks replace it with a cancel reply or an
        // exception reply.
        String outJson = "{\"success\":\"true\"}";
        final Map<String, String> params = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(inputJson, String.class);
        final String key = params.get("sessionid");
        final InstallerServiceContext context = (InstallerServiceContext) getContext(key);
        final String downloadFolder = context.getDownloadFolder();
        final String supportSoftwareLocation = (String) context.getInstallFolder();
        final SSIWorkFlowType sessionWorkFlow = (SSIWorkFlowType) context.getCurrentWorkFlow();
        final ProductInfo[] selProducts = (ProductInfo[]) context.getProductSelection();
        final String matlabroot = context.getMatlabRoot();
        final List<InstallableProduct> installableProductList = (List<InstallableProduct>) context.getProductsToBeInstalled();
        // The same AtomicBoolean that cancelDownloadandInstall sets, and it is handed to every
        // download and install call below.
        final AtomicBoolean cancelled = context.getIsCancelled();
        /* Usage Data Collector initialisation */
        boolean downloadAndInstallIsSuccessful = false;
        final List<String> baseCodes = new ArrayList<String>();
        String exitReason = "";
        SSIUsageDataCollectorModule ssiUdcModule = new SSIUsageDataCollectorModule();
        SessionIdModule sessionIdModule = new SessionIdModule(key);
        InstructionSetDynamicResourceModule instructionSetDynamicResourceModule = new InstructionSetDynamicResourceModule();
        // Bindings in the caller's modules replace matching bindings from these three. The
        // resulting overrideModules is also passed to the bridge calls, so the collector and the
        // download/install code see the same bindings.
        Module combinedModule = Modules.combine(ssiUdcModule, sessionIdModule, instructionSetDynamicResourceModule);
        Module overrideModules = Modules.override(combinedModule).with(modules);
        Injector udcInjector = Guice.createInjector(overrideModules);
        final UsageDataCollector udcInstance = udcInjector.getInstance(UsageDataCollector.class);
        UdcUtil.collectBasicSessionInfo(udcInstance);
        UdcUtil.collectOsInfo(udcInstance, Executors.newSingleThreadExecutor());
        udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_SSI_WORKFLOW, sessionWorkFlow.getUdcWorkflow());
        final String dduxEntryPoint;
        // An entry point stored on the context wins; only when it is null is one derived from the
        // workflow.
        if (context.getDduxEntryPoint() != null) {
            dduxEntryPoint = context.getDduxEntryPoint();
        } else {
            dduxEntryPoint = ServiceUtilities.getDduxEntryPoint(sessionWorkFlow);
        }
        udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT, dduxEntryPoint);
        if (context.getDduxEntryPointKey() != null) {
            udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT_KEY,
                    context.getDduxEntryPointKey());
        }
        // A null or empty selection leaves baseCodes empty, so pList becomes a zero-length array
        // rather than null.
        if ((selProducts != null) && (selProducts.length > 0)) {
            for (final ProductInfo product : selProducts) {
                baseCodes.add(product.getBaseCode());
                collectUdcProduct(udcInstance, product);
            }
        }
        final String[] pList = baseCodes.toArray(new String[baseCodes.size()]);
        // The token is resolved from the caller's raw modules, not from the combined
        // overrideModules.
        final String loginToken = ServiceUtilities.getLoginToken(modules);
        /* Trigger the download and install actions */
        try {
            // INSTALL_STANDALONE and INSTALLFROMFOLDER install from files already in
            // downloadFolder. DOWNLOAD_STANDALONE and ADDONSDOWNLOAD download and also place the
            // launcher and readme. Any other workflow downloads and then installs.
            switch (sessionWorkFlow) {
            case INSTALL_STANDALONE:
            case INSTALLFROMFOLDER:
                installSupportPackageFromFolder(key, sessionWorkFlow, matlabroot, pList, downloadFolder,
                        supportSoftwareLocation, installableProductList, cancelled, overrideModules);
                break;
            case DOWNLOAD_STANDALONE:
            case ADDONSDOWNLOAD:
                downloadSupportPackageAndLauncher(key, matlabroot, pList, downloadFolder, loginToken,
                        installableProductList, cancelled, overrideModules);
                break;
            default:
                // Download and Install
                downloadAndInstallSupportPackage(key, sessionWorkFlow, matlabroot, pList, downloadFolder,
                        supportSoftwareLocation, loginToken, installableProductList, cancelled, overrideModules);
                break;
            }
            // Reached only when the chosen branch returns without throwing; every catch leaves the
            // flag false.
            downloadAndInstallIsSuccessful = true;
        } catch (final InterruptedException e) {
            SupportSoftwareLogger.logException(e);
            ServiceContextManager.removeContext(key);
            outJson = "{\"success\":\"cancel\"}";
            exitReason = "Exit Action on PROGRESS";
        } catch (final SsiException e) {
            SupportSoftwareLogger.logException(e);
            outJson = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
            exitReason = e.getTitle();
            if (e.getCause() != null) {
                exitReason = exitReason + " " + e.getCause().getMessage();
            }
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            exitReason = e.getMessage();
            String title = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
            String description = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(
                    SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);
            SsiException sse = new SsiException(title, description, e);
            outJson = "{" + ServiceUtilities.getJsonForSsiException(sse) + "}";
        } finally {
            // Runs on success, cancel and every error, so the session is reported in each case.
            // Any failure inside it is swallowed there and cannot change outJson.
            prepareUsageData(udcInstance, matlabroot, downloadAndInstallIsSuccessful, exitReason, sessionWorkFlow,
                    modules);
        }
        SupportSoftwareLogger.logMessage("SSI downloadAndInstallSP Response: " + outJson);
        return outJson;
    }

    /**
     * Adds one product record per selected product, with its base code, name, version and selected
     * state.
     */
    private void collectUdcProduct(final UsageDataCollector instance, final ProductInfo product) {
        ProductData productData = new ProductData();
        productData.setBasecode(product.getBaseCode());
        productData.setName(product.getProductName());
        productData.setVersion(product.getVersion());
        productData.setSelected(product.isSelected());
        instance.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, productData);

    }

    private void prepareUsageData(final UsageDataCollector udcInstance, final String matlabRoot,
            final boolean success, final String exitReason, final SSIWorkFlowType sessionWorkFlow,
            Module... modules) {
        // Every exception in usage reporting is caught below, so a collector or send failure never
        // reaches the caller.
        try {
            final Date sessionEndTime = new Date();
            udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_END_TIME, sessionEndTime);
            udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, success);
            // On success exitReason stays "", so no exit-reason entry is added.
            if (!"".equals(exitReason)) {
                udcInstance.addData(UsageDataCollectorKey.SESSION_DATA_SSI_EXIT_REASON, exitReason);
            }
            // Entitlement and license data come from matlabRoot, so they are gathered for every
            // workflow except the two standalone ones.
            if (sessionWorkFlow != SSIWorkFlowType.DOWNLOAD_STANDALONE
                    && sessionWorkFlow != SSIWorkFlowType.INSTALL_STANDALONE) {
                ServiceUtilities.collectEntitlementAndLicense(udcInstance, matlabRoot);
            }
            // Consent is always passed as the string "true".
            String userConsent = String.valueOf(Boolean.TRUE);
            udcInstance.prepareDataForTransmission(userConsent);
            // Only the SSIUsageDataCollectorImpl binding transmits. A different collector bound
            // through the override modules only prepares the data.
            if (udcInstance instanceof SSIUsageDataCollectorImpl) {
                ((SSIUsageDataCollectorImpl) udcInstance).sendData(ServiceUtilities.getLoginToken(modules));
            }
        } catch (Exception e) {
            // usage data failures are ignored
        }
    }

    /**
     * Downloads into downloadFolder without the add-ons launcher, then installs from that same
     * folder. If the download throws, the install is never attempted.
     */
    private void downloadAndInstallSupportPackage(final String key, final SSIWorkFlowType sessionWorkFlow,
            final String matlabroot, final String[] pList, final String downloadFolder,
            final String supportSoftwareLocation, final String loginToken, final List<InstallableProduct> installableProductList,
            final AtomicBoolean cancelled, final Module... modules) throws Exception {
        downloadSupportPackage(key, matlabroot, pList, loginToken, downloadFolder, false, installableProductList,
                cancelled, modules);
        installSupportPackageFromFolder(key, sessionWorkFlow, matlabroot, pList, downloadFolder, supportSoftwareLocation,
                installableProductList, cancelled, modules);
    }

    private void downloadSupportPackage(final String key, final String matlabroot, final String[] productList,
            final String loginToken, final String downloadFolder, final boolean downloadAddOnsLauncher,
            final List<InstallableProduct> installableProductList, final AtomicBoolean cancelled,
            final Module... modules) throws Exception {
        SupportSoftwareClientBridge.downloadSP(key, matlabroot, productList, loginToken, downloadFolder,
                downloadAddOnsLauncher, installableProductList, cancelled, modules);
    }

    private void installSupportPackageFromFolder(final String key, final SSIWorkFlowType sessionWorkFlow,
            String matlabroot, final String[] productList, final String downloadFolder, String supportSoftwareLocation,
            final List<InstallableProduct> installableProductList, final AtomicBoolean cancelled,
            final Module... modules) throws Exception {
        SupportSoftwareClientBridge.installSP(key, sessionWorkFlow, productList, downloadFolder, supportSoftwareLocation,
                matlabroot, installableProductList, cancelled, modules);
    }

    /**
     * The launcher and readme are copied before the download starts. If either copy throws,
     * nothing is downloaded.
     */
    private void downloadSupportPackageAndLauncher(final String key, final String matlabroot,
            final String[] productList, final String downloadFolder, final String loginToken,
            final List<InstallableProduct> installableProductList, final AtomicBoolean cancelled,
            final Module... modules) throws Exception {
        copyLauncher(matlabroot, downloadFolder);
        copyReadMe(downloadFolder);
        downloadSupportPackage(key, matlabroot, productList, loginToken, downloadFolder, true, installableProductList,
                cancelled, modules);
    }

    /**
     * Copies the launcher from matlabroot/bin/<arch>/ into downloadFolder. It is named with ".exe"
     * on Windows and ".sh" elsewhere, so on Windows the file is install_supportsoftware.exe. An
     * existing file is left untouched and is not overwritten.
     */
    private void copyLauncher(String matlabroot, String downloadFolder) throws Exception {
        Platform platform = new PlatformImpl();
        final String launcherName = SsiServiceConstants.LAUNCHER_NAME + (platform.isWindows() ? ".exe" : ".sh");
        File dst = new File(downloadFolder + File.separator + launcherName);
        if (!dst.exists()) {
            final File src = new File(matlabroot + File.separator + "bin" + File.separator + platform.getArchString()
                    + File.separator + launcherName);
            FileUtils.copyFile(src, dst, false);
            // setExecutable(true, false) makes the copied script executable for all users, not
            // only its owner.
            if (!(platform.isWindows())) {
                dst.setExecutable(true, false);
            }
        } else {
            SupportSoftwareLogger
                    .logMessage("Skipping copying launcher " + dst.toString() + " already exist in downloads folder");
        }
    }

    /**
     * Copies the readme resource from the class path into downloadFolder unless a file of that
     * name is already there.
     */
    private void copyReadMe(String downloadFolder) throws Exception {
        URL readmeFileLocation = this.getClass().getClassLoader()
                .getResource(SsiServiceConstants.README_FILE_LOC);
        if (readmeFileLocation != null) {
            // the readme resource may be missing from the class path
            File readmeDst = new File(downloadFolder + File.separator + SsiServiceConstants.README_FILE);
            if (!readmeDst.exists()) {
                FileUtils.copyURLToFile(readmeFileLocation, readmeDst);
            } else {
                SupportSoftwareLogger.logMessage(
                        "Skipping copying readme " + readmeDst.toString() + " already exist in downloads folder");
            }
        }
    }

    /**
     * Opens the session's download folder in the OS file browser. It replies success even when the
     * launch fails, since an IOException is only logged.
     */
    public String openDownloadFolder(final String inputJson) {
        final Map<String, String> params = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(inputJson, String.class);
        final String key = params.get("sessionid");
        final InstallerServiceContext context = (InstallerServiceContext) getContext(key);

        final String downloadFolder = context.getDownloadFolder();
        Platform platform = new PlatformImpl();
        String[] cmd = getOpenDLFolderCommandForPlatform(platform, downloadFolder);
        // Linux is skipped because the command builder returns an empty array for it.
        if (!platform.isLinux()) {
            try {
                new ProcessExecutorImpl().start(cmd);
            } catch (IOException e) {
                SupportSoftwareLogger.logException(e);
            }
        }
        return "{\"success\":\"true\"}";
    }

    /**
     * Builds "explorer" with the path wrapped in double quotes on Windows, or "open" with the raw
     * path on Mac. Any other platform gets an empty array.
     */
    private String[] getOpenDLFolderCommandForPlatform(Platform platform, String downloadFolder) {
        String[] cmd = {};
        if (platform.isWindows()) {
            downloadFolder = '"' + downloadFolder + '"';
            cmd = new String[]{"explorer", downloadFolder};
        } else if (platform.isMac()) {
            cmd = new String[]{"open", downloadFolder};
        }
        return cmd;
    }

    /**
     * Not synchronized, so it can run while downloadAndInstallSPEntryPointWithOverrides holds the
     * lock. It only sets the shared flag and returns at once; the running download/install sees
     * the flag through its AtomicBoolean.
     */
    public String cancelDownloadandInstall(final String inputJson) {
        final Map<String, String> params = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(inputJson, String.class);
        final String key = params.get("sessionid");
        final InstallerServiceContext context = (InstallerServiceContext) getContext(key);
        context.getIsCancelled().set(true);
        SupportSoftwareLogger.logMessage("Cancel request received.");
        return "{\"success\":\"true\"}";
    }

}
