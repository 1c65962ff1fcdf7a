/*
 * Runs a support-package installation as one ordered pipeline: MathWorks content through SiaAPI,
 * then third-party instruction sets, then metadata, file permissions and MATLAB session
 * configuration. installSPWithOverrides drives these steps. Between phases it checks the context's
 * shared cancellation flag, and it reports each phase to a background task registered with a
 * long-running process monitor. The component sets that the MathWorks phase leaves in its injector
 * module decide which 3P components are uninstalled, installed and written out. A cancellation
 * surfaces as InterruptedException, and most failures surface as SsiException with a
 * phase-specific message. Registered observers hear about the installed products only after
 * configuration succeeds outside silent and standalone workflows.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetException;
import com.mathworks.instructionset.InstructionSetInstallData;
import com.mathworks.instructionset.OverallBackgroundTask;
import com.mathworks.instutil.DaemonThreadFactory;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.addons.SupportSoftwareInstallerObserver;
import com.mathworks.supportsoftwareinstaller.api_bridge.ConfigureMatlabAPIBridge;
import com.mathworks.supportsoftwareinstaller.api_bridge.UninstallAPIBridge;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.modules.BridgeInstalledComponentsModule;
import com.mathworks.supportsoftwareinstaller.postinstall.MWJarEntries;
import com.mathworks.supportsoftwareinstaller.postinstall.SSISearchPath;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetPostInstallUtilities;
import com.mathworks.supportsoftwareinstaller.thirdparty.ThirdPartyInstallReturn;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStatusType;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;
import com.mathworks.wizard.ExceptionHandlerImplUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;

/**
 * High-level APIs to install support packages.
 */
public class InstallAPI {
	
	/**
	 * Static and shared by every install. A copy-on-write list lets observers be added or removed
	 * while the notifier thread is iterating, and that iteration sees a snapshot taken when it
	 * starts.
	 */
	private static List<SupportSoftwareInstallerObserver> supportSoftwareInstallerObservers = new CopyOnWriteArrayList<>();

	private InstallAPI(){
		//prevent instantiation
	}
	
	public static void addAddOnObserver(SupportSoftwareInstallerObserver installerObserver){
		supportSoftwareInstallerObservers.add(installerObserver);
	}
	
	public static void removeAddOnObserver(SupportSoftwareInstallerObserver installerObserver){
		supportSoftwareInstallerObservers.remove(installerObserver);
	}
	
    /**
     * Install support packages to folder provided selected products to have
     * installed by SupportSoftwareInstallerService and overrides that may be provided
     *
     */
    public static synchronized ThirdPartyInstallReturn installSPWithOverrides(final String serviceName,
    		final UnifiedServiceContext unifiedServiceContext, Module... overrides) throws Exception {
    	
    	// Stays as this empty result when there is nothing to install or no 3P phase runs.
    	ThirdPartyInstallReturn tpir = new ThirdPartyInstallReturn();
    	List productsToBeInstalled = unifiedServiceContext.getProductsToBeInstalled();
    	SSIWorkFlowType currentWorkFlow = unifiedServiceContext.getCurrentWorkFlow();
    	// only do installs if there are products to be installed
    	if (!productsToBeInstalled.isEmpty()) {
    		try {
    			  long installationStartTime = System.currentTimeMillis();

    			String serviceID = SsiServiceConstants.getChannelId(serviceName);
    			OverallBackgroundTask backgroundTask = new OverallBackgroundTask();
    			// Registers the background task under the service's channel id, so the status
    			// updates made below reach that monitor.
    			LongRunningProcessMonitor.createLongRunningProcessMonitor(serviceID, backgroundTask);

				BridgeInstalledComponentsModule observerModule = new BridgeInstalledComponentsModule();
				// Bindings from the caller's overrides replace matching bindings in the observer
				// module. The same observerModule instance is still queried later for installed
				// and uninstalled components.
				Module overrideModule = Modules.override(observerModule).with(overrides);
				Injector injector = Guice.createInjector(overrideModule);
				UsageDataCollector collector = injector.getInstance(UsageDataCollector.class);
    			
    			// Records failure up front. Only the finally block after configuration overwrites
    			// it, so a failure in an earlier phase leaves it false.
    			collector.addData(UsageDataCollectorKey.SESSION_DATA_INSTALLATION_SUCCESSFUL, false);
    			
    			Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap = SupportSoftwareInstallerUtils.getProductsToInstructionSetComponentsMap(productsToBeInstalled);
    			
    			// Shared cancellation flag, checked before the MathWorks install, after a failed
    			// MathWorks install and before the 3P install.
    			AtomicBoolean isCancelled = unifiedServiceContext.getIsCancelled();
    			
                String downloadDirectory = unifiedServiceContext.getDownloadFolder();
                String installLocation = unifiedServiceContext.getInstallFolder();
                String matlabRoot = unifiedServiceContext.getMatlabRoot();

    			// The context's selection must really be a ProductInfo array; otherwise the cast
    			// fails and the outer catch wraps the error as a generic SsiException.
    			ProductInfo[] productSelection = (ProductInfo[]) unifiedServiceContext.getProductSelection();
    			List<String> products = ServiceUtilities.getBaseCodeList(productSelection);
    			
    			UninstallAPIBridge uninstallAPIBridge = unifiedServiceContext.getInstanceFor(UninstallAPIBridge.class);
    			
    			try {
					if (isCancelled.get()) {
						throw new InterruptedException("Install of MW content canceled.");
					}
					backgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_MW_START.name());
					SupportSoftwareLogger.logMessage("Progress: Install MW started");
					// Runs before SiaAPI, so any reinstall preparation for these products is
					// finished before the new content is installed.
					uninstallAPIBridge.prepareReinstallIfRequired(products, installLocation, matlabRoot);
					// Blocks until the installer exits. The composed override module is passed on,
					// so that install uses the same bindings as this method's injector.
					int siaExitCode = SiaAPI.startInstallFromFolderWithOverrides(downloadDirectory, installLocation, products, matlabRoot, overrideModule).waitForExitCode();
					// Exit code 0 counts as success and any other code as failure.
					if ((siaExitCode == 0)) {
						backgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_MW_FINISH.name());						
					} else {
						// A failed exit while cancellation is set is reported as a cancellation,
						// not as an install error.
						if ((isCancelled.get())) {
							throw new InterruptedException("Installation of MathWorks content canceled.");
						}
						Throwable ex = ExceptionHandlerImplUtility.getException();
						final String exString;
						if (ex!=null) {
							exString = "MW content: " + ex.getMessage();
						}
						else{
							// With no recorded exception, the exit code alone is reported, for
							// example "MW content: SIA launcher failed: 3".
							exString = "MW content: SIA launcher failed: " + siaExitCode;
						}
						throw new Exception(exString);
					}
				} catch (InterruptedException e) {
					// Lets cancellation pass through unwrapped, so callers can tell it apart from
					// the SsiException built below.
					throw e;
				} catch (Exception e) {
					throw new SsiException(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_TITLE.getString(), SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_DESCRIPTION_MW.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr), e);
				}

				// Read only after the MathWorks install has returned. This set drives the 3P
				// install, the metadata writing and the per-component info files.
				Set<ComponentData> installedComponents = observerModule.getInstalledComponents();
    			// install third party components
				if(!productsToInstructionSetComponentsMap.isEmpty()){
					if ((isCancelled.get())) {
						throw new InterruptedException("Install of 3P content canceled.");
					}
					backgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_3P_START.name());
					SupportSoftwareLogger.logMessage("Progress: Install 3P started");
					long install3pStartTime = System.currentTimeMillis();

					// Instruction-set components reported as removed are uninstalled before any
					// new 3P content is installed.
					Set<ComponentData> uninstalledComponents = observerModule.getUninstalledComponents();
					for (ComponentData componentData : uninstalledComponents) {
						if (componentData.isInstructionSet()){
							uninstallAPIBridge.uninstall3P(installLocation, componentData);
						}
					}

					tpir = install3pToFolder(downloadDirectory, installLocation, matlabRoot,
							productsToInstructionSetComponentsMap,installedComponents, collector,
							isCancelled);

					backgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_3P_FINISH.name());
					long install3pTimeTaken = (System.currentTimeMillis() - install3pStartTime) / 1000;
					SupportSoftwareLogger.logMessage("Progress: Install 3P completed in " + install3pTimeTaken + " [sec]");

				}

    			backgroundTask.updateCurrentStatus(SSIStatusType.CONFIGURE_START.name());
    			SupportSoftwareLogger.logMessage("Progress: MATLAB path-update and post-install started");
    			long configureStartTime = System.currentTimeMillis();

    			ConfigureMatlabAPIBridge configureMATLABObject = unifiedServiceContext.getInstanceFor(ConfigureMatlabAPIBridge.class);

				SupportSoftwareLogger.logMessage("Writing out metadata started");
				// Metadata is written before permissions are changed so the files exist when
				// setWritable runs. The returned environment variables feed the MATLAB
				// configuration.
				Map<InstructionSet, Map<String, String>> environmentVariable = writeMetaData(installLocation, matlabRoot, installedComponents,productsToInstructionSetComponentsMap);
				SupportSoftwareLogger.logMessage("Writing out metadata completed");
    			setFilePermissions(installLocation);    
				long configureEndTime;
				boolean configured = false;
				try {
					SupportSoftwareLogger.logMessage("MATLAB session configuration started");
					configureMatlabSession(installLocation, products, configureMATLABObject,
							environmentVariable, productsToInstructionSetComponentsMap);
					configured = true;
					SupportSoftwareLogger.logMessage("MATLAB session configuration completed");
				}catch(SsiException e){
					// Keeps only the cause of the configuration failure and replaces the title and
					// description with configuration-specific text. Other exception types skip
					// this and reach the outer generic catch.
					throw new SsiException(SupportSoftwareInstallerResourceKeys.CONFIG_ERROR_TITLE.getString(), SupportSoftwareInstallerResourceKeys.CONFIG_ERROR_DESCRIPTION.getString(), e.getCause());
				}finally {
					// Runs whether configuration succeeds or throws; success and the observers
					// follow the configuration's outcome. Durations are whole seconds by integer
					// division, for example 61999 ms gives 61.
					configureEndTime = System.currentTimeMillis();
                    long totalInstallationDuration = (configureEndTime - installationStartTime) / 1000;
                    collector.addData(UsageDataCollectorKey.SESSION_DATA_INSTALLATION_SUCCESSFUL, configured);
                    collector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_INSTALLATION_TIME, totalInstallationDuration);
                    if (configured && !isSilentOrStandAlone(currentWorkFlow)) {
						// Observers run on a separate daemon thread, so this install thread does
						// not wait for them. The thread ends once they have run.
						ExecutorService notifier = DaemonThreadFactory.getNewSingleThreadExecutor("installAPI");
						notifier.submit(() -> {
							supportSoftwareInstallerObservers.forEach(observer -> observer.installed(products.toArray(new String[0])));
							return true;
						});
						notifier.shutdown();
					}
				}

    			// Reached only when configuration succeeded, because every failure path above
    			// throws first.
    			backgroundTask.updateCurrentStatus(SSIStatusType.CONFIGURE_FINISH.name());
				long configureTimeTaken = (configureEndTime - configureStartTime) / 1000;
    			SupportSoftwareLogger.logMessage("Progress: MATLAB path-update and post-install completed in " + configureTimeTaken +" [sec]");
    			backgroundTask.updateOverallStatus(SSIStatusType.INSTALL_COMPLETE.name());
    		} catch (SsiException e) {
    			// SsiException and InterruptedException are rethrown as they are; every other
    			// exception becomes a generic SsiException.
    			throw e;
    		} catch (InterruptedException e) {
    			throw e;
    		} catch (Exception e) {
    			throw new SsiException(SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString(), SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr), e);
    		}
    	}
    	return tpir;
    }

    /**
     * Make the installed metadata and license files writable for all users.
     *
     */
    static void setFilePermissions(String installFolder){    
    	// Only these fixed files under the install folder are changed; other installed files keep
    	// their permissions.
    	List<File> filesToChange = new ArrayList<File>();
    	filesToChange.add(Paths.get(installFolder, "appdata", "prodcontents.json").toFile());
    	filesToChange.add(Paths.get(installFolder, "appdata", "compcontents.json").toFile());
    	filesToChange.add(Paths.get(installFolder, "appdata", "installedProductData.json").toFile());
    	filesToChange.add(Paths.get(installFolder, "uninstall", "bootstrap.properties").toFile());
		filesToChange.add(Paths.get(installFolder, "appdata", "3p", "component_display_name_map.txt").toFile());
		filesToChange.add(new File(installFolder, "license.txt"));

    	for(File f: filesToChange){
    		// Missing files and directories are skipped silently.
    		if(f.exists() && f.isFile()){
    			String path = f.getAbsolutePath();
    			try{
    				// Passing false as ownerOnly asks for write access for everyone, not just the
    				// owner. When the call returns false, nothing is logged.
    				if(f.setWritable(true, false))
    					SupportSoftwareLogger.logMessage("Successfully set write permissions for "+path);
    			}catch(Exception e){
    				// A failure here is only logged, so one unchangeable file does not stop the
    				// rest or the install.
    				SupportSoftwareLogger.logMessage("Exception while setting write permissions for "+path);
    			}
    		}
    	}	
    }

	/**
	 * Order matters. Post-install files are copied first, then 3P metadata is written, then
	 * MathWorks jar entries, and finally the search path file is built from the environment
	 * variables collected on the way.
	 */
	public static Map<InstructionSet, Map<String, String>> writeMetaData(String installLocation, String matlabRoot, Set<ComponentData> installedComponents,
			Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap) throws Exception{
        SupportSoftwareLogger.logMessage("3p post-install copying started");
		InstructionSetPostInstallUtilities.executeCopyFilePostInstallCommand(installLocation, matlabRoot, installedComponents);
        SupportSoftwareLogger.logMessage("3p post-install copying completed");
		// Stays empty when no product has 3P components, so the search path is then generated
		// without 3P variables.
		Map<InstructionSet, Map<String, String>> environmentVariable = new HashMap<>();
		if (!productsToInstructionSetComponentsMap.isEmpty()) {
			SupportSoftwareLogger.logMessage("Writing 3p environment variables and jar metadata");
			environmentVariable = InstructionSetPostInstallUtilities.write3pMetaData(installLocation, matlabRoot);
			SupportSoftwareLogger.logMessage("Writing 3p environment variables and jar metadata completed");
		}
        SupportSoftwareLogger.logMessage("Writing MW authored jars to metadata");
		MWJarEntries.writeMWJarEntries(installLocation);
        SupportSoftwareLogger.logMessage("Writing MW authored jars to metadata completed");
        SupportSoftwareLogger.logMessage("Writing SSI search path file");
		SSISearchPath.generateSSISearchPath(installLocation, environmentVariable);
        SupportSoftwareLogger.logMessage("Writing SSI search path file completed");
		return environmentVariable;
	}

	/**
	 * Configures 3P only when products have instruction-set components. It then updates the MATLAB
	 * path and runs each product's post-install, in that order.
	 */
	public static void configureMatlabSession(String installLocation, List<String> products,  ConfigureMatlabAPIBridge configureMATLABObject,
			Map<InstructionSet, Map<String, String>> environmentVariable, Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap) throws SsiException {
		if(!productsToInstructionSetComponentsMap.isEmpty()){
			configureMATLABObject.configureMatlab3P(installLocation, environmentVariable, productsToInstructionSetComponentsMap);
		}
		configureMATLABObject.configureMatlabPath(installLocation);
		configureMATLABObject.executePostInstall(products);
	}
    
    
	private static ThirdPartyInstallReturn install3pToFolder(String downloadDirectory, String installLocation, String matlabRoot,
			Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap,
			Set<ComponentData> installedComponents,UsageDataCollector collector, AtomicBoolean isCancelled ) throws Exception{

        // Each instruction-set component whose XML file is found contributes one install entry.
        // Components without an XML file are skipped.
        List<InstructionSetInstallData> instructionSetInstallDatas = new ArrayList<>();
		// Used to map the display name carried by a failure back to its component. If two
		// components share a display name, the later one wins.
		Map<String, ComponentData> displayNameToComponentMap = new HashMap<>();

		// Target folder for the 3p instruction sets
		Path instr3pLocation = Paths.get(installLocation, "3P.instrset").toAbsolutePath();

		ThirdPartyInstallReturn tpir = new ThirdPartyInstallReturn();

        for(ComponentData componentData: installedComponents){
        	if(componentData.isInstructionSet()) {

				String componentName = componentData.getName();
				String compXMLFile = SupportSoftwareInstallerUtils.getInstructionSetXMLFilename(componentName);
				String batComponentName = SupportSoftwareInstallerUtils.getBatComponentName(componentName);

				// A null result means this component's instruction-set XML was not found, and the
				// component is left out.
				Path targetXMLPath = SupportSoftwareInstallerUtils.getInstructionSetXMLFile(installLocation, batComponentName, compXMLFile);
				if(targetXMLPath != null) {

					String folderNameforPackage = SupportSoftwareInstallerUtils.getDownloadFolderForInstructionSet(componentData);
					String installerLocation;
					try {
						installerLocation = SupportSoftwareInstallerUtils.resolve3PDownloadLocationAndDownloadIfNeeded(matlabRoot, downloadDirectory, targetXMLPath.toString(), folderNameforPackage, isCancelled);
					} catch (JAXBException e) {
						// Re-raises the parse error with the component's name added so the failing
						// XML can be identified.
						throw new JAXBException("Unmarshalling component xml for "+componentName,e);
					}

					String compPath = targetXMLPath.toAbsolutePath().toString();
					// Each component installs into its own folder, for example
					// <installLocation>/3P.instrset/<batComponentName>.
					String target3PPath = Paths.get(instr3pLocation.toString(), batComponentName).toString();
					InstructionSetInstallData installData = new InstructionSetInstallData(compPath, target3PPath, installerLocation);
					String displayName = get3pDisplayName(matlabRoot,targetXMLPath);
					displayNameToComponentMap.put(displayName, componentData);
					instructionSetInstallDatas.add(installData);
				}
			}
        }
        // Sized to the list so toArray fills this array rather than allocating another one.
        InstructionSetInstallData[] iSetInstallData = instructionSetInstallDatas.toArray(new InstructionSetInstallData[instructionSetInstallDatas.size()]);

        // Invoke 3P install
        if (!instructionSetInstallDatas.isEmpty()) {
            tpir = SiaAPI.install3PFromFolder(matlabRoot, iSetInstallData, collector);
			// Throw the install exception for the failed component
			InstructionSetException instructionSetException = tpir.getInstructionSetException();
			if(instructionSetException != null){
				// A 3P failure aborts the install before any installation info or display name is
				// written for any component.
				throw handle3pInstallException(productsToInstructionSetComponentsMap, displayNameToComponentMap, instructionSetException);
			}
            // Write out component data to directory
			for (ComponentData componentData : installedComponents) {
				if (componentData.isInstructionSet()) {
					String componentName = componentData.getName();
					String compXMLFile = SupportSoftwareInstallerUtils.getInstructionSetXMLFilename(componentName);
					String batComponentName = SupportSoftwareInstallerUtils.getBatComponentName(componentName);
					Path targetXMLPath = SupportSoftwareInstallerUtils.getInstructionSetXMLFile(installLocation, batComponentName, compXMLFile);
					// Components whose XML could not be located were left out of the 3P install.
					if (targetXMLPath != null) {
						String displayName = get3pDisplayName(matlabRoot, targetXMLPath);
						// Reached only after every instruction set reported success. Each XML is
						// parsed again here to get its display name.
						writeOut3pInstallationInfo(installLocation, batComponentName, componentData);
						writeOut3pDisplayName(installLocation, componentData, displayName);
					}
				}
			}
		}
		return tpir;
	}

	/**
	 * Builds the exception but does not throw it; the caller throws. The display name from the
	 * failure is resolved to a component name, or used as is when no component matches.
	 */
	private static SsiException handle3pInstallException(Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap,
			Map<String, ComponentData> displayNameToComponentMap, InstructionSetException e) {
		String instructionSetDisplayName = e.getInstructionSetDisplayName();
		ComponentData failedComponent = displayNameToComponentMap.get(instructionSetDisplayName);
		StringBuilder componentMessage = new StringBuilder("This 3P Component Failed To Install: ");
		String componentName = failedComponent == null ? instructionSetDisplayName : failedComponent.getName();
		componentMessage.append(componentName);
		SupportSoftwareLogger.logMessage(componentMessage.toString());
		StringBuilder errorDescription = new StringBuilder(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_DESCRIPTION_3P.getString(instructionSetDisplayName));
		// Find the product associated with the failed component name
		for(Map.Entry<InstallableProduct, List<ComponentData>> productEntry : productsToInstructionSetComponentsMap.entrySet())
		{
			List<ComponentData> components = productEntry.getValue();
			for(ComponentData componentData : components)
			{
				// Every product listing the failed component adds its own name, so a component
				// shared by two products names both.
				if(componentData.getName().equals(componentName))
				{
					String product = productEntry.getKey().getProductData().getName();
					errorDescription.append(SupportSoftwareInstallerResourceKeys.ERROR_DESCRIPTION_SP_NAME.getString(product));
				}
			}
		}
		errorDescription.append(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_DESCRIPTION_ANSWER.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr));
		String exceptionSummary = "3P Install: " + componentName;
		Throwable cause = e.getCause();
		if(cause != null)
		{
			// The summary gains the cause's message, for example "3P Install: <component>: <cause
			// message>".
			exceptionSummary += (": " + cause.getMessage());
		}
		return new SsiException(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_TITLE.getString(), errorDescription.toString(), new Exception(exceptionSummary));
	}
	
	private static String get3pDisplayName(String matlabRoot, Path instructionXMLFilePath) throws Exception
	{
		String displayName = "";
		if(instructionXMLFilePath != null) {
			// Parses the instruction-set file to read its display name. A null path gives an empty
			// name without any parsing.
			InstructionSet mwInstructionSet = InstructionSetFactory.createInstructionSetFromInstrSetFile(matlabRoot, instructionXMLFilePath.toAbsolutePath().toString());
			displayName = mwInstructionSet.getDisplayName();
		}
		return displayName;
	}
	private static void writeOut3pInstallationInfo(String installLocation, String batComponentName,ComponentData componentData) throws IOException {
		// only write if the installation was happy.
		String installedComponentName = componentData.getName();
		String installationFileName = SupportSoftwareInstallerUtils.get3pInstallationFileName(installedComponentName);
		String arch  = SupportSoftwareInstallerUtils.getArchString(installedComponentName);
		// Info files are grouped by architecture string and component under appdata/3p. forceMkdir
		// also creates missing parent folders.
		Path thirdPartyInfo = Paths.get(installLocation, "appdata", "3p",arch,batComponentName);
		if(!Files.isDirectory(thirdPartyInfo)){
			FileUtils.forceMkdir(thirdPartyInfo.toFile());
		}

		Path path = Paths.get(thirdPartyInfo.toString(),installationFileName);
		StringBuilder content = new StringBuilder();
		// Records where this component was installed, for example "installLocation =
		// <installLocation>/3P.instrset/<batComponentName>".
		content.append("installLocation").append(" = ").append(Paths.get(installLocation, "3P.instrset", batComponentName).toString());
		// Overwrites any earlier info file for the same component.
		FileUtils.writeStringToFile(path.toFile(), content.toString(), "utf8");
	}
	private static void writeOut3pDisplayName(String installLocation,ComponentData componentData, String displayName) throws IOException {
		// only write if the installation was happy.
		String installedComponentName = componentData.getName();
		String fileName = SupportSoftwareInstallerUtils.get3pComponentToDisplayNameMapFile();
		String batComponentName = SupportSoftwareInstallerUtils.getBatComponentName(installedComponentName);
		Path thirdPartyInfo = Paths.get(installLocation, "appdata", "3p");
		if(!Files.isDirectory(thirdPartyInfo)){
			FileUtils.forceMkdir(thirdPartyInfo.toFile());
		}

		Path path = Paths.get(thirdPartyInfo.toString(),fileName);
		StringBuilder content = new StringBuilder();
		// One line per component: the component name and its display name, separated by "<@>".
		content.append(batComponentName).append("<@>").append(displayName).append(System.lineSeparator());
		// The final true appends, so lines from earlier calls stay in the shared map file.
		FileUtils.writeStringToFile(path.toFile(), content.toString(), "utf8", true);
	}

	/**
	 * True for the silent install and both standalone workflows. The install method uses it to
	 * skip observer notification.
	 */
	public static boolean isSilentOrStandAlone(SSIWorkFlowType currentWorkFlow) {
		return currentWorkFlow == SSIWorkFlowType.INSTALL_SILENT || currentWorkFlow == SSIWorkFlowType.INSTALL_STANDALONE || currentWorkFlow == SSIWorkFlowType.DOWNLOAD_STANDALONE;
	}
}
