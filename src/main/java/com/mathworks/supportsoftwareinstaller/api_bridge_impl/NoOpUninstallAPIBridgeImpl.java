/*
 * Implements both uninstall hooks as empty methods; the overrides drop the interface's throws
 * Exception, so neither can fail.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.supportsoftwareinstaller.api_bridge.UninstallAPIBridge;

import java.util.List;

/**
 * No-op UninstallAPIBridge implementation.
 */
public class NoOpUninstallAPIBridgeImpl implements UninstallAPIBridge {
    @Override public void prepareReinstallIfRequired(List<String> installDirs, String ssiPluginsDir, String log) { }
    /**
     * Leaves the component untouched, whatever directory is given.
     */
    @Override public void uninstall3P(String installDir, ComponentData componentData) { }
}
