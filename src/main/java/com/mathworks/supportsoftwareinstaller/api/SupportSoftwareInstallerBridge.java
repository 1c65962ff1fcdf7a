package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.InstalledProductFactory;
import com.mathworks.install.PathDefFactory;
import com.mathworks.install.Product;
import com.mathworks.install.udc.NoOpUsageDataCollectorImpl;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.uninstall.UninstallerLauncher;
import com.mathworks.instructionset.BridgeSettings;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetDownloadObserver;
import com.mathworks.instructionset.InstructionSetException;
import com.mathworks.instructionset.InstructionSetInstallData;
import com.mathworks.instructionset.InstructionSetInstallObserver;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.JNIException;
import com.mathworks.jmi.Matlab;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareInstallerLauncher;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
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
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.io.FileUtils;

/**
 * This wrapper class provides an easy way to interact programmatically with the Wizard,
 * including downloading support packages and instruction sets, and installing or
 * uninstalling support packages.
 */
public class SupportSoftwareInstallerBridge {

    /**
     * Name of the generated file. The template below is a path relative to a root folder, built
     * with the platform separator.
     */
    static final String PATHDEF_OUTPUT_FILE = "supportsoftwarepathdef.m";
    static final String PATHDEF_TEMPLATE_FILENAME = "toolbox" + File.separator + "local" + File.separator + "template" +
        File.separator + "supportsoftwarepathdef.m";
    /**
     * Each base code becomes a single argument, for example code "X" gives "-basecode.X".
     */
    private static final String BASECODE_ARGS_PREFIX = "-basecode.";

    /**
     * Not instantiable. All members are static.
     */
    private SupportSoftwareInstallerBridge() {
    }

    /**
	* This method launch the SSI application 
	*/
    public static AbstractLauncher startInstall(String rootDir,String archivesDir, String destinationDir) {
        List<String> argsList = getDefaultInstallArguments(rootDir,archivesDir, destinationDir);

        SupportSoftwareInstallerUtils.addDefaultArguments(argsList);

        SupportSoftwareInstallerLauncher ssi = new SupportSoftwareInstallerLauncher();
        // The launcher is returned so the caller can later get its exit code through
        // waitForInstall.
        ssi.launch(argsList);
        return ssi;
    }

   
    /**
	* Builds the default argument list for an install 
	*/
    private static List<String> getDefaultInstallArguments(String rootDir,String archivesDir, String destinationDir) {
    	// Each option takes two entries: a "-"-prefixed key followed by its value.
    	List<String> argsList = new ArrayList<>();
        argsList.add('-' + PropertyKey.ROOTDIR.get());
        argsList.add(rootDir);
        argsList.add('-' + InstallWizardPropertyKey.ARCHIVES.get());
        argsList.add(archivesDir);
        argsList.add('-' + InstallWizardPropertyKey.DESTINATION.get());
        argsList.add(destinationDir);
        return argsList;
    }
    
    /**
	* This method launch the SSI application 
	*/
    public static AbstractLauncher startInstallFromFolder(String archivesDir, String destinationDir,
            String[] baseCodes) {
		
        // No override modules are supplied.
        return startInstallFromFolderWithOverrides(archivesDir, destinationDir, baseCodes);
    }
    
        /**
	* This method launch the SSI application 
	*/
    public static AbstractLauncher startInstallFromFolderWithOverrides(String archivesDir, String destinationDir,
            String[] baseCodes, Module... overrideModules) {
		// Defaults the root to the running MATLAB root.
		return startInstallFromFolderWithOverrides(archivesDir, destinationDir, baseCodes, Matlab.matlabRoot(), overrideModules);
	}
	

	public static AbstractLauncher startInstallFromFolderWithOverrides(String archivesDir, String destinationDir,
            String[] baseCodes, String rootDir, Module... overrideModules) {
        
		
		List<String> argsList = getDefaultInstallArguments(rootDir,archivesDir, destinationDir);
        SupportSoftwareInstallerUtils.addDefaultArguments(argsList);
        // An empty array adds no base code arguments. A null array throws NullPointerException.
        for (String baseCode : baseCodes) {
            argsList.add(BASECODE_ARGS_PREFIX.concat(baseCode));
        }

        SupportSoftwareInstallerLauncher ssi = new SupportSoftwareInstallerLauncher();
        ssi.launch(argsList, overrideModules);
        return ssi;
    }

    public static AbstractLauncher startUninstall(String libraryDir,  
                                                  String rootDir,
                                                  String[] uninstallBaseCodes) {
        return startUninstallWithOverride( libraryDir , rootDir , uninstallBaseCodes);
    }

    /**
     * Uninstall passes the library folder in place of the archive and destination folders, and
     * uses the uninstaller launcher.
     */
    public static AbstractLauncher startUninstallWithOverride(String libraryDir, 
                                                              String rootDir,
                                                              String[] uninstallBaseCodes, 
                                                              Module... override){
        List<String> argsList = new ArrayList<>();
        argsList.add('-' + PropertyKey.ROOTDIR.get());
       
        argsList.add(rootDir);
        
        argsList.add('-' + InstUtilPropertyKey.LIBDIR.get());
        argsList.add(libraryDir);

        SupportSoftwareInstallerUtils.addDefaultArguments(argsList);
        for (String baseCode : uninstallBaseCodes) {
            argsList.add(BASECODE_ARGS_PREFIX.concat(baseCode));
        }

        UninstallerLauncher objUninstaller = new UninstallerLauncher();
        objUninstaller.launch(argsList, override);
        return objUninstaller;

    }
    /**
     * Starts a download process that downloads necessary support packages and instruction sets.  Once started, this method
     * will not return until the download process exits.
     *
     * @param baseCodesToDownload
     * 		 	  The base codes of support packages to download
     * @param token
     *            The token associated with this download
     * @param destinationDir
     *            The desired location to which the support packages and instruction sets will be saved
     * @return AbstractLauncher corresponding to the download
     * 
     */
    public static AbstractLauncher startDownload(String[] baseCodesToDownload,String token,String destinationDir)
            throws Exception {
        // Uses the running MATLAB root and no override modules.
        return startDownloadWithOverride(baseCodesToDownload,token,destinationDir,Matlab.matlabRoot());
    }
    
    public static AbstractLauncher startDownloadWithOverride(String[] baseCodesToDownload, 
                                                           String token,
                                                           String destinationDir,
                                                           String rootDir,
                                                           Module... overrideModules)
            throws Exception {
                                                             
        List<String> argsList = new ArrayList<>();
        argsList.add('-' + PropertyKey.ROOTDIR.get());
        argsList.add(rootDir);
        argsList.add('-' + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        argsList.add(destinationDir);

        SupportSoftwareInstallerUtils.addDefaultArguments(argsList);
        // Marks the run as download-only, so nothing is installed.
        argsList.add('-' + PropertyKey.DOWNLOAD_ONLY.get());
        argsList.add("true");
        argsList.add('-' + PropertyKey.TOKEN.get());
        
        argsList.add(token);

        for (String baseCode : baseCodesToDownload) {
            argsList.add(BASECODE_ARGS_PREFIX.concat(baseCode));
        }

        // Each proxy property is forwarded as a "-key value" pair of arguments.
        Properties systemProperties = SupportSoftwareInstallerUtils.getProxyProperties();
        for (String key : systemProperties.stringPropertyNames()) {
            argsList.add('-' + key);
            argsList.add((String) systemProperties.get(key));
        }

        // Filled through BridgeDownloadSupportPackageModule during the download. It is read here
        // only after the launcher has exited.
        final Queue<String> errorMessageQueue = new ConcurrentLinkedQueue<>();
        SupportSoftwareInstallerLauncher downloadSSIInstLauncher = new SupportSoftwareInstallerLauncher();
        // Bindings in overrideModules replace matching bindings from the download module.
        downloadSSIInstLauncher.launch(argsList, Modules.override
            (new BridgeDownloadSupportPackageModule(errorMessageQueue))
            .with(overrideModules));
        // Blocks until the download process exits, which is what makes this method synchronous.
        downloadSSIInstLauncher.waitForExitCode();
        for (String errorMessage : errorMessageQueue) {
            // Only messages starting with "Error" fail the call. The first one found is thrown,
            // and other messages are ignored.
            if (errorMessage.startsWith("Error")) {
                throw new Exception(errorMessage);
            }
        }

        return downloadSSIInstLauncher;
    }

    /** generatePathDefFile generates the supportsoftwarepathdef.m.
	 * @param rootDir Root directory where generated pathdef file is required.
	 */
    public static void generatePathDefFile(String rootDir) throws JNIException, InterruptedException{
        // The running MATLAB root is passed alongside rootDir, so the two can differ.
        PathDefFactory.generatePathDefFile(Matlab.matlabRoot(), rootDir, PATHDEF_OUTPUT_FILE, PATHDEF_TEMPLATE_FILENAME);
    }

    public static int waitForInstall(AbstractLauncher ssi) {
        return ssi.waitForExitCode();
    }
    
    public static Collection<InstalledProduct> getInstalledProducts(String rootDir){
        return InstalledProductFactory.getInstalledProducts(rootDir);
    }

    public static Product[] getDownloadedSupportPackages(String localFolder) {
        return getDownloadedSupportPackages(localFolder , Matlab.matlabRoot());
    }

    public static Product[] getDownloadedSupportPackages(String localFolder,
                                                         String rootDir) {
        // The query workflow receives this model through the module. Its value is read only after
        // the launcher exits.
        Model<Product[]> productArrayModel = new ModelImpl<>();
        SupportSoftwareInstallerQueryModule module = new SupportSoftwareInstallerQueryModule(productArrayModel);

        List<String> argsList = new ArrayList<>();
        argsList.add('-' + PropertyKey.ROOTDIR.get());
        argsList.add(rootDir);
        argsList.add('-' + InstallWizardPropertyKey.DOWNLOAD_FOLDER.get());
        argsList.add(localFolder);
        SupportSoftwareInstallerUtils.addDefaultArguments(argsList);

        SupportSoftwareInstallerLauncher ssi = new SupportSoftwareInstallerLauncher();
        ssi.launch(argsList, module);
        ssi.waitForExitCode();

        return productArrayModel.get();
    }

    /**
     * This method downloads the instruction set from given token to given folder
     * 
     * @param token
     *            The token associated with this download        
     * @param destinationDir
     *            The desired location to which the instruction sets will be saved
     *
     */
    public static void download3PToFolder(String token,
                                          String destinationDir,
                                          InstructionSetDownloadObserver observer)
        throws Exception {
        // Treats the instruction set as a regular product.
        download3PToFolder(token, destinationDir, true, observer);
    }
        
    /**
     * This method downloads the instruction set from given token to given folder
     *  @param token
     *            The token associated with this download        
     * @param destinationDir
     *            The desired location to which the instruction sets will be saved
     *@param isRegularProduct whether the 3P is regular product or not (standalone or legacy)
     *
     */
        
    public static void download3PToFolder(String token,
                                          String destinationDir,
                                          boolean isRegularProduct,
                                          InstructionSetDownloadObserver observer)
        throws Exception {
        Properties proxyProperties = SupportSoftwareInstallerUtils.getProxyProperties();
        BridgeDownloadInstructionSetModule module = new BridgeDownloadInstructionSetModule(
            proxyProperties);
                                          
        // The instruction set is resolved from the token against the running MATLAB root, whatever
        // destinationDir is.
        InstructionSet is =
            InstructionSetFactory.createInstructionSetFromInstrSetFile(Matlab.matlabRoot(), token, module);
        // Downloads only when the instruction set reports that a download is required. Otherwise
        // this method does nothing.
        boolean doDownload = is.isDownloadRequired(destinationDir,isRegularProduct);
        if (doDownload) {
            is.downloadToFolder(destinationDir,observer);
        }
    }

    /**
     * This method installs 3P Instruction Sets from an instruction set file and the archive.
     *
     * @param instrSetFilepath
     *            An array of instruction set file full paths
     * @param archivesDir
     *            Archives folder under which the user expects to see archives for installation        
     * @param destinationDir
     *            Destination directory under which products are installed
	 
     *
     */
    public static void install3PFromFolder(String[] instrSetFilepath, String archivesDir,
                                           String destinationDir, InstructionSetInstallObserver... installObservers) throws Exception{
        // One entry per file path, in the same order. All entries share the same destination and
        // archive folders.
        final InstructionSetInstallData[] installData = new InstructionSetInstallData[instrSetFilepath.length];
        for (int i = 0; i < installData.length; i++) {
            installData[i] = new InstructionSetInstallData(instrSetFilepath[i],
                                                           destinationDir, archivesDir);
        }
        // Usage data is discarded by the no-op collector. The overload returns its exception
        // instead of throwing it, so it is rethrown here.
        InstructionSetException ex = install3PFromFolder(Matlab.matlabRoot(), installData, new NoOpUsageDataCollectorImpl(), installObservers);
        if (ex != null) {
            throw ex;
        }
    }
                                      
    /**
     * This method installs 3P Instruction Sets from an instruction set file and the archive.
     *
     * @param rootDir
     *            Matlab directory
     * @param installData
     *            Array of instruction set install data      
     *
     */                                  
    public static InstructionSetException install3PFromFolder(String rootDir, InstructionSetInstallData[] installData,
            final UsageDataCollector udc, InstructionSetInstallObserver... installObservers) throws Exception{
        // Get a temporary file path for instruction set results
        File resultsFile = Files.createTempFile("results", ".txt").toFile();
  
        // Create settings from our install data and other parameters
        Properties proxyProperties = SupportSoftwareInstallerUtils.getProxyProperties();
        BridgeSettings settings = new BridgeSettings(rootDir, resultsFile.getAbsolutePath(),
                proxyProperties, installData);
        final RunElevatedInstructionSet installRunner = new RunElevatedInstructionSet();
        try {
            // A non-zero return aborts before any results or usage data are read.
            int ret = installRunner.run(rootDir, "instructionset", true,  settings);

            if (ret != 0) {
                // Clean up temp files
                FileUtils.deleteQuietly(resultsFile);
                installRunner.cleanupAndCheckForExceptions();
                FileUtils.deleteQuietly(new File(installRunner.getUdcResponseFileName()));
                throw new Exception(new Throwable("ProcessBuilder returned non-zero status: " + ret));
            }

            // Parse serialized data returned from elevated instruction set code and update UDC
            final List unpackedInstrSetDataList = installRunner.parseUdcResponseData();
            udc.addData(UsageDataCollectorKey.INSTR_SET_DATA_SERIALIZED, unpackedInstrSetDataList);

            // Pull results from file and apply them to our InstallObserver objects
            updateInstallObservers(resultsFile.getAbsolutePath(), installObservers);
        } finally {
            // CleanUp Temp File
            FileUtils.deleteQuietly(resultsFile);
        }

        // Returns null when the run produced no exception. The array overload relies on this null
        // check.
        return (InstructionSetException)installRunner.cleanupAndCheckForExceptions();
    }                                 
    
    /**
     * This method checks whether a compatible version of each 3P Instruction Set is installed.
     *
     * @param token
     *            An array of instruction set tokens
     */
    public static boolean[] is3PInstalled(String[] token) 
            throws Exception {
        // One flag per token, in the same order as the tokens.
        boolean[] isInstalled = new boolean[token.length];        
        for(int itr=0;itr<token.length;itr++)
        {
            InstructionSet is = InstructionSetFactory.createInstructionSetFromInstrSetFile(
            Matlab.matlabRoot(), token[itr]);
            isInstalled[itr] = is.checkCompatibleVersionInstalled();
        }
        return isInstalled;
    }

    /**
     * The results file holds four lines per instruction set: kind, integer code, boolean, message.
     * For example, the lines "installed", "0", "true", "ok" produce installedResult(0, true,
     * "ok").
     */
    private static void updateInstallObservers(String resultsFilepath, InstructionSetInstallObserver... observers)
            throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(resultsFilepath))) {
            String[] results;
            for (InstructionSetInstallObserver observer : observers) {
                results = getResultsForOne3P(br);
                // The results array is never null here. When the file runs out, the kind is "" and
                // matches neither branch, so that observer gets no callback.
                if ((null != results) && (0 < results.length)) {
                    if (results[0].equals("extracted")) {
                        // Line 1 is not used for "extracted" results. A non-boolean text in line 2
                        // yields false.
                        observer.extractedResult(Boolean.valueOf(results[2]), results[3]);
                    } else if (results[0].equals("installed")) {
                        observer.installedResult(Integer.valueOf(results[1]), Boolean.valueOf(results[2]), results[3]);
                    }
                }
            }
        }
    }

    /**
     * Get results for one InstructionSet from the results file
     *
     * @param br BufferedReader for results file
     * @return String array of 4 results strings; entries that could not be read
     *         are left empty
     * @throws IOException on file reading failure
     */
    private static String[] getResultsForOne3P(BufferedReader br) throws IOException {
        // Reads at most four lines, and missing lines stay "". The reader position carries over to
        // the next call, so each call consumes one block.
        final String[] results = new String[]{"", "", "", ""};
        String line;
        int i = 0;
        while (i < 4 && ((line = br.readLine()) != null)) {
            results[i] = line;
            ++i;
        }
        return results;
    }
}
