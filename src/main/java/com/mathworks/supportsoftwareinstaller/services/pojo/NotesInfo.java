/*
 * Holds the installation notes panel content: the notes text, its title, whether to show an image
 * and a skip flag, all fixed at construction.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.io.Serializable;

/**
 * POJO class to represent the installation notes panel content
 */
public class NotesInfo implements Serializable {

  private final String InstallNotes;
  private final String title;
  private final boolean showImage;
  private final boolean shouldSkip;

  public NotesInfo(String notes, String title, boolean showImage, boolean shouldSkip) {
    this.InstallNotes = notes;
    this.title = title;
    this.showImage = showImage;
    this.shouldSkip = shouldSkip;
  }

  /**
   * The notes text is stored in InstallNotes but read through getNotes, and the title through
   * getNotesTitle.
   */
  public String getNotes() {
    return InstallNotes;
  }

  public String getNotesTitle() {
    return title;
  }

  public boolean isShowImage() {
    return showImage;
  }

  public boolean isShouldSkip() {
    return shouldSkip;
  }

}
