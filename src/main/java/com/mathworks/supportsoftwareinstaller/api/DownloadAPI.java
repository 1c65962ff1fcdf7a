package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.mathworks.dynamic_resource.instructionset.InstructionSetDynamicResource;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetBackgroundTask;
import com.mathworks.instructionset.OverallBackgroundTask;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.modules.ReleaseOverride;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetDynamicResourceUtils;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStatusType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;
import com.mathworks.wizard.ExceptionHandlerImplUtility;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.JAXBException;

import static com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils.getDownloadFolderForInstructionSet;
import static com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils.getInstructionSetForComponent;
import static com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils.getZipFileForDownloadedComponent;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_3P;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_ANSWER;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.ERROR_DESCRIPTION_SP_NAME;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.PROGRESS_PANEL_PROGRESS_WIDGET_OF;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.archStr;
import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.releaseStr;

/**
 * The API represents a method for downloading MathWorks-based SP content and 3P SP content.
 * This will download all products required for these categories.
 */
public class DownloadAPI {

    /**
     * Static methods only, so there are no instances.
     */
    private DownloadAPI() {
    }

    /**
     * The 3P will download third party based content. This call blocks until all downloads complete. Uses tokenized
     * communication to download.  This method will also cancel/interrupt active transfers
     * if the isCancelled boolean provided is ever set to true. Any errors will be thrown in an exception for logging.
     *
     * @param spIList support package list used to identify the monitor channel
     * @param context context object encapsulating all of the necessary install content
     * @param forceDownload whether to force a re-download of instruction set zip's that already exist
     * @param overrideModules any additional overrides to launcher modules
     * @throws Exception thrown when an unrecoverable exception occurs
     */
    public static synchronized void downloadSP(String spIList, final UnifiedServiceContext context,
                                               boolean forceDownload, final Module... overrideModules) throws Exception {

        // Registered under the channel for spIList before any work, so status queries can find the
        // task. The method is synchronized, so only one download runs at a time across the class.
        OverallBackgroundTask status = new OverallBackgroundTask();
        //Manually creating dummy install monitor to monitor download process from status() method call.
        LongRunningProcessMonitor.createLongRunningProcessMonitor(SsiServiceConstants.getChannelId(spIList), status);
        // The collector comes from the context and gets the download time and per-SP display
        // names.
        UsageDataCollector udc = context.getInstanceFor(UsageDataCollector.class);

        // The recorded time spans both the MathWorks and third-party phases.
        long beginTime = System.currentTimeMillis();
        try {
            // 1. Extract values from context object
            String matlabRoot = context.getMatlabRoot();
            String token = context.getLoginInfo().getToken();
            String downloadFolder = context.getDownloadFolder();
            AtomicBoolean isCancelled = context.getIsCancelled();
            List<InstallableProduct> installableProducts = context.getProductsToBeInstalled();
            // 2. Create list of base codes for installable products
            Collection<String> baseCodeList = ServiceUtilities.getBaseCodeList(installableProducts);
            // With no base codes, downloadSPWithout3P returns -1, so this method then fails with
            // the MathWorks download error.
            String[] baseCodes = baseCodeList.toArray(new String[0]);

            // 3. Handle interruption between blocking calls
            if (isCancelled.get() == true) {
                throw new InterruptedException("Download of MathWorks content canceled.");
            }

            // 4. Download MathWorks content
            status.updateCurrentStatus(SSIStatusType.DOWNLOAD_MW_START.name());
            int exitCode = downloadSPWithout3P(matlabRoot, baseCodes, token, downloadFolder, overrideModules);
            // Cancellation is checked first, so a cancelled run reports InterruptedException
            // rather than a launcher failure.
            if (exitCode != 0 || isCancelled.get()) {
                // Check if it was cancelled
                if (isCancelled.get()) {
                    throw new InterruptedException("Download of MathWorks content canceled.");
                }
                // Prefers the exception recorded by the handler for details. If there is none, the
                // exit code is used, e.g. "MW content: SIA launcher failed: -1".
                Throwable cause = ExceptionHandlerImplUtility.getException();
                String exceptionDetails = "MW content: ";
                if (cause != null) {
                    // The message and cause are concatenated directly. A null cause appears as
                    // "null".
                    exceptionDetails += cause.getMessage() + cause.getCause();
                } else {
                    exceptionDetails += "SIA launcher failed: " + exitCode;
                }
                throw new SsiException(DOWNLOAD_ERROR_TITLE.getString(),
                        DOWNLOAD_ERROR_DESCRIPTION_MW.getString(releaseStr, archStr),
                        new Exception(exceptionDetails));
            }
            status.updateCurrentStatus(SSIStatusType.DOWNLOAD_MW_FINISH.name());

            // Maps each product to its third-party components. If the map is empty, the 3P phase
            // is skipped.
            Map<InstallableProduct, List<ComponentData>> installableProductListHashMap
                    = SupportSoftwareInstallerUtils.getProductsToInstructionSetComponentsMap(installableProducts);
            // 5. We can bail early if there are no products found
            if (!installableProductListHashMap.isEmpty()) {
                status.updateCurrentStatus(SSIStatusType.DOWNLOAD_3P_START.name());

                // 6. Invert map to create map with components as keys and installable products as values
                Map<ComponentData, List<InstallableProduct>> compProdsMap
                        = invertProductComponentMap(installableProductListHashMap);
                // Each component appears once, even when several products need it.
                Set<ComponentData> components = compProdsMap.keySet();

                // 7. Create map of Component Data to Instruction Set objects
                Map<ComponentData, InstructionSet> componentsMap
                        = create3pComponentToInstructionSetMap(matlabRoot, downloadFolder,
                        forceDownload, components, overrideModules);

                // Reached when every component already has its files. A total size of 0 tells the
                // monitor that nothing will be downloaded.
                if (componentsMap.isEmpty()) {
                    status.updateCurrentStatus(SSIStatusType.TOTAL_3P_SIZE.name() + ":" + "0");
                    // This allows the representation of no files to be downloaded, with the total file size representing this
                } else {

                    // The set removes duplicate instruction sets by equality before sizes are
                    // summed.
                    long totalSizeOfInstructionSet
                            = SupportSoftwareInstallerUtils.getTotalThirdPartySize(new HashSet<>(componentsMap.values()));

                    status.updateCurrentStatus(SSIStatusType.TOTAL_3P_SIZE.name() + ":" + totalSizeOfInstructionSet);
                    // Shares the cancel flag, so the third-party transfers can be interrupted.
                    InstructionSetBackgroundTask instructionSetStatus
                            = new InstructionSetBackgroundTask(totalSizeOfInstructionSet, isCancelled);

                    // Attach the third party downloads as to render the current overall status
                    status.attachTask(instructionSetStatus);

                    // The finally block detaches the task even when the download throws.
                    try {
                        // 8. Handle interruption between expensive operations
                        if (isCancelled.get() == true) {
                            throw new InterruptedException("Download of MathWorks content canceled.");
                        }
                        // 9. Download 3p files
                        download3pContent(downloadFolder, componentsMap, compProdsMap, instructionSetStatus, udc);
                    } finally {
                        // Detach the third party downloads as it is no longer needed to render the overall status
                        status.detachTask(instructionSetStatus);
                    }
                }
                status.updateCurrentStatus(SSIStatusType.DOWNLOAD_3P_FINISH.name());
            }
            // 10. Collect downloaded data in usage records
            long totalDownloadTime = (System.currentTimeMillis() - beginTime) / 1000; // convert ms to seconds
            // Whole seconds, truncated: 1999 ms is stored as 1. Recorded only when both phases
            // succeed.
            udc.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME, totalDownloadTime);
            status.updateOverallStatus(SSIStatusType.DOWNLOAD_COMPLETE.name());
        } catch (SsiException | InterruptedException ssiexception) {
            // SsiException and InterruptedException pass through unchanged. Anything else is
            // wrapped as the generic error.
            throw ssiexception;
        } catch (Exception ex) {
            throw new SsiException(GENERIC_ERROR_TITLE.getString(),
                    GENERIC_ERROR_DESCRIPTION.getString(releaseStr, archStr), ex);
        }
    }

    /*
    Invert the productComponents hashmap to get map of: {compName: {compId, list of support packages}}
     */
    private static Map<ComponentData, List<InstallableProduct>> invertProductComponentMap(
            Map<InstallableProduct, List<ComponentData>> installableProductListMap) {

        // Every product needing a component is collected under it. E.g. P1->[A,B] and P2->[B]
        // gives A->[P1] and B->[P1,P2]. ComponentData equality decides which keys merge.
        Map<ComponentData, List<InstallableProduct>> componentProductsMap = new HashMap<>();

        for (Map.Entry<InstallableProduct, List<ComponentData>> eachEntry : installableProductListMap.entrySet()) {
            for (ComponentData componentData : eachEntry.getValue()) {
                List<InstallableProduct> productList = new ArrayList<>();
                productList.add(eachEntry.getKey());
                if (componentProductsMap.containsKey(componentData)) {
                    // Add a new product to the existing list of products for a key (componentData) if the key already exists in the map
                    List<InstallableProduct> existingList = componentProductsMap.get(componentData);
                    existingList.add(eachEntry.getKey());
                    componentProductsMap.put(componentData, existingList);
                } else {
                    // Add new entry since one does not exist yet
                    componentProductsMap.put(componentData, productList);
                }
            }
        }
        return componentProductsMap;
    }

    /*
        This method takes only the component data that require downloads and then
        creates a map of ComponentData to InstructionSet for only those components with any missing/pending download files.
     */
    private static Map<ComponentData, InstructionSet> create3pComponentToInstructionSetMap(String matlabRoot, String downloadFolder,
                                                                                          boolean forceDownload, Set<ComponentData> necessaryComponents,
                                                                                          final Module... overrideModules)
            throws Exception {

        // First pass: find the components whose files are missing or must be re-downloaded.
        Set<ComponentData> downloadRequired = new HashSet<>();

        for (ComponentData component : necessaryComponents) {
            String componentName = getDownloadFolderForInstructionSet(component);
            //Retrieving the zip
            String zipFile = getZipFileForDownloadedComponent(componentName, downloadFolder);
            //Retrieve the instruction set from the zip (absolute path)
            String  xmlInstructionSet = getInstructionSetForComponent(zipFile);

            // 2.  Use absolute path to create an instruction set object
            // to identify if we need to download these files and saves objects in a map
            InstructionSet instructionSet;
            try {
                instructionSet = InstructionSetFactory.createInstructionSetFromInstrSetString(matlabRoot, xmlInstructionSet, overrideModules);
            } catch (JAXBException jaxbException) {
                // Rethrown with the component name so the failing XML can be identified.
                throw new JAXBException("Unmarshalling component xml for " + component.getName(), jaxbException);
            }
            // The same <downloadFolder>/archives/<componentName> folder that download3pContent
            // checks afterwards.
            String moduleFolder = Paths.get(downloadFolder, "archives", componentName).toString();
            // Do not include component data if the module doesn't need downloading.
            if ((instructionSet != null && instructionSet.isDownloadRequired(moduleFolder, forceDownload))) {
                downloadRequired.add(component);
            }
        }
        // Only components needing downloads end up here. When all are current the map stays empty.
        Map<ComponentData, InstructionSet> componentInstructionSetMap = new HashMap<>();

        // Don't execute third party if no downloads are necessary
        if (!downloadRequired.isEmpty()) {
            // The injector and update lookup are built only when at least one download is needed.
            Injector overriddenInjector = Guice.createInjector(overrideModules);
            InstructionSetDynamicResource instructionSetDynamicResource = overriddenInjector.getInstance(InstructionSetDynamicResource.class);
            ReleaseOverride releaseOverride = overriddenInjector.getInstance(ReleaseOverride.class);
            String release = releaseOverride.getRelease();
            InstructionSetDynamicResourceUtils instructionSetDynamicResourceUtils = new InstructionSetDynamicResourceUtils(instructionSetDynamicResource, release);
            // Raw map keyed by ComponentData. Each value is that component's map of updated
            // values.
            Map updatedInstructionSet = instructionSetDynamicResourceUtils.getInstructionSetUpdatedValues(downloadRequired);
            // 3. Wire in Instruction Sets
            // Create a collection of objects suited for downloading content
            for (ComponentData component : downloadRequired) {
                //Use the component knowledge to resolve the path of the instruction set. Folder name where the file resides will be known from the component data.
                String componentName = getDownloadFolderForInstructionSet(component);
                //Retrieving the zip
                String zipFile = getZipFileForDownloadedComponent(componentName, downloadFolder);
                //Retrieve the instruction set from the zip (absolute path)
                String xmlInstructionSet = getInstructionSetForComponent(zipFile);

                // A component with no updates gets an empty map, so its instruction set keeps the
                // values in its own XML.
                Map updatedURLs = (Map) updatedInstructionSet.get(component);
                if (updatedURLs == null) {
                    updatedURLs = new HashMap<>();
                }
                // Second pass: rebuilt as a download instruction set carrying the updated values.
                InstructionSet instructionSetUpdatedValues = InstructionSetFactory.createDownloadInstructionSetFromInstrSetString(matlabRoot, xmlInstructionSet, updatedURLs, overrideModules);
                componentInstructionSetMap.put(component, instructionSetUpdatedValues);
            }
        }
        return componentInstructionSetMap;
    }

    private static void download3pContent(String downloadFolder,
                                          Map<ComponentData, InstructionSet> componentInstructionSetMap,
                                          Map<ComponentData, List<InstallableProduct>> compsThirdPartyProductsMap,
                                          InstructionSetBackgroundTask instructionSetStatus,
                                          UsageDataCollector udc) throws Exception {
        // The index starts at 1 for the "(1 of N)" progress text. N is the number of components
        // actually being downloaded.
        int index = 1, totalLength = componentInstructionSetMap.entrySet().size();
        for (Map.Entry<ComponentData, InstructionSet> entry : componentInstructionSetMap.entrySet()) {
            // 1. Extract a compData record and the associated instructionset
            ComponentData componentData = entry.getKey();
            // The work folder name is used for both the download target and the archives check.
            String workDir = getDownloadFolderForInstructionSet(componentData);
            InstructionSet instructionSet = entry.getValue();

            String requiringSPDisplayName = instructionSet.getDisplayName();

            // Add an message specific to this sp into the usage data collector
            udc.addData(UsageDataCollectorKey.INSTR_SET_DATA_DISPLAY_NAME, requiringSPDisplayName);

            // Add the index in comparison to all 3p for display to the user
            instructionSetStatus.updateDetailStatus("THIRDPARTY_PREFIX: ("
                    + index++ + " " + PROGRESS_PANEL_PROGRESS_WIDGET_OF.getString() + " " + totalLength + ")");

            // 2. Download for instruction set to download folder
            String downloadError =
                    SupportSoftwareInstallerUtils.download3PToFolderByInstructionSet(workDir, instructionSet, downloadFolder, instructionSetStatus);

            // An empty string means success. Otherwise the format is "<provider>@@@<message>".
            // Without "@@@", error[0] holds the whole string.
            if (!downloadError.isEmpty()) {
                // we found the instructionset is throwing an exception; we need to know which SP was requesting it
                String[] error = downloadError.split("@@@"); // this error's first element will be the provided third party -- the failing one

                // error[0] names the third party in the message shown to the user.
                String description = form3pDownloadErrorStrBySPName(compsThirdPartyProductsMap, error[0], componentData);
                String title = DOWNLOAD_ERROR_TITLE.getString();
                String cause = "3P Download: " + workDir;
                if (error.length > 1) {
                    // E.g. "x@@@timeout" gives the cause "3P Download: <workDir>: timeout".
                    cause += (": " + error[1]); //append the error message after the folder name
                }
                Exception exceptionToLog = new Exception(cause);
                throw new SsiException(title, description, exceptionToLog);
            }
            // 3. Make sure that the zip file has been downloaded
            boolean alreadyDownloaded = instructionSet.alreadyDownloaded(Paths.get(downloadFolder, "archives", workDir).toString());
            // A download that reported no error but left no valid files is treated as a checksum
            // mismatch.
            if (!alreadyDownloaded) {
                String description = form3pDownloadErrorStrBySPName(compsThirdPartyProductsMap, requiringSPDisplayName, componentData);
                String title = DOWNLOAD_ERROR_TITLE.getString();
                Exception exceptionToLog = new Exception("3P download failed because of checksum mismatch for: " + workDir);
                throw new SsiException(title, description, exceptionToLog);
            }
        }
    }

    private static List<String> getSPNamesByFailed3PComponentData(Map<ComponentData, List<InstallableProduct>> componentProductsMap,
                                                                  ComponentData failedComponentData) {
        List<String> result = new ArrayList<>();
        // componentsMap keys are a subset of this map's keys, so get does not return null for the
        // components passed from download3pContent.
        for (InstallableProduct selected : componentProductsMap.get(failedComponentData)) {
            result.add(selected.getProductData().getName());
        }
        return result;
    }

    private static String form3pDownloadErrorStrBySPName(Map<ComponentData, List<InstallableProduct>> componentProductsMap,
                                                         String requiringSPDisplayName, ComponentData componentData) {
        // The description is built as the third-party header, then one line per affected support
        // package, then the answer text.
        StringBuilder description = new StringBuilder(
                DOWNLOAD_ERROR_DESCRIPTION_3P.getString(requiringSPDisplayName));

        List<String> spNames = getSPNamesByFailed3PComponentData(componentProductsMap, componentData);
        for (String spName : spNames) {
            description.append(ERROR_DESCRIPTION_SP_NAME.getString(spName));
        }
        description.append(DOWNLOAD_ERROR_DESCRIPTION_ANSWER.getString(releaseStr, archStr));

        return description.toString();

    }

    /**
     * Downloads only MathWorks based content.  If there is no MathWorks content it
     * is required to be downloaded, then no files will actually be downloaded
     *
     * @param matlabRoot fully qualified path to MATLAB
     * @param baseCodes list of support package base codes
     * @param apiDownloadFolder path to download MathWorks packages to
     * @param token the session token that is signed from this API
     * @param overrideModules any additional modules we should inject launcher resources with
     * @return status of the launcher
     */
    public static int downloadSPWithout3P(String matlabRoot, String[] baseCodes,
                                          String token, String apiDownloadFolder,
                                          final Module... overrideModules) {

        // -1 is returned both when there is nothing to download and when the launcher fails.
        // Callers cannot tell these apart.
        int exitCode = -1;
        if (baseCodes == null || baseCodes.length == 0) {
            // No MathWorks content to download
            return exitCode;
        }

        try {
            com.mathworks.wizard.AbstractLauncher apiInstaller = SiaAPI.startDownloadWithOverrides(baseCodes, token, apiDownloadFolder, matlabRoot, overrideModules);
            // Blocks until the download launcher exits. Exceptions are logged and -1 is returned.
            exitCode = apiInstaller.waitForExitCode();
        } catch(Exception ex) {
            SupportSoftwareLogger.logException(ex);
        }
        return exitCode;
    }
}
