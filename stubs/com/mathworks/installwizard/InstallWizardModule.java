package com.mathworks.installwizard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.mathworks.wizard.ui.ConsoleWizardUI;
import com.mathworks.wizard.ui.WizardUI;

/** Stand-in for the installer framework's InstallWizardModule: the console WizardUI. */
public class InstallWizardModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(WizardUI.class).to(ConsoleWizardUI.class).in(Singleton.class);
    }
}
