package com.mathworks.install_impl;

import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the installer framework's Installer: the products of the archives read, and the base codes asked for. */
public final class ArchiveInstaller implements Installer {
    private final List<ArchiveProduct> products;
    private final ValidatedFik validatedFik;
    private final List<File> folders;
    private final Set<String> requestedBaseCodes = new LinkedHashSet<>();

    ArchiveInstaller(List<ArchiveProduct> products, ValidatedFik validatedFik, List<File> folders) {
        this.products = products;
        this.validatedFik = validatedFik;
        this.folders = folders;
    }

    @Override
    public Product[] getAvailableProducts() {
        return products.toArray(new Product[0]);
    }

    public List<ArchiveProduct> getProducts() {
        return products;
    }

    public ValidatedFik getValidatedFik() {
        return validatedFik;
    }

    /** The folders the archives were read from. */
    public List<File> getFolders() {
        return folders;
    }

    /** Restricts the install to these base codes (none: every product). */
    public synchronized void setRequestedBaseCodes(Collection<String> baseCodes) {
        requestedBaseCodes.clear();
        requestedBaseCodes.addAll(baseCodes);
    }

    public synchronized List<String> getRequestedBaseCodes() {
        return new ArrayList<>(requestedBaseCodes);
    }
}
