package com.mathworks.install_impl;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's DownloadModule: binds the download engine. */
public class DownloadModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
