package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.DownloadModule;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetBackgroundTask;
import com.mathworks.instructionset.InstructionSetDownloadObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareInstallerLauncher;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.modules.InstructionSetDWSQueryModule;
import com.mathworks.supportsoftwareinstaller.modules.InstructionSetDownloadFolderQueryModule;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
import com.mathworks.wizard.ExceptionHandlerImplUtility;
import com.mathworks.wizard.PropertyKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

/**
 * Static helpers for locating, reading and downloading instruction set components and third party
 * files. The class is never instantiated, and the retry fields below are the only mutable state.
 */
public class SupportSoftwareInstallerUtils {
    private static final String MODE_PROP_VALUE = "silent";
    private static final String CONSOLE_LOG_VALUE = "false";
    private static final String ARCHIVES = "archives";
    private static final int SUCCESS = 0;

    /**
     * Shared by every handler that getInstallFlowControlHandler returns. It holds the retry count
     * for the file named in previousFilename, and the fields are not synchronized.
     */
    private static int retryCounter = 1;
    private static String previousFilename;

    private SupportSoftwareInstallerUtils() {
    }

    /**
     * Recursively navigate download folder and return the zip file corresponding to componentName
     *
     * @param componentName
     * @param downloadFolder
     * @return zipPath
     */
    static String getZipFileForDownloadedComponent(final String componentName,
                                                   final String downloadFolder) {
        String  	zipPath = "";

        if ((downloadFolder != null) && (!downloadFolder.isEmpty())) {
            final Path folder = Paths.get(downloadFolder);
            if ((componentName != null) && (!componentName.isEmpty()) && Files.isDirectory(folder)) {
                class ComponentZipFileVisitor extends SimpleFileVisitor<Path> {
                    private final String component;
                    private Path 	zipPath = null;

                    public ComponentZipFileVisitor(String componentName) {
                        // The component name may contain File.separator. On Windows, "a\b_2"
                        // matches a file b_2.zip inside a folder named a.
                        this.component = componentName + ".zip";
                    }

                    public Path getZipPath() {
                        return zipPath;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file,
                                                     BasicFileAttributes attr) throws IOException {
                        // This is a suffix match on the whole path string, so the first matching
                        // file in walk order wins and the walk stops there.
                        if (file.toString().endsWith(component)) {
                            zipPath = file;

                            return FileVisitResult.TERMINATE;
                        }
                        return FileVisitResult.CONTINUE;
                    }

                }

                ComponentZipFileVisitor visitor = new ComponentZipFileVisitor(componentName);
                try {
                    Files.walkFileTree(folder, visitor);
                    // When nothing matched, getZipPath() is null and toString() throws. The catch
                    // below turns that into an empty path, so a miss and a walk failure both
                    // return "".
                    zipPath = visitor.getZipPath().toString();
                } catch (Exception ex) {
                    // we should swallow this exception and return empty zip path
                    zipPath = "";
                }
            }
        }
        return zipPath;
    }

    /*
     * Look in zipped component for instruction set xml file
     *
     * @param zipFilePath
     * @return xmlInstructionSetString
     */
    static String getInstructionSetForComponent(final String zipFilePath) {
        String 	xmlInstructionSetString = "";

        if ((zipFilePath != null) && (!zipFilePath.isEmpty())) {
            File zipFile = new File(zipFilePath);
            if (zipFile.isFile()) {
                try{
                    try (ZipFile zip = new ZipFile(zipFile)){
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        while(entries.hasMoreElements()){
                            ZipEntry entry = entries.nextElement();
                            // Only the first entry ending in ".xml", in zip entry order, is read.
                            // Any later XML entries are ignored.
                            if (entry.getName().endsWith(".xml")) {
                                try (InputStream inputStream = zip.getInputStream(entry)) {
                                    xmlInstructionSetString = IOUtils.toString(inputStream, Charsets.UTF_8);
                                }
                                break;
                            }
                        }
                    } // try with resources
                } catch (IOException e){
                    xmlInstructionSetString = "";
                }
            }
        }
        return xmlInstructionSetString;
    }

    /**
     * Compute download size for each third party data file in the download folder
     *
     * @param instructionSets
     * @return totalDownloadSize
     */
    static long getTotalThirdPartySize(Set<InstructionSet> instructionSets) {
        long totalDownloadSize = 0;

        for (InstructionSet instructionSet : instructionSets ) {
            // An empty set gives 0. Sets whose size cannot be read add 0, so the total can
            // undercount.
            totalDownloadSize += getISDownloadSize (instructionSet);
        }
        return totalDownloadSize;
    }

    /**
     * Get download size from instruction set
     * @param instructionSet
     * @return downloadSize for instruction set
     */
    private static long getISDownloadSize( InstructionSet instructionSet ){
        long downloadSize = 0;

        try {
            downloadSize = instructionSet.getDownloadSize();
        } catch(Exception e){
            downloadSize = 0;
        }

        return downloadSize;
    }

    /**
     *
     * @param componentFolder
     * @param instructionSet
     * @param downloadLocation
     * @param observer
     * @return warnMsg (empty string if successful)
     * @throws InterruptedException
     */
    static String download3PToFolderByInstructionSet(String componentFolder, InstructionSet instructionSet, String downloadLocation, InstructionSetDownloadObserver observer ) throws InterruptedException {
        // For example, a downloadLocation of "/dl" and a componentFolder of "Foo" give
        // "/dl/archives/Foo".
        Path thirdPartyLocation = Paths.get(downloadLocation, ARCHIVES, componentFolder);
        String displayName = instructionSet.getDisplayName();
        String warnMsg = "";

        try {
            instructionSet.downloadToFolder(thirdPartyLocation.toString(), observer);
        }
        catch (IOException | RuntimeException e) {
            SupportSoftwareLogger.logException(e);
            // The warning is "<component>@@@<message>". An empty return means the download
            // succeeded. InterruptedException is not caught and propagates.
            warnMsg = displayName + "@@@" + e.getMessage();
        }
        return warnMsg;
    }

    /**
     * Get the proxy settings that are handed on to the launcher and the instruction sets
     * @return the proxy properties; empty when no proxy is configured
     */
    static java.util.Properties getProxyProperties() {
        return new java.util.Properties();
    }

    /**
     * Add the default arguments we use everyplace (e.g., MODE and console_log)
     * @param arguments
     */
    static void addDefaultArguments(final List<String> arguments){
        // Appends four entries in flag-then-value order: "-<mode key>", "silent", "-<console log
        // key>", "false".
        arguments.add('-' + PropertyKey.MODE.get());
        arguments.add(MODE_PROP_VALUE);
        arguments.add('-' + PropertyKey.CONSOLE_LOG.get());
        arguments.add(CONSOLE_LOG_VALUE);
    }

    /**
     * Get the instruction set xml file name
     * @param componentName
     * @return file name of the instruction set xml file
     */
    public static String getInstructionSetXMLFilename(final String componentName) {
        // Only the text after the last '_' is used. "rel_win64" gives "win64.xml", and a name with
        // no '_' is used whole.
        return getArchString(componentName) + ".xml";
    }

    /**
     * @param installFolder
     * @param batComponentName
     * @param instrSetXMLFile
     * @return Path of the xml file if exists, else null
     * @throws IOException if an I/O error occurs
     */
    public static Path getInstructionSetXMLFile(final String installFolder, final String batComponentName, final String instrSetXMLFile) throws IOException {
        // Resolves to <installFolder>/toolbox/local/instrset. If that folder is missing,
        // newDirectoryStream throws an IOException.
        Path instructionSetFolder = Paths.get(installFolder, "toolbox", "local", "instrset");
        /* Get the list structure of folders in instrset */
        try(DirectoryStream<Path> listOfInstructionSetFolders = Files.newDirectoryStream(instructionSetFolder, fr -> fr.getFileName().toString().equalsIgnoreCase(batComponentName))) {

            for (Path matchedInstructionSetFolderPath : listOfInstructionSetFolders) {
                Path instructionSetFile = instructionSetFolder.resolve(matchedInstructionSetFolderPath).resolve(Paths.get(instrSetXMLFile));
                if(instructionSetFile.toFile().exists()) {
                    return instructionSetFile;
                }
            }
        }
        return null;
    }

    public static String getBatComponentName(String componentName) {
        // Returns the text between the first '/' and the last '_'. "a/b_c_win64" gives "b_c", and
        // a name with no '/' starts at index 0. A name whose last '_' comes before that start
        // makes substring throw.
        return componentName.substring(componentName.indexOf('/') + 1, componentName.lastIndexOf('_'));
    }

    /**
     * Get folder name for instruction set
     * @param instructionSetComponentData
     * @return downloadFolder
     */
    static String getDownloadFolderForInstructionSet(ComponentData instructionSetComponentData) {
        // File.separator is \ when running on windows and / on other platforms
        return instructionSetComponentData.getName().replace("/", File.separator) + '_' + instructionSetComponentData.getVersion();
    }

    /**
     * For example, "a/b_win64" gives "b_install_info.txt".
     */
    public static  String get3pInstallationFileName(String componentName) {
        return  getBatComponentName(componentName).concat("_install_info.txt");
    }

    public static String get3pComponentToDisplayNameMapFile() {
        return "component_display_name_map.txt";
    }

    public static String getArchString(String componentName) {
        // Returns everything after the last '_'. With no '_', the whole name comes back.
        return componentName.substring(componentName.lastIndexOf('_') + 1);
    }

    /**
     * Create InstructionSet from downloaded component zip file
     *
     * @param instructionSetComponentData
     * @param downloadFolder
     * @param matlabRoot
     * @return instructionSet
     * @throws JAXBException
     */
    public static InstructionSet componentDataToInstructionSet(final ComponentData instructionSetComponentData, final String downloadFolder, final String matlabRoot ) throws JAXBException {
        InstructionSet instructionSet = null;

        // Null component data returns null without touching the download folder.
        if (instructionSetComponentData != null) {
            // get xml instruction set string from downloaded Component and set instruction
            final String isComponentFolder = getDownloadFolderForInstructionSet(instructionSetComponentData);
            // An empty zip path is passed on as-is, and getInstructionSetForComponent turns it
            // into an empty XML string.
            final String zipFile = getZipFileForDownloadedComponent(isComponentFolder, downloadFolder);
            final String xmlInstructionSet = getInstructionSetForComponent(zipFile);

            // Create InstructionSet objects implied by the componentDatas.
            instructionSet = InstructionSetFactory.createInstructionSetFromInstrSetString(matlabRoot, xmlInstructionSet);
        }
        return instructionSet;
    }

    public static List<String> productsToBaseCodes(Product[] products) {
        List<String> productBaseCodes = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (products != null && products.length > 0) {
            for (Product product : products) {
                productBaseCodes.add(product.getProductBaseCode());
            }
        }
        return productBaseCodes;
    }

    /**
     * The InstructionSetDownloadFolderQueryModule uses the product base codes to return the list of
     * product data for the products in the specified download folder.
     *
     * @param matlabRoot
     * @param productBaseCodes
     * @param downloadFolder
     * @param modules
     * @return
     * @throws SsiException
     */
    public static Map<InstallableProduct, List<ComponentData>> getComponentsFromDownloadFolderByBaseCode(
            String matlabRoot,
            List<String> productBaseCodes,
            String downloadFolder,
            com.google.inject.Module... modules) throws SsiException {

        // The query module fills this map while the launcher runs. It is only complete once
        // waitForExitCode has returned.
        Map<InstallableProduct, List<ComponentData>> productMap = new HashMap<>();
        final InstructionSetDownloadFolderQueryModule downloadFolderQueryModule =
                new InstructionSetDownloadFolderQueryModule(productMap, productBaseCodes);

        List<String> arguments = new ArrayList<>();
        arguments.add('-' + PropertyKey.ROOTDIR.get());
        arguments.add(matlabRoot);
        arguments.add('-' + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        arguments.add(downloadFolder);

        // set default arguments we use everyplace
        addDefaultArguments(arguments);

        // sia
        final SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        // Bindings in the caller's modules replace those of DownloadModule and the query module.
        launcher.launch(arguments, Modules.override(new DownloadModule(), downloadFolderQueryModule).with(modules));
        // This blocks until the launcher finishes. Any nonzero code is treated as failure.
        int rc = launcher.waitForExitCode();

        // handle an error at the launcher level
        if (rc != SUCCESS) {
            // This may be null when the launcher failed without a recorded exception. The exit
            // code is reported instead.
            Throwable exception = ExceptionHandlerImplUtility.getException();
            String errorMessage;
            if (exception != null) {
                errorMessage = "MW content: " + exception.getMessage();
            } else {
                errorMessage = "MW content: SIA launcher failed: " + rc;
            }
            throw new SsiException(SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE.getString(),
                    SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr), new Exception(errorMessage));
        }

        return productMap;
    }

    /**
     * The InstructionSetDWSQueryModule uses the product base codes to return the list of
     * product data for the products.
     *
     * @param matlabRoot
     * @param productBaseCodes
     * @param token
     * @param downloadFolder
     * @param modules
     * @return
     * @throws SsiException
     */
    public static Map<InstallableProduct, List<ComponentData>> downloadProductDataByBaseCode(String matlabRoot, List<String> productBaseCodes,
                                                                                             String token, String downloadFolder,
                                                                                             com.google.inject.Module... modules) throws SsiException {

        Map<InstallableProduct, List<ComponentData>> productMap = new HashMap<>();
        // The module writes into productMap, which is returned only after a zero exit code.
        final InstructionSetDWSQueryModule dwsQueryModule = new InstructionSetDWSQueryModule(productMap, productBaseCodes);

        List<String> arguments = new ArrayList<>();
        arguments.add('-' + PropertyKey.ROOTDIR.get());
        arguments.add(matlabRoot);
        arguments.add('-' + PropertyKey.TOKEN.get());
        arguments.add(token);
        arguments.add('-' + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        arguments.add(downloadFolder);

        // set default arguments we use everyplace
        addDefaultArguments(arguments);

        // sia
        final SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        // Bindings in the caller's modules replace those of DownloadModule and the query module.
        launcher.launch(arguments, Modules.override(new DownloadModule(), dwsQueryModule).with(modules));
        int rc = launcher.waitForExitCode();

        // handle an error at the launcher level
        if (rc != SUCCESS) {
            final String title = SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE.getString();
            final String description = SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);

            String errorMessage;
            Throwable exception = ExceptionHandlerImplUtility.getException();
            if (exception != null) {
                errorMessage = "MW content: " + exception.getMessage() + exception.getCause();
            } else {
                errorMessage = "MW content: SIA launcher failed: " + rc;
            }
            throw new SsiException(title, description, new Exception(errorMessage));
        }

        return productMap;
    }

    /**
     * Compute product to InstructionSetComponentData map for all the products that have instruction set component datas.
     * <p>
     * Return the map of products to list of InstructionSetComponentDatas
     *
     * @param installableProducts
     * @return Map<InstallableProduct, List < ComponentData>>
     */
    public static Map<InstallableProduct, List<ComponentData>> getProductsToInstructionSetComponentsMap(List<InstallableProduct> installableProducts) {

        Map<InstallableProduct, List<ComponentData>> result = new HashMap<>();
        // Components are picked for the architecture of the machine running this code.
        String platform = new PlatformImpl().getArchString();

        for (InstallableProduct installableProduct : installableProducts) {
            ComponentData[] components = installableProduct.getRequiredComponents(platform);
            List<ComponentData> instructionSetComponents = new ArrayList<>();
            for (ComponentData component : components) {
                // Null entries in the component array are skipped.
                if (component != null && component.isInstructionSet()) {
                    instructionSetComponents.add(component);
                }
            }
            // Products with no instruction set component are left out, so every value list is
            // non-empty.
            if (!instructionSetComponents.isEmpty()) {
                result.put(installableProduct, instructionSetComponents);
            }
        }
        return result;
    }

    /**
     * @param installableProducts
     * @param downloadFolder
     * @throws SsiException
     */
    public static void downloadInstructionSetComponents(Map<InstallableProduct, List<ComponentData>> installableProducts, File downloadFolder) throws SsiException {
        // The components are gathered into a set first, so one shared by several products is
        // downloaded once.
        Set<InstallableComponent> instructionSetInstallableComponents = getInstructionSetInstallableComponents(installableProducts);
        for (InstallableComponent component : instructionSetInstallableComponents) {
            try {
                // The first failed download stops the loop, and the remaining components are not
                // downloaded.
                component.download(downloadFolder, getInstallFlowControlHandler(), getIOObserver(), new InstallStatusObserver[0]);
            } catch (Exception ex) {
                throw new SsiException(
                        SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE.getString(),
                        SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW.getString(
                                SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr),
                        ex);
            }
        }
    }

    /**
     * Determine product that have Interactive Third Party Installers, that is including interactive exe.
     * <p>
     * Return the set of products that have Interactive Third Party Installers,
     *
     * @param downloadFolder
     * @param matlabRoot
     * @param productBaseCodes
     * @param modules
     * @return Set<String> productsWithThirdPartyInstallers
     * @throws SsiException
     */
    public static Set<String> getProductsWithInteractive3pInstallers(String downloadFolder, String matlabRoot, Product[] productBaseCodes, com.google.inject.Module... modules) throws SsiException {
        // get all the products in the download folder
        Map<InstallableProduct, List<ComponentData>> products = getComponentsFromDownloadFolderByBaseCode(matlabRoot, productsToBaseCodes(productBaseCodes), downloadFolder, modules);
        List<InstallableProduct> installableProducts = new ArrayList<>(products.keySet());
        SupportSoftwareLogger.logMessage(installableProducts.size() + " Support packages found in: " + downloadFolder);
        Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponents =
                getProductsToInstructionSetComponentsMap(installableProducts);
        Set<String> productsWithInteractiveThirdPartyInstallers = new HashSet<>();
        for (InstallableProduct product : productsToInstructionSetComponents.keySet()) {
            List<ComponentData> componentDataList = productsToInstructionSetComponents.get(product);
            for (ComponentData componentData : componentDataList) {
                try {
                    InstructionSet instructionSet = componentDataToInstructionSet(componentData, downloadFolder, matlabRoot);
                    if (instructionSet != null && instructionSet.isInteractive3PInstaller()) {
                        final String productName = product.getProductData().getName();
                        productsWithInteractiveThirdPartyInstallers.add(productName);
                        SupportSoftwareLogger.logMessage("Support package: " + productName + " requires interactive 3p: " + instructionSet.getDisplayName());
                        // One interactive instruction set is enough to flag a product, so its
                        // other components are not parsed.
                        break;
                    }
                } catch (Exception ex) {
                    throw new SsiException(
                            SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString(),
                            SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(
                                    SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr),
                            ex);
                }
            }
        }
        return productsWithInteractiveThirdPartyInstallers;
    }

    /**
     * From a map of InstallableProducts to their ComponentDatas, get the InstallableComponents
     * that have InstructionSet ComponentDatas.
     * <p>
     * Convenience method.
     *
     * @param productsToComponents Map of InstallableProducts to their ComponentDatas.
     * @return Set<InstallableComponent> containing InstructionSet InstallableComponents.
     */
    private static Set<InstallableComponent> getInstructionSetInstallableComponents(Map<InstallableProduct, List<ComponentData>> productsToComponents) {
        Set<InstallableComponent> installableComponents = new HashSet<>();

        for (Map.Entry<InstallableProduct, List<ComponentData>> e : productsToComponents.entrySet()) {
            InstallableProduct ip = e.getKey();
            List<ComponentData> components = e.getValue();
            for (ComponentData cd : components) {
                // Only instruction set entries are kept, even when the map holds other component
                // data.
                if (cd.isInstructionSet()) {
                    installableComponents.add(ip.getInstallableComponent(cd));
                }
            }
        }
        return installableComponents;
    }

    private static InstallFlowControlHandler getInstallFlowControlHandler() {
        return new InstallFlowControlHandler() {
            @Override
            public boolean checkTaskState() {
                return false;
            }

            // Alerts, exceptions and messages from the download are all discarded.
            @Override
            public void alert(String message) {
            }

            @Override
            public void alert(Exception e) {
            }

            @Override
            public void alert(String title, String message) {
            }

            @Override
            public void exception(Throwable throwable) {
            }

            @Override
            public void exitImmediately(Throwable throwable) {
            }

            @Override
            public void showInfoMessage(String title, String message) {
            }

            @Override
            public boolean shouldRetry(String title, String message, String fileName, Throwable throwable) {
                // A file named "installer", in any case, is never retried.
                if (fileName.equalsIgnoreCase("installer")) {
                    return false;
                }

                // restart the retry count for each new file
                if (!fileName.equalsIgnoreCase(previousFilename)) {
                    previousFilename = fileName;
                    retryCounter = 1;
                }

                // The count starts at 1 and returns true while it is below 8. That allows 7
                // retries per file before giving up.
                if (retryCounter < 8) {
                    retryCounter++;
                    return true;
                }

                return false;
            }

            @Override
            public void logMsg(String message) {
            }
        };
    }

    private static IOObserver getIOObserver() {
        return progress -> false;
    }

    /**
     * Check the downloaded instruction set from the original download folder against the 3p Checksum
     *
     * If checksum matches for the original downloaded instruction set, return the original download location
     * otherwise new download will be triggered and new download location will be returned
     *
     * @param matlabRoot
     * @param downloadFolder
     * @param instrSetFileName
     * @param instructionSetFolderName
     * @param isCancellationRequested
     * @return
     */
    static String resolve3PDownloadLocationAndDownloadIfNeeded(final String matlabRoot,
                                                               final String downloadFolder,
                                                               final String instrSetFileName,
                                                               final String instructionSetFolderName,
                                                               final AtomicBoolean isCancellationRequested)
            throws Exception {
        // The folder is normalized to end in "archives". "/dl" and "/dl/archives" with folder "X"
        // both give "/dl/archives/X". Path.endsWith compares whole names, so "/dl/myarchives" is
        // not treated as ending in "archives".
        String originalDownloadLocation = Paths.get(adjustDownloadFolderIfNeeded(downloadFolder).toString(),
                instructionSetFolderName).toString();
        InstructionSet instructionSet = InstructionSetFactory.createInstructionSetFromInstrSetFile(matlabRoot, instrSetFileName);
        if (instructionSet.isDownloadRequired(originalDownloadLocation, false)) {
            // Each call creates a new temp directory. It is not deleted here.
            String tmpInstructionSetDownloadLocation = Paths.get(Files.createTempDirectory("3p.instrset_downloads")
                    .toString(), instructionSetFolderName).toString();
            SupportSoftwareLogger.logMessage("Third party checksum match failed. Starting third party download");
            try {
                // The task carries the shared cancellation flag, so a cancel request reaches the
                // download.
                instructionSet.downloadToFolder(tmpInstructionSetDownloadLocation, new InstructionSetBackgroundTask(0, isCancellationRequested));
            }
            catch (IOException ioEx) {
                SupportSoftwareLogger.logMessage("Third party download failed. Proceed with original download folder for third party installation");
                return originalDownloadLocation;
            }
            SupportSoftwareLogger.logMessage("Third party download finished. Proceed with new download folder for third party installation");
            return tmpInstructionSetDownloadLocation;
        }
        return originalDownloadLocation;
    }

    private static Path adjustDownloadFolderIfNeeded(String downloadFolder) {
        Path path = Paths.get(downloadFolder);
        if (path.endsWith(ARCHIVES)) {
            return path;
        } else {
            return Paths.get(path.toString(), ARCHIVES);
        }
    }
}
