/*
 * Guice module for the download-only flow, which builds the web-services step factory and the
 * initial download Workflow from bindings that other modules in the same injector must supply.
 * configure binds nothing, so the two named strings "clientString" and "release" and every other
 * parameter of both provider methods come from elsewhere. The Workflow provider depends on the
 * workflow factory and the DownloaderBuilder that the step factory also receives.
 * SupportSoftwareInstallerModule provides the same two types, so Guice would reject an injector
 * that installs both modules as holding duplicate bindings.
 */
package com.mathworks.supportsoftwareinstaller;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactoryImpl;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

public class SupportSoftwareDownloaderModule extends AbstractModule {

    @Override
    protected void configure() {

    }

    /**
     * Unscoped, so every injection point gets a new factory; it receives a DownloaderBuilder in
     * the same argument slot where the installer module passes an InstallerBuilder.
     */
    @Provides
    WebServicesCommandStepFactory provideWebServicesCommandStepFactory(WizardUI wizardUI,
                                                                       ExceptionHandler exceptionHandler,
                                                                       @Named("clientString") String clientString,
                                                                       IO io,
                                                                       WorkerFactory workerFactory,
                                                                       Downloader downloader,
                                                                       ProxyConfiguration proxyConfiguration,
                                                                       SSIWSClient ssiDwsClient,
                                                                       DownloaderBuilder downloaderBuilder,
                                                                       AppLogger appLogger,
                                                                       @Named("release") String release) {
        return new WebServicesCommandStepFactoryImpl(wizardUI, exceptionHandler, clientString, io, workerFactory, downloader, proxyConfiguration,  ssiDwsClient, downloaderBuilder, appLogger, release);
    }


    /**
     * The workflow starts from the initial download step and uses the injected DownloaderBuilder;
     * a new workflow is created on each request because the provider has no scope.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory supportSoftwareInstallerWorkflowFactory,
                             DownloaderBuilder downloaderBuilder) {
        return supportSoftwareInstallerWorkflowFactory.createInitialDownloadWorkflow(downloaderBuilder);
    }


}
