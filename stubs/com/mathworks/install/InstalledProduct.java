package com.mathworks.install;

/** Stand-in for the installer framework's InstalledProduct: a product recorded as installed in a folder. */
public interface InstalledProduct {
    String getBaseCode();

    int getNumber();

    String getVersion();
}
