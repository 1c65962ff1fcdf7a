/*
 * Runs one download as a single step that reports its status. The constructor refreshes the
 * product model from the downloader in the model and creates the download task for the given
 * folder. Unless the "bat" property is true, it also registers that task with a long-running
 * process monitor on the channel. construct then wraps the task in a run-task step.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.Downloader;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

final class BuildDownloadTaskWorkflow extends com.mathworks.installwizard.workflow.v2.AbstractSimpleInstallWorkflow
{
    private final String channelId;
    private static final String FALSE_STRING = String.valueOf(false);
    private final BackgroundTask downloadTask;

    BuildDownloadTaskWorkflow(final InstallModelFactory installModelFactory,
                              final InstallCommandStepFactory cmdStepFactory,
                              final Model<Downloader> downloaderModel,
                              final File downloadFolder,
                              final Properties properties,
                              final String channelId)
    {
        super(cmdStepFactory);
        // This is assigned before registerProcessMonitor runs, because the monitor is created with
        // this channel id.
        this.channelId = channelId;
        installModelFactory.updateProductModelByBaseCodes(downloaderModel.get());
        downloadTask = installModelFactory.createDownloadTask(downloaderModel.get(), downloadFolder);
        registerProcessMonitor(properties);
    }

    private <U extends BackgroundTask & InstallFlowControlHandler> void registerProcessMonitor(final Properties properties)
    {
        // A missing "bat" falls back to "false", so the monitor is registered. Boolean.valueOf
        // ignores case, so "true" or "TRUE" skips registration, and any other text registers the
        // monitor.
        if (!Boolean.valueOf(properties.getProperty("bat", FALSE_STRING))) {
            LongRunningProcessMonitor.createLongRunningProcessMonitor(channelId, (U) downloadTask);
        }
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder, final InstallCommandStepFactory cmdStepFactory)
    {
        // The cast requires createDownloadTask to return an object that also implements
        // InstallFlowControlHandler; otherwise it throws ClassCastException here.
        addStep(cmdStepFactory.createRunTaskStep(stepBuilder.buildStatusStep(downloadTask, false), (InstallFlowControlHandler) downloadTask));
    }
}
