package com.mathworks.wizard.ui;

/** Stand-in for the installer framework's Response: an answer to a WizardUI question. */
public enum Response {
    YES,
    NO,
    OK,
    CANCEL
}
