package com.mathworks.install;

/** Stand-in for the installer framework's ComponentData: a named, versioned part of a product (equal by name and version). */
public interface ComponentData {
    String getName();

    String getVersion();

    boolean isInstructionSet();

    /** name + "_" + version, also the base name of the component's archive. */
    String getComponentNameAndVersion();
}
