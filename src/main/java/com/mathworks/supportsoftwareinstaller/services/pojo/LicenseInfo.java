/*
 * Holds one license panel entry as an order number, a title and a text, all fixed at construction;
 * the order value is stored as given without any check.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent the License panel content
 */
public class LicenseInfo implements Serializable {

  private final int order;
  private final String title;
  private final String text;

  public LicenseInfo(int order, String title, String text) {
    this.order = order;
    this.title = title;
    this.text = text;
  }

  public int getOrder() {
    return order;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

}
