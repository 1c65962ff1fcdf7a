package com.mathworks.install_impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the installer framework's record of installed products: for each product installed into a folder,
 * {@code <folder>/.installed_products/<BASECODE>.properties} (its archive's properties entry) and
 * {@code <BASECODE>.files} (the installed files, relative to the folder, one per line, "/" separated).
 */
public final class InstallRecords {
    public static final String FOLDER = ".installed_products";

    private InstallRecords() {
    }

    /** The products recorded in the folder, sorted by base code; empty when there is no record. */
    public static List<ArchiveProduct> read(File root) throws IOException {
        List<ArchiveProduct> products = new ArrayList<>();
        File[] files = new File(root, FOLDER).listFiles((dir, name) -> name.endsWith(".properties"));
        if (files == null) {
            return products;
        }
        Arrays.sort(files);
        for (File file : files) {
            Properties fields = new Properties();
            try (InputStream in = Files.newInputStream(file.toPath())) {
                fields.load(in);
            }
            products.add(new ArchiveProduct(fields, null));
        }
        return products;
    }

    /** The product of the base code recorded in the folder, or null. */
    public static ArchiveProduct find(File root, String baseCode) throws IOException {
        for (ArchiveProduct product : read(root)) {
            if (product.getProductBaseCode().equals(baseCode)) {
                return product;
            }
        }
        return null;
    }

    /** The files recorded for the base code, relative to the folder. */
    public static List<String> readFiles(File root, String baseCode) throws IOException {
        File list = new File(new File(root, FOLDER), baseCode + ".files");
        if (!list.isFile()) {
            return new ArrayList<>();
        }
        List<String> files = new ArrayList<>();
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                files.add(line.trim());
            }
        }
        return files;
    }

    /** Records a product and the files installed for it. */
    public static void write(File root, ArchiveProduct product, List<String> files) throws IOException {
        File folder = new File(root, FOLDER);
        Files.createDirectories(folder.toPath());
        String baseCode = product.getProductBaseCode();
        try (OutputStream out = Files.newOutputStream(new File(folder, baseCode + ".properties").toPath())) {
            product.getFields().store(out, "Installed support package " + baseCode);
        }
        Files.write(new File(folder, baseCode + ".files").toPath(), files, StandardCharsets.UTF_8);
    }

    /**
     * Deletes the files of the base code that no other recorded product lists, the folders this leaves empty, and
     * the product's record. Returns the removed product, or null when the base code is not recorded.
     */
    public static ArchiveProduct remove(File root, String baseCode) throws IOException {
        ArchiveProduct product = find(root, baseCode);
        if (product == null) {
            return null;
        }
        Set<String> shared = new HashSet<>();
        for (ArchiveProduct other : read(root)) {
            if (!other.getProductBaseCode().equals(baseCode)) {
                shared.addAll(readFiles(root, other.getProductBaseCode()));
            }
        }
        File canonicalRoot = root.getCanonicalFile();
        for (String path : readFiles(root, baseCode)) {
            if (shared.contains(path)) {
                continue;
            }
            File file = new File(root, path);
            Files.deleteIfExists(file.toPath());
            for (File dir = file.getParentFile(); dir != null && !dir.getCanonicalFile().equals(canonicalRoot);
                 dir = dir.getParentFile()) {
                String[] left = dir.list();
                if (left == null || left.length > 0 || !dir.delete()) {
                    break;
                }
            }
        }
        File folder = new File(root, FOLDER);
        Files.deleteIfExists(new File(folder, baseCode + ".properties").toPath());
        Files.deleteIfExists(new File(folder, baseCode + ".files").toPath());
        String[] left = folder.list();
        if (left != null && left.length == 0) {
            Files.deleteIfExists(folder.toPath());
        }
        return product;
    }
}
