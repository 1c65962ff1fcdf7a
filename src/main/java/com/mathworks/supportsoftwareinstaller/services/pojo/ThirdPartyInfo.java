package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent the contents of the Third Party Panel and its corresponding panel
 */
public class ThirdPartyInfo implements Serializable {
  private static final long serialVersionUID = -2028260261722040360L;

  private final String displayName;
  private final String licenseURL;

  public ThirdPartyInfo(String displayName, String licenseURL) {
    this.displayName = displayName;
    this.licenseURL = licenseURL;
  }

  /**
   * Returns displayName, so the getter name differs from the field name.
   */
  public String getThirdPartySoftwareName() {
    return displayName;
  }

  public String getLicenseURL() {
    return licenseURL;
  }
}
