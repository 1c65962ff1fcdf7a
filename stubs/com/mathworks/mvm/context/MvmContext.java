package com.mathworks.mvm.context;

import com.mathworks.mvm.exec.MatlabExecutor;

/** Stand-in for the host application's execution context: hands out one executor, which keeps the host's path. */
public class MvmContext {

    private static final MvmContext INSTANCE = new MvmContext();

    private final MatlabExecutor executor = new MatlabExecutor();

    private MvmContext() {
    }

    public static MvmContext get() {
        return INSTANCE;
    }

    public MatlabExecutor getExecutor() {
        return executor;
    }
}
