package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Product;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.uninstall.UninstallerLauncher;
import com.mathworks.instructionset.BatchInstructionSetInstall;
import com.mathworks.instructionset.BridgeSettings;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetException;
import com.mathworks.instructionset.InstructionSetInstallData;
import com.mathworks.instructionset.InstructionSetInstallObserver;
import com.mathworks.instructionset.udc.InstrSetUdcSerializable;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareInstallerLauncher;
import com.mathworks.supportsoftwareinstaller.modules.BridgeDownloadSupportPackageModule;
import com.mathworks.supportsoftwareinstaller.modules.SupportSoftwareInstallerQueryModule;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
import com.mathworks.supportsoftwareinstaller.thirdparty.ThirdPartyInstallReturn;
import com.mathworks.wizard.AbstractLauncher;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * Main API for the Support Package Installer application.
 * </p>
 * <h2>Examples of use</h2>
 *
 * <h4>Install</h4>
 * <pre style="code">
 * import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
 * import com.mathworks.wizard.AbstractLauncher;
 *
 *  // Start install
 *  AbstractLauncher   installer = com.mathworks.supportsoftwareinstaller.api.SiaAPI
 *      .startInstall("/usr/local/matlab", "/Downloads", "/Applications/MATLAB");
 *
 *  // Wait for install to complete
 *  System.out.println("Exit code: " + com.mathworks.supportsoftwareinstaller.api.SiaAPI.waitForInstall(installer));
 * </pre>
 *
 * <h4>Install from folder</h4>
 * <pre style="code">
 *      AbstractLauncher launcher = com.mathworks.supportsoftwareinstaller.api.SiaAPI
 *          .startInstallFromFolder("/Downloads/",
 *              "/Applications/MATLAB/",
 *              new String[]{"SPKG_sl_acceltools"},
 *              "/usr/local/matlab");
 * </pre>
 *
 * <h4>Uninstall</h4>
 * <pre style="code">
 * import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
 * import com.mathworks.wizard.AbstractLauncher;
 *
 *  String   libDir = "/Applications/MATLAB/MATLAB_R2015a.app/toolbox/local";
 *  String   matlabRoot = "/usr/local/matlab";
 *  String[] basecodes = new String[] {"SPKG_sl_acceltools"};
 *
 *  // Start uninstall
 *  AbstractLauncher   uninstaller = com.mathworks.supportsoftwareinstaller.api.SiaAPI
 *      .startUninstall(libDir, matlabRoot, basecodes);
 *
 *  // Wait for uninstall to complete
 *  System.out.println("Exit code: " + com.mathworks.supportsoftwareinstaller.api.SiaAPI.waitForInstall(uninstaller));
 * </pre>
 *
 * <h4>Download</h4>
 * <pre>
 *      downloader = com.mathworks.supportsoftwareinstaller.api.SiaAPI
 *          .startDownload(new String[]{"SPKG_sl_acceltools"},
 *              "illegalTokenHere",
 *              "/Applications/",
 *              "/usr/local/matlab")
 * </pre>
 *
 * <h4>Get installed products</h4>
 * <pre style="code">
 * import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
 * import com.mathworks.wizard.AbstractLauncher;
 * import com.mathworks.install.InstalledProduct;
 *
 *  for (InstalledProduct aP : SiaAPI.getInstalledProducts("/usr/local/matlab")) {
 *      System.out.println("Product: " + aP.getDisplayName());
 *      System.out.println("Root: " + aP.getInstallRoot());
 *      System.out.println("Version: " + aP.getVersion());
 *  }
 * </pre>
 * 
 * <h4>Get downloaded products</h4>
 * <pre>
 *  Product[] downloadedProducts = SiaAPI.getDownloadedSupportPackages("/cache/support_packages/R2015b", "/usr/local/matlab");
 *
 * </pre>
 *
 *
 */
public class SiaAPI {
    /**
     * A basecode is passed as a flag with no separate value, for example
     * "-basecode.SPKG_sl_acceltools".
     */
    private static final String BASECODE_ARGS_PREFIX = "-basecode.";

    /**
     * Private constructor. No instances allowed
     */
    private SiaAPI() { }

    /**
     * Start silent install
     *
     * @param rootDir
     *     Root MATLAB directory to install to
     * @param archives
     *     Parent folder for archive subdirectories
     * @param destination
     *     Support package software destination directory
     * @return AbstractLauncher object for the installation process
     */
    public static AbstractLauncher startInstall( String rootDir, String archives, String destination) {
        // The explicit root, archives and destination pairs come first, and the default arguments
        // are appended after them.
        List<String> args = getDefaultInstallArguments(rootDir, archives, destination);
        SupportSoftwareInstallerUtils.addDefaultArguments(args);

        SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        launcher.launch(args);

        return launcher;
    }

    /**
     * Builds three flag/value pairs. Each flag is the property key's name with a leading dash.
     */
    private static List<String> getDefaultInstallArguments(String rootDir, String archives, String destination) {
        final List<String> args = new ArrayList<>();

        args.add("-" + PropertyKey.ROOTDIR.get());
        args.add(rootDir);
        args.add("-" + InstallWizardPropertyKey.ARCHIVES.get());
        args.add(archives);
        args.add("-" + InstallWizardPropertyKey.DESTINATION.get());
        args.add(destination);

        return args;
    }

    /**
     * Start silent install from a popular folder location.
     *
     * @param downloadFolder
     *     Parent folder for archive subdirectories
     * @param extractionFolder
     *     Support package software destination directory
     * @param baseCodes
     *     Array of Support Paclage basecodes in String form. e.g. SPKG_Base13_Linux64.
     * @param installRoot
     *     Root MATLAB directory to install to
     * @return AbstractLauncher object for the installation process
     */
    public static AbstractLauncher startInstallFromFolder(String downloadFolder, String extractionFolder, String [] baseCodes, String installRoot) {
        // Arrays.asList throws NullPointerException if baseCodes is null.
        return startInstallFromFolderWithOverrides(downloadFolder, extractionFolder, Arrays.asList(baseCodes), installRoot);
    }

    /**
     * Start silent install from a popular folder location.
     *
     * @param downloadFolder
     *     Parent folder for archive subdirectories
     * @param extractionFolder
     *     Support package software destination directory
     * @param baseCodes
     *     Array of Support Paclage basecodes in String form. e.g. SPKG_Base13_Linux64.
     * @param installRoot
     *     Root MATLAB directory to install to
     * @param modulesOverride
     *     Module objects that are injected into the install wizard replacing any default or existing instances of the object
     * @return AbstractLauncher object for the installation process
     */
    public static AbstractLauncher startInstallFromFolderWithOverrides(String downloadFolder, String extractionFolder, List<String> baseCodes, String installRoot, Module... modulesOverride) {
        // The parameter order differs from startInstall. installRoot becomes the root dir,
        // downloadFolder the archives folder, and extractionFolder the destination.
        List<String> args = getDefaultInstallArguments(installRoot, downloadFolder, extractionFolder);
        SupportSoftwareInstallerUtils.addDefaultArguments(args);
        for (String currentBasecode: baseCodes) {
            args.add(BASECODE_ARGS_PREFIX + currentBasecode);
        }

        SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        launcher.launch(args, modulesOverride);

        return launcher;
    }

    /**
     * Start silent uninstall of support software
     *
     * @param targetFolder
     *     The destination folder for the Support Software
     * @param modellingDirectory
     *     The Root MATLAB directory where the uninstall wizard is being run from
     * @param baseCodes
     *     The product base codes in String form. e.g. SPKG_Base13_Linux64.
     * @return {@code Launcher} object for the running installation process
     */
    public static AbstractLauncher startUninstall( String targetFolder, String modellingDirectory, String [] baseCodes) {
        // Passes an empty override list.
        return startUninstallWithOverride(targetFolder, modellingDirectory, baseCodes);
    }

    /**
     * Start silent uninstall of support software
     *
     * @param targetFolder
     *     The destination folder for the Support Software
     * @param modellingDirectory
     *     The Root MATLAB directory where the uninstall wizard is being run from
     * @param baseCodes
     *     The product base codes in String form. e.g. SPKG_Base13_Linux64.
     * @param modulesOverride
     *     Module objects that are injected into the install wizard replacing any default or existing instances of the object
     * @return {@code Launcher} object for the running installation process
     */
    public static AbstractLauncher startUninstallWithOverride( String targetFolder, String modellingDirectory, String [] baseCodes, Module... modulesOverride) {
        // Uninstall passes the target folder as LIBDIR and has no archives or destination
        // arguments.
        final List<String> args = new ArrayList<>();
        args.add("-" + PropertyKey.ROOTDIR.get());
        args.add(modellingDirectory);
        args.add("-" + InstUtilPropertyKey.LIBDIR.get());
        args.add(targetFolder);
        SupportSoftwareInstallerUtils.addDefaultArguments(args);

        for (String currentBasecode: baseCodes) {
            args.add(BASECODE_ARGS_PREFIX + currentBasecode);
        }

        UninstallerLauncher launcher = new UninstallerLauncher();
        launcher.launch(args, modulesOverride);

        return launcher;
    }

    /**
     * Download Support Packages
     *
     * @param baseCodes
     *     The product base code in String form. e.g. SPKG_Base13_Linux64.
     * @param token
     *     The access token for the support packages
     * @param downloadFolder
     *     The download folder to download to
     * @param targetFolder
     *     The target folder for the Support Software - indicates the platform to download for
     * @return {@code Launcher} object for the running installation process
     * @throws Exception
     */
    public static AbstractLauncher startDownload( String[] baseCodes, String token, String downloadFolder, String targetFolder) throws Exception {
        return startDownloadWithOverrides(baseCodes, token, downloadFolder, targetFolder);
    }

    /**
     * Download Support Packages
     *
     * @param baseCodes
     *     The product base code in String form. e.g. SPKG_Base13_Linux64.
     * @param token
     *     The access token for the support packages
     * @param downloadFolder
     *     The download folder to download to
     * @param targetFolder
     *     The target folder for the Support Software - indicates the platform to download for
     * @param modulesOverride
     *     Module objects that are injected into the install wizard replacing any default or existing instances of the object
     * @return {@code Launcher} object for the running installation process
     * @throws Exception
     */
    public static AbstractLauncher startDownloadWithOverrides( String[] baseCodes, String token, String downloadFolder, String targetFolder, Module... modulesOverride) throws Exception {
        final List<String> args = new ArrayList<>();
        args.add("-" + PropertyKey.ROOTDIR.get());
        args.add(targetFolder);
        args.add("-" + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        args.add(downloadFolder);
        SupportSoftwareInstallerUtils.addDefaultArguments(args);
        // The download-only property is passed as the literal string "true".
        args.add("-" + PropertyKey.DOWNLOAD_ONLY.get());
        args.add("true");
        args.add("-" + PropertyKey.TOKEN.get());
        args.add(token);

        for (String currentBasecode: baseCodes) {
            args.add(BASECODE_ARGS_PREFIX + currentBasecode);
        }

        Queue<String> messageQueue = new ConcurrentLinkedQueue<>();
        Module queueOverrideModule = new BridgeDownloadSupportPackageModule(messageQueue);
        // With Guice's Modules.override, the caller's modules replace matching bindings in the
        // queue module. A caller module that binds the same key takes over the queue, and errors
        // then never reach the check below.
        Module allModulesOverride = Modules.override(queueOverrideModule).with(modulesOverride);

        SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        launcher.launch(args, allModulesOverride);
        // Blocks until the launched process finishes, so the returned launcher has already exited.
        launcher.waitForExitCode();

        // Only the first message starting with "Error" is thrown. Warnings and any later errors
        // are dropped.
        if (!messageQueue.isEmpty()) {
            for (final String message : messageQueue) {
                if (message.startsWith("Error")) {
                    throw new Exception(message);
                }
            }
        }

        return launcher;
    }

    /**
     * Wait for install
     *
     * @param installer
     *     Installer object
     * @return exit code for the installation process
     */
    public static int waitForInstall(final AbstractLauncher installer) {
        return installer.waitForExitCode();
    }

    /**
     * Get collection of installed products
     *
     * @param rootDir
     *     MATLAB root folder to get the installed products from
     * @return collection of installed products
     */
    public static Collection<InstalledProduct> getInstalledProducts(final String rootDir) {
        return InstalledProductFactory.getInstalledProducts(rootDir);
    }

    /**
     * Get downloaded Support Packages
     *
     * @param downloadFolder Location of where Support Packages are downloaded to.
     * @param installRoot MATLAB installation root directory that the Support Packages apply to.
     * @param modulesOverride
     *     Module objects that are injected into the install wizard replacing any default or existing instances of the object
     * @return array of downloaded products.
     */
    public static Product[] getDownloadedSupportPackages(final String downloadFolder, final String installRoot, Module... modulesOverride) {
        // The model is handed to the query module and is read only after the launcher has exited.
        final Model model = new ModelImpl();
        final SupportSoftwareInstallerQueryModule queryModule = new SupportSoftwareInstallerQueryModule(model);
        final List<String> args = new ArrayList<>();

        args.add("-" + PropertyKey.ROOTDIR.get());
        args.add(installRoot);
        args.add("-" + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        args.add(downloadFolder);
        SupportSoftwareInstallerUtils.addDefaultArguments(args);

        Module allModulesOverride = Modules.override(queryModule).with(modulesOverride);

        SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        launcher.launch(args, allModulesOverride);
        launcher.waitForExitCode();

        // Throws ClassCastException if the model holds anything other than a Product[], and
        // returns null if it holds null.
        return (Product[]) model.get();
    }

    /**
     * Installs one or more support packages (from a single instruction sets XML file) for the current platform in the specified installation directory.
     * @param rootMATLAB  the value to pass in as root MATLAB
     * @param iSetArray
     *          Instruction set arguments.
     * @param collector container class that holds the usage data needed for UDC
     * @param observers       instances of classes that observe the install process for 3P repositories.
     * @return  object containing an exception with error information (or null if installing without error) and
     *          boolean that represents if a PC restart is required or has been initialized.
     * @throws Exception
     */
    public static ThirdPartyInstallReturn install3PFromFolder(String rootMATLAB, InstructionSetInstallData[] iSetArray, UsageDataCollector collector, InstructionSetInstallObserver ... observers) throws Exception {
        ThirdPartyInstallReturn tpir;
        // The non-elevated path never changes this, so it stays 0 there.
        int exitCode = 0;

        // determine if elevation is required
        boolean elevationRequired = false;
        // One instruction set that needs elevation makes the whole batch run elevated, and the
        // loop stops at the first one. An empty array means no elevation.
        for (InstructionSetInstallData iSet : iSetArray) {
            InstructionSet instrSet = InstructionSet.load(rootMATLAB, iSet.getPathToInstructionSetXML());
            elevationRequired = instrSet.getElevationRequiredFlag();
            if (elevationRequired) { break; }
        }

        // retrieve architecture.
        String arch = new PlatformImpl().getArchString();

        // Collect results
        tpir = new ThirdPartyInstallReturn();

        // temporary file used to collect the results as a String[]
        File installResultsFile = Files.createTempFile("results", ".txt").toFile();

        // settings handed to the instruction set install
        final BridgeSettings bridgeSettings = new BridgeSettings(rootMATLAB, installResultsFile.getAbsolutePath(), new Properties(), iSetArray);

        // Construction creates the temp files whose paths both branches hand on.
        final RunElevatedInstructionSet instr = new RunElevatedInstructionSet();
        try {
            if (elevationRequired) {
                // runs serialized instruction sets in elevated process
                exitCode = instr.run(rootMATLAB, "instructionset", true, bridgeSettings);
            } else {
                // runs serialized instruction sets in current process
                BatchInstructionSetInstall.main(instr.getAdditionalArgumentsForNoElevation(bridgeSettings));
            }
            // UDC data and observer results are read only when the exit code is 0.
            if (exitCode == 0) {
                List<InstrSetUdcSerializable> udcData = instr.parseUdcResponseData();
                collector.addData(UsageDataCollectorKey.INSTR_SET_DATA_SERIALIZED, udcData);
                // retrieve Results and apply them to InstructionSetInstallObservers.
                updateInstallObservers(installResultsFile.getAbsolutePath(), observers);
            }
        } finally {
            // The results file is deleted on every outcome, before any exception is thrown.
            FileUtils.deleteQuietly(installResultsFile);
        }
        if (exitCode != 0) {
            // The runner's temp files are not read after a failed run.
            instr.cleanupAndCheckForExceptions();
            FileUtils.deleteQuietly(new File(instr.getUdcResponseFileName()));
            Throwable throwable = new Throwable("ProcessBuilder returned non-zero status: " + exitCode);
            // On 64-bit Windows a non-zero exit is reported with the UAC-prompt error texts. On
            // every other platform it is a plain Exception wrapping the status.
            if (arch.equals(Arch.WIN64.getString())) {
                throw new SsiException(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_UAC_PROMPT_TITLE.getString(), SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_UAC_PROMPT_DESCRIPTION.getString(), throwable);
            } else {
                throw new Exception(throwable);
            }
        }
        try {
            // Only the text "true", ignoring case, means a restart is needed. An empty file, or
            // any other content, gives false.
            boolean pcRestartRequired = Boolean.parseBoolean(FileUtils.readFileToString(new File(instr.getPcRestartFilename())));

            // This call also deletes the settings and restart files. A read failure or a failed
            // cast jumps to the catch, leaving tpir as the no-argument result.
            InstructionSetException exceptionObject = (InstructionSetException)instr.cleanupAndCheckForExceptions();

            tpir = new ThirdPartyInstallReturn(exceptionObject, pcRestartRequired);
        } catch (Exception ignore) {
            // Do nothing when we can't read file...instead do optimistic approach
        }
        // Without an exception above, this is the no-argument result unless both the restart flag
        // and the exception were read.
        return tpir;
    }

    /**
     * @param rootMATLAB  the value to pass in as root MATLAB
     * @param instructionSetXMLPaths String values where the instruction sets XML files are located (without matlab root prepended)
     * @return array of boolean values - true for each instruction set whose compatible version is installed.
     * @throws Exception
     */
    public static boolean[] is3PInstalled(String rootMATLAB, String [] instructionSetXMLPaths) throws Exception {
        // Each result sits at the same index as its input path.
        boolean [] toReturn = new boolean[instructionSetXMLPaths.length];
        for (int ii = 0; ii < instructionSetXMLPaths.length; ii++) {
            toReturn[ii] = InstructionSetFactory.createInstructionSetFromInstrSetFile(rootMATLAB, instructionSetXMLPaths[ii]).checkCompatibleVersionInstalled();
        }
        return toReturn;
    }

    /**
     * Read in lines of text from the File (whose filename is resultPath) and pass the results to the correct InstructionSetInstallObserver.
     * @param resultsPath
     *          path to the file holding the results.
     * @param observers
     *          for each instruction set install, there is a corresponding InstructionSetInstallObserver.
     * @throws IOException
     */
    private static void updateInstallObservers(final String resultsPath, final InstructionSetInstallObserver ... observers) throws IOException {
        // Each observer consumes the next four-line block, so observer order must match the order
        // in which the blocks were written.
        try (BufferedReader br = new BufferedReader(new FileReader(resultsPath))) {
            for (InstructionSetInstallObserver observer : observers) {
                // read in 4 lines
                String [] results = getResultsForOne3P(br);

                // if first line is "extracted" then call extractedResult method.
                if (results != null && results.length > 0) {
                    // Blocks are always four entries long. A first line other than "extracted" or
                    // "installed", including "" once the file runs out, skips the observer. Line 2
                    // is ignored for "extracted". For example, "installed", "0", "true", "msg"
                    // gives installedResult(0, true, "msg"). A non-numeric line 2 throws
                    // NumberFormatException.
                    if ("extracted".equals(results[0])) {
                        observer.extractedResult(Boolean.valueOf(results[2]), results[3]);
                    } else if ("installed".equals(results[0])) {
                        // if first line is "installed" then call installedResult method.
                        observer.installedResult(Integer.valueOf(results[1]), Boolean.valueOf(results[2]), results[3]);
                    }
                }
            }
        }
    }

    /**
     * Reads in 4 lines of text from the buffered reader and returns the results as a String[] of the four lines.
     * @param br Open reader of results that are read line by line, 4 at a time.
     * @return The lines read from the BufferedReader, as a String[] with 4 elements.
     * @exception IOException can be thrown when readLine() is used.
     */
    private static String [] getResultsForOne3P(final BufferedReader br) throws IOException {
        // Missing lines stay "", so callers never see null. Reading stops at end of file.
        String [] toReturn = {"", "", "", ""};

        // attempt to read 4 lines and place them in the toReturn array.
        for(int ii = 0; ii < 4; ii++) {
            String line = br.readLine();
            if (line != null) {
                toReturn[ii] = line;
            } else {
                break;
            }
        }
        return toReturn;
    }
}
