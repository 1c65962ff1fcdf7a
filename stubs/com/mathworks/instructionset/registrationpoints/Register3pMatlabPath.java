package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the installer framework's reader of the host-app search-path folders a third-party instruction set declares. */
public final class Register3pMatlabPath {

    private Register3pMatlabPath() {
    }

    /** Returns the {@code searchPath} folders of {@code instructionSet}, resolved against {@code componentRoot}. */
    public static Set<String> readMatlabPathFromInstrSet(InstructionSet instructionSet, String componentRoot) {
        Set<String> folders = new LinkedHashSet<>();
        for (String folder : instructionSet.getSearchPaths()) {
            folders.add(Paths.get(componentRoot).resolve(folder).normalize().toString());
        }
        return folders;
    }
}
