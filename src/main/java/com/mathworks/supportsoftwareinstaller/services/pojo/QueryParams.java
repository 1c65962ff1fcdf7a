/*
 * Holds the workflow configuration as mutable fields with getters and setters: many single strings
 * plus an array of base codes. Most strings start empty and the array starts with zero length, so
 * a fresh instance has non-null values everywhere except installfolder. toString prints a subset
 * of the fields in declaration order.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.util.Arrays;

/**
 * POJO class to represent the workflow configuration parameters
 */
public class QueryParams {

  private String inputfile = "";
  private String matlabroot = "";
  private String workflowType = "";
  private String downloadfolder = "";
  /**
   * installfolder is the only field without an initial value, so getInstallfolder returns null
   * until it is set, and toString prints it as 'null'.
   */
  private String installfolder;
  /**
   * setBasecode must not receive null, because toString passes this array to Arrays.asList, which
   * throws NullPointerException for a null array.
   */
  private String[] basecode = new String[]{};
  private String entryPoint ="";
  private String entryPointKey = "";
  private String archiveLocation = "";
  private String cmdlineargs = "";
  private String activationWebService = "";
  private String activationLogFile = "";

  public String getInputFile() {
    return inputfile;
  }

  /**
   * The accessor names use InputFile while the field is spelled inputfile.
   */
  public void setInputFile(final String inputfile) {
    this.inputfile = inputfile;
  }

  public String getMatlabroot() {
    return matlabroot;
  }

  public void setMatlabroot(final String matlabroot) {
    this.matlabroot = matlabroot;
  }

  public String getWorkflowType() {
    return workflowType;
  }

  public void setWorkflowType(final String workflowType) {
    this.workflowType = workflowType;
  }

  public String getDownloadfolder() {
    return downloadfolder;
  }

  public void setDownloadfolder(final String downloadfolder) {
    this.downloadfolder = downloadfolder;
  }


  public String getInstallfolder() {
    return installfolder;
  }

  public void setInstallfolder(final String installfolder) {
    this.installfolder = installfolder;
  }

  public String[] getBasecode() {
    return basecode;
  }

  public void setBasecode(final String[] basecode) {
    this.basecode = basecode;
  }

  public String getEntryPoint() {
    return entryPoint;
  }

  public void setEntryPoint(final String entryPoint) {
    this.entryPoint = entryPoint;
  }

  public String getEntryPointKey() {
    return entryPointKey;
  }

  public void setEntryPointKey(String entryPointKey) {
    this.entryPointKey = entryPointKey;
  }

  public String getArchiveLocation() {
    return archiveLocation;
  }

  public void setArchiveLocation(String archiveLocation) {
    this.archiveLocation = archiveLocation;
  }

  public String getCmdlineargs() {
    return cmdlineargs;
  }

  public void setCmdlineargs(String cmdlineargs) {
    this.cmdlineargs = cmdlineargs;
  }

  public String getActivationWebService() {
    return activationWebService;
  }

  public void setActivationWebService(String activationWebService) {
    this.activationWebService = activationWebService;
  }

  public String getActivationLogFile() {
    return activationLogFile;
  }

  public void setActivationLogFile(String activationLogFile) {
    this.activationLogFile = activationLogFile;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("QueryParams{");
    sb.append("inputfile='").append(inputfile).append('\'');
    sb.append(", matlabroot='").append(matlabroot).append('\'');
    sb.append(", workflowType='").append(workflowType).append('\'');
    sb.append(", downloadfolder='").append(downloadfolder).append('\'');
    sb.append(", installfolder='").append(installfolder).append('\'');
    // Base codes print in list form: an array of x and y becomes [x, y], and the empty default
    // prints as [].
    sb.append(", basecode=").append(Arrays.asList(basecode).toString());
    sb.append(", entryPoint='").append(entryPoint).append('\'');
    sb.append(", entryPointKey='").append(entryPointKey).append('\'');
    sb.append(", archiveLocation='").append(archiveLocation).append('\'');
    // cmdlineargs, activationWebService and activationLogFile are left out, so their values never
    // appear in this string.
    sb.append('}');
    return sb.toString();
  }
}
