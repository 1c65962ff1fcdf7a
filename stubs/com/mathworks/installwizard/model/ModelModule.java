package com.mathworks.installwizard.model;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's ModelModule: binds the InstallModelFactory. */
public class ModelModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(InstallModelFactory.class).to(InstallModelFactoryImpl.class);
    }
}
