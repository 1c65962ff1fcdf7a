package com.mathworks.installwizard.command;

import com.google.inject.Inject;
import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.Product;
import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_impl.ArchiveDownloader;
import com.mathworks.install_impl.ArchiveInstaller;
import com.mathworks.install_impl.ArchiveProduct;
import com.mathworks.install_impl.SoftwareManagerBuilderImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the installer framework's InstallCommandStepFactory: the steps of the stand-in install engine. */
public final class InstallCommandStepFactoryImpl implements InstallCommandStepFactory {
    private final InstallerBuilder installerBuilder;
    private final AppLogger logger;

    @Inject
    public InstallCommandStepFactoryImpl(InstallerBuilder installerBuilder, AppLogger logger) {
        this.installerBuilder = installerBuilder;
        this.logger = logger;
    }

    /** Loads each native library file directly inside the folder; a folder without any is fine. */
    @Override
    public Step createLoadNativeLibrariesStep(final String folder) {
        return () -> {
            String suffix = System.mapLibraryName("x").substring(System.mapLibraryName("x").indexOf('x') + 1);
            File[] libraries = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
            for (File library : libraries == null ? new File[0] : libraries) {
                try {
                    System.load(library.getAbsolutePath());
                    logger.logMsg("Loaded native library " + library);
                } catch (UnsatisfiedLinkError e) {
                    logger.logMsg("Could not load native library " + library + ": " + e.getMessage());
                }
            }
        };
    }

    @Override
    public Step createStartReadingArchivesStep(final File[] folders) {
        return () -> engine(installerBuilder).startReading(folders);
    }

    @Override
    public Step createFinishReadingArchivesStep() {
        return () -> engine(installerBuilder).finishReading();
    }

    @Override
    public Step createBuildInstallerStep(final Model<ValidatedFik> validatedFikModel,
                                         final Model<Installer> installerModel) {
        return () -> {
            ArchiveInstaller installer = engine(installerBuilder).buildInstaller(validatedFikModel.get());
            logger.logMsg("Archives read from " + installer.getFolders() + ": " + installer.getProducts());
            installerModel.set(installer);
        };
    }

    @Override
    public Step createGetAvailableProductsStep(final Model<Product[]> productsModel,
                                               final Model<Installer> installerModel) {
        return () -> productsModel.set(installerModel.get().getAvailableProducts());
    }

    /** Makes sure the install folder exists and can be written to. */
    @Override
    public Step createLoadFileListDataStep(final File installFolder) {
        return () -> {
            Files.createDirectories(installFolder.toPath());
            if (!Files.isWritable(installFolder.toPath())) {
                throw new IOException("The install folder " + installFolder + " cannot be written to.");
            }
        };
    }

    /** Runs the status step (which runs the task); a cancelled task fails the run. */
    @Override
    public Step createRunTaskStep(final Step statusStep, final InstallFlowControlHandler handler) {
        return () -> {
            statusStep.run();
            if (handler.checkTaskState()) {
                throw new InterruptedException("The task was cancelled.");
            }
        };
    }

    /** Reads the archives already in the download folder (its "archives" sub-folder, then the folder itself). */
    @Override
    public Step createStartReadingDownloadFolderArchives(final DefaultedModel<File> downloadFolderModel,
                                                         final Model<DownloaderBuilder> builderModel,
                                                         final DownloaderBuilder builder) {
        return () -> {
            builderModel.set(builder);
            File folder = downloadFolderModel.get();
            engine(builder).startReading(new File(folder, "archives"), folder);
        };
    }

    @Override
    public Step createFinishReadingDownloadFolderArchives(final Model<DownloaderBuilder> builderModel) {
        return () -> engine(builderModel.get()).finishReading();
    }

    @Override
    public Step createBuildLightweightDownloaderStep(final Model<DownloaderBuilder> builderModel,
                                                     final Model<Downloader> downloaderModel) {
        return () -> downloaderModel.set(engine(builderModel.get()).buildDownloader());
    }

    /**
     * Fills the results map with each product of the installer or downloader whose base code is asked for (all
     * when the list is empty), mapped to its components.
     */
    @Override
    public Step createGetInstructionSetDependenciesStep(
            final Model<Map<InstallableProduct, List<ComponentData>>> resultsModel,
            final Model<List<String>> baseCodesModel, final Model<?> sourceModel) {
        return () -> {
            Object source = sourceModel.get();
            List<ArchiveProduct> products;
            if (source instanceof ArchiveInstaller) {
                products = ((ArchiveInstaller) source).getProducts();
            } else if (source instanceof ArchiveDownloader) {
                products = ((ArchiveDownloader) source).getOfferedProducts();
            } else {
                throw new IllegalArgumentException("No installer or downloader of the stand-in engine to ask: " + source);
            }
            if (resultsModel.get() == null) {
                resultsModel.set(new HashMap<>());
            }
            List<String> baseCodes = baseCodesModel.get() == null ? new ArrayList<>() : baseCodesModel.get();
            for (ArchiveProduct product : products) {
                if (baseCodes.isEmpty() || baseCodes.contains(product.getProductBaseCode())) {
                    resultsModel.get().put(product, new ArrayList<>(Arrays.asList(product.getRequiredComponents(null))));
                }
            }
        };
    }

    private static SoftwareManagerBuilderImpl engine(SoftwareManagerBuilder builder) {
        if (!(builder instanceof SoftwareManagerBuilderImpl)) {
            throw new IllegalArgumentException("InstallCommandStepFactoryImpl: expected the stand-in engine's builder, got "
                    + (builder == null ? "null" : builder.getClass().getName()));
        }
        return (SoftwareManagerBuilderImpl) builder;
    }
}
