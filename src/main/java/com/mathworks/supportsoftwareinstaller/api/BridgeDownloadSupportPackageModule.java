/*
 * Provides one WizardUI per injector: an SSISilentErrorWizardUI built from the injected AppLogger
 * and the message queue passed to the constructor.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ui.WizardUI;

import java.util.Queue;

class BridgeDownloadSupportPackageModule extends AbstractModule {

    private final Queue<String> messageQueue;

    BridgeDownloadSupportPackageModule(Queue<String> messageQueue){
        this.messageQueue = messageQueue;
    }

    @Override
    protected void configure() {

    }

    @Provides
    @Singleton
    public WizardUI prodvideWizardUI(AppLogger appLogger){
        return new SSISilentErrorWizardUI(appLogger, messageQueue);
    }

}
