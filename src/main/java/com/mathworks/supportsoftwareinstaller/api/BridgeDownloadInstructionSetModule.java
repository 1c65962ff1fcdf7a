/*
 * Binds the Properties object given to the constructor under the name "ADDITIONAL_PROPERTIES".
 * Every injection point with that qualifier receives this same object.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.util.Properties;

public class BridgeDownloadInstructionSetModule extends AbstractModule {

    final Properties properties;

    public BridgeDownloadInstructionSetModule(Properties properties){
        this.properties = properties;
    }

    @Override
    protected void configure() {
        bind(Properties.class).annotatedWith(Names.named("ADDITIONAL_PROPERTIES")).toInstance(properties);
    }

}
