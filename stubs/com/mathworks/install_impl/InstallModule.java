package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;

/**
 * Stand-in for the installer framework's InstallModule: the install configuration, the zip extractor and one
 * installer builder per injector.
 */
public class InstallModule extends AbstractModule {
    private final InstallConfigurationAdapter configuration;

    public InstallModule(InstallConfigurationAdapter configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void configure() {
        bind(InstallConfigurationAdapter.class).toInstance(configuration);
        bind(ArchiveInputStreamExtractor.class).annotatedWith(Names.named("NoDecodeStream")).to(ZipArchiveExtractor.class);
        bind(SoftwareManagerBuilderImpl.class).in(Singleton.class);
        bind(InstallerBuilder.class).to(SoftwareManagerBuilderImpl.class);
    }
}
