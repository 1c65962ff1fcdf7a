/*
 * Gives access to the release string that a module set as the override.
 */
package com.mathworks.supportsoftwareinstaller.modules;

public interface ReleaseOverride {
    String getRelease();
}
