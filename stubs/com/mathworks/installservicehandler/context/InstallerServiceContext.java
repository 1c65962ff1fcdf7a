package com.mathworks.installservicehandler.context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the installer framework's legacy session context interface, with the members the legacy
 * containers read. The setters return the value they replace, as the project's session context does.
 */
public interface InstallerServiceContext {

    String getDownloadFolder();

    String setDownloadFolder(String downloadFolder);

    Object getInstallFolder();

    String setInstallFolder(String installFolder);

    Object getCurrentWorkFlow();

    Object getProductSelection();

    String getMatlabRoot();

    Object getProductsToBeInstalled();

    AtomicBoolean getIsCancelled();

    String getDduxEntryPoint();

    String getDduxEntryPointKey();

    Object getRequiredLicenses();
}
