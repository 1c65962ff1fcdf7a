package com.mathworks.install.udc;

/** Stand-in for the installer framework's usage-data resource key: a key looked up in the usage-data bundles. */
public interface UdcResourceKey {

    /** The bundle key. */
    String getKeyText();
}
