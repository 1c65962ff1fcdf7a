/*
 * Collects instruction-set dependencies for downloaded products. It reads archives from the
 * download folder and its "archives" subfolder, fetches release data and components from web
 * services with the token, and builds a lightweight downloader from the caller's builder model. It
 * then queries the dependencies for the given base codes into resultsMap. The caller supplies the
 * token, builder, folder, base-code and result models, while the release data, availability flag
 * and downloader stay private. Steps run in the order they are added.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallableProduct;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

class QueryInstructionSetDWSDependencyWorkflow extends AbstractSimpleInstallWorkflow
{
    private final Model<DownloaderBuilder> downloaderBuilderModel;
    /**
     * This model is created empty and is private to this workflow; the lightweight build step
     * receives it, and so does the dependency step.
     */
    private final Model<Downloader> downloaderModel = new ModelImpl<>();
    private final Model<String> tokenModel;
    private final Model<ReleaseData> releaseDataModel;
    /**
     * This flag starts false and is shared only between the two web-service steps added in
     * construct.
     */
    private final Model<Boolean> isDWSDataAvailable;
    private final WebServicesCommandStepFactory webServicesCommandStepFactory;
    private final Model<File> downloadFolderModel;
    private final Model<List<String>> baseCodes;
    private final Model<Map<InstallableProduct, List<ComponentData>>> resultsMap;
    private final File[] directoriesToRead;
    private static final String ARCHIVES = "archives";

    QueryInstructionSetDWSDependencyWorkflow(final InstallCommandStepFactory cmdStepFactory,
                                             final WebServicesCommandStepFactory webServicesCommandStepFactory ,
                                             final Model<DownloaderBuilder> downloaderBuilderModel,
                                             final Model<String> tokenModel,
                                             final Model<File> downloadFolderModel,
                                             final Model<List<String>> baseCodes,
                                             final Model<Map<InstallableProduct, List<ComponentData>>> resultsMap)
    {
        super(cmdStepFactory);
        this.downloaderBuilderModel = downloaderBuilderModel;
        this.tokenModel = tokenModel;
        this.releaseDataModel = new ModelImpl<>(new ReleaseData());
        this.isDWSDataAvailable = new ModelImpl<>(false);
        this.webServicesCommandStepFactory = webServicesCommandStepFactory;
        this.downloadFolderModel = downloadFolderModel;
        this.baseCodes = baseCodes;
        this.resultsMap = resultsMap;
        // The folder is read once, at construction: for a folder D this lists D/archives, then D,
        // and later changes to downloadFolderModel are not seen.
        directoriesToRead = new File[]{new File(downloadFolderModel.get(), ARCHIVES),downloadFolderModel.get()};
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder,final InstallCommandStepFactory cmdStepFactory)
    {
        addStep(cmdStepFactory.createStartReadingArchivesStep(directoriesToRead));
        addStep(cmdStepFactory.createFinishReadingArchivesStep());
        addStep(this.webServicesCommandStepFactory.createGetReleaseDataStep(this.releaseDataModel, this.tokenModel, this.isDWSDataAvailable));
        addStep(this.webServicesCommandStepFactory.createGetComponentsStep(this.releaseDataModel, this.isDWSDataAvailable, this.tokenModel));
        // The downloader is built from the caller's builder model into the private
        // downloaderModel.
        addStep(cmdStepFactory.createBuildLightweightDownloaderStep(this.downloaderBuilderModel, this.downloaderModel));

        // This step is added last because it is given the downloaderModel built by the previous
        // step.
        addStep(cmdStepFactory.createGetInstructionSetDependenciesStep(this.resultsMap, this.baseCodes, this.downloaderModel));
    }
}
