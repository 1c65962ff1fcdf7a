/*
 * Holds the progress panel content: a title, a list of progress widgets and a basic flag, each
 * with a getter and a setter.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * POJO class to represent Progress panel content
 */
public class ProgressPanelWidget implements Serializable {
  private static final long serialVersionUID = 4181181222384386739L;
  private String title;
  /**
   * The constructor does not set this flag, so it stays false until setBasic is called.
   */
  private boolean basic;

  public ProgressPanelWidget(String title, List<ProgressWidget> progressWidgets){
    this.title = title;
    this.progressWidgets = progressWidgets;
  }

  public String getTitle(){
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<ProgressWidget> getProgressWidgets(){
    return progressWidgets;
  }

  public void setProgressWidgets(List<ProgressWidget> progressWidgets) {
    this.progressWidgets = progressWidgets;
  }

  /**
   * Declared after the methods that use it; the constructor fills it, and the setter replaces the
   * list reference.
   */
  private List<ProgressWidget> progressWidgets;

  public void setBasic(boolean basic) {
    this.basic = basic;
  }

  public boolean isBasic() {
    return basic;
  }
}
