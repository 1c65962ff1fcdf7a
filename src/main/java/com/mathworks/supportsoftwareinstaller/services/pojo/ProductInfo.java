/*
 * Describes one product by name, base code and version, with one flag for selection and one for
 * whether it can be installed; values are set in the constructor and only read afterwards.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to capture a product list to be retrieved from metadata
 */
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

  /**
   * Unlike the other getters this one has no is or get prefix, so it does not follow the JavaBeans
   * naming pattern.
   */
  public boolean canInstall() {
    return canInstall;
  }

}
