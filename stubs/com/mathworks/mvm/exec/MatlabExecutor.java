package com.mathworks.mvm.exec;

import java.util.Arrays;

/**
 * Stand-in for the host application's executor. The host application is not present, so nothing is run:
 * each request is logged to stderr and its result is null.
 */
public class MatlabExecutor {

    public MatlabExecutor() {
    }

    public FutureResult submit(MatlabEvalRequest request) {
        System.err.println("MatlabExecutor: the host application is not present; not run: eval "
                + request.getCode());
        return new FutureResult(null);
    }

    public FutureResult submit(MatlabFevalRequest request) {
        Object[] args = request.getArguments();
        System.err.println("MatlabExecutor: the host application is not present; not run: feval "
                + request.getFunction() + (args == null ? "()" : Arrays.deepToString(args))
                + " nargout=" + request.getNargout());
        return new FutureResult(null);
    }
}
