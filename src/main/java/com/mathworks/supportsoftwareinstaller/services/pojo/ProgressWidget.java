/*
 * Holds the display settings of one progress bar: whether the user may cancel it, whether it shows
 * a percentage, and its text with an optional prefix and suffix. The getters and setters do no
 * checks, so the booleans stay false and the strings null until a caller sets them.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent one progress bar of the progress panel
 */
public class ProgressWidget implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean cancelable;
  private boolean percentage;
  private String text;
  private String prefix;
  private String suffix;

  public boolean isCancelable() {
    return cancelable;
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  public boolean isPercentage() {
    return percentage;
  }

  public void setPercentage(boolean percentage) {
    this.percentage = percentage;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
