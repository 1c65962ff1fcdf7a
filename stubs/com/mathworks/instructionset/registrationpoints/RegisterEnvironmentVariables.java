package com.mathworks.instructionset.registrationpoints;

import com.mathworks.instructionset.InstructionSet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer framework's registration of the environment variables third-party
 * instruction sets declare: writes {@code NAME=value} lines ({@code $root} replaced by the
 * component root) to {@code <installFolder>/appdata/3p/environmentVariables.txt}, replacing it.
 */
public final class RegisterEnvironmentVariables {

    private RegisterEnvironmentVariables() {
    }

    /** Writes the variables of every instruction set; nothing is written when none declares one. */
    public static void registerEnvironmentVariables(String installFolder, Map<InstructionSet, String> instructionSetRoots)
            throws IOException {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<InstructionSet, String> entry : instructionSetRoots.entrySet()) {
            for (Map.Entry<String, String> variable : entry.getKey().getEnvironmentVariables().entrySet()) {
                lines.add(variable.getKey() + "=" + variable.getValue().replace("$root", entry.getValue()));
            }
        }
        if (!lines.isEmpty()) {
            Path file = Paths.get(installFolder, "appdata", "3p", "environmentVariables.txt");
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        }
    }
}
