/*
 * Installer configuration that returns "SupportSoftware" as its hyperlink client identifier,
 * accepts every locale and uses the given root unchanged as the installation path. When asked for
 * uninstaller commands, it returns a single command that writes out the install configuration,
 * built from the given factory and persistence with this object passed in.
 */
package com.mathworks.supportsoftwareinstaller;

import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install_impl.InstallConfigurationAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**************************************************************************
 * This configuration implementation provides a debug link to log location for SupportSoftwareInstaller
 **************************************************************************/



public class SupportSoftwareInstallerInstallConfiguration extends InstallConfigurationAdapter {
    public String getHyperlinkClientIdentifier() {
        return SSI;
    }

    public final boolean isSupported(String locale) {
        return true;
    }

    public final String getInstallationPath(String root) {
        return root;
    }

    public Command[] createInstallUninstallerCommands(
        String installationRootDir,
        String matlabRoot,
        Product[] products,
        CommandFactory commandFactory,
        InstallConfigurationPersistence persistence) {

        // Only the configuration information is written out.
        Collection<Command> cmdList = new ArrayList<Command>();
        cmdList.add(commandFactory.createWriteInstallConfigurationCommand(persistence, this));

        // The array is sized from the list, so the result always holds exactly that one command.
        return cmdList.toArray(new Command[cmdList.size()]);
    }

    // Ssi means SupportSoftware
    private static final String SSI = "SupportSoftware";

}
