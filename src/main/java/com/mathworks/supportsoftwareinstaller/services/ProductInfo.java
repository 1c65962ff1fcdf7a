/*
 * Serializable record of one product in a selection: display name, base code, version, whether it
 * is selected and whether it can be installed. All five are fixed at construction and read through
 * getters. The explicit serialVersionUID keeps serialized forms compatible as long as it is left
 * unchanged.
 */
package com.mathworks.supportsoftwareinstaller.services;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    private static final long serialVersionUID = -5659545277390023933L;

    private String productName;
    private String baseCode;
    private String version;
    private boolean selected;
    private boolean canInstall;

    public ProductInfo(String productName, String baseCode, String version, boolean selected, boolean canInstall) {
        this.productName = productName;
        this.baseCode = baseCode;
        this.version = version;
        this.selected = selected;
        this.canInstall = canInstall;
    }

    public String getProductName() {
        return productName;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean canInstall() {
        return canInstall;
    }
}
