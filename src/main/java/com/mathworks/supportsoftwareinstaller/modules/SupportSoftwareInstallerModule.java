/*
 * Main Guice module for installing support software. configure binds fixed implementations, plus
 * three values fixed when configure runs: a web service client, a client string for the running
 * release, and a channel id for the DEFAULT session. The provider methods then chain. The command
 * step factory feeds the workflow factory, which builds the install workflow from archive
 * directories derived from the properties and the source path. The named release string, the
 * wizard UI, the archive File and the NoDecodeStream extractor are not bound here and must come
 * from other modules.
 */
package com.mathworks.supportsoftwareinstaller.modules;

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
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.ValidatedFikSupportSoftwareInstaller;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactoryImpl;
import com.mathworks.supportsoftwareinstaller.dws.SSIDWSClientFactory;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;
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
     * Binding key for the channel id; SessionIdModule uses the same literal, and the workflow
     * factory provider asks for the value through this constant.
     */
    public static final String CHANNEL_ID = "SSI_CHANNEL_ID";

    @Override
    protected void configure() {

        bind(ValidatedFik.class).to(ValidatedFikSupportSoftwareInstaller.class);
        bind(Platform.class).toInstance(new PlatformImpl());
        bind(InstallerDownloadInfoContainer.class).to(NoOpInstallerDownloadInfoContainerImpl.class);
        // Repeats the binding made by SupportSoftwareInstallerLoggerModule, so the two modules are
        // not meant to share one injector without an override.
        bind(AppLogger.class).toInstance(SupportSoftwareLogger.getAppLogger());

        // Created and configured eagerly on each configure call, so every consumer in this
        // injector shares one client aimed at the endpoint fixed in SSIDWSClientFactory.
        final SSIWSClient ssiwsClient = SSIDWSClientFactory.createClient();
        bind(SSIWSClient.class).toInstance(ssiwsClient);

        // Follows the release of the running installation, whereas ReleaseOverrideModule derives
        // its client string from an override release under the same name.
        final String version = InstutilResourceKeys.RELEASE.getString();
        final String clientString = ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(version);
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(clientString);

        // Fixed session name DEFAULT; SessionIdModule derives a channel id from a real session id
        // instead.
        String channelId = SsiServiceConstants.getChannelId("DEFAULT");
        bind(String.class).annotatedWith(Names.named(CHANNEL_ID)).toInstance(channelId);
    }

    @Provides
    WebServicesCommandStepFactory provideWebServicesCommandStepFactory(WizardUI wizardUI,
                                                                       ExceptionHandler handler,
                                                                       @Named("clientString") String clientString,
                                                                       IO io,
                                                                       WorkerFactory workerFactory,
                                                                       Downloader downloader,
                                                                       ProxyConfiguration proxySettings,
                                                                       SSIWSClient client,
                                                                       InstallerBuilder installerBuilder,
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
                                                     installerBuilder,
                                                     logger,
                                                     release);
    }

    /**
     * Combines the install model and command step factories, the web services step factory, the
     * properties, the ValidatedFik binding and the channel id into one workflow factory. It is
     * unscoped, so each request creates a new one.
     */
    @Provides
    SupportSoftwareInstallerWorkflowFactory provideWorkflowFactory(InstallModelFactory modelFactory,
                                                                   InstallCommandStepFactory commandStepFactory,
                                                                   WebServicesCommandStepFactory webServicesCommandStepFactory,
                                                                   Properties properties,
                                                                   ValidatedFik validatedFik,
                                                                   @Named(CHANNEL_ID) String channelId) {
        return new SupportSoftwareInstallerWorkflowFactoryImpl(modelFactory,
                                                               commandStepFactory,
                                                               webServicesCommandStepFactory,
                                                               properties,
                                                               validatedFik,
                                                               channelId);
    }

    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory workflowFactory,
                             SourcePathProvider sourcePathProvider,
                             Properties properties,
                             File archive)
    {
        // Builds one or two archive directories. Let K be this property name. If no property K is
        // set, the list holds only sourcePath/K. If K is set to /data, the list holds /data/K and
        // then /data. If K is set to /data/K, the list holds only /data/K.
        final String archivesProperty = InstallWizardPropertyKey.ARCHIVES.get();
        // The separator prefix makes the suffix check match a whole folder name, so a path such as
        // /dataK is not taken as already ending in the K folder.
        final String trailingArchivesProperty = File.separator.concat(archivesProperty);
        final List<File> archivesDirList = new ArrayList<File>();

        final String sourcePath = sourcePathProvider.getSourcePath();
        String archivesDirPath = properties.getProperty(archivesProperty);
        if (archivesDirPath == null) {
            // With no configured path, the directory defaults to the K folder under the source
            // path, made absolute.
            archivesDirPath = new File(sourcePath, archivesProperty).getAbsolutePath();
        } else {
            if(!archivesDirPath.endsWith(trailingArchivesProperty)) {
                // Tried before the configured path itself, because the list keeps insertion order.
                archivesDirList.add(new File(archivesDirPath, trailingArchivesProperty));
            }
        }
        // Added in every branch, so the list is never empty.
        archivesDirList.add(new File(archivesDirPath));

        final File[] archivesDirs = archivesDirList.toArray(new File[archivesDirList.size()]);

        // The directories are passed in list order, together with the injected archive and a model
        // initialised to true.
        return workflowFactory.createInitialInstallWorkflow(new ModelImpl(true), archive, archivesDirs);
    }

    /**
     * Exposes the NoDecodeStream-named extractor under the unannotated key, so code asking for a
     * plain ArchiveInputStreamExtractor receives that variant.
     */
    @Provides
    ArchiveInputStreamExtractor provideNoDecodeArchiveInputStreamExtractor(
        @Named("NoDecodeStream")ArchiveInputStreamExtractor archiveInputStreamExtractor) {
        return archiveInputStreamExtractor;
    }

}
