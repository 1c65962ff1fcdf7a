/*
 * Checks the launcher in two ways. The first builds its Guice injector directly in each mode and
 * resolves the Workflow. The second runs main in silent install mode over archives written by
 * TestArchives. The injector path sets the static isDownloadOnly flag by reflection before asking
 * the launcher for its modules. The main path reads the static exit status afterward and, on
 * failure, the exception that the wizard's handler recorded.
 */
package com.mathworks.supportsoftwareinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.wizard.ExceptionHandlerImplUtility;
import com.mathworks.wizard.Workflow;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher's own wiring (job L1, install mode) and its injector in both modes.
 */
public class SupportSoftwareInstallerLauncherTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds the injector from the launcher's modules, as the launcher does, and asks it for the
     * Workflow; a missing binding fails here.
     */
    private static Workflow resolveWorkflow(boolean downloadOnly, Properties properties) throws Exception {
        // The flag is a private static field, hence reflection and a null target. It stays set
        // after the call until the next call overwrites it.
        Field flag = SupportSoftwareInstallerLauncher.class.getDeclaredField("isDownloadOnly");
        flag.setAccessible(true);
        flag.set(null, downloadOnly);
        SupportSoftwareInstallerLauncher launcher = new SupportSoftwareInstallerLauncher();
        Module arguments = new AbstractModule() {
            @Override
            protected void configure() {
                bind(Properties.class).toInstance(properties);
            }
        };
        // Override order matters: the launcher's modules win over the logging configuration, and
        // the test's Properties binding wins over both, supplying what parsed command-line
        // arguments would.
        Module base = Modules.override(launcher.getLoggingConfigurationModule()).with(launcher.getModules());
        return Guice.createInjector(Modules.override(base).with(arguments)).getInstance(Workflow.class);
    }

    @Test
    public void injectorResolvesWorkflowInBothModes() throws Exception {
        Properties properties = new Properties();
        // The same Properties serve both modes, so they carry the keys of each: archives for
        // install and downloadFolder for download-only.
        properties.setProperty("ROOTDIR", temp.getRoot().getPath());
        properties.setProperty("archives", temp.newFolder("archives").getPath());
        properties.setProperty("downloadFolder", temp.newFolder("download").getPath());
        Workflow install = resolveWorkflow(false, properties);
        Workflow download = resolveWorkflow(true, properties);
        assertNotNull(install);
        assertNotNull(download);
        // Different Workflow classes show that the flag changed what the modules bind.
        assertNotEquals(install.getClass(), download.getClass());
    }

    private static int runMain(String... args) {
        SupportSoftwareInstallerLauncher.main(args);
        return SupportSoftwareInstallerLauncher.getExitStatus();
    }

    @Test
    public void mainInstallsArchivesIntoDestination() throws Exception {
        File archives = temp.newFolder("archives");
        // Two packages are written so the install must handle more than one archive. ALPHA's
        // installed file holds its base code as text, which is checked below.
        TestArchives.write(archives, "ALPHA", "1.0", 2001);
        TestArchives.write(archives, "BETA", "2.0", 10500);
        File destination = new File(temp.getRoot(), "destination");

        int exitCode = runMain("-ROOTDIR", temp.getRoot().getPath(), "-archives", archives.getPath(),
                "-destination", destination.getPath(), "-MODE", "silent");

        assertEquals(0, exitCode);
        assertEquals("ALPHA", new String(Files.readAllBytes(
                new File(destination, TestArchives.installedFile("ALPHA")).toPath())));
        assertTrue(new File(destination, TestArchives.installedFile("BETA")).isFile());
    }

    @Test
    public void mainFailsOnEmptyArchivesFolder() throws Exception {
        File destination = new File(temp.getRoot(), "destination");

        int exitCode = runMain("-ROOTDIR", temp.getRoot().getPath(), "-archives", temp.newFolder("empty").getPath(),
                "-destination", destination.getPath(), "-MODE", "silent");

        // An empty archives folder must give a non-zero exit and a recorded exception, and no
        // toolbox folder may appear in the destination.
        assertNotEquals(0, exitCode);
        assertNotNull(ExceptionHandlerImplUtility.getException());
        assertFalse(new File(destination, "toolbox").exists());
    }
}
