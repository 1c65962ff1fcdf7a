package com.mathworks.wizard;

/** Stand-in for the installer framework's ExitStatus: the exit codes a launcher hands back. */
public enum ExitStatus {
    SUCCESS(0),
    FAILED(1);

    private final int exitCode;

    ExitStatus(int exitCode) {
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
