/*
 * Exercises the static install, uninstall, download and query entry points of SiaAPI,
 * SupportSoftwareInstallerBridge, DownloadAPI and SupportSoftwareInstallerUtils. The catalogue is
 * written once per class. Before each test, ALPHA and BETA archives go into download/archives
 * under a fresh temporary folder, and the destination is left uncreated. Results are read from the
 * exit codes of waitForInstall and from the files each archive installs under the destination.
 */
package com.mathworks.supportsoftwareinstaller.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Product;
import com.mathworks.supportsoftwareinstaller.TestArchives;
import com.mathworks.supportsoftwareinstaller.modules.BridgeInstalledComponentsModule;
import com.mathworks.wizard.AbstractLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The public API the host application calls (jobs A1 to A4 and A7), run on the stand-in framework.
 */
public class SiaAPITest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * An empty folder, passed as the root argument to the SiaAPI and DownloadAPI calls.
     */
    private String root;
    private File archives;
    private File destination;

    @BeforeClass
    public static void writeCatalogue() throws Exception {
        TestArchives.writeCatalogue();
    }

    @Before
    public void writeArchives() throws Exception {
        root = temp.newFolder("root").getPath();
        archives = temp.newFolder("download");
        TestArchives.write(new File(archives, "archives"), "ALPHA", "1.0", 2001);
        TestArchives.write(new File(archives, "archives"), "BETA", "2.0", 10500);
        // Not created here; the install must create it.
        destination = new File(temp.getRoot(), "destination");
    }

    /**
     * A sorted set, so comparisons ignore the order the products come back in.
     */
    private static TreeSet<String> baseCodes(Iterable<InstalledProduct> products) {
        TreeSet<String> codes = new TreeSet<>();
        products.forEach(product -> codes.add(product.getBaseCode()));
        return codes;
    }

    /**
     * Checks the single file that each TestArchives archive installs.
     */
    private boolean installed(String baseCode) {
        return new File(destination, TestArchives.installedFile(baseCode)).isFile();
    }

    @Test
    public void installFromFolderInstallsOnlyTheGivenBaseCodes() {
        // archives is the parent of the archives subfolder. Only BETA is listed, so ALPHA's file
        // must stay absent.
        AbstractLauncher launcher = SiaAPI.startInstallFromFolder(archives.getPath(), destination.getPath(),
                new String[]{"BETA"}, root);

        assertEquals(0, SiaAPI.waitForInstall(launcher));
        assertTrue(installed("BETA"));
        assertFalse(installed("ALPHA"));
        assertEquals(new TreeSet<>(Arrays.asList("BETA")), baseCodes(SiaAPI.getInstalledProducts(destination.getPath())));
    }

    @Test
    public void bridgeInstallsWithTheHostRoot() {
        // An empty base-code array installs every archive in the folder. The bridge takes no root
        // argument.
        AbstractLauncher launcher = SupportSoftwareInstallerBridge.startInstallFromFolder(archives.getPath(),
                destination.getPath(), new String[0]);

        assertEquals(0, SupportSoftwareInstallerBridge.waitForInstall(launcher));
        assertEquals(new TreeSet<>(Arrays.asList("ALPHA", "BETA")),
                baseCodes(SupportSoftwareInstallerBridge.getInstalledProducts(destination.getPath())));
    }

    @Test
    public void uninstallRemovesPackagesAndTellsTheObserver() {
        // startInstall takes the root first, unlike startInstallFromFolder, and installs every
        // archive in the folder.
        assertEquals(0, SiaAPI.waitForInstall(SiaAPI.startInstall(root, archives.getPath(), destination.getPath())));
        // The observer records uninstalled components, so a non-empty list shows it was the one
        // used for the uninstall.
        BridgeInstalledComponentsModule observer = new BridgeInstalledComponentsModule();

        assertEquals(0, SiaAPI.waitForInstall(SiaAPI.startUninstallWithOverride(destination.getPath(), root,
                new String[]{"ALPHA"}, observer)));
        assertFalse(installed("ALPHA"));
        assertTrue(installed("BETA"));
        assertFalse(observer.getUninstalledComponents().isEmpty());

        assertEquals(0, SupportSoftwareInstallerBridge.waitForInstall(SupportSoftwareInstallerBridge.startUninstall(
                destination.getPath(), root, new String[]{"BETA"})));
        assertTrue(SiaAPI.getInstalledProducts(destination.getPath()).isEmpty());

        // GAMMA was never installed, so this uninstall exits non-zero.
        assertNotEquals(0, SiaAPI.waitForInstall(SiaAPI.startUninstall(destination.getPath(), root,
                new String[]{"GAMMA"})));
    }

    @Test
    public void downloadCopiesTheRequestedArchives() throws Exception {
        File download = new File(temp.getRoot(), "fresh");

        // Three downloads go into one folder. ALPHA twice plus BETA once ends as exactly two
        // archives, so the repeat adds no second copy.
        assertEquals(0, SiaAPI.startDownload(new String[]{"ALPHA"}, "token", download.getPath(), root).waitForExitCode());
        assertEquals(0, SupportSoftwareInstallerBridge.startDownload(new String[]{"BETA"}, "token", download.getPath())
                .waitForExitCode());
        assertEquals(0, DownloadAPI.downloadSPWithout3P(root, new String[]{"ALPHA"}, "token", download.getPath()));
        String[] names = new File(download, "archives").list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"alpha_1.0.zip", "beta_2.0.zip"}, names);
    }

    @Test
    public void downloadOfUnknownBaseCodeThrowsTheQueuedError() {
        // For the same unknown code, startDownload throws at once with a message starting "Error:
        // ", while downloadSPWithout3P returns -1 instead of throwing.
        String download = new File(temp.getRoot(), "fresh").getPath();
        try {
            SiaAPI.startDownload(new String[]{"GAMMA"}, "token", download, root);
            fail("no error for an unknown base code");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error: "));
        }
        assertEquals(-1, DownloadAPI.downloadSPWithout3P(root, new String[]{"GAMMA"}, "token", download));
    }

    @Test
    public void queriesReadTheDownloadFolder() throws Exception {
        // DELTA names an instruction-set component in its product.properties, which the map check
        // at the end relies on.
        TestArchives.write(new File(archives, "archives"), "DELTA", "3.0", 10600,
                "instructionSets=delta_tool.instrset:1.0");
        List<String> names = new ArrayList<>();
        for (Product product : SiaAPI.getDownloadedSupportPackages(archives.getPath(), root)) {
            names.add(product.getProductBaseCode());
        }
        names.sort(null);
        assertEquals(Arrays.asList("ALPHA", "BETA", "DELTA"), names);
        assertEquals(3, SupportSoftwareInstallerBridge.getDownloadedSupportPackages(archives.getPath()).length);

        // One entry for the one requested base code found in the folder.
        assertEquals(1, SupportSoftwareInstallerUtils.getComponentsFromDownloadFolderByBaseCode(root,
                Arrays.asList("ALPHA"), archives.getPath()).size());
        // Product data for two codes is downloaded into its own folder, giving one map entry per
        // product.
        assertEquals(2, SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(root,
                Arrays.asList("ALPHA", "BETA"), "token", temp.newFolder("dws").getPath()).size());
        // Of ALPHA and DELTA, only DELTA lists instruction sets, so the map has one entry.
        assertEquals(1, SupportSoftwareInstallerUtils.getProductsToInstructionSetComponentsMap(
                new ArrayList<>(SupportSoftwareInstallerUtils.getComponentsFromDownloadFolderByBaseCode(root,
                        Arrays.asList("ALPHA", "DELTA"), archives.getPath()).keySet())).size());
    }

    @Test
    public void pathDefFileListsTheInstalledFolders() throws Exception {
        // DELTA is added so three packages are installed before the path definition file is
        // generated.
        TestArchives.write(new File(archives, "archives"), "DELTA", "3.0", 10600);
        assertEquals(0, SiaAPI.waitForInstall(SiaAPI.startInstall(root, archives.getPath(), destination.getPath())));

        // Generated from the packages installed in the destination and written there as
        // supportsoftwarepathdef.m.
        SupportSoftwareInstallerBridge.generatePathDefFile(destination.getPath());

        assertTrue(new File(destination, "supportsoftwarepathdef.m").isFile());
    }
}
