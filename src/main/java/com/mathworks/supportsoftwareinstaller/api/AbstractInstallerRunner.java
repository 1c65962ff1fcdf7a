package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an installer runner tool that can be used to install/download content on another console.
 * The runner will call the installation launcher and runs it with the given JSON content.
 *
 * @param <T> The class of the options object that will be given to the extension point.
 * It must extend Serializable so that it can be translated into JSON as a string.
 *
 */
public abstract class AbstractInstallerRunner<T extends Serializable> {

    /**
     * Shared by all runners. Used for the OS check and the architecture folder name.
     */
    private static Platform platform = new PlatformImpl(); //We use methods for determining our OS start with is, so a platform instance is needed

    // Base class
    public AbstractInstallerRunner() {}

    /**
     * Run the installation launcher.  This method will manage staging the JSON file and running the launcher.
     * @param matlabRoot path to the MATLAB applications folder
     * @param jsonFile File on disk that describes the instructions given to JSON
     * @param waitForCompletion whether or not we should launch blocking or non-blocking
     * @param downloadOptions additional options to download, these are MW specific options such
     * as DownloadFolder and DownloadOnly
     * @return exit code of the launcher, or -1 if the launcher failed to launch
     */
    public int run(String matlabRoot, String jsonFile, boolean waitForCompletion, T downloadOptions) {
        // Stays -1 if building or starting the command throws.
        int exitValue = -1;

        // waitFor always blocks. On Windows without /WAIT, cmd returns as soon as it has started
        // the launcher. Elsewhere bash waits either way, so waitForCompletion has no effect there.
        try {
            // 1. Get installation command.
            String innerMost = generateInstallCommand(matlabRoot, jsonFile, getAdditionalArguments(downloadOptions));
            String[] wrapped = wrapCallForArch(innerMost, waitForCompletion);

            // 2. Execute the command. Its output is not read, so it is discarded rather than left to
            // fill a pipe that would block the launcher.
            Process launcher = new ProcessBuilder(wrapped).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            //exit with same code as installer
            exitValue = launcher.waitFor();
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            SupportSoftwareLogger.logMessage(e.getMessage());
        }
        
        return exitValue;
    }


    // Subclasses must implement this method to supply the additional arguments appended to the launcher call.
    protected abstract String getAdditionalArguments(final T options) throws IOException;

    // Some wrapping needs to occur based system architecture, amongst passing the -wait condition
    // this command should work for cmd, terminal, etc..the one executable designed for us not to explicitly
    //have to write a script
    private String[] wrapCallForArch(final String installerCommand, final boolean waitForCompletion) {
        final List<String> commandArguments = new ArrayList<String>();
        if (platform.isWindows()) {
            //this will fire one application and wait on that appliation to finish
            commandArguments.add("cmd");    //$NON-NLS-1$
            // /C runs the following string and then exits cmd.
            commandArguments.add("/C");    //$NON-NLS-1$

            final StringBuilder argumentBuilder = new StringBuilder();
            //even this dumb looking syntax is correct
            argumentBuilder.append("start \"\" /B ");  //<-- dumb but needs to be here... //$NON-NLS-1$
            if (waitForCompletion) {
                argumentBuilder.append(" /WAIT ");    //$NON-NLS-1$
            }

            argumentBuilder.append(installerCommand);
            commandArguments.add(argumentBuilder.toString());
        } else {
            // Run the launcher command through bash
            commandArguments.add("/usr/bin/env"); //$NON-NLS-1$
            commandArguments.add("bash"); //$NON-NLS-1$
            commandArguments.add("-c"); //$NON-NLS-1$
            // The whole command goes to bash as one string, so the shell handles the quoting
            // around the launcher path.
            commandArguments.add(installerCommand);
        }

        final String[] container = new String[commandArguments.size()];
        return commandArguments.toArray(container);
    }

    // no trailing slash
    private String generateInstallCommand(final String rootPath,
            final String jsonFile,
            final String additionalArguments) throws IOException {
        final StringBuilder command = new StringBuilder();
        // Builds <root>/bin/<arch>/<exec>. On Windows that is, e.g.,
        // C:\R\bin\<arch>\setup_supportsoftware_3p.exe.
        command.append(rootPath)
               .append(File.separator)
               .append("bin") //$NON-NLS-1$
               .append(File.separator)
               .append(platform.getArchString())
               .append(File.separator)
               .append(getExec());

        // Existence is checked on the unquoted path. The opening quote is inserted only
        // afterwards.
        final File launcherPath = new File(command.toString());

        if (!launcherPath.exists()) {
            //this launcher is required to exist, so if this exception is thrown, we exit the wizard
            throw new FileNotFoundException("Launcher, " + command + ", was not found."
                        + "  Unable to start the instruction set installer\n");
        }

        // For system paths
        command.insert(0, "\"");

        // Splice in the JSON file
        command.append("\" -launcher \"").append(jsonFile).append('"'); //$NON-NLS-1$ quoted like the launcher path
        // Each flag is padded with spaces, so additionalArguments needs no leading space.
        command.append(" -nocopy ");
        command.append(" -mode silent ");

        // Adding a Java Debugger DEBUGJAVA
        if (System.getenv("MW_INSTRSET_DEBUG") != null) { //$NON-NLS-1$
            // Set whenever the variable exists, even if it is empty.
            command.append(" -debugjava ");
        }

        // Specific args/modes for the module
        command.append(additionalArguments);

        return command.toString();
    }

    private String getExec() {
        // Launcher executable name chosen by OS.
        return platform.isWindows() ? "setup_supportsoftware_3p.exe" : "install_unix_legacy";   //$NON-NLS-1$ //$NON-NLS-2$
    }
}
