package com.mathworks.installwizard;

/** Stand-in for the installer framework's InstallWizardPropertyKey: install-wizard argument names (given as -name value). */
public enum InstallWizardPropertyKey {
    /** Also the name of the archives sub-folder, so it must stay "archives". */
    ARCHIVES("archives"),
    DESTINATION("destination"),
    DOWNLOAD_FOLDER("downloadFolder");

    private final String key;

    InstallWizardPropertyKey(String key) {
        this.key = key;
    }

    /** The argument name without the leading dash. */
    public String get() {
        return key;
    }
}
