/*
 * Guice module that binds AppLogger to the instance SupportSoftwareLogger returns when configure
 * runs, so every injection receives that one object.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;

public class SupportSoftwareInstallerLoggerModule extends AbstractModule {

    @Override
    protected void configure() {

        bind(AppLogger.class).toInstance(SupportSoftwareLogger.getAppLogger());
    }
}
