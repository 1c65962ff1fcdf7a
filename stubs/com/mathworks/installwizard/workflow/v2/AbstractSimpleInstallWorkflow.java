package com.mathworks.installwizard.workflow.v2;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

/** Stand-in for the installer framework's v2 AbstractSimpleInstallWorkflow: hands the step factory to construct. */
public abstract class AbstractSimpleInstallWorkflow extends AbstractSimpleWorkflow {
    private final InstallCommandStepFactory cmdStepFactory;

    public AbstractSimpleInstallWorkflow(InstallCommandStepFactory cmdStepFactory) {
        this.cmdStepFactory = cmdStepFactory;
    }

    @Override
    protected final void construct(PanelStepBuilder stepBuilder) {
        construct(stepBuilder, cmdStepFactory);
    }

    protected abstract void construct(PanelStepBuilder stepBuilder, InstallCommandStepFactory cmdStepFactory);
}
