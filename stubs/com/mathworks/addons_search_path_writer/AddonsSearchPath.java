package com.mathworks.addons_search_path_writer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the installer framework's search-path file writer. The file, at
 * {@link #getPathFileLocation(Path)}, is plain UTF-8 text with one folder per line: relative to
 * the root when the folder is inside it (the root itself is {@code .}), absolute otherwise.
 */
public abstract class AddonsSearchPath implements AddonsPath {

    /** Returns where the search-path file of {@code root} is. */
    protected abstract Path getPathFileLocation(Path root) throws Exception;

    /** Returns the folders this writer puts on the search path. */
    protected abstract Set<Path> collectFoldersForSearchPath() throws Exception;

    /**
     * Adds the collected folders and {@code extraFolders} to the file of {@code root}, keeping the
     * entries already there; each folder is listed once.
     */
    protected void addFoldersToSearchPathFile(Path root, Set<Path> extraFolders) throws Exception {
        Path file = getPathFileLocation(root);
        Set<Path> folders = new LinkedHashSet<>();
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    folders.add(root.resolve(line.trim()).normalize());
                }
            }
        }
        addAll(root, folders, collectFoldersForSearchPath());
        addAll(root, folders, extraFolders);
        write(root, file, folders);
    }

    /** Rewrites the file of {@code root} so that it lists exactly the folders collected now. */
    protected void updateSearchPathFile(Path root) throws Exception {
        Set<Path> folders = new LinkedHashSet<>();
        addAll(root, folders, collectFoldersForSearchPath());
        write(root, getPathFileLocation(root), folders);
    }

    private static void addAll(Path root, Set<Path> target, Set<Path> folders) {
        if (folders != null) {
            for (Path folder : folders) {
                target.add(root.resolve(folder).normalize());
            }
        }
    }

    private static void write(Path root, Path file, Set<Path> folders) throws Exception {
        Path normalRoot = root.normalize();
        List<String> lines = new ArrayList<>();
        for (Path folder : folders) {
            String line = folder.startsWith(normalRoot) ? normalRoot.relativize(folder).toString() : folder.toString();
            lines.add(line.isEmpty() ? "." : line);
        }
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, lines, StandardCharsets.UTF_8);
    }
}
