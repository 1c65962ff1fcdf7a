/*
 * Runs the launcher's main method with download-only arguments against a catalogue written once
 * for the class, then checks which archives land in the download folder. One test feeds that
 * folder back to an install-mode run, showing that both modes agree on the archive layout. The
 * other test points the release property at a release the catalogue lacks and expects a non-zero
 * exit with nothing downloaded. Each result is the static exit status the launcher leaves after
 * main returns.
 */
package com.mathworks.supportsoftwareinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher in download-only mode (job L2) against the download-service catalogue named by
 * the ssi.dws.endpoint setting.
 */
public class DownloadOnlyLauncherTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void writeCatalogue() throws Exception {
        TestArchives.writeCatalogue();
    }

    /**
     * Builds the fixed silent, download-only argument list and appends one -basecode.<code> flag
     * per code, so for ALPHA the last argument is -basecode.ALPHA. It returns the exit status main
     * left behind.
     */
    private int download(File downloadFolder, String... baseCodes) {
        String[] args = {"-ROOTDIR", temp.getRoot().getPath(), "-downloadFolder", downloadFolder.getPath(),
                "-MODE", "silent", "-DOWNLOAD_ONLY", "true", "-TOKEN", "token"};
        String[] all = new String[args.length + baseCodes.length];
        System.arraycopy(args, 0, all, 0, args.length);
        for (int i = 0; i < baseCodes.length; i++) {
            all[args.length + i] = "-basecode." + baseCodes[i];
        }
        SupportSoftwareInstallerLauncher.main(all);
        return SupportSoftwareInstallerLauncher.getExitStatus();
    }

    @Test
    public void downloadsRequestedPackagesThatInstallModeInstalls() throws Exception {
        File downloadFolder = new File(temp.getRoot(), "download");

        // One requested code yields exactly one archive, named by the lower-cased component and
        // the version that TestArchives.write uses.
        assertEquals(0, download(downloadFolder, "ALPHA"));
        assertArrayEquals(new String[]{"alpha_1.0.zip"}, new File(downloadFolder, "archives").list());

        File destination = new File(temp.getRoot(), "destination");
        // The download folder is passed as -archives, so the install reads the archives subfolder
        // that the download created.
        SupportSoftwareInstallerLauncher.main(new String[]{"-ROOTDIR", temp.getRoot().getPath(),
                "-archives", downloadFolder.getPath(), "-destination", destination.getPath(), "-MODE", "silent"});
        assertEquals(0, SupportSoftwareInstallerLauncher.getExitStatus());
        assertTrue(new File(destination, TestArchives.installedFile("ALPHA")).isFile());
    }

    @Test
    public void releaseMissingFromCatalogueFails() throws Exception {
        File downloadFolder = new File(temp.getRoot(), "download");
        // The release property is JVM-wide, so its old value is saved and restored in finally,
        // including the case where it was never set.
        String release = System.getProperty("instutil.release");
        System.setProperty("instutil.release", "R1999a");
        try {
            assertNotEquals(0, download(downloadFolder, "ALPHA"));
        } finally {
            if (release == null) {
                System.clearProperty("instutil.release");
            } else {
                System.setProperty("instutil.release", release);
            }
        }
        // This is checked after the restore: a failed download must leave no archive behind.
        assertFalse(new File(downloadFolder, "archives/alpha_1.0.zip").exists());
    }
}
