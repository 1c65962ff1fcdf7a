package com.mathworks.install_impl;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's InstallModule: binds the install engine for the given configuration. */
public class InstallModule extends AbstractModule {
    private final InstallConfigurationAdapter configuration;

    public InstallModule(InstallConfigurationAdapter configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void configure() {
        bind(InstallConfigurationAdapter.class).toInstance(configuration);
    }
}
