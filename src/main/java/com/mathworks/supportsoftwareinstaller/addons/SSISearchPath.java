package com.mathworks.supportsoftwareinstaller.addons;

import com.mathworks.addons_search_path_writer.AddonsSearchPath;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Search path writer for one support package. Folders come from the .phl files under
 * spRoot/toolbox/local/path.
 */
public final class SSISearchPath extends AddonsSearchPath {

    //toolbox folder  in sp name
    private static final String TOOLBOX = "toolbox";
    //local folder in sp name
    private static final String LOCAL = "local";
    //path folder in sp name
    private static final String PATH = "path";
    // phl file extension name
    private static final String PHL = "phl";

    private static final String PERCENTAGE_SIGN = "%";

    final private Path spRoot;


    public SSISearchPath(final Path spRoot){
        this.spRoot = spRoot;
    }

    /**
     * Return a SearchPath File Path i.e. <rootPath>/PathFileNames.FOR_SEARCH_PATH
     * @param rootPath root folder
     * @return location of the search path file
     * @throws Exception
     */
    @Override
    protected Path getPathFileLocation(final Path rootPath) throws Exception {
        return rootPath.resolve(PathFileNames.FOR_SEARCH_PATH.toString());
    }

    /**
     * Collect all folders listed in the phl files of the support package root
     * @return existing folders listed in the phl files
     * @throws Exception
     */
    @Override
    protected Set<Path> collectFoldersForSearchPath() throws Exception {
        final Set<Path> phlFiles = getAllPHLFiles();
         return readAllPhlFileContents(phlFiles);
    }


    /**
     * Look for phl files in Path under toolbox/local
     * @return phl files found
     */
    private Set<Path> getAllPHLFiles() throws IOException{
        final Set<Path> phlFiles = new LinkedHashSet<>();
        // For example, spRoot "/sp" gives "/sp/toolbox/local/path".
        final Path pathDir = spRoot.resolve(TOOLBOX).resolve(LOCAL).resolve(PATH);

        // If the folder is missing, the result is an empty set and no folders are collected.
        if (Files.exists(pathDir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(pathDir)) {
                for (Path path : ds) {
                    // The match is on the extension only, and only direct children are scanned,
                    // not subfolders.
                    if (FilenameUtils.isExtension((path.toString()), PHL)) {
                        phlFiles.add(path);
                    }
                }
            }
        }
        return phlFiles;
    }

    /**
     * each phl file will have a list of path that user need to be added to search path
     * @param  phlPaths list of phls
     * @return  set of paths listed in the phl files that exist on the file system
     */
    private Set<Path> readAllPhlFileContents(final Set<Path> phlPaths) throws IOException {

        // Insertion order keeps the phl line order, and duplicates across phl files are kept once.
        final Set<Path> searchPaths = new LinkedHashSet<>();
        for (final Path phlPath : phlPaths) {
            final  List<String> lines =  FileUtils.readLines(phlPath.toFile(), StandardCharsets.UTF_8);
            for (String l : lines) {
                if(!l.trim().isEmpty()){
                    // Entries are relative to spRoot. "a/b" becomes "a\b" on Windows before
                    // resolving.
                    l = l.trim().replace('/', File.separatorChar); // some phl files have paths with / separator in phl file
                    // Lines starting with % after trimming are skipped before they are taken as
                    // paths.
                    if(commentLine(l)){
                        continue;
                    }
                    final Path searchPath = spRoot.resolve(Paths.get(l));
                    // Entries whose folder does not exist are skipped.
                    if(Files.exists(searchPath)){
                        searchPaths.add(searchPath);
                    }
                }
            }
        }
        return searchPaths;
    }


    // ignore entries that starts with %
    private boolean commentLine(final String l){
        // The check runs on the trimmed line, so "  % note" is also a comment.
        return l.startsWith(PERCENTAGE_SIGN);
    }

    @Override
    public void addFolders() throws Exception {
        addFoldersToSearchPathFile(spRoot,new LinkedHashSet<>(0));
    }

    @Override
    public void removeFolders() throws Exception {
        updateSearchPathFile(spRoot);
    }
}
