package com.mathworks.instutil;

import java.util.ResourceBundle;

/** Stand-in for the installer framework's ResourceLocaleFactory: bundles for the default locale. */
public class ResourceLocaleFactory {

    private ResourceLocaleFactory() {
    }

    /** The platform is not needed here: every bundle comes from ResourceBundle.getBundle(baseName). */
    public static ResourceLocale createResourceLocale(Platform platform) {
        return baseName -> ResourceBundle.getBundle(baseName);
    }
}
