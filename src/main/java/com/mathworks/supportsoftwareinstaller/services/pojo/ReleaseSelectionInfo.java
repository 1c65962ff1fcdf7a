/*
 * Holds a set of release strings and a map of legal information. The no-argument constructor
 * starts both empty, with an insertion-ordered LinkedHashSet for releases; the other constructor
 * keeps the given references.
 */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ReleaseSelectionInfo {
  private Set<String> releases;
  private Map<String, Object> legalInfo;

  public ReleaseSelectionInfo() {
    this.releases = new LinkedHashSet<>();
    this.legalInfo = new HashMap<>(2);
  }

  public ReleaseSelectionInfo(Set<String> releases, Map<String, Object> legalInfo) {
    this.releases = releases;
    this.legalInfo = legalInfo;
  }

  public Set<String> getReleases() {
    return releases;
  }

  public Map<String, Object> getLegalInfo() {
    return legalInfo;
  }
}
