package com.mathworks.install;

import com.mathworks.install_impl.InstallRecords;
import com.mathworks.instutil.JNIException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the installer framework's PathDefFactory: writes {@code <rootDir>/<outputFile>}, a function returning
 * the search-path folders listed in the ".phl" files of the products installed in rootDir (one folder relative to
 * rootDir per line, "%" starts a comment). The template is not read: its format is the host application's.
 */
public final class PathDefFactory {
    private PathDefFactory() {
    }

    public static void generatePathDefFile(String hostRoot, String rootDir, String outputFile, String templateFile)
            throws JNIException, InterruptedException {
        try {
            File root = new File(rootDir);
            Set<String> folders = new LinkedHashSet<>();
            for (InstalledProduct product : InstalledProductFactory.getInstalledProducts(rootDir)) {
                for (String path : InstallRecords.readFiles(root, product.getBaseCode())) {
                    if (path.endsWith(".phl")) {
                        for (String line : Files.readAllLines(new File(root, path).toPath(), StandardCharsets.UTF_8)) {
                            if (!line.trim().isEmpty() && !line.trim().startsWith("%")) {
                                folders.add(new File(root, line.trim()).getAbsolutePath());
                            }
                        }
                    }
                }
            }
            String name = outputFile.endsWith(".m") ? outputFile.substring(0, outputFile.length() - 2) : outputFile;
            List<String> lines = new ArrayList<>();
            lines.add("function p = " + new File(name).getName());
            lines.add("% Search path of the support packages installed in " + root.getAbsolutePath());
            lines.add("p = [ ...");
            for (String folder : folders) {
                lines.add("'" + folder.replace("'", "''") + "', pathsep, ...");
            }
            lines.add("];");
            Files.write(new File(root, outputFile).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + outputFile + " in " + rootDir, e);
        }
    }
}
