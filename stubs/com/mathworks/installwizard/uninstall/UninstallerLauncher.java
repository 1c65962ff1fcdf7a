package com.mathworks.installwizard.uninstall;

import com.google.inject.Module;
import com.mathworks.wizard.AbstractLauncher;

/** Stand-in for the installer framework's UninstallerLauncher: removes the products of the given base codes. */
public class UninstallerLauncher extends AbstractLauncher {
    public UninstallerLauncher() {
    }

    @Override
    protected Module[] getModules() {
        return new Module[0];
    }
}
