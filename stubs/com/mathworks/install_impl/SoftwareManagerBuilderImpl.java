package com.mathworks.install_impl;

import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.input.ComponentURLProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer framework's installer and downloader builders: collects the products of the archives
 * found in folders, and the products the download service offers, then builds an installer or a downloader.
 */
public final class SoftwareManagerBuilderImpl implements InstallerBuilder, DownloaderBuilder {
    private final List<File> folders = new ArrayList<>();
    private final List<File> readFolders = new ArrayList<>();
    private final Map<String, ArchiveProduct> localProducts = new LinkedHashMap<>();
    private final Map<String, ArchiveProduct> releaseProducts = new LinkedHashMap<>();

    /** Remembers folders to read archives from (start of reading). */
    public synchronized void startReading(File... archiveFolders) {
        folders.addAll(Arrays.asList(archiveFolders));
    }

    /**
     * Reads the zips directly inside each remembered folder, in name order (end of reading). A folder that does not
     * exist and a zip without a properties entry are skipped; the first archive of a base code wins.
     */
    public synchronized void finishReading() throws IOException {
        for (File folder : folders) {
            File[] zips = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".zip"));
            if (zips == null) {
                continue;
            }
            Arrays.sort(zips);
            for (File zip : zips) {
                if (!zip.isFile()) {
                    continue;
                }
                ArchiveProduct product = ArchiveProduct.read(zip, true);
                if (product != null) {
                    localProducts.putIfAbsent(product.getProductBaseCode(), product);
                }
            }
        }
        readFolders.addAll(folders);
        folders.clear();
    }

    /**
     * Reads a product archive copied from the download service and asks the provider for the archive's components
     * (the own component and the instruction sets); the copy itself is not kept.
     */
    @Override
    public synchronized void addReleaseData(File releaseData, ComponentURLProvider provider) throws IOException {
        ArchiveProduct product = ArchiveProduct.read(releaseData, false);
        if (product == null) {
            throw new IOException("The release data has no " + ArchiveProduct.PROPERTIES_ENTRY + " entry");
        }
        for (ArchiveComponent component : product.getComponents()) {
            component.setURLProvider(provider);
            provider.add(component.getName(), component.getVersion());
        }
        releaseProducts.put(product.getProductBaseCode(), product);
    }

    /** An installer of the archives read so far. */
    public synchronized ArchiveInstaller buildInstaller(ValidatedFik validatedFik) {
        return new ArchiveInstaller(new ArrayList<>(localProducts.values()), validatedFik, new ArrayList<>(readFolders));
    }

    /** A downloader of the products the download service offers. */
    public synchronized ArchiveDownloader buildDownloader() {
        return new ArchiveDownloader(new ArrayList<>(releaseProducts.values()));
    }
}
