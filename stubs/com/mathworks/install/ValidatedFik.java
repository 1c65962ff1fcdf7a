package com.mathworks.install;

/** Stand-in for the installer framework's ValidatedFik: decides which products may be installed. */
public interface ValidatedFik {
    String get();

    boolean canActivate();

    boolean canInstall(Product product, long number);

    boolean requiresLicenseFile();

    boolean isJITEnabledFik();

    boolean isOllEnabledFik();

    boolean isTEUEnabledFik();

    Integer[] getProducts();
}
