package com.mathworks.instructionset;

import java.io.Serializable;

/**
 * Stand-in for the installer framework's failure of one third-party instruction set. It is
 * serialisable because it crosses a process boundary in the exception file.
 */
public class InstructionSetException extends Exception implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String instructionSetDisplayName;

    public InstructionSetException(String instructionSetDisplayName, Throwable cause) {
        super("Instruction set " + instructionSetDisplayName + " failed: " + cause, cause);
        this.instructionSetDisplayName = instructionSetDisplayName;
    }

    public String getInstructionSetDisplayName() {
        return instructionSetDisplayName;
    }
}
