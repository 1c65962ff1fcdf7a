package com.mathworks.install;

/** Stand-in for the installer framework's Installer: what the archives that were read offer. */
public interface Installer {
    Product[] getAvailableProducts();
}
