package com.mathworks.install;

/** Stand-in for the installer framework's AvailableProduct: a product offered for install. */
public interface AvailableProduct {
    String getName();

    String getProductBaseCode();

    String getVersion();
}
