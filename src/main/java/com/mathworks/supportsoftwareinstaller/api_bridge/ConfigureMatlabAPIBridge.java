/*
 * Declares three MATLAB configuration hooks, each taking an install directory or a list of
 * directories, and each allowed to fail with SsiException.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.supportsoftwareinstaller.api.SsiException;

import java.util.List;
import java.util.Map;

public interface ConfigureMatlabAPIBridge {
    /**
     * Receives a list of MATLAB directories rather than a single one, unlike the other two hooks.
     */
    void executePostInstall(List<String> matlabDirs) throws SsiException;
    /**
     * Takes component names and roots keyed by instruction set and component data keyed by product.
     */
    void configureMatlab3P (String matlabInstallDir, Map<InstructionSet, Map<String, String>> instrSetToCompNameAndRoot, Map<InstallableProduct, List<ComponentData>> productToCompData) throws SsiException;
    /**
     * Takes only the install directory, and any failure is reported as SsiException.
     */
    void configureMatlabPath(String matlabInstallDir) throws SsiException;
}
