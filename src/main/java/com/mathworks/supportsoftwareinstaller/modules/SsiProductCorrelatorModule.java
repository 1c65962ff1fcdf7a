/*
 * Guice module that binds ProductCorrelator to one instance built for the caller's release when
 * configure runs, so every injection receives that same instance.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.supportsoftwareinstaller.api.SsiProductCorrelatorImpl;

public class SsiProductCorrelatorModule extends AbstractModule {

    private final String release;

    public SsiProductCorrelatorModule(String release) {
        this.release = release;
    }

    @Override
    public void configure() {
        bind(ProductCorrelator.class).toInstance(new SsiProductCorrelatorImpl(release));
    }
}
