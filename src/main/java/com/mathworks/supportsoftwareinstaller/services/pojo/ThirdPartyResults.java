package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent data from the Third Party Panel and its corresponding panel
 */
public class ThirdPartyResults implements Serializable {
  private static final long serialVersionUID = 1920253808939124113L;

  private final ProductInfo productInfo;
  private final ThirdPartyInfo[] thirdPartyInfoArray;

  /**
   * The array is stored without copying, so changes to it show up here.
   */
  public ThirdPartyResults(ProductInfo productInfo, ThirdPartyInfo[] thirdPartyInfoArray) {
    this.productInfo = productInfo;
    this.thirdPartyInfoArray = thirdPartyInfoArray;
  }

  public ProductInfo getProductInfo() {
    return productInfo;
  }

  public ThirdPartyInfo[] getThirdPartyInfoArray() {
    return thirdPartyInfoArray;
  }
}
