package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.login.UserLoginInfoImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.supportsoftwareinstaller.PathResolver;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.FolderValidationService;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;
import com.mathworks.supportsoftwareinstaller.sproot.SupportPackageRootUtils;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This service bridge saves the startup parameters to the context.
 */
public class CacheQueryParamsServiceBridgeImpl implements CacheQueryParamsServiceBridge {

    @Override
    public void cacheQueryParameters(UnifiedServiceContext context, QueryParams queryParams) throws Exception {
        // Order matters. The workflow must be cached before the download and install folders, and
        // the MATLAB root before the install folder, because those steps read them back from the
        // context.
        collectUdcInfo(context);
        cacheLoginInfo(context);
        cacheWorkflowType(context, queryParams);
        cacheMatlabRoot(context, queryParams);
        cacheInputFile (context, queryParams);
        cacheDownloadFolder(context, queryParams);
        cacheInstallFolder(context, queryParams);
        cacheProductSelection(context, queryParams);
        cacheEntryPoint(context, queryParams);
        cacheEntryPointKey(context, queryParams);
        cacheIsCanceled(context);
        cacheReleaseSelection(context);
    }

    /**
     * Collects the basic session info into the usage data collector.
     * @param context
     */
    static void collectUdcInfo(UnifiedServiceContext context) {
        UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
        UdcUtil.collectBasicSessionInfo(usageDataCollector);

    }

    /**
     * SSIWorkFlowType cannot be empty and is used to determine the workflow. It is cached in the context.
     * @param context
     * @param queryParams
     * @throws Exception
     */

    static void cacheWorkflowType(UnifiedServiceContext context, QueryParams queryParams) throws Exception {
        // Only the install folder is null-checked; the other getters are expected to return
        // non-null, possibly empty, values.
        String workflowType = queryParams.getWorkflowType();

        if (!workflowType.isEmpty()) {
            // Enum.valueOf is case-sensitive and throws IllegalArgumentException when the string
            // names no SSIWorkFlowType constant.
            context.setCurrentWorkFlow(Enum.valueOf(SSIWorkFlowType.class, workflowType));
        } else {
            throw new Exception("SSIWorkFlowType is invalid");
        }
    }

    /**
     * The input file is cached here as a property in the context
     * @param context
     * @param queryParams
     * @throws IOException
     */

    static void cacheInputFile (UnifiedServiceContext context, QueryParams queryParams) throws IOException {
        String filepath = queryParams.getInputFile();

        // An empty path means no input file, and the configuration in the context is left
        // unchanged.
        if (!filepath.isEmpty())
        {
            try{
             Properties props = loadConfiguration(filepath);
                if (props != null){
                    context.setConfiguration(props);
                }
            } catch (IOException e){
                // Records the exit reason in usage data before rethrowing, so the reason survives
                // the abort.
                UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, "Cache Parameters: loadConfiguration failed - " + e.getMessage());
                throw e;
            }
        }
     }

    /**
     * Load configuration from the given file and put each name and value in a Properties object
     * @param fileName - name of inputfile
     * @return the properties loaded from the file
     * Note that if the same name is mapped to multiple values, only one is returned
     * @throws IOException if the file cannot be read
     */
    static Properties loadConfiguration (String fileName) throws IOException {
        // Properties.load reads ISO 8859-1, and a later duplicate key overwrites an earlier one,
        // so the last value for a name wins.
        Properties results = new Properties();
        try (
            FileInputStream inputStream = new FileInputStream(fileName);)
        {
            //Load the properties from the input file
            results.load(inputStream);
            SupportSoftwareLogger.logMessage("Input file properties: " + results.toString());
        }
        return results;
    }

    /**
     * Cache the MATLAB root.
     *
     * @param queryParams
     * @param context
     * @throws Exception
     */
    static void cacheMatlabRoot(UnifiedServiceContext context, QueryParams queryParams)
            throws Exception {
        String matlabRoot = queryParams.getMatlabroot();

        // An empty root falls back to the resolver's root. A resolver failure is recorded as the
        // exit reason and rethrown.
        if (matlabRoot.isEmpty()) {
            try {
                matlabRoot = PathResolver.getInstance().getRoot();
            } catch (Exception e) {
                UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, "Cache Parameters: MATLAB root error - " + e.getMessage());
                throw e;
            }
        }
        context.setMatlabRoot(matlabRoot);
        SupportSoftwareLogger.logMessage("MATLAB root: " + matlabRoot);
    }

    /**
     * Cache the download folder.
     *
     * @param queryParams
     * @param context
     * @throws IOException
     */
    static void cacheDownloadFolder(UnifiedServiceContext context, QueryParams queryParams)
            throws IOException {
        String downloadFolder = queryParams.getDownloadfolder();
        SSIWorkFlowType workflowType = context.getCurrentWorkFlow();

        // Web install workflows default to a temp folder whose creation can fail; other workflows
        // use the default download folder.
        if (downloadFolder.isEmpty()) {
            if (ServiceUtilities.isWebInstallWorkflow(workflowType)) {
                try {
                    downloadFolder = ServiceUtilities.getDefaultTempDownloadFolder().toString();
                } catch (IOException e) {
                    UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
                    usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, "Cache Parameters: Error creating temp download folder - " + e.getMessage());
                    throw e;
                }
            } else {
                downloadFolder = ServiceUtilities.getDefaultDownloadFolder().toString();
            }
        }
        context.setDownloadFolder(downloadFolder);
        SupportSoftwareLogger.logMessage("Download folder: " + downloadFolder);
    }

    /**
     * This method is used to cache the installation folder
     * @param context
     * @param queryParams
     * @throws Exception
     */

    static void cacheInstallFolder(UnifiedServiceContext context, QueryParams queryParams) throws Exception {
        String installfolder = queryParams.getInstallfolder();
        UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
        SSIWorkFlowType workFlow = context.getCurrentWorkFlow();

    // An absent install folder is signalled by null, not an empty string. An explicitly empty
    // folder skips the default lookup and then fails validation, except in DOWNLOAD_STANDALONE.
    if (installfolder == null){
        try{
            // Depends on the MATLAB root and workflow cached earlier in cacheQueryParameters.
            installfolder = getInstallFolder(context.getMatlabRoot(), workFlow);
        } catch (Exception e) {
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
                                       "Cache Parameters: getInstallFolder error - " + e.getMessage());
            throw e;
        }
    }

    // Trimming applies to both supplied and computed paths.
    installfolder = installfolder.trim();

    // Download-only sessions accept an empty install folder.
    if (workFlow != SSIWorkFlowType.DOWNLOAD_STANDALONE) {
        validateInstallFolder(installfolder, workFlow, usageDataCollector);
    }

    context.setInstallFolder(installfolder);
    SupportSoftwareLogger.logMessage("Installation folder: " + installfolder);
}

    /**
     * The getInstallFolder method is used to return an install folder path based on the SSIWorkFlowtype
     * @param matlabRoot
     * @param workFlow
     * @return installationFolder
     * @throws Exception
     */
    private static String getInstallFolder(String matlabRoot, SSIWorkFlowType workFlow) throws Exception {
        String installationFolder;

        // The workflow is non-null here because cacheWorkflowType either set it or threw.
        switch (workFlow) {
        case DOWNLOAD_STANDALONE:
            installationFolder = "";
            break;
        case INSTALL_STANDALONE:
        case INSTALL_SILENT:
            SupportPackageRootUtils spRootUtils = new SupportPackageRootUtils(matlabRoot);
            try {
                // If the support package root cannot be resolved, the folder becomes empty, and
                // validateInstallFolder rejects it with the no-install-folder message.
                installationFolder = spRootUtils.getSupportPackageRoot(true);
            } catch (Exception e) {
                SupportSoftwareLogger.logException(e);
                installationFolder = "";
            }
            break;
        default:
            PathResolver pathResolver = PathResolver.getInstance();
            installationFolder = pathResolver.getInstallationFolder();
            break;
        }
        return installationFolder;
    }

    /**
     * The validateInstallFolder method makes sure that the install folder is not empty
     * and passes the folder validation, otherwise it throws an SsiException
     * @param installFolder
     * @param workFlow
     * @param usageDataCollector
     * @throws SsiException
     */
    private static void validateInstallFolder(String installFolder, SSIWorkFlowType workFlow,
            UsageDataCollector usageDataCollector) throws SsiException {
        final String INSTALL_FOLDER_ERROR_TITLE = SupportSoftwareInstallerResourceKeys.INVALID_INSTALL_FOLDER_ERROR_TITLE.getString();

        if (installFolder.isEmpty()) {
            String error = "Cache Parameters: Empty installation folder";
            String exceptionMsg;

            switch (workFlow) {
            case INSTALL_STANDALONE:
            case INSTALL_SILENT:
                exceptionMsg = SupportSoftwareInstallerResourceKeys.NO_INSTALL_FOLDER_ERROR_DESCRIPTION.getString();
                break;
            case DOWNLOAD_STANDALONE:
            default:
                exceptionMsg = SupportSoftwareInstallerResourceKeys.EMPTY_INSTALL_FOLDER_ERROR_MSG.getString();
                break;
            }
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, error);
            throw new SsiException(INSTALL_FOLDER_ERROR_TITLE, exceptionMsg, new Exception(error));
        } else {
            String status = new FolderValidationService().validateFolder(installFolder);
            // Success is detected by exact string comparison, so the service must return exactly
            // this JSON with no added whitespace.
            if (!status.equals("{\"success\":\"true\"}")) {
                Map<String, String> statusMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(status,String.class);
                // The invalidFolder entry carries the reason and also becomes the user-facing
                // exception message.
                String errorMsg = "Cache Parameters: Install folder validation failed - " + statusMap.get("invalidFolder");
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, errorMsg);
                throw new SsiException(INSTALL_FOLDER_ERROR_TITLE, statusMap.get("invalidFolder"), new Exception(errorMsg));
            }
        }
    }

    /**
     * Cache the product codes given in the query parameters. If invalid
     * product code(s) are specified, they will simply be ignored.
     *
     * @param queryParams A QueryParams object
     * @param context
     */
    static void cacheProductSelection(UnifiedServiceContext context, QueryParams queryParams) {
        String[] basecodes = queryParams.getBasecode();
        // With no basecodes, or none valid, any existing product selection in the context is left
        // untouched.
        if (basecodes.length == 0) {
            return;
        }

        List<ProductInfo> productSelection = new ArrayList<>();
        for (String currentBasecode : basecodes) {
            if (SsiServiceConstants.isValid(currentBasecode)) {
                // Only the basecode is known from the query; the other text fields are left empty.
                ProductInfo product = new ProductInfo("", currentBasecode, "", true, true);
                productSelection.add(product);
            }
        }

        if (!productSelection.isEmpty()) {
            ProductInfo[] prodArray = productSelection.toArray(new ProductInfo[0]);
            context.setProductSelection(prodArray);
        }
    }

    /*
     * The cacheEntryPoint method saves the Dduxentry to the current session.
     */
    static void cacheEntryPoint(UnifiedServiceContext context, QueryParams queryParams) {
        String dduxEntry = queryParams.getEntryPoint();
        // An empty entry point leaves the context's existing value in place.
        if (!dduxEntry.isEmpty()) {
            context.setDduxEntryPoint(dduxEntry);
        }
    }

    /**
     * @param context
     * @param queryParams
     */
    static void cacheEntryPointKey(UnifiedServiceContext context, QueryParams queryParams) {
        String dduxEntryPointKey = queryParams.getEntryPointKey();
        // An empty key leaves the context's existing value in place.
        if (!dduxEntryPointKey.isEmpty()) {
            context.setDduxEntryPointKey(dduxEntryPointKey);
        }
    }

    /**
     * Cache whether or not the installation has been canceled
     * @param context
     */
    static void cacheIsCanceled(UnifiedServiceContext context) {
        // Each call installs a fresh flag, so an earlier cancellation does not carry into this
        // session.
        AtomicBoolean isCancelled = new AtomicBoolean(false);
        context.setIsCancelled(isCancelled);
    }

    /**
     * @param context
     */
    static void cacheReleaseSelection(UnifiedServiceContext context) {
        // The release selection always starts as the installer's own release.
        context.setReleaseSelection(InstutilResourceKeys.RELEASE.getBundleString());
    }

    /**
     * @param context
     */
    static void cacheLoginInfo(UnifiedServiceContext context) {
        // Starts with a new login info object, replacing any earlier login state.
        context.setLoginInfo(new UserLoginInfoImpl());
    }
}
