package com.mathworks.instructionset.postinstall;

import com.mathworks.instructionset.InstructionSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.xml.bind.JAXBException;

/** Stand-in for the installer framework's post-install step of a third-party instruction set (its copy commands). */
public final class PostInstallUtilities {

    private PostInstallUtilities() {
    }

    /**
     * Runs the {@code copyFile} commands of the instruction set at {@code xmlPath}: each file
     * {@code from} (relative to {@code destination}, the component root) is copied to {@code to}
     * (relative to {@code hostRoot}).
     */
    public static void copyFiles(String xmlPath, String destination, String hostRoot) throws IOException, JAXBException {
        for (String[] command : InstructionSet.load(hostRoot, xmlPath).getCopyFiles()) {
            Path target = Paths.get(hostRoot).resolve(command[1]);
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.copy(Paths.get(destination).resolve(command[0]), target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
