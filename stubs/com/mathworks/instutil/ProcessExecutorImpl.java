package com.mathworks.instutil;

import java.io.IOException;

/** Stand-in for the installer framework's ProcessExecutorImpl: starts a process (its output discarded), without waiting for it. */
public class ProcessExecutorImpl {

    public ProcessExecutorImpl() {
    }

    public Process start(String[] command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        return builder.start();
    }
}
