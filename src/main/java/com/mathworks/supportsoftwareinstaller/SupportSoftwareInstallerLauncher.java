package com.mathworks.supportsoftwareinstaller;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install_impl.DownloadModule;
import com.mathworks.install_impl.InstallModule;
import com.mathworks.install_impl.input.UnifiedInputModule;
import com.mathworks.installwizard.InstallWizardModule;
import com.mathworks.installwizard.InstallerModule;
import com.mathworks.installwizard.model.ModelModule;
import com.mathworks.supportsoftwareinstaller.modules.SupportSoftwareDownloaderModule;
import com.mathworks.supportsoftwareinstaller.modules.SupportSoftwareInstallerLoggerModule;
import com.mathworks.supportsoftwareinstaller.modules.SupportSoftwareInstallerModule;
import com.mathworks.wizard.AbstractLauncher;
import com.mathworks.wizard.ExitStatus;
import com.mathworks.wizard.PropertyKey;

import java.util.Arrays;
import java.util.Collection;

/**
 * Main launcher class for Support Software Installer
 * This class creates the SupportSoftwareInstallerModule, which creates the specific installer class,
 * and calls all other installer modules including the core installer modules
 *
 */
public class SupportSoftwareInstallerLauncher extends AbstractLauncher {

    public SupportSoftwareInstallerLauncher() {
        super();
    }
    
	/**
	 * Starts as FAILED so getExitStatus reports failure until main has finished waiting.
	 */
	private static int exitStatus = ExitStatus.FAILED.getExitCode();
    private static boolean isDownloadOnly = false;

	/**
	 * The flag must be stored before launchStandalone runs, because getModules reads this static
	 * field.
	 */
	public static void main(String[] args) {
		// Store flag used in getModules()
		isDownloadOnly = checkDownloadOnlyFlag(Arrays.asList(args));
		SupportSoftwareInstallerLauncher installerLauncher = new SupportSoftwareInstallerLauncher();
		installerLauncher.launchStandalone(args, new Module[0]);
		// Blocks until the wizard exits.
		exitStatus = installerLauncher.waitForExitCode();
	}

    /**
     * Sets the same static flag as main, so the most recent launch decides which modules
     * getModules builds.
     */
    @Override
    public void launch(Collection<String> commandLineArguments,
            Module... launcherModules) {
        // Store flag used in getModules()
        isDownloadOnly = checkDownloadOnlyFlag(commandLineArguments);

        super.launch(commandLineArguments, launcherModules);
    }

	protected static int getExitStatus() {
		return exitStatus;
	}

    @Override
    protected Module getLoggingConfigurationModule() {
        return new SupportSoftwareInstallerLoggerModule();
    }

    @Override
    protected Module[] getModules() {

        // Create the modules for this launcher
        SupportSoftwareInstallerModule supportSoftwareInstallerModule = new SupportSoftwareInstallerModule();

        // Create the modules for IW
        InstallerModule installerModule = new InstallerModule();
        InstallWizardModule installerWizardModule = new InstallWizardModule();
        SupportSoftwareInstallerInstallConfiguration installConfiguration = new SupportSoftwareInstallerInstallConfiguration();
        InstallModule installModule = new InstallModule(installConfiguration);
        UnifiedInputModule inputModule = new UnifiedInputModule();
        ModelModule modelModule = new ModelModule();

        // Bindings in the support software and input modules replace matching ones from the core
        // installer modules.
        Module[] moduleSet = {
                Modules.override(installerModule, installerWizardModule, installModule, modelModule).with(supportSoftwareInstallerModule, inputModule)
        };

        // Download-only adds another override layer, so download bindings win over everything
        // above.
        if (isDownloadOnly) {
            // Create modules for DownloadOnly mode
            DownloadModule downloadModule = new DownloadModule();
            SupportSoftwareDownloaderModule downloadOnlyModule = new SupportSoftwareDownloaderModule();
            
            // Add download modules to the existing modules
            moduleSet = new Module[] {
                    Modules.override(moduleSet).with(downloadModule, downloadOnlyModule)
            };
        }

        // Create the array of modules to be returned
        return moduleSet;
    }

    /**
     * Checks to see whether download flag was set by user
     * @param argumentsList list of launcher arguments.
     * @return true if the download-only flag exists.
     */
    private static boolean checkDownloadOnlyFlag(Collection<String> argumentsList) {
        // Needs an exact, case-sensitive match of a whole argument: "-" followed by the
        // download-only key.
        String downloadFlag = "-".concat(PropertyKey.DOWNLOAD_ONLY.get());
        return argumentsList.contains(downloadFlag);
    }
}
