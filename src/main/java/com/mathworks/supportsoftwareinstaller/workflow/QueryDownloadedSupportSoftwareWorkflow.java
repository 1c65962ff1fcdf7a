/*
 * Finds which products are already present in a download folder. It loads native libraries, reads
 * archives from the folder's "archives" subfolder and from the folder itself, and builds an
 * installer from the validated fik into a private model. It then writes the installer's available
 * products into the caller's downloadedProductsModel. Only that products model is shared with the
 * caller; the installer stays internal.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;

class QueryDownloadedSupportSoftwareWorkflow extends com.mathworks.installwizard.workflow.v2.AbstractSimpleInstallWorkflow
{
    private final File libDirectory;
    private final File[] directoriesToRead;
    private final Model<Product[]> downloadedProductsModel;
    private final Model<ValidatedFik> validatedFikModel;
    private final Model<Installer> installerModel;
    private static final String ARCHIVES = "archives";

    QueryDownloadedSupportSoftwareWorkflow(final InstallCommandStepFactory cmdStepFactory,
                                           final Model<Product[]> downloadedProductsModel,
                                           final Model<File> downloadFolderModel,
                                           final File libDirectory,
                                           final ValidatedFik validatedFik)
    {
        super(cmdStepFactory);
        this.downloadedProductsModel = downloadedProductsModel;
        this.libDirectory = libDirectory;
        this.validatedFikModel = new ModelImpl<>(validatedFik);
        this.installerModel = new ModelImpl<>();
        // The folder is read once, at construction: for a folder D this lists D/archives, then D,
        // and later changes to the model are not seen.
        directoriesToRead = new File[]{new File(downloadFolderModel.get(), ARCHIVES), downloadFolderModel.get()};
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder,
                             final InstallCommandStepFactory cmdStepFactory)
    {
        addStep(cmdStepFactory.createLoadNativeLibrariesStep(libDirectory.getAbsolutePath()));
        addStep(cmdStepFactory.createStartReadingArchivesStep(directoriesToRead));
        addStep(cmdStepFactory.createFinishReadingArchivesStep());
        // The installer goes into this workflow's own installerModel, which the next step reads.
        addStep(cmdStepFactory.createBuildInstallerStep(this.validatedFikModel, this.installerModel));
        // This step is added last because it reads the installer built by the step before it.
        addStep(cmdStepFactory.createGetAvailableProductsStep(this.downloadedProductsModel, this.installerModel));
    }
}
