package com.mathworks.installwizard.model;

import java.util.Properties;

/** Stand-in for the installer framework's InstallWizardProperties: the run's parsed arguments. */
public interface InstallWizardProperties {
    Properties getProperties();
}
