package com.mathworks.installwizard;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.install_task.ExceptionHandlerImpl;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactoryImpl;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.DownloaderImpl;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.WebproxyFactory;
import com.mathworks.wizard.worker.WorkerFactory;

/**
 * Stand-in for the installer framework's InstallerModule: the engine's step factory, the exception handler, file
 * and download utilities, the proxy configuration, the worker factory and the "release" string.
 */
public class InstallerModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(InstallCommandStepFactory.class).to(InstallCommandStepFactoryImpl.class);
        bind(ExceptionHandler.class).to(ExceptionHandlerImpl.class);
        bind(IO.class).to(IOImpl.class);
        bind(Downloader.class).to(DownloaderImpl.class);
        bind(WorkerFactory.class).toInstance(new WorkerFactory() {
        });
    }

    @Provides
    ProxyConfiguration provideProxyConfiguration() {
        return WebproxyFactory.createDefaultProxyConfiguration(WebproxyFactory.createSystemProxySettings());
    }

    @Provides
    @Named("release")
    String provideRelease() {
        return InstutilResourceKeys.RELEASE.getString();
    }
}
