package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.install.InstalledProductFactory;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.addons.PathFileNames;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper around MatlabPath related calls in installer
 */
public class MatlabPath {

    /** Remove a list of folders from MATLAB Path
     *
     * @param matlabRoot Required for the process
     * @param baseCodesList list of base codes which are being uninstalled
     */
    public static void removePathEntriesForBaseCodes(final String matlabRoot, final List<String> baseCodesList) {

        // This is the search path file at the MATLAB root, the same name addons/SSISearchPath writes.
        // InstallAPI installs write SSI_SEARCH_PATH_FILE instead (postinstall/SSISearchPath); both are read.
        final Path pathFile = Paths.get(matlabRoot, PathFileNames.FOR_SEARCH_PATH.toString()); // pathfile
        final Set<Path> allSpCollectFolders = readSearchFileContents(matlabRoot, pathFile);
        allSpCollectFolders.addAll(readSearchFileContents(matlabRoot, Paths.get(matlabRoot, SsiServiceConstants.SSI_SEARCH_PATH_FILE)));

        // If both files are missing, unreadable or empty, nothing is removed and no phl lookup
        // happens.
        if (!allSpCollectFolders.isEmpty()) {
            try {
                // Only phl files not shared with other installed base codes are read, so folders
                // still needed elsewhere stay on the path.
                List<String> fileNameList = InstalledProductFactory.getNonSharedInstalledPhlFiles(matlabRoot, baseCodesList);
                final String[] removeFolders = buildPathEntryList(matlabRoot, allSpCollectFolders, fileNameList);
                if ( removeFolders != null && removeFolders.length > 0){
                    MatlabRefreshApi.removeFromNonSharedPathEntries(removeFolders);
                }
            } catch (final Exception e) {
                SupportSoftwareLogger.logMessage("Could not access PHL files.");
                SupportSoftwareLogger.logException(e);
            }
        }
    }

    /**
     * Provided search file path location read all entry and return a set of paths
     *
     * @param matlabRoot to resolve set of paths to  entries listed in file
     * @param searchFile search file path
     * @return set of paths listed in the search file
     */
    private static Set<Path> readSearchFileContents(final String matlabRoot, final Path searchFile) {

        final Set<Path> lines = new LinkedHashSet<>();
        // On an IOException, the lines read so far are returned.
        try (final BufferedReader buff = new BufferedReader(new FileReader(searchFile.toFile()))) {
            String line;
            while ((line = buff.readLine()) != null) {
                if (!line.isEmpty()) {
                    // Entries are resolved against matlabRoot the same way as in
                    // buildPathEntryList, so Path.equals can match them.
                    lines.add(Paths.get(matlabRoot, line.trim()));
                }
            }
            buff.close();

        } catch (final IOException exception) {
            SupportSoftwareLogger.logMessage(searchFile.toAbsolutePath().toString().concat(" is not accessible"));
            SupportSoftwareLogger.logException(exception);
        }
        return lines;
    }


    /**
     * Given phl file list and set of paths to SSI, identify matching paths and create a list of matlab compatible paths
     * @param matlabRoot
     * @param spFolders
     * @param fileNameList
     * @return
     * @throws IOException
     */
    private static String[] buildPathEntryList(final String matlabRoot, final Set<Path> spFolders, final List<String> fileNameList) throws IOException {

        final List<String> removeFolders = new ArrayList<>();
        for (String phlPath : fileNameList) {
            try (BufferedReader buff = new BufferedReader(new FileReader(new File(matlabRoot, phlPath)))) {
                String line;
                while ((line = buff.readLine()) != null) {

                    // A trimmed line starting with % is a comment.
                    if (!line.trim().startsWith("%")) { // ignore lines with % prefix
                        if (!line.isEmpty()) {
                            final Path path = Paths.get(matlabRoot, line.trim());
                            // Only folders listed both in the phl file and in the search path file
                            // are removed.
                            if (spFolders.contains(path)) {
                                // The canonical form is returned, not the matlabRoot-joined form
                                // used for matching.
                                removeFolders.add((path.toFile()).getCanonicalPath());
                            }
                        }
                    }
                }
            }
        }
        return removeFolders.toArray(new String[removeFolders.size()]);
    }

}
