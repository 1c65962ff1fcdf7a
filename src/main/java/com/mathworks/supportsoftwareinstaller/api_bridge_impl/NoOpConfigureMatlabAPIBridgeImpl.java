/*
 * Implements every configuration hook with an empty body; the interface allows SsiException, but
 * these overrides declare none, so callers holding this concrete type need no handler.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.supportsoftwareinstaller.api_bridge.ConfigureMatlabAPIBridge;

import java.util.List;
import java.util.Map;

/**
 * No-op ConfigureMatlabAPIBridge implementation.
 */
public class NoOpConfigureMatlabAPIBridgeImpl implements ConfigureMatlabAPIBridge {
    /**
     * Ignores the directory list, so a null list and an empty list are treated the same.
     */
    @Override public void executePostInstall(List<String> matlabDirs) { }
    @Override public void configureMatlab3P (String matlabInstallDir, Map<InstructionSet, Map<String, String>> instrSetToCompNameAndRoot, Map<InstallableProduct, List<ComponentData>> productToCompData) { }
    @Override public void configureMatlabPath(String matlabInstallDir) { }
}
