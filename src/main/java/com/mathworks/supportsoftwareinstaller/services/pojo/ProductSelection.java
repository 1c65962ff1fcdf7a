/*
 * Pairs a session id with the array of products chosen for installation; the getter returns the
 * same array reference, so changes to its elements are visible through this object.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent products selected by the user for installation
 */
public class ProductSelection implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String sessionid;
  private final ProductInfo[] productInfo;

  public ProductSelection(String sessionid, ProductInfo[] productInfo) {
    this.sessionid = sessionid;
    this.productInfo = productInfo;
  }

  public String getSessionid() {
    return sessionid;
  }

  public ProductInfo[] getProductInfo() {
    return productInfo;
  }

}
