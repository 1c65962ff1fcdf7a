/*
 * Checks how SupportPackageRootUtils finds the support-package root from
 * toolbox/local/supportpackagerootsetting.xml under a host root, and how PathResolver answers from
 * system properties. A root is claimed by writing sppkg_matlab_info.txt, holding the release and
 * the host path, into it. makeHostRoot gives each test a fresh host folder, writeSetting writes
 * its setting file and infoFile reads a root's claim back.
 */
package com.mathworks.supportsoftwareinstaller.sproot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.supportsoftwareinstaller.PathResolver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The support-package root from the host root's setting file, and the host's own answers (job A11).
 */
public class SupportPackageRootUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File hostRoot;
    private SupportPackageRootUtils utils;

    @Before
    public void makeHostRoot() throws Exception {
        hostRoot = temp.newFolder("host");
        // utils is tied to this host path; a test that needs another host rebuilds it, as the
        // non-ASCII test does.
        utils = new SupportPackageRootUtils(hostRoot.getPath());
    }

    private void writeSetting(String value) throws IOException {
        File local = new File(hostRoot, "toolbox/local");
        local.mkdirs();
        // The value goes into the XML unescaped, so it must contain no XML special characters;
        // each call replaces the whole file.
        Files.write(new File(local, "supportpackagerootsetting.xml").toPath(), ("<SupportPackageRootSettings><Setting>"
                + value + "</Setting></SupportPackageRootSettings>").getBytes(StandardCharsets.UTF_8));
    }

    private static String infoFile(String root) throws IOException {
        return new String(Files.readAllBytes(new File(root, "sppkg_matlab_info.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void rootComesFromTheSettingFileOrTheDefaultAndIsCreatedWhenAsked() throws Exception {
        String custom = new File(temp.getRoot(), "custom").getPath();
        writeSetting(custom);
        assertEquals(custom, utils.getSupportPackageRoot(false));
        // With false, the root is only reported, not created; with true, it is created and claimed
        // as "(R2024b)@<host path>" with no trailing newline.
        assertFalse(new File(custom).exists());
        assertEquals(custom, utils.getSupportPackageRoot(true));
        assertEquals("(R2024b)@" + hostRoot.getPath(), infoFile(custom));

        String home = System.getProperty("user.home");
        // __DEFAULT__ resolves under user.home to Documents/MATLAB/SupportPackages/R2024b,
        // compared canonically; home is restored in finally so other tests see the real one.
        System.setProperty("user.home", temp.getRoot().getPath());
        try {
            writeSetting("__DEFAULT__");
            String expected = new File(temp.getRoot(), "Documents/MATLAB/SupportPackages/R2024b").getCanonicalPath();
            assertEquals(expected, utils.getSupportPackageRoot(true));
            assertTrue(new File(expected, "sppkg_matlab_info.txt").isFile());
        } finally {
            System.setProperty("user.home", home);
        }

        // PathResolver reports host.sproot as the installation folder and host.root as the root.
        System.setProperty("host.sproot", custom);
        try {
            assertEquals(System.getProperty("host.root"), PathResolver.getInstance().getRoot());
            assertEquals(custom, PathResolver.getInstance().getInstallationFolder());
        } finally {
            System.clearProperty("host.sproot");
        }
    }

    @Test
    public void rootClaimedByAHostWithANonAsciiPathStaysItsOwn() throws Exception {
        hostRoot = temp.newFolder("h\u00f6st");
        utils = new SupportPackageRootUtils(hostRoot.getPath());
        String custom = new File(temp.getRoot(), "custom").getPath();
        writeSetting(custom);
        assertEquals(custom, utils.getSupportPackageRoot(true));
        // The second call reads back the claim written by the first; it must still match the host
        // whose path has an ö, so the text round-trips as UTF-8.
        assertEquals(custom, utils.getSupportPackageRoot(true));
    }

    @Test
    public void missingSettingFileOrRootOfAnotherHostIsRefused() throws Exception {
        try {
            // makeHostRoot writes no setting file, so the IOException must name the missing file.
            utils.getSupportPackageRoot(true);
            fail("no setting file");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("supportpackagerootsetting.xml"));
        }

        File other = temp.newFolder("other");
        Files.write(new File(other, "sppkg_matlab_info.txt").toPath(),
                "(R2024b)@/elsewhere/host\n".getBytes(StandardCharsets.UTF_8));
        writeSetting(other.getPath());
        try {
            utils.getSupportPackageRoot(true);
            fail("root of another host");
        } catch (IOException expected) {
            // A root already claimed by another host is refused with this exact message, and its
            // info file stays as it was.
            assertEquals("Support Package Root is unusable (" + other.getPath() + ")", expected.getMessage());
        }
        assertEquals("(R2024b)@/elsewhere/host\n", infoFile(other.getPath()));
    }
}
