/*
 * Guice module that derives a channel id from the caller's session id and binds it under
 * SSI_CHANNEL_ID, the key SupportSoftwareInstallerModule uses for its DEFAULT-session channel id.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

public class SessionIdModule extends AbstractModule {

    private final String sessionId;

    public SessionIdModule(final String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected void configure() {

        String channelId = SsiServiceConstants.getChannelId(sessionId);
        bind(String.class).annotatedWith(Names.named("SSI_CHANNEL_ID")).toInstance(channelId);
    }
}
