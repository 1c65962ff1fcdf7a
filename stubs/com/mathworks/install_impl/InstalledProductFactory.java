package com.mathworks.install_impl;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProduct;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the installer framework's second InstalledProductFactory: reads the install records of a folder. */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    /** The products the install engine recorded in the folder (empty when none). */
    public static Collection<InstalledProduct> getInstalledProducts(String root) {
        return new ArrayList<>(records(root));
    }

    public static List<InstallableProduct> getInstalledInstallableProducts(String root) {
        return new ArrayList<>(records(root));
    }

    static List<ArchiveProduct> records(String root) {
        try {
            return InstallRecords.read(new File(root));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the install records of " + root, e);
        }
    }
}
