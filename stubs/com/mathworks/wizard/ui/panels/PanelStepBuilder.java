package com.mathworks.wizard.ui.panels;

import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.Step;

/** Stand-in for the installer framework's PanelStepBuilder: builds the step that shows a task's status while it runs. */
public interface PanelStepBuilder {
    Step buildStatusStep(BackgroundTask task, boolean showDetails);

    Step buildStatusStep(BackgroundTask task, boolean showDetails, boolean showOverall);
}
