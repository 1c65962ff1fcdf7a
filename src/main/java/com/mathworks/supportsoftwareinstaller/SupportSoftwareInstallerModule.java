/*
 * Guice module for the install flow. configure binds fixed implementations and shared instances:
 * the platform, one web-services client, the client string, the logger, a no-op download info
 * container and the channel id. The providers then chain these together, from the web-services
 * step factory to the workflow factory to the initial install Workflow. The Workflow provider
 * decides which archive folders to search, based on the source path and the additional properties.
 * WizardUI, IO, Downloader, InstallerBuilder, Properties, SourcePathProvider, the MATLAB root
 * File, the "release" string and the "NoDecodeStream" extractor must be bound by other modules.
 */
package com.mathworks.supportsoftwareinstaller;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactoryImpl;
import com.mathworks.supportsoftwareinstaller.dws.SSIDWSClientFactory;
import com.mathworks.supportsoftwareinstaller.services.SsiServiceConstants;
import com.mathworks.supportsoftwareinstaller.workflow.NoOpInstallerDownloadInfoContainerImpl;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactoryImpl;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.wizard.SourcePathProvider;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SupportSoftwareInstallerModule extends AbstractModule {

    /**
     * Binding name shared by configure, which stores the channel id under it, and
     * provideWorkflowFactory, which reads it back.
     */
    public static final String CHANNEL_ID = "SSI_CHANNEL_ID";

    @Override
    protected void configure() {
        bind(ValidatedFik.class).to(ValidatedFikSupportSoftwareInstaller.class);
        bind(Platform.class).toInstance(new PlatformImpl());

        // There can be only one client -- enforced by sharing this client across all objects that need it.
        SSIWSClient client = SSIDWSClientFactory.createClient();
        // Bound with toInstance, so every consumer in the injector receives this same client
        // object rather than a new one.
        bind(SSIWSClient.class).toInstance(client);
        // The client string is built once, when the module is configured, by filling the resource
        // string with the release text.
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(InstutilResourceKeys.RELEASE.getString()));
        // The install flow has no download step that needs real download info, so the container is
        // bound to a no-op implementation.
        bind(InstallerDownloadInfoContainer.class).to(NoOpInstallerDownloadInfoContainerImpl.class);
        // This is the same logger that SupportSoftwareInstallerLoggerModule binds, so installing
        // both modules in one injector would duplicate the AppLogger binding.
        bind(AppLogger.class).toInstance(SupportSoftwareLogger.getAppLogger());
        // The channel id is resolved once, using the "DEFAULT" key, when the module is configured.
        final String channelId = SsiServiceConstants.getChannelId("DEFAULT");
        bind(String.class).annotatedWith(Names.named(CHANNEL_ID)).toInstance(channelId);
    }

    /**
     * Mirrors the downloader module's provider, but passes the InstallerBuilder into the factory's
     * builder slot.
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
                                                                       InstallerBuilder installerBuilder,
                                                                       AppLogger appLogger,
                                                                       @Named("release") String release) {
        return new WebServicesCommandStepFactoryImpl(wizardUI, exceptionHandler, clientString, io, workerFactory, downloader, proxyConfiguration,  ssiDwsClient, installerBuilder, appLogger, release);
    }

    /**
     * Builds a new workflow factory on each request; the channel id comes from the named binding
     * made in configure.
     */
    @Provides
    SupportSoftwareInstallerWorkflowFactory provideWorkflowFactory(InstallModelFactory installModelFactory,
                                                                   InstallCommandStepFactory installCommandStepFactory,
                                                                   WebServicesCommandStepFactory webServicesCommandStepFactory,
                                                                   Properties additionalProperties,
                                                                   ValidatedFik validatedFik,
                                                                   @Named(CHANNEL_ID) String channelId) {
        return new SupportSoftwareInstallerWorkflowFactoryImpl(installModelFactory, installCommandStepFactory, webServicesCommandStepFactory, additionalProperties, validatedFik, channelId);
    }

    /**
     * Builds the ordered array of folders to search for archives, then starts the initial install
     * workflow with it.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory supportSoftwareInstallerWorkflowFactory,
                             SourcePathProvider sourcePathProvider,
                             Properties additionalProperties,
                             File matlabRoot) {
        String archivesPropName = InstallWizardPropertyKey.ARCHIVES.get();
        String archivePathPostfix = File.separator + archivesPropName;
        File[] archivesDir;
        List<File> folders = new ArrayList<>();
        String sourcePath = sourcePathProvider.getSourcePath();
        String propertyValue = additionalProperties.getProperty(archivesPropName);
        // With no property set, the only folder is <sourcePath>/<name>. A value such as
        // "/opt/pkgs" that does not end in <separator><name> yields ["/opt/pkgs/<name>",
        // "/opt/pkgs"], because File joins the parent with a child that starts with a separator. A
        // value that already ends in that suffix yields just itself.
        if (propertyValue == null) {
            File archives = new File(sourcePath, archivesPropName);
            propertyValue = archives.getAbsolutePath();
        }
        else if (!propertyValue.endsWith(archivePathPostfix)) {
            File folder = new File(propertyValue, archivePathPostfix);
            folders.add(folder);
        }
        File propertyFolder = new File(propertyValue);
        folders.add(propertyFolder);
        // The order of the list is kept, so the suffixed folder is placed ahead of the folder
        // taken directly from the property.
        archivesDir = folders.toArray(new File[folders.size()]);

        // The workflow receives a fresh model that starts out holding true, together with the
        // MATLAB root and the archive folders.
        return supportSoftwareInstallerWorkflowFactory.createInitialInstallWorkflow(new ModelImpl<>(true), matlabRoot, archivesDir);
    }


    /**
     * Makes an unqualified ArchiveInputStreamExtractor resolve to the extractor bound under
     * "NoDecodeStream".
     */
    @Provides
    ArchiveInputStreamExtractor provideNoDecodeArchiveInputStreamExtractor(@Named("NoDecodeStream") ArchiveInputStreamExtractor archiveInputStreamExtractor){
        return archiveInputStreamExtractor;
    }

}
