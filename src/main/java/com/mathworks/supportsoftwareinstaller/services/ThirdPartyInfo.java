/*
 * Serializable value pair holding a third-party software display name and its license URL, both
 * fixed at construction.
 */
package com.mathworks.supportsoftwareinstaller.services;

import java.io.Serializable;

public class ThirdPartyInfo implements Serializable
{
    private static final long serialVersionUID = -2028260261722040360L;
    private final String displayName;
    private final String licenseURL;

    public ThirdPartyInfo(final String displayName, final String licenseURL)
    {
        this.displayName = displayName;
        this.licenseURL = licenseURL;

    }

    /**
     * Returns the value passed as displayName.
     */
    public String getThirdPartySoftwareName()
    {
        return displayName;
    }

    public String getLicenseURL()
    {
        return licenseURL;
    }
}
