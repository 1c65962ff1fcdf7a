package com.mathworks.wizard;

/** Stand-in for the installer framework's PropertyKey: launcher argument names (given as -NAME value). */
public enum PropertyKey {
    ROOTDIR("ROOTDIR"),
    DOWNLOAD_ONLY("DOWNLOAD_ONLY"),
    TOKEN("TOKEN"),
    MODE("MODE"),
    CONSOLE_LOG("CONSOLE_LOG");

    private final String key;

    PropertyKey(String key) {
        this.key = key;
    }

    /** The argument name without the leading dash. */
    public String get() {
        return key;
    }
}
