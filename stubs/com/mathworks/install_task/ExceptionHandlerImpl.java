package com.mathworks.install_task;

import com.google.inject.Inject;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ExceptionHandlerImplUtility;
import com.mathworks.wizard.ui.WizardUI;

/** Stand-in for the installer framework's ExceptionHandler: records the exception and shows the error on the WizardUI. */
public final class ExceptionHandlerImpl implements ExceptionHandler {
    private final WizardUI ui;
    private final AppLogger logger;

    @Inject
    public ExceptionHandlerImpl(WizardUI ui, AppLogger logger) {
        this.ui = ui;
        this.logger = logger;
    }

    @Override
    public void handleException(Exception exception, String title, String message) {
        ExceptionHandlerImplUtility.setException(exception);
        StringBuilder detail = new StringBuilder();
        for (Throwable t = exception; t != null; t = t.getCause()) {
            String text = t.getMessage() != null ? t.getMessage().trim() : t.getClass().getSimpleName();
            if (!text.isEmpty() && detail.indexOf(text) < 0) {
                detail.append(detail.length() > 0 ? " " : "").append(text);
            }
        }
        logger.logMsg(title + ": " + message + " (" + detail + ")");
        ui.showErrorMessage(title, message + " (" + detail + ")");
    }
}
