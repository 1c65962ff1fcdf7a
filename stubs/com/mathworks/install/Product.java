package com.mathworks.install;

/** Stand-in for the installer framework's Product: the identity of a product (support package). */
public interface Product {
    String getName();

    String getProductBaseCode();

    String getVersion();

    String getReleaseFamily();

    int getProductNumber();
}
