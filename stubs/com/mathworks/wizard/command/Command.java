package com.mathworks.wizard.command;

/** Stand-in for the installer framework's wizard Command: a parameter type of WizardUI only. */
public interface Command {
}
