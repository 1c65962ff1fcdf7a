/*
 * Forms the first stage of the install path: it loads native libraries from libDir, reads the
 * given archive files and builds an Installer into installerModel from the validated fik.
 * getBranch keys on the value in supportModel, and for each distinct value it creates one
 * FinalInstallWorkflow. That workflow installs into the displayed folder derived from the
 * installer's available products. createNewBranch calls methods on the installer in
 * installerModel, so an installer must be stored there before getBranch is first called for a key.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

final class InitialInstallWorkflow extends AbstractBranchingInstallWorkflow<Boolean> 
{
    private final File libDir;
    private final File[] archiveFiles;
    private final Model<Boolean> supportModel;
    private final Model<ValidatedFik> validatedFikModel;
    private final Model<Installer> installerModel;
    /**
     * This is the same factory passed to the superclass; it is kept to build the folder models
     * when a branch is created.
     */
    private InstallModelFactory modelFactory;

    InitialInstallWorkflow(final Model<Boolean> supportModel,
                           final InstallModelFactory installModelFactory,
                           final InstallCommandStepFactory cmdFactory,
                           final WebServicesCommandStepFactory webServicesCommandFactory,
                           final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                           final File libDir,
                           final File[] archiveFiles,
                           final ValidatedFik validatedFik,
                           final Properties properties) 
    {
        super(installModelFactory, cmdFactory, webServicesCommandFactory, workflowFactory, properties);
        this.libDir = libDir;
        this.archiveFiles = archiveFiles;
        this.supportModel = supportModel;
        // The validated fik is wrapped in a model so the build-installer step can read it.
        this.validatedFikModel = new ModelImpl<>(validatedFik);
        this.installerModel = new ModelImpl<>();
        this.modelFactory = installModelFactory;
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder,
                             final InstallCommandStepFactory cmdStepFactory,
                             final WebServicesCommandStepFactory webServicesCommandStepFactory) 
    {
        addStep(cmdStepFactory.createLoadNativeLibrariesStep(libDir.getAbsolutePath()));
        addStep(cmdStepFactory.createStartReadingArchivesStep(archiveFiles));
        addStep(cmdStepFactory.createFinishReadingArchivesStep());
        // The installer is built into installerModel, which is where createNewBranch reads it.
        addStep(cmdStepFactory.createBuildInstallerStep(this.validatedFikModel, this.installerModel));
    }

    @Override
    protected Boolean evaluateWorkflow(final InstallWizardProperties installWizardProperties)
    {
        // Any value can be a key: true, false and null are each cached separately. Every key still
        // gets a FinalInstallWorkflow; the key only decides whether a cached one is reused.
        return supportModel.get();
    }

    @Override
    protected Workflow createNewBranch(final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                                       final Properties properties)
    {
        final Installer installer = installerModel.get();
        // The install folder model is derived from the installer's available products, and the
        // displayed folder model is derived from that in turn.
        DefaultedModel<String> installFolderModel = modelFactory.createInstallFolderModel(installer.getAvailableProducts());
        DefaultedModel<String> displayedFolderModel = modelFactory.createDisplayedFolderModel(installFolderModel, installer.getAvailableProducts());
        // The branch installs into the path the displayed model holds at this moment; later edits
        // do not reach a cached branch.
        return workflowFactory.createFinalInstallWorkflow(installer, new File(displayedFolderModel.get()));
    }
}
