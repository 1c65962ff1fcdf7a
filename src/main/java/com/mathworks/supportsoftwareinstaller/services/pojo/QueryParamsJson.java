package com.mathworks.supportsoftwareinstaller.services.pojo;

/**
 * POJO class to represent the workflow configuration parameters, along with sessionid
 */
public class QueryParamsJson {
  /**
   * Pairs a session id with a QueryParams. The QueryParams reference cannot change, but the object
   * it points to has setters.
   */
  private final String sessionid;
  private final QueryParams queryParams;

  public QueryParamsJson(String sessionid, QueryParams queryParams) {
    this.sessionid = sessionid;
    this.queryParams = queryParams;
  }

  public String getSessionid() {
    return sessionid;
  }

  public QueryParams getQueryParams() {
    return queryParams;
  }
}
