/*
 * Binds AppLogger to the single logger instance that SupportSoftwareLogger returns, looked up once
 * when the module is configured.
 */
package com.mathworks.supportsoftwareinstaller;

import com.google.inject.AbstractModule;
import com.mathworks.instutil.logging.AppLogger;

final class SupportSoftwareInstallerLoggerModule extends AbstractModule {
    protected void configure() {
        bind(AppLogger.class).toInstance(SupportSoftwareLogger.getAppLogger());
    }
}
