package com.mathworks.instutil;

/** Stand-in for the installer framework's FolderUtils: folder checks. */
public interface FolderUtils {

    boolean canWriteToFolder(String folder);

    boolean mkdirs(String folder);

    boolean isAbsolute(String folder);

    /** The user's download folder. */
    String getDownloadFolder();
}
