package com.mathworks.wizard.workflow;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the installer framework's AbstractSimpleWorkflow: the steps construct adds, and no branch. */
public abstract class AbstractSimpleWorkflow implements Workflow {
    private final List<Step> steps = new ArrayList<>();

    @Override
    public List<Step> getSteps(PanelStepBuilder builder) {
        steps.clear();
        construct(builder);
        return new ArrayList<>(steps);
    }

    @Override
    public Workflow getBranch() {
        return null;
    }

    protected abstract void construct(PanelStepBuilder builder);

    protected void addStep(Step step) {
        steps.add(step);
    }
}
