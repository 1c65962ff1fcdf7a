package com.mathworks.instutil;

import java.io.File;

/**
 * Stand-in for the installer framework's FilePermissionsUtil: does nothing off Windows; on Windows it logs
 * to stderr that it cannot change access rights (the framework's native helper is not here).
 */
public class FilePermissionsUtil {

    private final String hostBinArchPath;

    /** @param hostBinArchPath the host application's bin/arch folder, where the native helper would be */
    public FilePermissionsUtil(String hostBinArchPath) {
        this.hostBinArchPath = hostBinArchPath;
    }

    public void allowEveryoneFullAccessOnWindows(File file) {
        if (!new PlatformImpl().isWindows()) {
            return;
        }
        System.err.println("FilePermissionsUtil.allowEveryoneFullAccessOnWindows: not done by the stand-in"
                + " (no native helper in " + hostBinArchPath + "): " + file);
    }
}
