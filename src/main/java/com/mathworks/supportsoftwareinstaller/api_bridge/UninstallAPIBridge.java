/*
 * Declares two uninstall hooks: one over several install directories that may throw any exception,
 * and one for a single component that declares none.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge;

import com.mathworks.install.ComponentData;

import java.util.List;

public interface UninstallAPIBridge {
    void prepareReinstallIfRequired(List<String> installDirs, String ssiPluginsDir, String log) throws Exception;
    void uninstall3P(String installDir, ComponentData comp);
}
