package com.mathworks.supportsoftwareinstaller.addons;

/**
 * Observer for the status of the installed connected support software installed using SSI
 */
public interface SupportSoftwareInstallerObserver {

    /**
     * Notify this observer that the specified support packages were installed as part of a session
     * @param spNames fully unique SP name
     */
    public void installed(String[] spNames);


    /**
     * Notify this observer that the specified support packages were uninstalled as part of the session
     * @param  spNames fully unique SP name
     */
    public void uninstalled(String[] spNames);

}
