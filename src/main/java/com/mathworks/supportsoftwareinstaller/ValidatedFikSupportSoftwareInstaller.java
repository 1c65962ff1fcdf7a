package com.mathworks.supportsoftwareinstaller;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

/**
 * Validated FIK getter for Support Software Installer products
 */
public class ValidatedFikSupportSoftwareInstaller implements ValidatedFik {
    public String get() {
        // Always returns an empty string.
        return ""; //$NON-NLS-1$
    }

    public boolean canActivate() {
        return true;
    }

    /**
     * Both ranges include their ends: 2000, 3000 and 110000 are accepted, while 3001 and 1999 are
     * not.
     */
    private static boolean isJobManagerProductNumber(long prodNumber) {
        // Product numbers of 2000 - 3000 and 10000 - 110000 are installable.
        final int STANDALONE_FIK_JM_BASE_ID = 2000;
        final int STANDALONE_FIK_JM_MAX_ID = 3000;

        final int WIK_BULK_ACTIVATION_BASE_JM_ID = 10000;
        final int WIK_BULK_ACTIVATION_MAX_ID= 110000;

        // Check if we're in one of those ranges.
        if((prodNumber >= STANDALONE_FIK_JM_BASE_ID) && (prodNumber <= STANDALONE_FIK_JM_MAX_ID)) {
            return true;
        } else if ((prodNumber >= WIK_BULK_ACTIVATION_BASE_JM_ID) && (prodNumber <= WIK_BULK_ACTIVATION_MAX_ID)) {
            return true;
        } else {
            // Not a product number we're going to support
            return false;
        }
    }

    /**
     * The second argument is ignored. Only the product number decides.
     */
    public boolean canInstall(Product product, long l) {
        return isJobManagerProductNumber(product.getProductNumber());
    }

    public boolean requiresLicenseFile() {
        return false;
    }

    public boolean isJITEnabledFik() {
        return false;
    }

    public boolean isOllEnabledFik() {
        return false;
    }

    public boolean isTEUEnabledFik() {
        return false;
    }

    /**
     * Returns an empty array, never null.
     */
    public Integer[] getProducts() {
        return new Integer[0];
    }
}
