/*
 * Backs every typed getter and setter of UnifiedServiceContext with the key-value cache inherited
 * from AbstractSharedInstallerServiceContextImpl. Each getter reads getCachedValue with its
 * ServiceContextDataKey and casts the result. Each setter writes through setCachedValue and casts
 * what that call returns. The class holds no fields of its own, so all installer state lives in
 * that cache, and a value written through one accessor is seen by any code reading the same key.
 * Getters and setters are paired by key, so changing the key on only one side of a pair splits the
 * property in two.
 */
package com.mathworks.supportsoftwareinstaller.context;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.installservicehandler.context.AbstractSharedInstallerServiceContextImpl;
import com.mathworks.installservicehandler.context.InstallerServiceContext;
import com.mathworks.installservicehandler.context.ServiceContextDataKey;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of {@link UnifiedServiceContext}
 * <p>
 * This context holds and provides needed information of the installer as global object. Use {@link UnifiedServiceContext#getCachedValue(ServiceContextDataKey)}  and
 * {@link UnifiedServiceContext#setCachedValue(ServiceContextDataKey, Object)} to get and set any installer information.
 */
public abstract class AbstractUnifiedServiceContextImpl extends AbstractSharedInstallerServiceContextImpl implements UnifiedServiceContext, InstallerServiceContext {

    /**
     * The cast to Set<String> is unchecked: it only verifies that the stored object is a Set, so
     * an element of another type surfaces as a ClassCastException later, where it is read as a
     * String, not here.
     */
    public Set<String> getRequiredLicenses() {
        return (Set<String>) this.getCachedValue(ServiceContextDataKey.REQUIRED_LICENSE);
    }

    public Set<String> setRequiredLicenses(Set<String> licenses) {
        return (Set<String>) this.setCachedValue(ServiceContextDataKey.REQUIRED_LICENSE, licenses);
    }

    /**
     * Setters return what setCachedValue gives back for the key, cast to the setter's own type; if
     * other code stored an object of a different type under the same key, that cast throws
     * ClassCastException.
     */
    public SSIWorkFlowType setCurrentWorkFlow(SSIWorkFlowType workflowtype) {
        return (SSIWorkFlowType) setCachedValue(ServiceContextDataKey.CURRENT_WORKFLOW, workflowtype);
    }

    public SSIWorkFlowType getCurrentWorkFlow() {
        return (SSIWorkFlowType) getCachedValue(ServiceContextDataKey.CURRENT_WORKFLOW);
    }
    
    public String getDownloadFolder() {
        return (String) getCachedValue(ServiceContextDataKey.DOWNLOAD_FOLDER);
    }

    public String setDownloadFolder(String downloadFolder) {
        return (String) setCachedValue(ServiceContextDataKey.DOWNLOAD_FOLDER, downloadFolder);
    }

    public String getInstallFolder() {
        return (String) getCachedValue(ServiceContextDataKey.INSTALL_FOLDER);
    }

    public String setInstallFolder(String installFolder) {
        return (String) setCachedValue(ServiceContextDataKey.INSTALL_FOLDER, installFolder);
    }

    public String getDduxEntryPoint() {
        return (String) getCachedValue(ServiceContextDataKey.DDUX_ENTRY_POINT);
    }

    public String setDduxEntryPoint(String dduxEntryPoint) {
        return (String) setCachedValue(ServiceContextDataKey.DDUX_ENTRY_POINT, dduxEntryPoint);
    }

    public String getDduxEntryPointKey() {
        return (String) getCachedValue(ServiceContextDataKey.DDUX_ENTRY_POINT_KEY);
    }

    public String setDduxEntryPointKey(String dduxEntryPointKey) {
        return (String) setCachedValue(ServiceContextDataKey.DDUX_ENTRY_POINT_KEY, dduxEntryPointKey);
    }
    
    public Properties getConfiguration() {
        return (Properties) getCachedValue(ServiceContextDataKey.SILENT_CONFIGURATION);
    }

    public Properties setConfiguration(Properties config) {
        return (Properties) setCachedValue(ServiceContextDataKey.SILENT_CONFIGURATION, config);
    }

    public List<InstallableProduct> getProductsToBeInstalled() {
        return (List<InstallableProduct>) getCachedValue(ServiceContextDataKey.PRODUCTS_TO_BE_INSTALLED);
    }

    public List<InstallableProduct> setProductsToBeInstalled(List<InstallableProduct> productsToBeInstalled) {
        return (List<InstallableProduct>) setCachedValue(ServiceContextDataKey.PRODUCTS_TO_BE_INSTALLED, productsToBeInstalled);
    }

	/**
	 * The cancel flag is held as a mutable AtomicBoolean rather than a boolean, so code holding
	 * the instance can flip it from another thread, and holders of the same instance see the
	 * change without a new value being cached.
	 */
	public AtomicBoolean getIsCancelled() {
        return (AtomicBoolean) getCachedValue(ServiceContextDataKey.IS_CANCELLED);
	}

	public AtomicBoolean setIsCancelled(AtomicBoolean isCancelled) {
        return (AtomicBoolean) setCachedValue(ServiceContextDataKey.IS_CANCELLED, isCancelled);
	}

	/**
	 * The restart value is a plain Object with no cast, so callers decide its type and must cast
	 * it themselves.
	 */
	public Object getPcRestartReq() {
        return getCachedValue(ServiceContextDataKey.PC_RESTART_REQUIRED);
	}

	public Object setPcRestartReq(Object pcrestartreq) {
        return setCachedValue(ServiceContextDataKey.PC_RESTART_REQUIRED, pcrestartreq);
	}

	public String getReleaseSelection() {
        return (String) getCachedValue(ServiceContextDataKey.RELEASE_SELECTION);
	}

	public String setReleaseSelection(String release) {
        return (String) setCachedValue(ServiceContextDataKey.RELEASE_SELECTION, release);
	}

	/**
	 * Like the restart value, the product selection is stored and returned uncast.
	 */
	public Object setProductSelection(Object product) {
		return setCachedValue(ServiceContextDataKey.PRODUCT_SELECTION, product);
	}

	public Object getProductSelection() {
		return getCachedValue(ServiceContextDataKey.PRODUCT_SELECTION);
	}

	public String getArchiveLocation() {
		return (String) getCachedValue(ServiceContextDataKey.ARCHIVE_LOCATION);
	}
	
	public String setArchiveLocation(String path) {
		return (String) setCachedValue(ServiceContextDataKey.ARCHIVE_LOCATION, path);	
	}
	
	public Integer getTotalNumberOfThirdParty() {
		return (Integer) getCachedValue(ServiceContextDataKey.TOTAL_NUMBER_OF_THIRD_PARTY);
	}

	public Integer setTotalNumberOfThirdParty(Integer totalthirdparty) {
		return (Integer) setCachedValue(ServiceContextDataKey.TOTAL_NUMBER_OF_THIRD_PARTY, totalthirdparty);
	}
	
	/**
	 * The (boolean) cast unboxes the cached object as a Boolean, so a value must be stored under
	 * REQUIRES_3P first: a null from the cache throws NullPointerException, and a non-Boolean
	 * object throws ClassCastException.
	 */
	public boolean getRequiresThirdParty() {
		return (boolean) getCachedValue(ServiceContextDataKey.REQUIRES_3P);
	}

	/**
	 * require is autoboxed to Boolean before it is cached, and the returned object is unboxed only
	 * when it is non-null; for example, a null result yields false, while Boolean.TRUE yields
	 * true.
	 */
	public boolean setRequiresThirdParty(boolean require) {
		Object value = setCachedValue(ServiceContextDataKey.REQUIRES_3P, require);
		return value!=null?(boolean)value:false;
	}

	/**
	 * Like the other generic casts, this one only checks that the object is a Map, not the types
	 * of its keys or component lists.
	 */
	public Map<InstallableProduct, List<ComponentData>> getAllDwsProducts() {
		return (Map<InstallableProduct, List<ComponentData>>) getCachedValue(ServiceContextDataKey.ALL_DWS_PRODUCTS);
	}

	public Map<InstallableProduct, List<ComponentData>> setAllDwsProducts(Map<InstallableProduct, List<ComponentData>> allproducts) {
		return (Map<InstallableProduct, List<ComponentData>>) setCachedValue(ServiceContextDataKey.ALL_DWS_PRODUCTS, allproducts);
	}
	
	public String setMatlabArgs(String args) {
		return (String) setCachedValue(ServiceContextDataKey.MATLAB_ARGS, args);	
	}

	public String getMatlabArgs() {
		return (String) getCachedValue(ServiceContextDataKey.MATLAB_ARGS);
	}

	/**
	 * Proxy host, port and user are all cached as Strings; the port is not parsed to a number
	 * here, so any conversion or validation happens in the code that reads it.
	 */
	public String setProxyHost(String proxyHost) {
		return (String)setCachedValue(ServiceContextDataKey.PROXY_HOST, proxyHost);
	}

	public String getProxyHost() {
		return (String)getCachedValue(ServiceContextDataKey.PROXY_HOST);
	}

	public String setProxyPort(String proxyPort) {
		return (String)setCachedValue(ServiceContextDataKey.PROXY_PORT, proxyPort);
	}

	public String getProxyPort() {
		return (String)getCachedValue(ServiceContextDataKey.PROXY_PORT);
	}

	public String setProxyUser(String proxyUser) {
		return (String)setCachedValue(ServiceContextDataKey.PROXY_USER, proxyUser);
	}

	public String getProxyUser() {
		return (String)getCachedValue(ServiceContextDataKey.PROXY_USER);
	}

	public String setProxyPassword(String proxyPasswd) {
		return (String)setCachedValue(ServiceContextDataKey.PROXY_PASSWORD, proxyPasswd);
	}

	public String getProxyPassword() {
		return (String)getCachedValue(ServiceContextDataKey.PROXY_PASSWORD);
	}
	
    public String getActivationWebService() {
        return (String) getCachedValue(ServiceContextDataKey.ACTIVATION_WEB_SERVICE);
    }

	public String setActivationWebService(String activationWebService) {
		return (String) setCachedValue(ServiceContextDataKey.ACTIVATION_WEB_SERVICE, activationWebService);
	}

	public String getActivationLogFile() {
		return (String) getCachedValue(ServiceContextDataKey.ACTIVATION_LOG_FILE);
	}

	public String setActivationLogFile(String logfile) {
		return (String) setCachedValue(ServiceContextDataKey.ACTIVATION_LOG_FILE, logfile);
	}
}
