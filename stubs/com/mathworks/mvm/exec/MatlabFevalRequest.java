package com.mathworks.mvm.exec;

/** Stand-in for the host application's request to call a function with arguments. */
public class MatlabFevalRequest {

    private final String function;
    private final Object[] arguments;

    public MatlabFevalRequest(String function, int nargout, Object[] arguments) {
        this.function = function;
        this.arguments = arguments;
    }

    public String getFunction() {
        return function;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
