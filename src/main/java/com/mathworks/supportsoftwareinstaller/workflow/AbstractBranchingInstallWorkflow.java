/*
 * Serves as the base for install workflows that run a fixed set of steps and then hand off to a
 * follow-on workflow chosen from the wizard properties. Subclasses add their steps in the
 * three-argument construct, compute a key in evaluateWorkflow and build the follow-on workflow in
 * createNewBranch. getBranch ties these together and caches one branch per distinct key. The
 * properties are wrapped once in the constructor, and every evaluation and branch creation sees
 * that same wrapped object.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractBranchingWorkflow;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractBranchingInstallWorkflow<T> extends AbstractBranchingWorkflow
{
    /**
     * Caches branches by the result of evaluateWorkflow. A key that has been seen before returns
     * the same Workflow instance rather than a new one. HashMap accepts a null key, so a null
     * result is cached like any other.
     */
    private final Map<T, Workflow> workflowMap = new HashMap<>();
    private final InstallCommandStepFactory cmdStepFactory;
    private final WebServicesCommandStepFactory webServicesCommandStepFactory;
    private final SupportSoftwareInstallerWorkflowFactory workflowFactory;
    private final InstallWizardProperties installWizardProperties;

    protected AbstractBranchingInstallWorkflow(final InstallModelFactory installModelFactory,
                                               final InstallCommandStepFactory cmdStepFactory,
                                               final WebServicesCommandStepFactory webServicesCommandStepFactory,
                                               final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                                               final Properties properties)
    {
        this.cmdStepFactory = cmdStepFactory;
        this.webServicesCommandStepFactory = webServicesCommandStepFactory;
        this.workflowFactory = workflowFactory;
        // This is built once here, so repeated getBranch calls all evaluate against the same
        // properties object instead of re-creating it.
        installWizardProperties = installModelFactory.createProperties(properties);
    }

    protected final void construct(final PanelStepBuilder stepBuilder)
    {
        construct(stepBuilder, cmdStepFactory, webServicesCommandStepFactory);
    }

    /**
     * Subclasses can override this form to swap in a different command factory; it still passes on
     * the web-services factory stored at construction.
     */
    protected void construct(final PanelStepBuilder stepBuilder, final InstallCommandStepFactory cmdStepFactory)
    {
        construct(stepBuilder, cmdStepFactory, webServicesCommandStepFactory);
    }

    protected abstract void construct(final PanelStepBuilder stepBuilder,
                                      final InstallCommandStepFactory cmdStepFactory,
                                      final WebServicesCommandStepFactory webServicesCommandStepFactory);

    @Override
    public final Workflow getBranch()
    {
        T result = evaluateWorkflow(installWizardProperties);
        // For example, the first call that yields true creates and stores a branch, and every
        // later call that yields true returns that stored branch without calling createNewBranch
        // again.
        if (!workflowMap.containsKey(result)) {
            workflowMap.put(result, createNewBranch(workflowFactory, installWizardProperties.getProperties()));
        }

        return workflowMap.get(result);
    }

    protected abstract T evaluateWorkflow(final InstallWizardProperties installWizardProperties);
    protected abstract Workflow createNewBranch(final SupportSoftwareInstallerWorkflowFactory workflowFactory,
                                                final Properties properties);
}
