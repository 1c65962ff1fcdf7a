package com.mathworks.webservices.dws.client.ssi.model;

/** Stand-in for the download service's release archive entry: where one release archive is and which release it belongs to. */
public class SupportPackageReleaseUrl {

    private String url;
    private String releaseId;

    public SupportPackageReleaseUrl() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }
}
