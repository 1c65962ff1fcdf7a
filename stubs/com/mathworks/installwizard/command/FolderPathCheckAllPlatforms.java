package com.mathworks.installwizard.command;

import com.mathworks.installwizard.resources.ResourceKeys;

/** Stand-in for the installer framework's FolderPathCheckAllPlatforms: checks a folder path against allowed characters. */
public final class FolderPathCheckAllPlatforms {
    private FolderPathCheckAllPlatforms() {
    }

    /** True when the whole path matches the regular expression of allowed characters. */
    public static boolean validPathChars(String path, String regex) {
        return path != null && path.matches(regex);
    }

    /** The message of the given resource key, filled with the list of characters. */
    public static String getErrorMessage(String charList, ResourceKeys key) {
        return key.getString(charList);
    }
}
