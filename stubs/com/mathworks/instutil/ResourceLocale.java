package com.mathworks.instutil;

import java.util.ResourceBundle;

/** Stand-in for the installer framework's ResourceLocale: loads message bundles. */
public interface ResourceLocale {

    ResourceBundle getBundle(String baseName);
}
