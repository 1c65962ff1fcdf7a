package com.mathworks.instutil;

/** Stand-in for the installer framework's Arch: the architecture folder names. */
public enum Arch {
    WIN64("win64"),
    GLNXA64("glnxa64"),
    MACI64("maci64"),
    MACA64("maca64");

    private final String string;

    Arch(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
