package com.mathworks.install.udc;

/** Stand-in for the installer framework's usage-data resource lookup. */
public interface UdcResourceRetriever {

    /** The bundle text of the key; "" (never null) when no bundle has it. */
    String getResourceText(UdcResourceKey key);
}
