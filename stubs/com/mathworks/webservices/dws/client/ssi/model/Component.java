/*
 * A plain bean: each getter returns what its setter last stored, null before any set.
 */
package com.mathworks.webservices.dws.client.ssi.model;

/** Stand-in for the download service's component entry: name, version, release and, in an answer, its archive URL. */
public class Component {

    private String releaseId;
    private String componentName;
    private String version;
    private String componentUrl;

    public Component() {
    }

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getComponentUrl() {
        return componentUrl;
    }

    public void setComponentUrl(String componentUrl) {
        this.componentUrl = componentUrl;
    }
}
