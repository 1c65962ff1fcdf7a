package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installwizard.command.FolderPathCheckAllPlatforms;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Validates a directory specified by the user
 */
public class FolderValidationService extends AbstractServiceContainer<UnifiedServiceContext> {

    public String validateDownloadFolder(final String jsonPayload) {
        final Map<String, Object> requestPayload = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonPayload, String.class);
        // A payload without "downloadfolder" passes null on to validateFolder.
        final String downloadFolderPath = (String) requestPayload.get("downloadfolder");

        return validateFolder(downloadFolderPath);
    }

    /**
     * The checks run in this order and stop at the first error. The absolute-path check comes
     * before creation so a relative path is never created against the working directory. Creation
     * comes before the write check because write permission is tested on the folder itself. A
     * successful validation leaves the folder created on disk.
     */
    public String validateFolder(final String downloadFolderPath) {
        final String validFolderJson = "{\"success\":\"true\"}";

        //Validate no invalid characters
        final String invalidCharErrorMessage = validateInvalidChars(downloadFolderPath);
        if (!invalidCharErrorMessage.isEmpty()) {
            return getResponseJson(invalidCharErrorMessage);
        }

        final String absolutePathValidationErrorMessage = checkAbsolutePathForDownloadFolder(downloadFolderPath);
        if (!absolutePathValidationErrorMessage.isEmpty()) {
            return getResponseJson(absolutePathValidationErrorMessage);
        }

        final String createFolderErrorMessage = createFolderIfItDoesNotAlreadyExist(downloadFolderPath);
        if (!createFolderErrorMessage.isEmpty()) {
            return getResponseJson(createFolderErrorMessage);
        }

        final String validateWriteFolderErrorMessage = validateFolderWritePermission(downloadFolderPath);
        if (!validateWriteFolderErrorMessage.isEmpty()) {
            return getResponseJson(validateWriteFolderErrorMessage);
        }

        return validFolderJson;
    }

    String getResponseJson(final String errorMessage) {
        // The message is serialized as a JSON value, so quotes in it are escaped. For example, an
        // error text abc gives {"invalidFolder":"abc"}.
        return "{\"invalidFolder\":" + InstallServiceHandlerUtilities.convertPojoToJson(errorMessage) + '}';
    }

    /**
     * Validates that the given proposed folder path contains only the characters allowed on the current platform
     *
     * @param absolutePathOfProposedFolder String containing the absolute path of the proposed folder
     * @return String containing the error message or empty string if the folder is valid, never null
     */
    String validateInvalidChars(final String absolutePathOfProposedFolder) {
        final Platform platform = new PlatformImpl();
        String pathToLowerCase;

        try {
            // Canonicalizing resolves "." and ".." segments before the character check, and
            // lowercasing uses the default locale. If canonicalization fails, the raw path is
            // checked with its original case.
            pathToLowerCase = new File(absolutePathOfProposedFolder).getCanonicalPath().toLowerCase(Locale.getDefault());
        } catch (IOException e) {
            // Fall back to the path as given
            pathToLowerCase = absolutePathOfProposedFolder;
        }

        String errorStr = "";
        String commandLineRegexStr;
        String errorListStr;
        ResourceKeys errorListingRes;

        // Windows rejects a listed set of characters, while the other branches accept only the
        // characters their pattern allows. errorListStr is the text shown to the user and is not
        // derived from the regex, so the two must be edited together.
        if (platform.isWindows()) {
            commandLineRegexStr = "([^+@'!*?;|>\\<])+";
            errorListStr = "'+', '@', ''', '!' '*', '?', ';', '<', '>', '|'";
            errorListingRes = ResourceKeys.FOLDER_INVALID_PATH_CHARS_WINDOWS;
        } else if (platform.isLinux()) {
            commandLineRegexStr = "([\\w-_./])+";
            errorListStr = "'-', '_', '.', or '/'";
            errorListingRes = ResourceKeys.FOLDER_INVALID_PATH_CHARS_UNIX;
        } else {
            // Other platforms use the Unix rules
            commandLineRegexStr = "([\\w-_./])+";
            errorListStr = "'-', '_', '.', or '/'";
            errorListingRes = ResourceKeys.FOLDER_INVALID_PATH_CHARS_UNIX;
        }

        // The whole lower-cased path, drive and separators included, is matched against the
        // platform pattern.
        if (!FolderPathCheckAllPlatforms.validPathChars(pathToLowerCase, commandLineRegexStr)) {
            errorStr = FolderPathCheckAllPlatforms.getErrorMessage(errorListStr, errorListingRes);
        }

        return errorStr;
    }

    /**
     * Checks if the directory passed in has the necessary permissions for user
     *
     * @param absolutePathOfProposedFolder folder to check
     * @return error message or empty string if the folder is writable
     */
    String validateFolderWritePermission(final String absolutePathOfProposedFolder) {
        String errorMessage = "";

        final FolderUtils folderUtils = new FolderUtilsImpl();
        if (!folderUtils.canWriteToFolder(absolutePathOfProposedFolder)) {
            errorMessage = ResourceKeys.FOLDER_CANNOT_WRITE.getString(absolutePathOfProposedFolder);
        }

        return errorMessage;
    }

    /**
     * Check if directory exists. If directory already exists then nothing changes and returns empty error message
     * If directory does not exist then create it and return empty error message
     * Else return default error message
     *
     * @param absolutePathOfProposedFolder folder to be created if it does not already exist.
     * @return errorMessage
     */
    String createFolderIfItDoesNotAlreadyExist(final String absolutePathOfProposedFolder) {
        String errorMessage = "";

        final FolderUtils folderUtils = new FolderUtilsImpl();
        // A false result from mkdirs becomes the folder-failed message naming the path.
        if (!folderUtils.mkdirs(absolutePathOfProposedFolder)) {
            errorMessage = ResourceKeys.FOLDER_FAILED.getString(absolutePathOfProposedFolder);
        }

        return errorMessage;
    }

    /**
     * Checks if the given folder is of absolute path
     *
     * @param downloadFolder folder to check
     * @return error message or empty string if the path is absolute
     */
    String checkAbsolutePathForDownloadFolder(final String downloadFolder) {
        String errorMessage = "";

        final FolderUtils folderUtils = new FolderUtilsImpl();
        // A non-absolute path is reported with the invalid-drive message on every platform.
        if (!folderUtils.isAbsolute(downloadFolder)) {
            errorMessage = ResourceKeys.DIRECTORY_INVALID_DRIVE.getString(downloadFolder);
        }

        return errorMessage;
    }

}
