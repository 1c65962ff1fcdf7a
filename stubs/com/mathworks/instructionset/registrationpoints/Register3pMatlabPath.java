package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.util.Set;

/** Stand-in for the installer framework's reader of the host-app search-path folders a third-party instruction set declares. */
public final class Register3pMatlabPath {

    private Register3pMatlabPath() {
    }

    /** Returns the folders {@code instructionSet} adds to the search path; reading instruction sets is not provided. */
    public static Set<String> readMatlabPathFromInstrSet(InstructionSet instructionSet, String componentRoot) {
        throw new UnsupportedOperationException("Register3pMatlabPath.readMatlabPathFromInstrSet: not provided by the stand-in");
    }
}
