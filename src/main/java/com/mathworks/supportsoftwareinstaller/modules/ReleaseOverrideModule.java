/*
 * Guice module that fixes the release to the value the caller gives. It publishes that value as
 * the named release string, binds ReleaseOverride to the module itself, and binds the client
 * string looked up for that release.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.installwizard.resources.ResourceKeys;

public class ReleaseOverrideModule extends AbstractModule implements ReleaseOverride {

    private final String release;

    public ReleaseOverrideModule(final String release) {
        this.release = release;
    }

    @Override
    protected void configure() {

        // Resolved once, at configure time, from the override release rather than from the running
        // installation's release.
        String clientString = ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(release);
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(clientString);
        bind(ReleaseOverride.class).toInstance(this);
    }

    @Provides
    @Named("release")
    public String providesRelease() {
        return release;
    }

    @Override
    public String getRelease() {
        return release;
    }
}
