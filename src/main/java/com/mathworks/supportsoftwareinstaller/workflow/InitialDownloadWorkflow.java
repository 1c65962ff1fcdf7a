/*
 * Forms the first stage of the download path: it starts reading archives from the download folder
 * into a downloader-builder model, then always branches to BuildDownloaderWorkflow. The downloader
 * and builder models are created empty here and passed to that branch, which finishes the read and
 * builds the downloader into them. Both stages therefore share the same model objects. The
 * download folder is taken from its model when the branch is created, not at construction.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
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

final class InitialDownloadWorkflow extends AbstractBranchingInstallWorkflow<Boolean>
{
    private final DefaultedModel<File> downloadFolderModel;
    private final Model<Downloader> downloaderModel;
    private final Model<DownloaderBuilder> downloaderBuilderModel;
    private final DownloaderBuilder downloaderBuilder;

    InitialDownloadWorkflow(final InstallModelFactory installModelFactory,
                                   final InstallCommandStepFactory cmdFactory,
                                   final WebServicesCommandStepFactory webServicesCommandFactory,
                                   final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                                   final Properties properties,
                                   final DefaultedModel<File> downloadFolderModel,
                                   final DownloaderBuilder downloaderBuilder)
    {
        super(installModelFactory, cmdFactory, webServicesCommandFactory, workflowFactory, properties);
        this.downloadFolderModel = downloadFolderModel;
        // Both models start empty; this workflow only passes them on, and the branch fills them.
        this.downloaderModel = new ModelImpl<>();
        this.downloaderBuilderModel = new ModelImpl<>();
        this.downloaderBuilder = downloaderBuilder;
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder,
                             final InstallCommandStepFactory cmdStepFactory,
                             final WebServicesCommandStepFactory webServicesCommandStepFactory)
    {
        // The read only starts here; BuildDownloaderWorkflow finishes it through the same
        // downloaderBuilderModel.
        addStep(cmdStepFactory.createStartReadingDownloadFolderArchives(downloadFolderModel,
                                                                        downloaderBuilderModel,
                                                                        downloaderBuilder));
    }

    @Override
    protected Boolean evaluateWorkflow(final InstallWizardProperties installWizardProperties)
    {
        return true; // always add the build downloader task
    }

    @Override
    protected Workflow createNewBranch(final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                                       final Properties properties)
    {
        // The folder is read when getBranch first runs, so a folder chosen before then is used.
        // Because the branch is cached under the key true, later folder changes do not reach it.
        return workflowFactory.createBuildDownloaderWorkflow(downloaderModel, downloaderBuilderModel, downloadFolderModel.get());
    }

}
