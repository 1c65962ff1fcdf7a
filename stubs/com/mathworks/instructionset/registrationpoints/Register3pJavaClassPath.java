package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer framework's registration of the Java class path entries third-party
 * instruction sets declare: writes them, resolved against each component root, one per line, to
 * {@code <installFolder>/javaClassPath} (replacing it; the project then appends its own jars).
 */
public final class Register3pJavaClassPath {

    private Register3pJavaClassPath() {
    }

    /** Writes the jars of every instruction set; nothing is written when none declares a jar. */
    public static void registerJavaClassPaths(String installFolder, Map<InstructionSet, String> instructionSetRoots) throws IOException {
        List<String> jars = new ArrayList<>();
        for (Map.Entry<InstructionSet, String> entry : instructionSetRoots.entrySet()) {
            for (String jar : entry.getKey().getJavaClassPaths()) {
                jars.add(Paths.get(entry.getValue()).resolve(jar).normalize().toString());
            }
        }
        if (!jars.isEmpty()) {
            Files.write(Paths.get(installFolder, "javaClassPath"), jars, StandardCharsets.UTF_8);
        }
    }
}
