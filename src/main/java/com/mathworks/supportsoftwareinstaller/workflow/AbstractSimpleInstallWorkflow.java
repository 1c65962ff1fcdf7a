/*
 * Serves as the base for linear install workflows: the fixed construct hook passes the command
 * step factory saved at construction to the subclass's two-argument construct, which adds the
 * steps.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

public abstract class AbstractSimpleInstallWorkflow extends AbstractSimpleWorkflow
{
    private final InstallCommandStepFactory cmdStepFactory;

    public AbstractSimpleInstallWorkflow(final InstallCommandStepFactory cmdStepFactory)
    {
        this.cmdStepFactory = cmdStepFactory;
    }

    /**
     * This is final, so subclasses cannot skip the stored factory; they add steps by overriding
     * the two-argument form.
     */
    protected final void construct(final PanelStepBuilder stepBuilder)
    {
        construct(stepBuilder, cmdStepFactory);
    }

    protected abstract void construct(final PanelStepBuilder stepBuilder, final InstallCommandStepFactory cmdStepFactory);
}
