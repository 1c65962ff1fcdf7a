package com.mathworks.webservices.dws.client.ssi.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the download service's release data: the release archives of one release. */
public class ReleaseData {

    private final List<SupportPackageReleaseUrl> supportPackageReleaseUrl = new ArrayList<>();

    public ReleaseData() {
    }

    /** The release archives; never null, empty when the catalogue holds none. */
    public List<SupportPackageReleaseUrl> getSupportPackageReleaseUrl() {
        return supportPackageReleaseUrl;
    }
}
