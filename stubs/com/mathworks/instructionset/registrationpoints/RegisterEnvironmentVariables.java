package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.util.Map;

/** Stand-in for the installer framework's registration of the environment variables third-party instruction sets declare. */
public final class RegisterEnvironmentVariables {

    private RegisterEnvironmentVariables() {
    }

    /** Registers nothing for no instruction sets; reading instruction sets is not provided. */
    public static void registerEnvironmentVariables(String installFolder, Map<InstructionSet, String> instructionSetRoots) {
        if (instructionSetRoots == null || instructionSetRoots.isEmpty()) {
            return;
        }
        throw new UnsupportedOperationException("RegisterEnvironmentVariables.registerEnvironmentVariables: not provided by the stand-in");
    }
}
