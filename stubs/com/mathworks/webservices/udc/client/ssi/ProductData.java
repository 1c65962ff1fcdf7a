/*
 * Holds one product's basecode, name, version and selection flag; selected starts false, and the
 * other fields start null.
 */
package com.mathworks.webservices.udc.client.ssi;

/** Stand-in for the usage-data product entry: one product of the session's selection. */
public class ProductData {

    private String basecode;
    private String name;
    private String version;
    private boolean selected;

    public ProductData() {
    }

    public String getBasecode() {
        return basecode;
    }

    public void setBasecode(String basecode) {
        this.basecode = basecode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
