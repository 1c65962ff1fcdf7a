package com.mathworks.instructionset.postinstall;

/** Stand-in for the installer framework's post-install step of a third-party instruction set (its copy commands). */
public final class PostInstallUtilities {

    private PostInstallUtilities() {
    }

    /** Runs the copy commands of the instruction set at {@code xmlPath}; the engine is not provided. */
    public static void copyFiles(String xmlPath, String destination, String hostRoot) {
        throw new UnsupportedOperationException("PostInstallUtilities.copyFiles: not provided by the stand-in");
    }
}
