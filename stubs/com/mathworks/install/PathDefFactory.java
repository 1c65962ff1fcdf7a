package com.mathworks.install;

import com.mathworks.instutil.JNIException;

/** Stand-in for the installer framework's PathDefFactory: writes the host application's path-definition file. */
public final class PathDefFactory {
    private PathDefFactory() {
    }

    public static void generatePathDefFile(String hostRoot, String rootDir, String outputFile, String templateFile)
            throws JNIException, InterruptedException {
        throw new UnsupportedOperationException("PathDefFactory.generatePathDefFile: not provided by the stand-in");
    }
}
