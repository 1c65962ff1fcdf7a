package com.mathworks.supportsoftwareinstaller.context;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This interface extends {@link SharedInstallerServiceContext}
 * where {@link UnifiedServiceContext}
 * serves as a single point of contact for SSI related data/objects.
 */
public interface UnifiedServiceContext extends SharedInstallerServiceContext {
	/**
	 * gives required license for current product
	 * 
	 * @return
	 */
	public Set<String> getRequiredLicenses();

	/**
	 * set required license for current product
	 * 
	 * @param licenses
	 * @return
	 */
	public Set<String> setRequiredLicenses(Set<String> licenses);

	/**
	 * To set current workflow type to be used for loading required pages and
	 * purpose
	 * 
	 * @param workflowtype
	 * @return
	 */
	public SSIWorkFlowType setCurrentWorkFlow(SSIWorkFlowType  workflowtype);

	/**
	 * gives current workflow type. Used for loading required pages {@link SSIWorkFlowType}
	 * 
	 * @return
	 */
	public SSIWorkFlowType getCurrentWorkFlow();
	
	/**
	 * gives download folder specified by user
	 * 
	 * @return
	 */
	String getDownloadFolder();

	/**
	 * sets download folder specified by user
	 * 
	 * @param downloadFolder
	 * @return
	 */
	String setDownloadFolder(String downloadFolder);

	/**
	 * gives install folder specified by user
	 * 
	 * @return
	 */
	String getInstallFolder();

	/**
	 * sets install folder specified by user
	 * 
	 * @param installFolder
	 * @return
	 */
	String setInstallFolder(String installFolder);

	/**
	 * Returns the entry point value for DDUX
	 * 
	 * @return
	 */
	String getDduxEntryPoint();

	/**
	 * Sets the DDUX entry point
	 * 
	 * @param dduxEntryPoint
	 * @return
	 */
	String setDduxEntryPoint(String dduxEntryPoint);

	/**
	 * Sets and gets the DDUX entry point key
	 * 
	 * @return
	 */
	String getDduxEntryPointKey();
	/**
	 * Sets the DDUX entry point key and returns what setCachedValue gives back for that slot,
	 * typed as String. The entry point and its key use separate slots, so setting one leaves the
	 * other unchanged.
	 */
	String setDduxEntryPointKey(String dduxEntryPointKey);

	/**
	 * gives configuration specified for silent install. How products should be
	 * installed when do not have interactive mode
	 * 
	 * @return
	 */
	Properties getConfiguration();

	/**
	 * set configuration specified for silent install. How products should be
	 * installed when do not have interactive mode
	 * 
	 * @param config
	 * @return
	 */
	Properties setConfiguration(Properties config);

	/**
	 * gives List of selected {@link InstallableProduct} by user
	 * 
	 * @return
	 */
	List<InstallableProduct> getProductsToBeInstalled();

	/**
	 * sets List of selected {@link InstallableProduct} by user. i.e.
	 * products should be installed
	 * 
	 * @param productsToBeInstalled
	 * @return
	 */
	List<InstallableProduct> setProductsToBeInstalled(List<InstallableProduct> productsToBeInstalled);

	/**
	 * gives mutable object of boolean whether installer is cancelled or not
	 * 
	 * @return
	 */
	AtomicBoolean getIsCancelled();
	
	/**
	 * sets mutable object of boolean whether installer is cancelled or not
	 * 
	 * @param isCancelled
	 * @return
	 */
	AtomicBoolean setIsCancelled(AtomicBoolean isCancelled);

	/**
	 * gives the pc restart requirement value
	 * @return
	 */
	Object getPcRestartReq();

	/**
	 * sets the pc restart requirement value
	 * @param pcrestartreq 
	 * @return 
	 */
	Object setPcRestartReq(Object pcrestartreq);
	
	/**
	 * gives user selected release name 
	 * @return
	 */
	String getReleaseSelection();
	
	/**
	 * sets user selected release name 
	 * @param releaseSelection
	 * @return
	 */
	String setReleaseSelection(String releaseSelection);

	/**
	 * sets total number of third party software
	 * @param size
	 * @return
	 */
	Integer setTotalNumberOfThirdParty(Integer size);

	/**
	 * gives total number of third party software
	 * @return
	 */
	Integer getTotalNumberOfThirdParty();

	/**
	 * add/modifies user selected product names based on Downloads/Patches
	 * @param productSelection
	 * @return
	 */
	Object setProductSelection(Object productSelection);
	
	/**
	 * gives user selected product names based on Downloads/Patches
	 * @return
	 */
	Object getProductSelection();
	
	/**
	 * user selected location of the archive build
	 * @return
	 */
	String getArchiveLocation();

	/**
	 * user selected location of the archive build
	 * @param path
	 * @return
	 */
	String setArchiveLocation(String path);

	/**
	 * gives boolean value whether require third party software or not. 
	 * @return
	 */
	boolean getRequiresThirdParty();
	
	/**
	 * sets boolean value whether require third party sw or not based on selected MATLAB and toolboxes
	 * @param requires
	 * @return
	 */
	boolean setRequiresThirdParty(boolean requires);

	/**
	 * gives all Downloads/Patches products available for selected release with selected location
	 * @return
	 */
	Map<InstallableProduct, List<ComponentData>> getAllDwsProducts();

	/**
	 * sets all Downloads/Patches products with their components available for selected release with selected location.
	 * @param allDwsProducts
	 * @return
	 */
	Map<InstallableProduct, List<ComponentData>> setAllDwsProducts(Map<InstallableProduct, List<ComponentData>> allDwsProducts);

	/**
	 * sets matlab arguments to open MATLAB.
	 * @return
	 */
	String setMatlabArgs(String args);

	/**
	 * gets matlab arguments to open MATLAB.
	 * @return
	 */
	String getMatlabArgs();
	
	/**
	 * Sets user selected proxy host to use proxy server to perform network communication
	 * @param proxyHost
	 * @return
	 */
	String setProxyHost(String proxyHost);

	/**
	 * Gets proxy host to use proxy server to perform network communication
	 * @return
	 */
	String getProxyHost();
	
	/**
	 * Sets user selected proxy port to use proxy server to perform network communication
	 * @param proxyPort
	 * @return
	 */
	String setProxyPort(String proxyPort);

	/**
	 * Gets proxy port to use proxy server to perform network communication
	 * @return
	 */
	String getProxyPort();

	/**
	 * Sets user selected proxy user to use proxy server to perform network communication
	 * @param proxyUser
	 * @return
	 */
	String setProxyUser(String proxyUser);

	/**
	 * Gets proxy user to use proxy server to perform network communication
	 * @return
	 */
	String getProxyUser();

	/**
	 * Sets user selected proxy password to use proxy server to perform network communication
	 * @param proxyPasswd
	 * @return
	 */
	String setProxyPassword(String proxyPasswd);

	/**
	 * Gets proxy password to use proxy server to perform network communication
	 * @return
	 */
	String getProxyPassword();

	/**
	 * Gets the web service setting used for Activation
	 * @return
	 */
	String getActivationWebService();
	
	/**
	 * Sets the web service setting used for Activation
	 * @param activationWebService
	 * @return
	 */
	String setActivationWebService(String activationWebService);
	
	/**
	 * Gets the log file location used for Activation
	 * @return
	 */
	String getActivationLogFile();
	
	/**
	 * Sets the log file location used for Activation
	 * @param activationLogFile
	 * @return
	 */
	String setActivationLogFile(String activationLogFile);
}
