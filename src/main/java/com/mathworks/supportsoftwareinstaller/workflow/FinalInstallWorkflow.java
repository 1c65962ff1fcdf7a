/*
 * Performs the installation into a chosen folder as a linear workflow. The constructor creates the
 * install task for the installer, the target folder and that folder's "archives" subfolder. It
 * then refreshes the product model from the installer and registers the task with a long-running
 * process monitor unless the "bat" property is true. construct loads file-list data for the folder
 * first, then runs the install task as a status step.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Installer;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

final class FinalInstallWorkflow extends com.mathworks.installwizard.workflow.v2.AbstractSimpleInstallWorkflow
{
    private final File installationFolder;
    private final BackgroundTask installTask;
    private final String channelId;
    private static final String FALSE_STRING = String.valueOf(false);

    FinalInstallWorkflow(final InstallModelFactory installModelFactory,
                                final InstallCommandStepFactory cmdStepFactory,
                                final Installer installer,
                                final File installationFolder,
                                final Properties properties,
                                final String channelId)
    {
        super(cmdStepFactory);
        this.installationFolder = installationFolder;
        // This is assigned before registerProcessMonitor runs, because the monitor is created with
        // this channel id.
        this.channelId = channelId;
        this.installTask = installModelFactory.createInstallTask(installer,
                                                                   installationFolder,
                                                                   new File(installationFolder,"archives" ));
        installModelFactory.updateProductModelByBaseCodes(installer);
        registerProcessMonitor(properties);
    }

    private <U extends BackgroundTask & InstallFlowControlHandler> void registerProcessMonitor(final Properties properties)
    {
        // A missing "bat" falls back to "false", so the monitor is registered; only a
        // case-insensitive "true" skips it.
        if (!Boolean.valueOf(properties.getProperty("bat", FALSE_STRING))) {
            LongRunningProcessMonitor.createLongRunningProcessMonitor(channelId, (U) installTask);
        }
    }

    @Override
    protected void construct(final PanelStepBuilder stepBuilder, final InstallCommandStepFactory cmdStepFactory)
    {
        // The file-list data step is added ahead of the install step, so it runs first.
        addStep(cmdStepFactory.createLoadFileListDataStep(installationFolder));
        // The cast requires createInstallTask to return an object that also implements
        // InstallFlowControlHandler; otherwise it throws ClassCastException here.
        addStep(cmdStepFactory.createRunTaskStep(stepBuilder.buildStatusStep(installTask, false, false), (InstallFlowControlHandler) installTask));
    }
}
