package com.mathworks.install_impl;

import com.mathworks.install.archive.ArchiveInputStreamExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Stand-in for the installer framework's "NoDecodeStream" extractor: writes the entries of a zip stream as they are. */
public final class ZipArchiveExtractor implements ArchiveInputStreamExtractor {
    @Override
    public List<String> extract(InputStream zipStream, File folder, String skippedEntry) throws IOException {
        List<String> written = new ArrayList<>();
        Path root = folder.getCanonicalFile().toPath();
        ZipInputStream zip = new ZipInputStream(zipStream);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            String name = entry.getName().replace('\\', '/');
            if (name.equals(skippedEntry)) {
                continue;
            }
            Path target = root.resolve(name).normalize();
            if (!target.startsWith(root) || target.equals(root)) {
                throw new IOException("Archive entry outside the install folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                Files.createDirectories(target);
                continue;
            }
            Files.createDirectories(target.getParent());
            Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            written.add(root.relativize(target).toString().replace(File.separatorChar, '/'));
        }
        return written;
    }
}
