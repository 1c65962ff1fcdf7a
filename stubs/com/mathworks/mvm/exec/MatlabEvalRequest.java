package com.mathworks.mvm.exec;

/** Stand-in for the host application's request to evaluate a line of code. */
public class MatlabEvalRequest {

    private final String code;

    public MatlabEvalRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
