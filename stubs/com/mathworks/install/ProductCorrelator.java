package com.mathworks.install;

/** Stand-in for the installer framework's ProductCorrelator: the project supplies the implementation. */
public interface ProductCorrelator {
    boolean shouldAddProduct(Product product);

    boolean isSameFamilyAndType(InstallableProduct newProduct, InstallableProduct oldProduct);
}
