package com.mathworks.instutil;

/** Stand-in for the installer framework's Platform: tells which operating system and architecture this is. */
public interface Platform {

    boolean isWindows();

    boolean isLinux();

    boolean isMac();

    /** The architecture folder name, e.g. "win64", "glnxa64", "maci64" or "maca64". */
    String getArchString();
}
