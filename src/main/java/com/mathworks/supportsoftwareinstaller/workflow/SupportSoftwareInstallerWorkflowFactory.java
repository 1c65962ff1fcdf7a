/*
 * Declares one creation method for each installer and downloader workflow; callers pass Model
 * objects, such as product arrays and result maps, that the returned workflows share with them.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface SupportSoftwareInstallerWorkflowFactory {

    Workflow createInitialInstallWorkflow(Model<Boolean> areChangesCancelledModel, File homeInUse, File[] shipping);

    Workflow createFinalInstallWorkflow(Installer installer, File installationFolder);

    Workflow createQueryDownloadedSupportSoftware(Model<Product[]> productsModel, File libDirectory);

    /**
     * Takes a model for the built Downloader and a model holding its builder, plus the target
     * folder.
     */
    Workflow createBuildDownloaderWorkflow(Model<Downloader> builtDownloaderModel, Model<DownloaderBuilder> downloaderBuilderModel, File downloadFolder);

    Workflow createInitialDownloadWorkflow(DownloaderBuilder downloaderBuilder);

    Workflow createBuildDownloadTaskWorkflow(Model<Downloader> builtDownloaderModel, File downloadFolder);

    /**
     * Unlike the download-folder variant below, this one also takes a DownloaderBuilder model;
     * both share the baseCodes and resultsMap parameter types.
     */
    Workflow createQueryInstructionSetDWSDependencies(Model<DownloaderBuilder> downloaderBuilderModel, Model<List<String>> baseCodes, Model<Map<InstallableProduct, List<ComponentData>>> resultsMap);

    Workflow createQueryInstructionSetDownloadFolderDependencies(Model<List<String>> baseCodes, Model<Map<InstallableProduct, List<ComponentData>>> resultsMap);

}
