package com.mathworks.wizard.resources;

import java.text.MessageFormat;

/** Stand-in for the installer framework's WizardResourceKeys: wizard texts, formatted with MessageFormat. */
public enum WizardResourceKeys {
    SERVICE_TITLE("Contacting the download service");

    private final String text;

    WizardResourceKeys(String text) {
        this.text = text;
    }

    public String getString(Object... args) {
        return MessageFormat.format(text, args);
    }
}
