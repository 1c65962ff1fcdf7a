/*
 * Immutable, serializable holder for five strings (title, label, product name, patent, trademark)
 * that are set once in the constructor and returned unchanged by the getters.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

public class WelcomePanelWidget implements Serializable {

  private final String title;
  private final String label;
  private final String productName;
  private final String patent;
  private final String trademark;

  /**
   * No argument is checked, so null values are stored as given and later returned as null.
   */
  public WelcomePanelWidget(String title,
                            String welcomeLabel,
                            String productName,
                            String patent,
                            String trademark) {

    this.title = title;
    // The welcomeLabel argument is stored in the field label, which getWelcomeLabel returns.
    this.label = welcomeLabel;
    this.productName = productName;
    this.patent = patent;
    this.trademark = trademark;
  }

  public String getTitle() {
    return title;
  }

  public String getWelcomeLabel() {
    return label;
  }

  public String getProductName() {
    return productName;
  }

  public String getPatent() {
    return patent;
  }

  public String getTrademark() {
    return trademark;
  }
}
