/*
 * Guice module that binds the caller's Properties object under the name ADDITIONAL_PROPERTIES, so
 * any injection point asking for that named Properties receives this exact instance.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.util.Properties;

public class BridgeDownloadInstructionSetModule extends AbstractModule {

    final Properties properties;

    public BridgeDownloadInstructionSetModule(Properties properties) {
        this.properties = properties;
    }

    protected void configure() {
        bind(Properties.class).annotatedWith(Names.named("ADDITIONAL_PROPERTIES")).toInstance(properties);
    }
}
