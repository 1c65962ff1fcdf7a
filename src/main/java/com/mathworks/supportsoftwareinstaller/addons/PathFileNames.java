package com.mathworks.supportsoftwareinstaller.addons;

/**
 * List all files that SSI hand to search path
 */
public enum PathFileNames {
    /**
     * SSISearchPath and MatlabPath both read and write this file name under their roots, so they
     * must agree on it.
     */
    FOR_SEARCH_PATH(".ssiSearchFolders");

    private final String fileName;

    PathFileNames(final String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Callers resolve paths with toString(), so it must return the bare file name.
        return this.fileName;
    }

}
