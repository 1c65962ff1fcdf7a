package com.mathworks.instutil;

import java.text.MessageFormat;

/**
 * Stand-in for the installer framework's InstutilResourceKeys: the framework's release strings, read from
 * system properties.
 * <ul>
 * <li>RELEASE: {@code instutil.release}, default "R2024b".</li>
 * <li>RELEASE_DESCRIPTION: {@code instutil.release.description}, default the RELEASE value (a prerelease
 * adds "_Prerelease").</li>
 * <li>TRADEMARK: {@code instutil.trademark}, default "" (the framework's legal text is not provided).</li>
 * </ul>
 */
public enum InstutilResourceKeys {
    RELEASE,
    RELEASE_DESCRIPTION,
    TRADEMARK;

    private static final String DEFAULT_RELEASE = "R2024b";

    /** The value, formatted with MessageFormat when arguments are given. */
    public String getString(Object... arguments) {
        String value = getBundleString();
        if (arguments == null || arguments.length == 0) {
            return value;
        }
        return MessageFormat.format(value, arguments);
    }

    /** The raw value, unformatted. */
    public String getBundleString() {
        String release = System.getProperty("instutil.release", DEFAULT_RELEASE);
        switch (this) {
            case RELEASE:
                return release;
            case RELEASE_DESCRIPTION:
                return System.getProperty("instutil.release.description", release);
            default:
                return System.getProperty("instutil.trademark", "");
        }
    }
}
