package com.mathworks.wizard.command;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.util.concurrent.Callable;

/**
 * Stand-in for the installer framework's ServiceTaskStep: runs a service call on the run's thread; a false answer
 * fails the step (the callable has already reported its error).
 */
public class ServiceTaskStep implements Step {
    private final Callable<Boolean> task;
    private final WizardUI wizardUI;
    private final String title;
    private final String message;
    private final AppLogger logger;

    public ServiceTaskStep(Callable<Boolean> task, WorkerFactory workerFactory, WizardUI wizardUI, String title,
                           String message, AppLogger logger) {
        this.task = task;
        this.wizardUI = wizardUI;
        this.title = title;
        this.message = message;
        this.logger = logger;
    }

    @Override
    public void run() throws Exception {
        logger.logMsg(title + ": " + message);
        wizardUI.showProgress(title, message, null);
        try {
            if (!Boolean.TRUE.equals(task.call())) {
                throw new Failed(title + ": " + message + " failed");
            }
        } finally {
            wizardUI.hideProgress();
        }
    }

    /** A service call that answered false; its error has already gone to the exception handler. */
    public static final class Failed extends Exception {
        private static final long serialVersionUID = 1L;

        Failed(String message) {
            super(message);
        }
    }
}
