package com.mathworks.wizard.ui;

/** Stand-in for the installer framework's MessageType: the kind of a question shown by the WizardUI. */
public enum MessageType {
    ERROR,
    WARNING,
    QUESTION
}
