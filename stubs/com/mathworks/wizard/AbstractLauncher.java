package com.mathworks.wizard;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.command.ServiceTaskStep;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the installer framework's AbstractLauncher: turns "-key value" arguments into the bound Properties,
 * builds one injector and runs the bound Workflow (its steps in order, then its branch) on a background thread.
 */
public abstract class AbstractLauncher {
    private static final String BASECODE_PREFIX = "basecode.";

    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile boolean launched;
    private volatile int exitCode = ExitStatus.FAILED.getExitCode();

    public AbstractLauncher() {
    }

    /** Starts the run from a command line. */
    public void launchStandalone(String[] args, Module[] modules) {
        launch(Arrays.asList(args), modules);
    }

    /**
     * Starts the run. The caller's modules override the launcher's own (getModules()), which override the logging
     * module. Returns at once; waitForExitCode() waits for the end.
     */
    public void launch(Collection<String> args, Module... launcherModules) {
        final Properties properties = parseArguments(args);
        final Module loggingModule = getLoggingConfigurationModule();
        final Module[] modules = getModules();
        final Module[] callerModules = launcherModules == null ? new Module[0] : launcherModules;
        launched = true;
        Thread runner = new Thread(() -> run(properties, loggingModule, modules, callerModules),
                getClass().getSimpleName());
        runner.start();
    }

    /** Blocks until the run has ended; 0 on success, ExitStatus.FAILED's code otherwise. Same value on every call. */
    public int waitForExitCode() {
        if (!launched) {
            return ExitStatus.FAILED.getExitCode();
        }
        boolean interrupted = false;
        while (true) {
            try {
                finished.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return exitCode;
    }

    protected Module getLoggingConfigurationModule() {
        return Modules.EMPTY_MODULE;
    }

    protected abstract Module[] getModules();

    /**
     * "-key value" pairs become entries "key"="value". A key followed by another "-" token or by nothing, and every
     * "-basecode.CODE" token, gets the empty value. Other tokens are ignored.
     */
    static Properties parseArguments(Collection<String> args) {
        Properties properties = new Properties();
        List<String> tokens = new ArrayList<>(args);
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            if (token == null || !token.startsWith("-") || token.length() < 2) {
                continue;
            }
            String key = token.substring(1);
            String value = "";
            boolean takesValue = !key.startsWith(BASECODE_PREFIX);
            if (takesValue && i + 1 < tokens.size() && tokens.get(i + 1) != null && !tokens.get(i + 1).startsWith("-")) {
                value = tokens.get(++i);
            }
            properties.setProperty(key, value);
        }
        return properties;
    }

    private void run(final Properties properties, Module loggingModule, Module[] modules, Module[] callerModules) {
        WizardUI ui = null;
        ExceptionHandlerImplUtility.setException(null);
        try {
            Module argumentsModule = new AbstractModule() {
                @Override
                protected void configure() {
                    bind(Properties.class).toInstance(properties);
                }
            };
            Module base = Modules.override(loggingModule).with(modules);
            Injector injector = Guice.createInjector(Modules.override(base, argumentsModule).with(callerModules));
            ui = injector.getInstance(WizardUI.class);
            Workflow workflow = injector.getInstance(Workflow.class);
            PanelStepBuilder builder = new StatusStepBuilder(ui);
            while (workflow != null) {
                for (Step step : workflow.getSteps(builder)) {
                    step.run();
                }
                workflow = workflow.getBranch();
            }
            exitCode = ExitStatus.SUCCESS.getExitCode();
        } catch (ServiceTaskStep.Failed e) {
            // The service call reported its own error through the exception handler.
            exitCode = ExitStatus.FAILED.getExitCode();
        } catch (Throwable e) {
            exitCode = ExitStatus.FAILED.getExitCode();
            ExceptionHandlerImplUtility.setException(e);
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            if (ui != null) {
                ui.showErrorMessage("Error", message);
            } else {
                System.err.println("Error: " + message);
            }
        } finally {
            finished.countDown();
        }
    }

    /** Status steps of this launcher: they announce the task and run it (a task of the engine is also a Step). */
    private static final class StatusStepBuilder implements PanelStepBuilder {
        private final WizardUI ui;

        StatusStepBuilder(WizardUI ui) {
            this.ui = ui;
        }

        @Override
        public Step buildStatusStep(BackgroundTask task, boolean showDetails) {
            return buildStatusStep(task, showDetails, true);
        }

        @Override
        public Step buildStatusStep(final BackgroundTask task, boolean showDetails, boolean showOverall) {
            return () -> {
                if (!(task instanceof Step)) {
                    throw new UnsupportedOperationException("AbstractLauncher: task " + task.getClass().getName()
                            + " cannot be run by the stand-in");
                }
                ui.showProgress("Progress", task.toString(), null);
                try {
                    ((Step) task).run();
                } finally {
                    ui.hideProgress();
                }
            };
        }
    }
}
