/*
 * Decides which products belong to one release family. A product is accepted when its release
 * family matches the configured family, ignoring case. Two installable products count as the same
 * only when both their release family and their release description are exactly equal.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductCorrelator;

/**
 * Correlates similar or matched products by release family.
 * 
 * 
 */
public class SsiProductCorrelatorImpl implements ProductCorrelator {
    private final String releaseFamily;
    
    public SsiProductCorrelatorImpl(final String releaseFamily) {
        this.releaseFamily = releaseFamily;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mathworks.install.ProductCorrelator#shouldAddProduct(com.mathworks.install.Product)
     */
    @Override
    public boolean shouldAddProduct(final Product product) {
        // Case is ignored here, so a product whose family is "r2015b" matches a configured
        // "R2015b". A null family on the product throws NullPointerException.
        return product.getReleaseFamily().equalsIgnoreCase(releaseFamily);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mathworks.install.ProductCorrelator#isSameFamilyAndType(com.mathworks.install.InstallableProduct, com.mathworks.install.InstallableProduct)
     */
    @Override
    public boolean isSameFamilyAndType(final InstallableProduct newProduct, final InstallableProduct oldProduct) {
        final String newReleaseFamily = newProduct.getReleaseFamily();
        final String oldReleaseFamily = oldProduct.getReleaseFamily();
        final String newReleaseDescription = newProduct.getReleaseDescription();
        final String oldReleaseDescription = oldProduct.getReleaseDescription();

        // This comparison is case-sensitive, unlike shouldAddProduct: "R2015b" and "r2015b" are
        // treated as different families.
        return (newReleaseFamily.equals(oldReleaseFamily) && newReleaseDescription.equals(oldReleaseDescription));
    }
}
