package com.mathworks.install;

import com.mathworks.install_impl.InstallRecords;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the installer framework's InstalledProductFactory: reads the install records of a folder. */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    /** The products the install engine recorded in the folder (empty when none). */
    public static Collection<InstalledProduct> getInstalledProducts(String root) {
        return com.mathworks.install_impl.InstalledProductFactory.getInstalledProducts(root);
    }

    /** The ".phl" files installed for the base codes that no other installed product also installed. */
    public static List<String> getNonSharedInstalledPhlFiles(String root, List<String> baseCodes) {
        try {
            File folder = new File(root);
            Set<String> shared = new HashSet<>();
            Set<String> own = new HashSet<>();
            for (InstalledProduct product : getInstalledProducts(root)) {
                List<String> files = InstallRecords.readFiles(folder, product.getBaseCode());
                (baseCodes.contains(product.getBaseCode()) ? own : shared).addAll(files);
            }
            List<String> result = new ArrayList<>();
            for (String path : own) {
                if (path.endsWith(".phl") && !shared.contains(path)) {
                    result.add(path.replace('/', File.separatorChar));
                }
            }
            result.sort(null);
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the install records of " + root, e);
        }
    }
}
