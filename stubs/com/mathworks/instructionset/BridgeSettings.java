package com.mathworks.instructionset;

import java.io.Serializable;
import java.util.Properties;

/**
 * Stand-in for the installer framework's settings of a third-party install run: host root, results
 * file, properties and the instruction sets. Serialisable: it is handed to the run encoded.
 */
public class BridgeSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String root;

    private final String resultsFile;

    private final Properties properties;

    private final InstructionSetInstallData[] installData;

    public BridgeSettings(String root, String resultsFile, Properties properties, InstructionSetInstallData[] installData) {
        this.root = root;
        this.resultsFile = resultsFile;
        this.properties = properties;
        this.installData = installData;
    }

    public String getRoot() {
        return root;
    }

    public String getResultsFile() {
        return resultsFile;
    }

    public Properties getProperties() {
        return properties;
    }

    public InstructionSetInstallData[] getInstallData() {
        return installData;
    }
}
