package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallerBuilder;

/**
 * Stand-in for the installer framework's DownloadModule: the downloader builder and the installer builder are one
 * object per injector, so release data added through either is seen by both.
 */
public class DownloadModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(SoftwareManagerBuilderImpl.class).in(Singleton.class);
        bind(DownloaderBuilder.class).to(SoftwareManagerBuilderImpl.class);
        bind(InstallerBuilder.class).to(SoftwareManagerBuilderImpl.class);
    }
}
