/*
 * Guice module that adds no explicit bindings and supplies the wizard UI as a silent-error UI
 * built from the injected logger and the message queue the caller passed in.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.supportsoftwareinstaller.api.SSISilentErrorWizardUI;
import com.mathworks.wizard.ui.WizardUI;

import java.util.Queue;

public class BridgeDownloadSupportPackageModule extends AbstractModule {

    private final Queue<String> messageQueue;

    public BridgeDownloadSupportPackageModule(Queue<String> messageQueue) {
        this.messageQueue = messageQueue;
    }

    @Override
    protected void configure() {
    }

    @Provides
    @Singleton
    public WizardUI prodvideWizardUI(AppLogger logger) {
        return new SSISilentErrorWizardUI(logger, messageQueue);
    }
}
