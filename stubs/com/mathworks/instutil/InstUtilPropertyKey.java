package com.mathworks.instutil;

/** Stand-in for the installer framework's InstUtilPropertyKey: launcher argument names (without the dash). */
public enum InstUtilPropertyKey {
    LIBDIR;

    /** The argument name, e.g. "LIBDIR". */
    public String get() {
        return name();
    }
}
