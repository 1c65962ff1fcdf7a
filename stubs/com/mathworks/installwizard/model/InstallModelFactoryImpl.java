package com.mathworks.installwizard.model;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.Downloader;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.ArchiveDownloader;
import com.mathworks.install_impl.ArchiveInstaller;
import com.mathworks.install_impl.InstallConfigurationAdapter;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.install_task.DownloadTask;
import com.mathworks.install_task.InstallTask;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.DefaultedModelImpl;
import com.mathworks.wizard.ui.WizardUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the installer framework's InstallModelFactory: the install folder comes from the DESTINATION argument
 * (else ROOTDIR), the products from the "-basecode.CODE" arguments, and the tasks are the stand-in engine's.
 */
public final class InstallModelFactoryImpl implements InstallModelFactory {
    /** Prefix of the arguments that name the products to install or download. */
    public static final String BASECODE_PREFIX = "basecode.";

    private final Properties properties;
    private final WizardUI ui;
    private final AppLogger logger;
    private final InstallConfigurationAdapter configuration;
    private final ArchiveInputStreamExtractor extractor;
    private final String release;

    @Inject(optional = true)
    @Named("installStatusObserver")
    private InstallStatusObserver observer;

    @Inject
    public InstallModelFactoryImpl(Properties properties, WizardUI ui, AppLogger logger,
                                   InstallConfigurationAdapter configuration,
                                   @Named("NoDecodeStream") ArchiveInputStreamExtractor extractor,
                                   @Named("release") String release) {
        this.properties = properties;
        this.ui = ui;
        this.logger = logger;
        this.configuration = configuration;
        this.extractor = extractor;
        this.release = release;
    }

    /** The base codes of the "-basecode.CODE" arguments, sorted. */
    public static List<String> getRequestedBaseCodes(Properties properties) {
        List<String> baseCodes = new ArrayList<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(BASECODE_PREFIX) && key.length() > BASECODE_PREFIX.length()) {
                baseCodes.add(key.substring(BASECODE_PREFIX.length()));
            }
        }
        baseCodes.sort(null);
        return baseCodes;
    }

    @Override
    public InstallWizardProperties createProperties(final Properties props) {
        return () -> props;
    }

    @Override
    public void updateProductModelByBaseCodes(Downloader downloader) {
        engine(downloader, ArchiveDownloader.class).setRequestedBaseCodes(getRequestedBaseCodes(properties));
    }

    @Override
    public void updateProductModelByBaseCodes(Installer installer) {
        engine(installer, ArchiveInstaller.class).setRequestedBaseCodes(getRequestedBaseCodes(properties));
    }

    @Override
    public BackgroundTask createDownloadTask(Downloader downloader, File folder) {
        return new DownloadTask(engine(downloader, ArchiveDownloader.class), folder, release, ui, logger);
    }

    /** The archives argument is not used: the installer knows the archives it read. */
    @Override
    public BackgroundTask createInstallTask(Installer installer, File folder, File archives) {
        return new InstallTask(engine(installer, ArchiveInstaller.class), folder, extractor, observer, ui, logger);
    }

    @Override
    public DefaultedModel<String> createInstallFolderModel(Product[] products) {
        String folder = properties.getProperty(InstallWizardPropertyKey.DESTINATION.get(),
                properties.getProperty(PropertyKey.ROOTDIR.get()));
        if (folder == null || folder.isEmpty()) {
            throw new IllegalStateException("No install folder: give -" + InstallWizardPropertyKey.DESTINATION.get()
                    + " <folder>.");
        }
        return new DefaultedModelImpl<>(folder);
    }

    @Override
    public DefaultedModel<String> createDisplayedFolderModel(DefaultedModel<String> installFolderModel,
                                                             Product[] products) {
        return new DefaultedModelImpl<>(configuration.getInstallationPath(installFolderModel.get()));
    }

    private static <T> T engine(Object value, Class<T> type) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("InstallModelFactoryImpl: expected the stand-in engine's "
                    + type.getSimpleName() + ", got " + (value == null ? "null" : value.getClass().getName()));
        }
        return type.cast(value);
    }
}
