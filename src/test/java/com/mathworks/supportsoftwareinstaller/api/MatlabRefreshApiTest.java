/*
 * Installs two packages into a support-package root named by the host.sproot property, then checks
 * the host path before and after one package's entries are removed. Each archive carries a .phl
 * file under toolbox/local/path that lists folders one per line, with a % line among them. ALPHA
 * also ships an examples folder and BETA a hwsetup folder, which the query helpers detect.
 */
package com.mathworks.supportsoftwareinstaller.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.supportsoftwareinstaller.TestArchives;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The host-application helpers around an install and an uninstall (job A10), on the host stand-in.
 */
public class MatlabRefreshApiTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void clearSupportPackageRoot() {
        // This runs after every test, pass or fail, so the JVM-wide root setting does not reach
        // other tests.
        System.clearProperty("host.sproot");
    }

    private static List<String> hostPath() {
        // Reads the path list that the host executor keeps, the same list the refresh helpers
        // change.
        return MvmContext.get().getExecutor().getPath();
    }

    @Test
    public void installedFoldersJoinThePathAndLeaveItOnUninstall() throws Exception {
        File download = temp.newFolder("download");
        // ALPHA's path file lists its toolbox folder and its examples subfolder. The
        // examples/demo.m entry is what makes getBaseCodesHavingExamples report ALPHA.
        TestArchives.writeWithFiles(new File(download, "archives"), "ALPHA", "1.0", 2001, new String[]{
                "toolbox/local/path/alpha.phl", "toolbox/ALPHA\n% comment\ntoolbox/ALPHA/examples\n",
                "toolbox/ALPHA/examples/demo.m", "demo"});
        TestArchives.writeWithFiles(new File(download, "archives"), "BETA", "2.0", 10500, new String[]{
                "toolbox/local/path/beta.phl", "toolbox/BETA\n", "toolbox/BETA/hwsetup/setup.m", "setup"});
        // The canonical path is used so the path entries compare equal to the strings built below
        // from this folder.
        String folder = temp.newFolder("sproot").getCanonicalPath();
        System.setProperty("host.sproot", folder);
        String[] both = {"ALPHA", "BETA"};
        assertEquals(0, SiaAPI.waitForInstall(SiaAPI.startInstallFromFolder(download.getPath(), folder, both,
                temp.newFolder("root").getPath())));
        // Writes the install metadata into the folder before the path helpers are called.
        InstallAPI.writeMetaData(folder, temp.getRoot().getPath(), new HashSet<>(), new HashMap<>());

        MatlabRefreshApi.addToPathAfterInstall(folder);
        String alpha = folder + File.separator + "toolbox" + File.separator + "ALPHA";
        String beta = folder + File.separator + "toolbox" + File.separator + "BETA";
        assertTrue(hostPath().containsAll(Arrays.asList(alpha, alpha + File.separator + "examples", beta)));
        assertArrayEquals(new String[]{"ALPHA"}, MatlabRefreshApi.getBaseCodesHavingExamples(both, folder));
        // Unlike the examples query, this one takes no folder argument; BETA alone ships a hwsetup
        // folder.
        assertArrayEquals(new String[]{"BETA"}, MatlabRefreshApi.getBaseCodesHavingHwSetup(both));

        // The search-path file of an InstallAPI install is the one without the leading dot (I21).
        MatlabPath.removePathEntriesForBaseCodes(folder, Arrays.asList("ALPHA"));
        // Removing ALPHA drops both folders its path file listed and leaves BETA's entry in place.
        assertFalse(hostPath().contains(alpha));
        assertFalse(hostPath().contains(alpha + File.separator + "examples"));
        assertTrue(hostPath().contains(beta));
    }
}
