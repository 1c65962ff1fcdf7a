package com.mathworks.install;

import java.util.Collection;
import java.util.List;

/** Stand-in for the installer framework's InstalledProductFactory: reads what the install engine recorded in a folder. */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    public static Collection<InstalledProduct> getInstalledProducts(String root) {
        throw new UnsupportedOperationException("InstalledProductFactory.getInstalledProducts: not provided by the stand-in");
    }

    public static List<String> getNonSharedInstalledPhlFiles(String root, List<String> baseCodes) {
        throw new UnsupportedOperationException("InstalledProductFactory.getNonSharedInstalledPhlFiles: not provided by the stand-in");
    }
}
