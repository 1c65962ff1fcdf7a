package com.mathworks.install_impl;

import com.mathworks.install.Downloader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the installer framework's lightweight Downloader: the products the download service offers and the
 * base codes asked for.
 */
public final class ArchiveDownloader implements Downloader {
    private final List<ArchiveProduct> offered;
    private final Set<String> requestedBaseCodes = new LinkedHashSet<>();

    ArchiveDownloader(List<ArchiveProduct> offered) {
        this.offered = offered;
    }

    /** The products the download service offers for the release. */
    public List<ArchiveProduct> getOfferedProducts() {
        return offered;
    }

    /** Restricts the download to these base codes (none: every offered product). */
    public synchronized void setRequestedBaseCodes(Collection<String> baseCodes) {
        requestedBaseCodes.clear();
        requestedBaseCodes.addAll(baseCodes);
    }

    public synchronized List<String> getRequestedBaseCodes() {
        return new ArrayList<>(requestedBaseCodes);
    }
}
