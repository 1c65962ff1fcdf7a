/*
 * Builds the two web service wizard steps from the dependencies given at construction; each wraps
 * a callable in a ServiceTaskStep with a shared service title and its own progress message. The
 * release data step fills the release data model and the availability flag. The components step
 * reads them and is wrapped so that it runs only when the flag is true. Callers must pass the same
 * models to both steps and run the release data step first, or the components step does no work.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.command.ServiceTaskStep;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

public final class WebServicesCommandStepFactoryImpl implements WebServicesCommandStepFactory {
    private final AppLogger appLogger;
    private final WizardUI wizardUI;
    private final ExceptionHandler exceptionHandler;
    private final IO io;
    private final String clientString;
    private final WorkerFactory workerFactory;
    private final String release;

    private Downloader downloader;
    private ProxyConfiguration proxyConfiguration;
    private final SoftwareManagerBuilder softwareManagerBuilder;
    private final SSIWSClient ssiDwsClient;

    public WebServicesCommandStepFactoryImpl(WizardUI wizardUI, ExceptionHandler exceptionHandler, String clientString, IO io, WorkerFactory workerFactory, Downloader downloader, ProxyConfiguration proxyConfiguration, SSIWSClient ssiDwsClient, SoftwareManagerBuilder softwareManagerBuilder, AppLogger appLogger, String release) {
        this.wizardUI = wizardUI;
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.io = io;
        this.workerFactory = workerFactory;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.ssiDwsClient = ssiDwsClient;
        this.softwareManagerBuilder = softwareManagerBuilder;
        this.appLogger = appLogger;
        this.release = release;
    }

    /**
     * Each call builds a new callable and a new step, so the only state steps share is the models
     * passed in and this factory's dependencies.
     */
    @Override
    public final Step createGetReleaseDataStep(Model<ReleaseData> releaseDataModel,
                                               Model<String> securityTokenModel,
                                               Model<Boolean> isDWSDataAvailableModel) {
        GetSSIReleaseDataCallable getSSIReleaseDataCallable = new GetSSIReleaseDataCallable(ssiDwsClient,
                exceptionHandler,
                clientString,
                securityTokenModel,
                releaseDataModel,
                isDWSDataAvailableModel,
                release);

        return new ServiceTaskStep(getSSIReleaseDataCallable, workerFactory, wizardUI,
                WizardResourceKeys.SERVICE_TITLE.getString(),
                ResourceKeys.SERVICE_DWS_CHECK_MESSAGE.getString(),
                appLogger);
    }

    @Override
    public final Step createGetComponentsStep(Model<ReleaseData> releaseDataModel,
                                              Model<Boolean> isDWSDataAvailableModel,
                                              Model<String> securityTokenModel) {
        // The release name, downloader, proxy settings and software manager builder all come from
        // this factory, so every components step it builds feeds the same builder.
        GetSSIComponentsCallable getSSIComponentsCallable = new GetSSIComponentsCallable(exceptionHandler, clientString, softwareManagerBuilder,
                securityTokenModel, releaseDataModel, downloader, proxyConfiguration, io,
                ssiDwsClient, release);

        // When the flag reads false at run time, no archive is downloaded and the step reports
        // success.
        ConditionalCallable conditionalCallable = new ConditionalCallable(isDWSDataAvailableModel, getSSIComponentsCallable);

        // Uses the preparing-installation message rather than the service check message used by
        // the release data step.
        return new ServiceTaskStep(conditionalCallable, workerFactory, wizardUI,
                WizardResourceKeys.SERVICE_TITLE.getString(),
                ResourceKeys.SERVICE_PREPARING_INSTALLATION_MESSAGE.getString(),
                appLogger);
    }
}
