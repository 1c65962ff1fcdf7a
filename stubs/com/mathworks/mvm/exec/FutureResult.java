package com.mathworks.mvm.exec;

/** Stand-in for the host application's pending result of a submitted request (already complete here). */
public class FutureResult {

    private final Object result;

    FutureResult(Object result) {
        this.result = result;
    }

    /** The request's result; null when nothing was run. */
    public Object get() throws InterruptedException, MvmExecutionException {
        return result;
    }
}
