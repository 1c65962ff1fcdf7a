/*
 * Immutable, serializable value holding one license entry: a sort order, a title key and the
 * license text, each set once in the constructor and only read through getters.
 */
package com.mathworks.supportsoftwareinstaller.services;

import java.io.Serializable;

public class LicenseInfo implements Serializable
{
    private final int order;
    private final String titleKey;
    private final String text;
    public LicenseInfo(final int order, final String titleKey, final String text)
    {
        this.order = order;
        this.titleKey = titleKey;
        this.text = text;
    }
    public int getOrder()
    {
        return this.order;
    }
    public String getTitleKey()
    {
        return this.titleKey;
    }
    public String getText()
    {
        return this.text;
    }
}
