package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.util.Map;

/** Stand-in for the installer framework's registration of the Java class path entries third-party instruction sets declare. */
public final class Register3pJavaClassPath {

    private Register3pJavaClassPath() {
    }

    /** Registers nothing for no instruction sets; reading instruction sets is not provided. */
    public static void registerJavaClassPaths(String installFolder, Map<InstructionSet, String> instructionSetRoots) {
        if (instructionSetRoots == null || instructionSetRoots.isEmpty()) {
            return;
        }
        throw new UnsupportedOperationException("Register3pJavaClassPath.registerJavaClassPaths: not provided by the stand-in");
    }
}
