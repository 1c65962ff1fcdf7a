package com.mathworks.instutil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Stand-in for the installer framework's FolderUtilsImpl: real folder checks. */
public class FolderUtilsImpl implements FolderUtils {

    public FolderUtilsImpl() {
    }

    /** True if the folder exists and the user may write to it. */
    @Override
    public boolean canWriteToFolder(String folder) {
        if (folder == null) {
            return false;
        }
        Path path = Paths.get(folder);
        return Files.isDirectory(path) && Files.isWritable(path);
    }

    /** True if the folder exists afterwards (already there or created, with its parents). */
    @Override
    public boolean mkdirs(String folder) {
        if (folder == null) {
            return false;
        }
        File file = new File(folder);
        return file.isDirectory() || file.mkdirs();
    }

    @Override
    public boolean isAbsolute(String folder) {
        return folder != null && new File(folder).isAbsolute();
    }

    /** The folder "Downloads" in the user's home folder (it need not exist). */
    @Override
    public String getDownloadFolder() {
        return Paths.get(System.getProperty("user.home"), "Downloads").toString();
    }
}
