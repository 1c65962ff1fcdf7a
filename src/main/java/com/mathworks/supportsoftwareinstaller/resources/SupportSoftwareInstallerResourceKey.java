/*
 * A message entry that exposes its bundle key and its text formatted with arguments.
 */
package com.mathworks.supportsoftwareinstaller.resources;

public interface SupportSoftwareInstallerResourceKey {
    String getString(Object... arguments);

    String getKey();
}
