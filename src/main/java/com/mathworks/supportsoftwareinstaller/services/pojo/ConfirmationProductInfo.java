/*
 * Holds the confirmation panel content: a label, requested and required product lists, an info
 * text, the install folder, download and installation sizes and a skip flag. Values are set once
 * in the constructor and read through getters. shouldSkip and the two lists are package-visible
 * fields, and the lists keep the references passed in.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * POJO class to represent the Confirmation panel content
 */
public class ConfirmationProductInfo implements Serializable {

  private final String label;
  List<ProductInfo> requiredProducts;
  List<ProductInfo> requestedProducts;
  private final String infoText;
  private final String installFolder;
  private final Long downloadSize;
  private final Long installationSize;
  final boolean shouldSkip;

  /**
   * requestedProducts comes before requiredProducts here, the reverse of the field order. Both
   * sizes are boxed Long values, so either can be null.
   */
  public ConfirmationProductInfo(String label, List<ProductInfo> requestedProducts, List<ProductInfo> requiredProducts, String infoText, String installFolder,
                                 Long downloadSize, Long installationSize, boolean shouldSkip) {
    this.label = label;
    this.requestedProducts = requestedProducts;
    this.requiredProducts = requiredProducts;
    this.infoText = infoText;
    this.installFolder = installFolder;
    this.downloadSize = downloadSize;
    this.installationSize = installationSize;
    this.shouldSkip = shouldSkip;
  }

  public String getLabel() {
    return label;
  }

  public List<ProductInfo> getRequestedProducts() {
    return requestedProducts;
  }

  public List<ProductInfo> getRequiredProducts() {
    return requiredProducts;
  }

  public String getInfoText() {
    return infoText;
  }

  public String getInstallFolder() {
    return installFolder;
  }

  public Long getDownloadSize() {
    return downloadSize;
  }

  public Long getInstallationSize() {
    return installationSize;
  }

  public boolean isShouldSkip() {
    return shouldSkip;
  }

}
