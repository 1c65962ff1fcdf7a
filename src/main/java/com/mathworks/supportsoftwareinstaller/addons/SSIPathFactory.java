package com.mathworks.supportsoftwareinstaller.addons;

import com.mathworks.addons_search_path_writer.AddonsPath;

import java.nio.file.Path;

/**
 * Factory class to send back an instance of the path type based on the type provided
 */
public final class SSIPathFactory {

    /**
     * Return instance of path type based on register type value
     *
     * @param registerType registration type
     * @param spRoot support package root
     * @return path writer for the given type
     */
    public static AddonsPath getObjByRegistrationType(final SSIRegistrationType registerType,final Path spRoot) {
        // Both registration types currently get an SSISearchPath writer rooted at spRoot.
        switch (registerType) {
            case SEARCH_PATH:
                return new SSISearchPath(spRoot);
            case JAVA_CLASS_PATH:
            default:
                return new SSISearchPath(spRoot);
        }
    }
}
