package com.mathworks.install_impl;

import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;

/** Stand-in for the installer framework's InstallConfigurationAdapter: the install configuration a project overrides. */
public class InstallConfigurationAdapter {
    public InstallConfigurationAdapter() {
    }

    public String getHyperlinkClientIdentifier() {
        return "";
    }

    public boolean isSupported(String locale) {
        return true;
    }

    /** The folder products go into, for the folder the user chose. */
    public String getInstallationPath(String root) {
        return root;
    }

    public Command[] createInstallUninstallerCommands(String installationRootDir, String hostRoot, Product[] products,
                                                      CommandFactory commandFactory,
                                                      InstallConfigurationPersistence persistence) {
        return new Command[0];
    }
}
