package com.mathworks.instructionset;

/** Stand-in for the installer framework's observer of one third-party install's results. */
public interface InstructionSetInstallObserver {

    /** Reports the result of extracting a third-party archive. */
    void extractedResult(boolean success, String message);

    /** Reports the result of running a third-party installer. */
    void installedResult(int exitCode, boolean success, String message);
}
