package com.mathworks.installwizard;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's InstallWizardModule. */
public class InstallWizardModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
