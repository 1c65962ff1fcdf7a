/*
 * Carries the settings for the panel shown after installation: three flags fixed at construction
 * and a checkbox action text that can be changed later.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class that represents the configuration of the Finish Panel that appears at the end of the installation
 */

public class FinishPanelConfig implements Serializable {

  private final boolean finalCheckboxAction;
  private final boolean hwSetup;
  private final boolean pcRestartReq;
  /**
   * Starts as an empty string, so the getter returns a non-null value unless the setter is given
   * null.
   */
  private String finalCheckboxActionText= "";

  public FinishPanelConfig(boolean finalCheckboxAction, boolean hwSetup, boolean pcRestartReq) {
    this.finalCheckboxAction = finalCheckboxAction;
    this.hwSetup = hwSetup;
    this.pcRestartReq = pcRestartReq;
  }

  public boolean isFinalCheckboxAction() {
    return finalCheckboxAction;
  }

  public boolean isHwSetup() {
    return hwSetup;
  }

  public boolean isPcRestartReq() {
    return pcRestartReq;
  }

  public String getFinalCheckboxActionText() {
    return finalCheckboxActionText;
  }

  public void setFinalCheckboxActionText(String finalCheckboxActionText) {
    this.finalCheckboxActionText = finalCheckboxActionText;
  }

}
