package com.mathworks.install_impl;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProduct;

import java.util.Collection;
import java.util.List;

/** Stand-in for the installer framework's second InstalledProductFactory: reads what the install engine recorded. */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    public static Collection<InstalledProduct> getInstalledProducts(String root) {
        throw new UnsupportedOperationException("InstalledProductFactory.getInstalledProducts: not provided by the stand-in");
    }

    public static List<InstallableProduct> getInstalledInstallableProducts(String root) {
        throw new UnsupportedOperationException("InstalledProductFactory.getInstalledInstallableProducts: not provided by the stand-in");
    }
}
