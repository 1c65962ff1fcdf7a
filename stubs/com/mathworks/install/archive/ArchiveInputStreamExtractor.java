package com.mathworks.install.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Stand-in for the installer framework's ArchiveInputStreamExtractor: writes a zip stream's entries under a folder. */
public interface ArchiveInputStreamExtractor {
    /** Extracts every entry except the skipped one; returns the relative paths of the files written. */
    List<String> extract(InputStream zipStream, File folder, String skippedEntry) throws IOException;
}
