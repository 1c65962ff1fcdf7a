/*
 * Builds a lightweight downloader and then always branches to the download-task workflow. The
 * steps run in the order they are added: finish reading the download-folder archives into the
 * shared downloader-builder model, fetch release data and components from web services with the
 * token, then build the downloader into downloaderModel. Because evaluateWorkflow returns true on
 * every call, getBranch creates the BuildDownloadTaskWorkflow once and then returns it from the
 * cache. That branch reads the same downloaderModel in its constructor, so it sees whatever the
 * model holds when getBranch is first called.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

final class BuildDownloaderWorkflow extends AbstractBranchingInstallWorkflow<Boolean>
{
    private final Model<DownloaderBuilder> downloaderBuilderModel;
    private final Model<Downloader> downloaderModel;
    private final Model<String> tokenModel;
    /**
     * Both this model and isDWSDataAvailable belong to this workflow alone; they start as an empty
     * ReleaseData and false, and are handed to both web-service steps.
     */
    private final Model<ReleaseData> releaseDataModel;
    private final Model<Boolean> isDWSDataAvailable;
    private final File downloadFolder;

    BuildDownloaderWorkflow(final Model<Downloader> downloaderModel,
                            final InstallModelFactory installModelFactory,
                            final InstallCommandStepFactory cmdFactory,
                            final WebServicesCommandStepFactory webServicesCommandFactory,
                            final Model<DownloaderBuilder> downloaderBuilderModel,
                            final File downloadFolder,
                            final Model<String> tokenModel,
                            final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                            final Properties properties)
    {
        super(installModelFactory, cmdFactory, webServicesCommandFactory, workflowFactory, properties);
        this.downloaderModel = downloaderModel;
        this.downloaderBuilderModel = downloaderBuilderModel;
        this.tokenModel = tokenModel;
        this.releaseDataModel = new ModelImpl<>(new ReleaseData());
        this.isDWSDataAvailable = new ModelImpl<>(false);
        this.downloadFolder = downloadFolder;
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder,
                             final InstallCommandStepFactory cmdStepFactory,
                             final WebServicesCommandStepFactory webServicesCommandStepFactory)
    {
        // The archive read is finished first, and the same downloaderBuilderModel is passed to the
        // build step added last.
        addStep(cmdStepFactory.createFinishReadingDownloadFolderArchives(downloaderBuilderModel));
        addStep(webServicesCommandStepFactory.createGetReleaseDataStep(releaseDataModel, tokenModel, isDWSDataAvailable));
        addStep(webServicesCommandStepFactory.createGetComponentsStep(releaseDataModel, isDWSDataAvailable, tokenModel));

        // The downloader is built into the downloaderModel that createNewBranch later passes to
        // the download-task workflow.
        addStep(cmdStepFactory.createBuildLightweightDownloaderStep(downloaderBuilderModel, downloaderModel));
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
        // downloadFolder was fixed at construction, so the branch always downloads into that
        // folder.
        return workflowFactory.createBuildDownloadTaskWorkflow(downloaderModel, downloadFolder);
    }

}
