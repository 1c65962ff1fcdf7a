package com.mathworks.supportsoftwareinstaller.postinstall;

import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Class to search jcp files under each instr set and generate a single javaClassPath file containing all Jars from
 * all jcp files.
 */
public class MWJarEntries {
    private static final String MATLABROOT = "$matlabroot";
    private static final char COMMENT_SIGN = '#';

    /**
     * Writes javaClassPath only if at least one jcp file lists a jar that exists. Otherwise no
     * file is created or changed.
     */
    public static void writeMWJarEntries(String installFolder) throws Exception {
        final Path installFolderPath = (new File(installFolder)).toPath();
        final Set<Path> jcpFiles = ServiceUtilities.getAllFilesFromFolder(installFolderPath, "classpath", "jcp");

        if (!jcpFiles.isEmpty()) {
            final Set<String> entries = readAllJcpFileContents(installFolderPath, jcpFiles);
            if (!entries.isEmpty()) {
                writeJavaClassPathFile(entries, installFolderPath);
            }
        }
    }

    private static Set<String> readAllJcpFileContents(Path installFolderPath, Set<Path> jcpFiles) throws IOException {
        // LinkedHashSet keeps jars in first-seen order across jcp files and drops a jar listed
        // more than once.
        final Set<String> jars = new LinkedHashSet<>();

        for (Path jcpFile : jcpFiles) {
            final List<String> lines = FileUtils.readLines(jcpFile.toFile(), StandardCharsets.UTF_8);
            for (String file : lines) {
                // Only a '#' in the very first character marks a comment, since the check runs
                // before trimming. "  #x" is treated as a path.
                if (!file.isEmpty() && file.charAt(0) != COMMENT_SIGN) {
                    Path jarPath = resolveJarPath(file, installFolderPath);
                    // Entries whose jar is missing on disk are dropped without notice.
                    if (Files.exists(jarPath)) {
                        jars.add(jarPath.toString());
                    }
                }
            }
        }
        return jars;
    }

    /**
     * "$matlabroot" becomes the install folder, then '/' becomes the platform separator. With
     * install "/opt/ssi", "$matlabroot/java/a.jar" gives "/opt/ssi/java/a.jar". resolve returns an
     * absolute entry unchanged and puts a relative one under the install folder.
     */
    private static Path resolveJarPath(String file, Path installFolderPath) {
        return installFolderPath.resolve(
                Paths.get(file.replace(MATLABROOT, installFolderPath.toString()).trim().replace('/', File.separatorChar))
        );
    }

    private static void writeJavaClassPathFile(Set<String> data, Path installFolderPath) throws IOException {
        final File file = new File(installFolderPath.toString(), "javaClassPath");
        file.setWritable(true, false);
        // An existing javaClassPath is appended to, not replaced; jars it already lists, e.g.
        // from an earlier run, are not added again. It is read in the charset it is appended in.
        if (file.exists()) {
            data.removeAll(FileUtils.readLines(file, Charset.defaultCharset()));
            FileUtils.writeLines(file, data, true);
        } else {
            FileUtils.writeLines(file, data);
        }
    }
}
