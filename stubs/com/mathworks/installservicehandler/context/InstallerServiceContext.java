package com.mathworks.installservicehandler.context;

import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the installer framework's legacy session context interface, with the members the legacy containers read. */
public interface InstallerServiceContext {

    String getDownloadFolder();

    void setDownloadFolder(String downloadFolder);

    Object getInstallFolder();

    void setInstallFolder(String installFolder);

    Object getCurrentWorkFlow();

    Object getProductSelection();

    String getMatlabRoot();

    Object getProductsToBeInstalled();

    AtomicBoolean getIsCancelled();

    String getDduxEntryPoint();

    String getDduxEntryPointKey();

    Object getRequiredLicenses();
}
