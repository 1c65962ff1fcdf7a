package com.mathworks.wizard.workflow;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the installer framework's AbstractBranchingWorkflow: the steps construct adds, then the branch the subclass's getBranch picks. */
public abstract class AbstractBranchingWorkflow implements Workflow {
    private final List<Step> steps = new ArrayList<>();

    @Override
    public List<Step> getSteps(PanelStepBuilder builder) {
        steps.clear();
        construct(builder);
        return new ArrayList<>(steps);
    }

    protected abstract void construct(PanelStepBuilder builder);

    protected void addStep(Step step) {
        steps.add(step);
    }
}
