/*
 * Builds the install folder's ssiSearchFolders file, which lists existing folders relative to the
 * install folder, using forward slashes. generateSSISearchPath gathers two ordered sets. The first
 * holds folders named in phl files, found through ServiceUtilities.getAllFilesFromFolder and read
 * by readAllPhlFileContents. The second holds folders each instruction set reports through
 * Register3pMatlabPath. Both sets pass the same existence check and
 * normalizeAndRelativizeFolderAndUseForwardSlashes. Each run deletes the old file and writes a new
 * one only when either set has entries, with the phl folders first.
 */
package com.mathworks.supportsoftwareinstaller.postinstall;

import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.registrationpoints.Register3pMatlabPath;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Class that searches hsp files under each instruction set folder within the actual install.
 * After finding all paths, this class writes a single "ssiSearchFolders" file containing only the folders that exist.
 */
public final class SSISearchPath {
    private static final String PHL = "phl";
    private static final String PATH = "path";
    private static final String PERCENTAGE_SIGN = "%";

    private SSISearchPath() {
    }

    /**
     * Any Exception raised here is logged and swallowed, not thrown to the caller. A null map just
     * yields no third-party folders.
     */
    public static void generateSSISearchPath(String installFolder, Map<InstructionSet, Map<String, String>> instrRootPathMapForProcessing) {
        try {
            final Path installedPath = (new File(installFolder)).toPath();
            final Set<String> hspMWPaths = getHSPMatlabPaths(installedPath);
            final Set<String> mwPaths3p = get3PMatlabPaths(installedPath, instrRootPathMapForProcessing);
            final Path searchFile = installedPath.resolve("ssiSearchFolders");

            // Clean up the file at every prod folder and write it again when it needs to have content.
            Files.deleteIfExists(searchFile);

            // Because the file is deleted first and recreated only here, an install with no
            // folders ends with no ssiSearchFolders file at all, rather than an empty one.
            if (!hspMWPaths.isEmpty() || !mwPaths3p.isEmpty()) {
                Files.createFile(searchFile);
                // Creating the file before writing lets it be made writable for all users before
                // any content goes in.
                searchFile.toFile().setWritable(true, false);

                // APPEND makes the second write follow the first instead of overwriting it. A
                // folder found in both sets is written twice, because the two sets are never
                // merged.
                final OpenOption[] options = {StandardOpenOption.WRITE, StandardOpenOption.APPEND, StandardOpenOption.CREATE};

                if (!hspMWPaths.isEmpty())
                    Files.write(searchFile, hspMWPaths, StandardCharsets.UTF_8, options);

                if (!mwPaths3p.isEmpty())
                    Files.write(searchFile, mwPaths3p, StandardCharsets.UTF_8, options);
            }
        } catch (Exception e) {
            SupportSoftwareLogger.logMessage("Failed to add entries to file: " + "ssiSearchFolders");
            SupportSoftwareLogger.logException(e);
        }

    }

    /**
     * An IOException is logged and an empty set is returned, so folders read before the failure
     * are dropped as well.
     */
    public static Set<String> getHSPMatlabPaths(Path installedPath) {

        Set<String> results = new LinkedHashSet<>();

        try {
            final Set<Path> hspPhlFiles = ServiceUtilities.getAllFilesFromFolder(installedPath, PATH, PHL);
            results = readAllPhlFileContents(installedPath, hspPhlFiles);
        } catch (IOException e) {
            SupportSoftwareLogger.logMessage("Failed to get HSP Matlab Paths from phl files");
            SupportSoftwareLogger.logException(e);
        }

        return results;
    }

    /**
     * Lines resolve against the install folder. For example, with the install folder /opt/ssi, the
     * line " toolbox/foo " checks /opt/ssi/toolbox/foo and is stored as "toolbox/foo". The
     * LinkedHashSet keeps first-seen order across files and drops repeated folders.
     */
    private static Set<String> readAllPhlFileContents(Path installFolderPath, Set<Path> phlFiles) throws IOException {

        final Set<String> paths = new LinkedHashSet<>();

        for (Path phlFile : phlFiles) {
            final List<String> subFolders = FileUtils.readLines(phlFile.toFile(), StandardCharsets.UTF_8);
            for (String subFolder : subFolders) {

                if (subFolder.trim().isEmpty())
                    continue;

                final String phlFileString = subFolder.trim().replace('/', File.separatorChar);

                // The comment test runs on the trimmed line, so leading spaces before '%' still
                // mark a comment. It runs before the line is taken as a path.
                if (commentLine(phlFileString))
                    continue;

                final Path productSubFolder = installFolderPath.resolve(Paths.get(phlFileString));

                // Folders that don't exist are skipped.
                if (!Files.exists(productSubFolder))
                    continue;

                paths.add(normalizeAndRelativizeFolderAndUseForwardSlashes(installFolderPath, productSubFolder));
            }
        }

        return paths;
    }

    private static boolean commentLine(String phlFileString) {
        // What starts with a % is a comment, otherwise throw the line in the final list.
        return phlFileString.startsWith(PERCENTAGE_SIGN);
    }


    @SuppressWarnings("SameParameterValue")
    private static String normalizeAndRelativizeFolderAndUseForwardSlashes(Path installFolderPath, Path productSubFolder) {
        // relativize gives the path from the install folder, normalizeNoEndSeparator folds "." and
        // ".." segments and drops a trailing separator, and backslashes then become '/'. So
        // "toolbox/foo/" is written as "toolbox/foo" on every platform.
        return FilenameUtils.normalizeNoEndSeparator(installFolderPath.relativize(productSubFolder).toString()).replace("\\", "/");
    }

    public static Set<String> get3PMatlabPaths(Path installFolderPath, Map<InstructionSet, Map<String, String>> instrRootPath) {
        final Set<String> results = new LinkedHashSet<>();

        try {
            if (instrRootPath != null) {
                // Iterate through instructions and get matlab path folders from them
                for (Map.Entry<InstructionSet, Map<String, String>> instructionSetMapEntry : instrRootPath.entrySet()) {
                    final InstructionSet instructionSet = instructionSetMapEntry.getKey();
                    // Only the first value of the inner map, in that map's iteration order, is
                    // used as the arch name. An empty inner map throws here, and the catch below
                    // returns the folders gathered so far.
                    final String xmlDescArchName = instructionSetMapEntry.getValue().entrySet().iterator().next().getValue();

                    final Set<String> matlabPath = Register3pMatlabPath.readMatlabPathFromInstrSet(instructionSet, xmlDescArchName);
                    if (matlabPath != null && !matlabPath.isEmpty()) {
                        for (String mpFolder : matlabPath) {
                            // These folders are used as given, not resolved against the install
                            // folder, before the existence check.
                            final Path productSubFolder = (new File(mpFolder)).toPath();

                            if (!Files.exists(productSubFolder)) {
                                continue;
                            }

                            results.add(normalizeAndRelativizeFolderAndUseForwardSlashes(installFolderPath, productSubFolder));
                        }
                    }
                }
            }
        } catch (Exception e) {
            SupportSoftwareLogger.logMessage("Failed to get 3p Matlab Paths");
            SupportSoftwareLogger.logException(e);
        }

        return results;

    }

}
