package com.mathworks.installwizard.command;

import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Stand-in for the installer framework's InstallCommandStepFactory: the steps of the install engine. */
public interface InstallCommandStepFactory {
    Step createLoadNativeLibrariesStep(String folder);

    Step createStartReadingArchivesStep(File[] folders);

    Step createFinishReadingArchivesStep();

    Step createBuildInstallerStep(Model<ValidatedFik> validatedFikModel, Model<Installer> installerModel);

    Step createGetAvailableProductsStep(Model<Product[]> productsModel, Model<Installer> installerModel);

    Step createLoadFileListDataStep(File installFolder);

    Step createRunTaskStep(Step statusStep, InstallFlowControlHandler handler);

    Step createStartReadingDownloadFolderArchives(DefaultedModel<File> downloadFolderModel,
                                                  Model<DownloaderBuilder> builderModel,
                                                  DownloaderBuilder builder);

    Step createFinishReadingDownloadFolderArchives(Model<DownloaderBuilder> builderModel);

    Step createBuildLightweightDownloaderStep(Model<DownloaderBuilder> builderModel, Model<Downloader> downloaderModel);

    /** The source model holds the Installer or the install.Downloader whose products are asked. */
    Step createGetInstructionSetDependenciesStep(Model<Map<InstallableProduct, List<ComponentData>>> resultsModel,
                                                 Model<List<String>> baseCodesModel,
                                                 Model<?> sourceModel);
}
