/*
 * Queues steps that read archives from a download folder, build an Installer from the ValidatedFik
 * and then fill the caller's results map with instruction-set dependencies for the given base
 * codes. The private installerModel is the state shared between the build step and the dependency
 * step.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

class QueryInstructionSetDownloadFolderDependencyWorkflow extends AbstractSimpleInstallWorkflow {

    /**
     * Starts empty, and the same instance goes to both the build step and the dependency step, so
     * they share one installer.
     */
    private final Model<Installer> installerModel = new ModelImpl<Installer>();
    private final Model<ValidatedFik> validatedFikModel;
    private final Model<List<String>> baseCodes;
    private final Model<Map<InstallableProduct, List<ComponentData>>> resultsMap;
    /**
     * Set once in the constructor: for a download folder D it is {D/archives, D}, so later changes
     * to the folder model are not seen.
     */
    private final File[] directoriesToRead;

    private static final String ARCHIVES = "archives";

    QueryInstructionSetDownloadFolderDependencyWorkflow(InstallCommandStepFactory installCommandStepFactory, Model<File> downloadFolderModel, ValidatedFik validatedFik, Model<List<String>> baseCodes, Model<Map<InstallableProduct, List<ComponentData>>> resultsMap) {
        super(installCommandStepFactory);
        this.validatedFikModel = new ModelImpl<ValidatedFik>(validatedFik);
        // Add both 'archives' and downloadFolder to directories to read
        directoriesToRead = new File[]{new File(downloadFolderModel.get(), ARCHIVES), downloadFolderModel.get()};
        this.baseCodes = baseCodes;
        this.resultsMap = resultsMap;
    }

    @Override
    protected void construct(PanelStepBuilder builder, InstallCommandStepFactory installCommandStepFactory) {
        // Order matters: archives are read before the build, and the dependency query runs last on
        // installerModel.
        addStep(installCommandStepFactory.createStartReadingArchivesStep(directoriesToRead));
        addStep(installCommandStepFactory.createFinishReadingArchivesStep());
        addStep(installCommandStepFactory.createBuildInstallerStep(validatedFikModel, installerModel));
        addStep(installCommandStepFactory.createGetInstructionSetDependenciesStep(resultsMap, baseCodes, installerModel));
    }
}
