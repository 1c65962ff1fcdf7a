/*
 * Result of a third-party install: an optional InstructionSetException and a flag for whether a
 * restart is required. The no-argument constructor means no exception (null) and no restart.
 */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.mathworks.instructionset.InstructionSetException;

public class ThirdPartyInstallReturn {

    private final InstructionSetException instructionSetException;
    private final boolean pcRestartReq;

    public ThirdPartyInstallReturn() {
        instructionSetException = null;
        pcRestartReq = false;
    }

    public ThirdPartyInstallReturn(InstructionSetException instructionSetException,boolean pcRestartReq) {
        this.instructionSetException = instructionSetException;
        this.pcRestartReq = pcRestartReq;
    }

    public boolean getPcRestartReq() {
        return pcRestartReq;
    }

    public InstructionSetException getInstructionSetException() {
        return instructionSetException;
    }
}
