package com.mathworks.webservices.dws.client.ssi.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the download service's component list: used both as the request and as the answer. */
public class Components {

    private String releaseFamily;
    private final List<Component> component = new ArrayList<>();

    public Components() {
    }

    public String getReleaseFamily() {
        return releaseFamily;
    }

    public void setReleaseFamily(String releaseFamily) {
        this.releaseFamily = releaseFamily;
    }

    /** The components; a mutable list, never null. */
    public List<Component> getComponent() {
        return component;
    }
}
