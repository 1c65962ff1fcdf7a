package com.mathworks.install.command;

import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install_impl.InstallConfigurationAdapter;

/** Stand-in for the installer framework's CommandFactory: makes install commands. */
public interface CommandFactory {
    Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence persistence,
                                                   InstallConfigurationAdapter configuration);
}
