/*
 * Guice module that binds a String named "SSI_CHANNEL_ID" to the channel id SsiServiceConstants
 * derives from the session id, so injected classes can receive it.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

class SessionIdModule extends AbstractModule {
    private final String sessionId;
    SessionIdModule(final String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected void configure() {
        // Make the channel id injectable
        bind(String.class).annotatedWith(Names.named("SSI_CHANNEL_ID")).toInstance(SsiServiceConstants.getChannelId(sessionId));
    }
}
