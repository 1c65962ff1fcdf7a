/*
 * Lists the ways a support package folder can be registered; SSIPathFactory currently returns an
 * SSISearchPath for both values.
 */
package com.mathworks.supportsoftwareinstaller.addons;

public enum SSIRegistrationType {
    SEARCH_PATH,
    JAVA_CLASS_PATH,
}
