/*
 * Runs the older service classes (a synchronous and an asynchronous process service, refresh,
 * usage data on cancel and the static client bridge) against sessions opened through
 * SessionStartServicesTest.startSession. Before each test, the setup writes ALPHA and BETA
 * archives into the R2024b folder under the ssi.dws.endpoint directory. It also creates a host
 * folder holding a launcher script and points the host.sproot property at a support-package root
 * under the temporary folder. The teardown calls TestArchives.writeCatalogue and clears that
 * property. Session helpers return a request with its closing brace left off, so callers append
 * "}" or further fields. Download sessions list and validate before running, and install sessions
 * validate against the download folder, in the front end's order.
 */
package com.mathworks.supportsoftwareinstaller.services;

import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.context;
import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Module;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.supportsoftwareinstaller.TestArchives;
import com.mathworks.supportsoftwareinstaller.addons.SupportSoftwareInstallerObserver;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareClientBridge;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.modules.ReleaseOverrideModule;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetDynamicResourceModule;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorModule;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older-generation service containers (jobs S19 to S22) and the add-on client bridge (A9), on
 * the sessions SsiCoreServices registers. The test catalogue's ALPHA gets the MLL licence and
 * examples, BETA the CISCO licence and a hardware setup.
 */
public class LegacyServicesTest {

    /**
     * JUnit creates and deletes this folder around every test; the host, sproot, download and data
     * folders all live under it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit builds a new test object for each test method, so both services are fresh per test.
     */
    private final SsiSynchronousProcessService sync = new SsiSynchronousProcessService();
    private final SsiAsynchronousProcessService async = new SsiAsynchronousProcessService();
    /**
     * Release folder R2024b inside the endpoint directory; written in setup, deleted from in the
     * failure test.
     */
    private File catalogue;
    /**
     * Stands in as the MATLAB root of every session here (matlabroot) and holds bin/glnxa64.
     */
    private File host;
    /**
     * Only named here, not created; the install tests expect files to appear under it.
     */
    private File sproot;

    @Before
    public void writeCatalogueAndHost() throws Exception {
        // Needs the ssi.dws.endpoint system property to be set by the test run, or File gets a
        // null parent and resolves R2024b against the working directory.
        catalogue = new File(System.getProperty("ssi.dws.endpoint"), "R2024b");
        // The string array holds path and content pairs: alpha.phl contains the line
        // toolbox/ALPHA, which the install test later reads back from .ssiSearchFolders, and the
        // examples file makes openExamples true after an add-on install.
        TestArchives.writeWithFiles(catalogue, "ALPHA", "1.0", 2001, new String[]{"toolbox/local/path/alpha.phl",
                "toolbox/ALPHA\n", "toolbox/ALPHA/examples/demo.m", "demo"}, "licenseAgreementType=MLL");
        // BETA's hwsetup/setup.m is what makes the refresh test report hwSetup true.
        TestArchives.writeWithFiles(catalogue, "BETA", "2.0", 10500, new String[]{"toolbox/BETA/hwsetup/setup.m",
                "setup"}, "licenseAgreementType=CISCO");
        host = temp.newFolder("host");
        sproot = new File(temp.getRoot(), "sproot");
        // Set before any session starts and cleared in restoreSettings, so the value does not
        // reach other test classes.
        System.setProperty("host.sproot", sproot.getPath());
        // Written with only a shebang line and no executable bit; the download test checks that
        // the copy in the download folder is executable.
        File launcher = new File(host, "bin/glnxa64/install_supportsoftware.sh");
        launcher.getParentFile().mkdirs();
        Files.write(launcher.toPath(), "#!/bin/sh\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreSettings() throws Exception {
        TestArchives.writeCatalogue();
        System.clearProperty("host.sproot");
    }

    /** Starts a session of {@code workflow} on the test host for ALPHA and BETA; returns its JSON start. */
    private String session(String workflow, String folders) throws Exception {
        // For example, folders "\"installfolder\":\"/t/sproot\"," yields {"sessionid":"<id>" after
        // a start with matlabroot, installfolder and basecode [ALPHA, BETA]. A non-empty folders
        // string must end with a comma because basecode follows it directly.
        return "{\"sessionid\":\"" + startSession(workflow, "\"matlabroot\":\"" + host + "\","
                + folders + "\"basecode\":[\"ALPHA\",\"BETA\"]") + "\"";
    }

    /** A download-only session whose selection is validated against the catalogue. */
    private String downloadSession(File download) throws Exception {
        String session = session("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + download + "\",");
        // The answer is dropped; listing runs first, as in the front end, before the selection is
        // validated.
        new ArchivesAndDwsService().getSupportSoftwareAvailableForDownload(session + "}");
        // An exact match, so any validation message in the answer fails the helper.
        assertEquals("{\"shouldSkip\":true}", new ProductValidationService().downloadValidation(session + "}"));
        return session;
    }

    /** An install-from-folder session of {@code workflow} whose selection is validated against the folder. */
    private String installSession(String workflow, File download) throws Exception {
        String session = session(workflow, "\"downloadfolder\":\"" + download + "\",\"installfolder\":\""
                + sproot + "\",");
        // Only the ending is checked because an install validation answer can begin with a
        // validation block, as in {"validation":{"message":""},"shouldSkip":true}.
        assertTrue(new ProductValidationService().installValidation(session + "}").endsWith("\"shouldSkip\":true}"));
        return session;
    }

    @Test
    public void synchronousServicesReadAndSetTheSession() throws Exception {
        File download = temp.newFolder("download");
        // The session starts with the "elsewhere" folder so the next call can be seen replacing
        // it.
        String session = downloadSession(temp.newFolder("elsewhere"));
        // The setter reads the new folder from the same request that carries the session id.
        assertEquals("{\"success\":\"true\"}", sync.setDownloadFolder(session + ",\"downloadfolder\":\"" + download + "\"}"));
        // The platform is expected as glnxa64, the same folder name the launcher was written
        // under.
        assertEquals("{\"downloadFolder\":\"" + download + "\",\"platform\":\"glnxa64\"}",
                sync.getDownloadFolderAndPlatform(session + "}"));
        // The regex requires ALPHA's entry to open the productInfo list and BETA's baseCode to
        // appear later in it.
        assertTrue(sync.getSupportSoftwareAvailableForDownload(session + "}").matches(
                "\\{\"productInfo\": \\[\\{\"productName\":\"ALPHA Support Package\",.*\"baseCode\":\"BETA\".*"));
        assertTrue(sync.getUpgradeProductsByBasecode(session + "}").contains("\"baseCode\":\"ALPHA\",\"version\":\"1.0\""));
        assertEquals("{\"shouldSkip\":true}", sync.getProductConfirmationText(session + "}"));
        // The download folder is still empty, so listing downloaded software answers with an
        // Installation Error.
        assertTrue(sync.getDownloadedSupportSoftware(session + "}").contains("\"title\":\"Installation Error\""));

        // CISCO brings in ASLA; the titles and texts come from the licence maps of every licence (I23).
        String licences = sync.retrieveLicenseInfo(session + "}");
        // Passing licences as the message prints the whole JSON when it fails; the pattern needs
        // order 1 to be the Software License Agreement and order 6 to carry the Cisco title with
        // text starting "Cisco".
        assertTrue(licences, licences.matches("\\{\"licenseInfo\":\\[\\{\"order\":1,\"titleKey\":\"Software License"
                + " Agreement\",.*\\{\"order\":2,.*\\{\"order\":6,\"titleKey\":\"Cisco H.264 License\",\"text\":\"Cisco.*"));
    }

    @Test
    public void standaloneInstallFolderFallsBackToTheSupportPackageRoot() throws Exception {
        // Starts from bare initSession with only a workflow type, so cacheParameters alone
        // supplies matlabroot and the install folder.
        String sessionId = SessionStartServicesTest.sessionOf(new SsiCoreServices().initSession(
                "{\"workflowType\":\"INSTALL_STANDALONE\"}"));
        String session = "{\"sessionid\":\"" + sessionId + "\"}";
        // A relative install folder such as rel/sp is turned down with Invalid Installation
        // Folder.
        assertTrue(new CacheQueryParamsService().cacheParameters("{\"sessionid\":\"" + sessionId + "\",\"queryParams\":"
                + "{\"workflowType\":\"INSTALL_STANDALONE\",\"matlabroot\":\"" + host + "\",\"installfolder\":\"rel/sp\"}}")
                .contains("\"title\":\"Invalid Installation Folder\""));
        // The host root has no support-package root setting yet.
        assertTrue(sync.validateInstallFolderForStandalone(session).contains("\"title\":\"Error\""));

        // Writes toolbox/local/supportpackagerootsetting.xml naming sproot; after that, validation
        // passes and stores sproot as the session's install folder.
        File local = new File(host, "toolbox/local");
        local.mkdirs();
        Files.write(new File(local, "supportpackagerootsetting.xml").toPath(), ("<SupportPackageRootSettings><Setting>"
                + sproot + "</Setting></SupportPackageRootSettings>").getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"shouldSkip\":true}", sync.validateInstallFolderForStandalone(session));
        assertEquals(sproot.getPath(), context(sessionId).getInstallFolder());
    }

    @Test
    public void downloadCopiesTheLauncherAndInstallInstallsFromTheDownloadFolder() throws Exception {
        File download = temp.newFolder("download");
        String session = downloadSession(download);
        // The assertions right after the call need the whole download to have finished by the time
        // it answers.
        assertEquals("{\"success\":\"true\"}", async.downloadAndInstallSPEntryPoint(session + "}"));
        // Archives are named by lower-case basecode and version, so BETA 2.0 becomes
        // archives/beta_2.0.zip.
        assertTrue(new File(download, "archives/beta_2.0.zip").isFile());
        assertTrue(new File(download, "install_supportsoftware.sh").canExecute());
        assertTrue(sync.getDownloadedSupportSoftware(session + "}").startsWith(
                "{\"downloadedSupportSoftware\":[{\"productName\":\"ALPHA Support Package\""));
        assertEquals("{\"success\":\"true\"}", async.openDownloadFolder(session + "}"));

        // A second session uses the folder just filled as the source of an INSTALL_STANDALONE
        // install into sproot.
        session = installSession("INSTALL_STANDALONE", download);
        assertEquals("{\"success\":\"true\"}", async.downloadAndInstallSPEntryPoint(session + "}"));
        assertTrue(new File(sproot, TestArchives.installedFile("BETA")).isFile());
        // The single line toolbox/ALPHA comes from ALPHA's alpha.phl; BETA ships no path file.
        assertEquals("toolbox/ALPHA", new String(Files.readAllBytes(new File(sproot, ".ssiSearchFolders").toPath()),
                StandardCharsets.UTF_8).trim());
    }

    @Test
    public void failedDownloadsAndInstallsAndCancelsAnswerWithTheirJson() throws Exception {
        File download = temp.newFolder("download");
        String session = downloadSession(download);
        // With BETA's archive gone from the catalogue, the download answers Download Error rather
        // than throwing.
        new File(catalogue, "beta_2.0.zip").delete();
        assertTrue(async.downloadAndInstallSPEntryPoint(session + "}").contains("\"title\":\"Download Error\""));

        // Writes BETA into the download folder's archives so install validation can find it, then
        // deletes it so the install run fails.
        TestArchives.write(new File(download, "archives"), "BETA", "2.0", 10500, "licenseAgreementType=CISCO");
        session = installSession("INSTALL_STANDALONE", download);
        new File(download, "archives/beta_2.0.zip").delete();
        String failed = async.downloadAndInstallSPEntryPoint(session + "}");
        assertTrue(failed, failed.contains("\"title\":\"Installation Error\""));

        // The cancel comes before the run, and the next downloadAndInstallSPEntryPoint answers
        // {"success":"cancel"} instead of installing.
        assertEquals("{\"success\":\"true\"}", async.cancelDownloadandInstall(session + "}"));
        assertEquals("{\"success\":\"cancel\"}", async.downloadAndInstallSPEntryPoint(session + "}"));
    }

    @Test
    public void refreshServiceFindsExamplesAndHardwareSetupAfterAnAddOnInstall() throws Exception {
        // An add-on install session has an install folder but no download folder.
        String session = session("ADDONSINSTALL", "\"installfolder\":\"" + sproot + "\",");
        new ArchivesAndDwsService().getSupportSoftwareAvailableForDownload(session + "}");
        new ProductValidationService().installValidation(session + "}");
        assertEquals("{\"success\":\"true\"}", async.downloadAndInstallSPEntryPoint(session + "}"));

        MatlabRefreshService refresh = new MatlabRefreshService();
        // After the install, ALPHA's examples and BETA's hwsetup file make both flags true.
        assertEquals("{\"hwSetup\":true,\"openExamples\":true}", refresh.shouldOpenExamplesOrHwSetup(session + "}"));
        assertEquals("{\"success\":\"true\"}", refresh.openExamples(session + "}"));
        assertEquals("{\"success\":\"true\"}", refresh.openHwSetup(session + "}"));
    }

    @Test
    public void cancelRecordsTheExitActionInUsageData() throws Exception {
        Map<UsageDataCollectorKey, Object> data = new HashMap<>();
        // A map-backed collector records every key given to addData; prepareDataForTransmission
        // does nothing, so nothing is sent.
        UsageDataCollector collector = new UsageDataCollector() {
            public void addData(UsageDataCollectorKey key, Object value) {
                data.put(key, value);
            }

            public Object getData(UsageDataCollectorKey key) {
                return data.get(key);
            }

            public void prepareDataForTransmission(String answer) {
            }
        };
        String session = session("DOWNLOAD_STANDALONE", "");
        // The currentWidget value PRODUCTSELECTION becomes the exit reason "Exit Action on
        // PRODUCTSELECTION"; the entry point recorded for this download-standalone session is
        // expected to be OS_Folder.
        assertEquals("{\"success\":\"true\"}", new SendUdcDataOnCancelService().setSsiExitStatusOnCancelForUdcWithOverrides(
                session + ",\"currentWidget\":\"PRODUCTSELECTION\"}", new SSIUsageDataCollectorModule(collector)));
        assertEquals("Exit Action on PRODUCTSELECTION", data.get(UsageDataCollectorKey.SESSION_DATA_SSI_EXIT_REASON));
        assertEquals("OS_Folder", data.get(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT));
    }

    @Test
    public void clientBridgeDownloadsInstallsAndUninstallsAndTellsItsObservers() throws Exception {
        // Observer calls are collected in a blocking queue and read with a 10-second poll, so the
        // test also works if they arrive on another thread.
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        SupportSoftwareInstallerObserver observer = new SupportSoftwareInstallerObserver() {
            public void installed(String[] spNames) {
                events.add("installed " + Arrays.toString(spNames));
            }

            public void uninstalled(String[] spNames) {
                events.add("uninstalled " + Arrays.toString(spNames));
            }
        };
        String root = System.getProperty("host.root");
        String[] codes = {"ALPHA", "BETA"};
        // Product data for both basecodes goes into a fresh data folder; only the keys of the
        // returned map are kept as the products.
        List<InstallableProduct> products = new ArrayList<>(SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(
                root, Arrays.asList(codes), "", temp.newFolder("data").getPath()).keySet());
        File download = temp.newFolder("download");
        File target = new File(temp.getRoot(), "target");
        // The observer is registered statically; the finally block removes it so later tests get
        // no events from it.
        SupportSoftwareClientBridge.addAddOnObserver(observer);
        try {
            // The usage-data module is passed (I29); the host root goes to the launcher, the folder to the download.
            SupportSoftwareClientBridge.downloadSPFromMATLAB(root, codes, "", download.getPath(), products);
            SupportSoftwareClientBridge.installSP("DEFAULT", codes, download.getPath(), target.getPath(), products,
                    new AtomicBoolean(false), new SSIUsageDataCollectorModule());
            assertEquals("installed [ALPHA, BETA]", events.poll(10, TimeUnit.SECONDS));
            assertTrue(new File(target, TestArchives.installedFile("ALPHA")).isFile());

            // The package folder is the one uninstalled from, not the host root (I24).
            SupportSoftwareClientBridge.uninstallSP(new String[]{"ALPHA"}, target.getPath());
            assertEquals("uninstalled [ALPHA]", events.poll(10, TimeUnit.SECONDS));
        } finally {
            SupportSoftwareClientBridge.removeAddOnObserver(observer);
        }
        // Uninstalling ALPHA leaves BETA in place, and ALPHA's search-folder entry is gone;
        // length() is also 0 if .ssiSearchFolders does not exist.
        assertFalse(new File(target, TestArchives.installedFile("ALPHA")).exists());
        assertTrue(new File(target, TestArchives.installedFile("BETA")).isFile());
        assertEquals(0, new File(target, ".ssiSearchFolders").length());
    }

    @Test
    public void clientBridgeDownloadsThirdPartySoftwareIntoTheDownloadFolderAndInstallsIt() throws Exception {
        File sources = temp.newFolder("3p");
        // The third-party source zip gammalib-1.0.zip holds a single file, m/gammalib.m.
        TestArchives.writeZip(new File(sources, "gammalib-1.0.zip"), "m/gammalib.m", "%");
        // Release R13P is separate from the default catalogue; ReleaseOverrideModule("R13P") below
        // makes the product-data, download and install calls use it.
        File release = new File(System.getProperty("ssi.dws.endpoint"), "R13P");
        TestArchives.write(release, "GAMMA", "1.0", 10600, "instructionSets=gammalib.instrset_glnxa64:1.0");
        // The instruction-set archive is named component_version.zip and holds the platform XML.
        // Its downloadUrl is the 3p folder's URI, and installFolder gammalib puts the files under
        // 3P.instrset/gammalib.instrset/gammalib.
        TestArchives.writeZip(new File(release, "gammalib.instrset_glnxa64_1.0.zip"), "toolbox/local/instrset/gammalib.instrset/"
                + "glnxa64.xml", "<instructionSet displayName=\"Gamma library\" version=\"1.0\"><archive downloadUrl=\""
                + sources.toURI() + "\" name=\"gammalib-1.0.zip\"/><installFolder>gammalib</installFolder></instructionSet>");
        File bin = new File(host, "bin/glnxa64");
        // The stub is read from stubs/bin relative to the working directory and marked executable
        // in the host's bin/glnxa64; classpath.txt beside it gets this JVM's class path.
        Files.copy(new File("stubs/bin/install_unix_legacy").toPath(), new File(bin, "install_unix_legacy").toPath());
        new File(bin, "install_unix_legacy").setExecutable(true);
        Files.write(new File(bin, "classpath.txt").toPath(), System.getProperty("java.class.path").getBytes(StandardCharsets.UTF_8));
        // The same module array goes to every bridge call, so product data, download, install and
        // uninstall all share the release override and the instruction-set module.
        Module[] modules = {new ReleaseOverrideModule("R13P"), new SSIUsageDataCollectorModule(),
                new InstructionSetDynamicResourceModule()};
        String[] codes = {"GAMMA"};
        List<InstallableProduct> products = new ArrayList<>(SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(
                host.getPath(), Arrays.asList(codes), "", temp.newFolder("data").getPath(), modules).keySet());
        File download = temp.newFolder("download");
        File target = new File(temp.getRoot(), "target");

        SupportSoftwareClientBridge.downloadSP("DEFAULT", host.getPath(), codes, "", download.getPath(), false, products,
                new AtomicBoolean(false), modules);
        // The third-party archive goes to the download folder, not under the host root (I20).
        assertTrue(new File(download, "archives/gammalib.instrset_glnxa64_1.0/gammalib-1.0.zip").isFile());
        SupportSoftwareClientBridge.installSP("DEFAULT", SSIWorkFlowType.INSTALLFROMFOLDER, codes, download.getPath(),
                target.getPath(), host.getPath(), products, new AtomicBoolean(false), modules);
        assertTrue(new File(target, "3P.instrset/gammalib.instrset/gammalib/m/gammalib.m").isFile());
        // Uninstalling GAMMA also removes the gammalib.instrset folder from the target.
        SupportSoftwareClientBridge.uninstallSP(codes, target.getPath(), modules);
        assertFalse(new File(target, "3P.instrset/gammalib.instrset").exists());
    }
}
