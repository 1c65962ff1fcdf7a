package com.mathworks.installwizard;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's InstallerModule. */
public class InstallerModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
