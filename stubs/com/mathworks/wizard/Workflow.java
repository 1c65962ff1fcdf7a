package com.mathworks.wizard;

import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.List;

/** Stand-in for the installer framework's Workflow: a list of steps, then the workflow to run next (null ends the run). */
public interface Workflow {
    List<Step> getSteps(PanelStepBuilder builder);

    Workflow getBranch();
}
