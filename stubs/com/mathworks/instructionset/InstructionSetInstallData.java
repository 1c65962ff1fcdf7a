package com.mathworks.instructionset;

import java.io.Serializable;

/** Stand-in for the installer framework's description of one third-party install: its XML, target and archives folders. */
public class InstructionSetInstallData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String pathToInstructionSetXML;

    private final String targetFolder;

    private final String archivesFolder;

    public InstructionSetInstallData(String pathToInstructionSetXML, String targetFolder, String archivesFolder) {
        this.pathToInstructionSetXML = pathToInstructionSetXML;
        this.targetFolder = targetFolder;
        this.archivesFolder = archivesFolder;
    }

    public String getPathToInstructionSetXML() {
        return pathToInstructionSetXML;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getArchivesFolder() {
        return archivesFolder;
    }
}
