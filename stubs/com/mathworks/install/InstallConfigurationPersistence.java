package com.mathworks.install;

/** Stand-in for the installer framework's InstallConfigurationPersistence: a parameter type only. */
public interface InstallConfigurationPersistence {
}
