package com.mathworks.installwizard.resources;

import java.text.MessageFormat;

/** Stand-in for the installer framework's install-wizard ResourceKeys: its texts, formatted with MessageFormat. */
public enum ResourceKeys {
    SUPPORTSOFTWAREINSTALLER_CLIENT_STRING("SSI_{0}"),
    ERROR_CONNECTION_TITLE("Connection Error"),
    ERROR_CONNECTION_MESSAGE("Could not get the support package data for release {0} ({1}) from the download service."),
    SERVICE_DWS_CHECK_MESSAGE("Checking the support packages available for download"),
    SERVICE_PREPARING_INSTALLATION_MESSAGE("Preparing the support package downloads"),
    FOLDER_INVALID_PATH_CHARS_WINDOWS("The folder name must not contain these characters: {0}"),
    FOLDER_INVALID_PATH_CHARS_UNIX("The folder name may contain only letters, digits and {0}"),
    FOLDER_CANNOT_WRITE("You cannot write to the folder {0}."),
    FOLDER_FAILED("The folder {0} could not be created."),
    DIRECTORY_INVALID_DRIVE("The drive of {0} does not exist.");

    private final String text;

    ResourceKeys(String text) {
        this.text = text;
    }

    public String getString(Object... args) {
        return MessageFormat.format(text, args);
    }
}
