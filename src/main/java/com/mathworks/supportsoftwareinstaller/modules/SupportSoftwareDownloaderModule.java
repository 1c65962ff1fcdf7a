/*
 * Guice module for the download path. It builds the web services command step factory from
 * injected collaborators and supplies the initial download workflow. Its configure adds no
 * bindings. The wizard UI, exception handler, named clientString and release strings, IO, worker
 * factory, downloader, proxy settings, web service client, downloader builder, logger and workflow
 * factory must therefore come from other modules in the same injector or be constructible by it.
 */
package com.mathworks.supportsoftwareinstaller.modules;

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
     * Mirrors the provider in SupportSoftwareInstallerModule, except that the ninth argument is a
     * DownloaderBuilder rather than an InstallerBuilder. All other arguments are forwarded in the
     * order they are received. The clientString and release names must match the bindings made by
     * modules such as ReleaseOverrideModule, or injection fails. There is no scope annotation, so
     * each request creates a new step factory.
     */
    @Provides
    WebServicesCommandStepFactory provideWebServicesCommandStepFactory(WizardUI wizardUI,
                                                                       ExceptionHandler handler,
                                                                       @Named("clientString") String clientString,
                                                                       IO io,
                                                                       WorkerFactory workerFactory,
                                                                       Downloader downloader,
                                                                       ProxyConfiguration proxySettings,
                                                                       SSIWSClient client,
                                                                       DownloaderBuilder downloaderBuilder,
                                                                       AppLogger logger,
                                                                       @Named("release") String release) {
        return new WebServicesCommandStepFactoryImpl(wizardUI,
                                                     handler,
                                                     clientString,
                                                     io,
                                                     workerFactory,
                                                     downloader,
                                                     proxySettings,
                                                     client,
                                                     downloaderBuilder,
                                                     logger,
                                                     release);
    }

    /**
     * The downloader builder goes to the workflow factory directly, not wrapped in a model as in
     * the query modules. Each Workflow request yields a new workflow.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory workflowFactory, DownloaderBuilder downloaderBuilder) {
        return workflowFactory.createInitialDownloadWorkflow(downloaderBuilder);
    }
}
