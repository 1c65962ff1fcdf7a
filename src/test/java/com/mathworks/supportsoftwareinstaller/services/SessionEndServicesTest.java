/*
 * Runs the end-of-session services (download and install, installation notes, finish actions,
 * cancel and finalization) on sessions prepared by choose, so the context already holds a
 * validated selection. Usage data is read from the UsageDataCollector the session context
 * supplies, and it is captured before finalizeSession because finalization removes the context.
 * One test also catches the usage-data XML by attaching a handler to the UdcClientTask logger.
 * Install sessions read an ALPHA and BETA archives folder; download sessions write into a release
 * folder under the ssi.dws.endpoint directory.
 */
package com.mathworks.supportsoftwareinstaller.services;

import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.context;
import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_impl.udc.UdcClientTask;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.TestArchives;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The last panels of a session, called in the front end's order: download and install, cancel,
 * installation notes, finish actions and finalization (with its usage data).
 */
public class SessionEndServicesTest {

    private static final String SUCCESS = "{\"success\":\"true\"}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String session(String sessionId) {
        return "{\"sessionid\":\"" + sessionId + "\"}";
    }

    /** Lists the products, selects {@code baseCodes}, validates and configures the later panels. */
    private static void choose(String sessionId, boolean download, String... baseCodes) throws Exception {
        // Lists the catalogue for download sessions or the archives folder for install sessions,
        // as the front end does before selection.
        ArchivesAndDwsService lists = new ArchivesAndDwsService();
        if (download) {
            lists.getSupportSoftwareAvailableForDownload(session(sessionId));
        } else {
            lists.getDownloadedSupportSoftware(session(sessionId));
        }
        // Joins the entries with commas, e.g. ALPHA, BETA gives
        // {"baseCode":"ALPHA","selected":true},{"baseCode":"BETA","selected":true}.
        StringBuilder selection = new StringBuilder();
        for (String baseCode : baseCodes) {
            selection.append(selection.length() == 0 ? "" : ",").append("{\"baseCode\":\"").append(baseCode)
                    .append("\",\"selected\":true}");
        }
        new ContextAccessService().setProductSelection("{\"sessionid\":\"" + sessionId + "\",\"productInfo\":["
                + selection + "]}");
        ProductValidationService validation = new ProductValidationService();
        String valid = download ? validation.downloadValidation(session(sessionId)) : validation.installValidation(session(sessionId));
        // The answer doubles as the failure message, so a rejected selection shows its cause.
        assertTrue(valid, valid.contains("\"shouldSkip\":true"));
        // The third-party and progress answers are not checked; the calls keep the front end's
        // order before downloadAndInstall.
        new ThirdPartyInfoService().getThirdPartyInfo(session(sessionId));
        new ProgressPanelConfigurationService().getProgressPanelConfiguration(session(sessionId));
    }

    private String installSession(File installFolder) throws Exception {
        // This folder name is fixed, so installSession runs at most once per test; the cancel case
        // reuses its path.
        File archives = temp.newFolder("archives");
        TestArchives.write(archives, "ALPHA", "1.0", 2001, "licenseAgreementType=MLL");
        TestArchives.write(archives, "BETA", "2.0", 10500, "licenseAgreementType=MLL");
        return startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + archives + "\",\"installfolder\":\""
                + installFolder + "\"");
    }

    private static String downloadAndInstall(String sessionId) throws Exception {
        return new DownloadAndInstallService().downloadAndInstallSPEntryPoint(session(sessionId));
    }

    private static UsageDataCollector usageData(String sessionId) {
        // Reads the collector from the live context; it must be fetched before finalization, which
        // removes the context.
        return context(sessionId).getInstanceFor(UsageDataCollector.class);
    }

    @Test
    public void installSessionInstallsShowsNoNotesOrFinishActionsAndSendsUsageData() throws Exception {
        File install = temp.newFolder("install");
        String sessionId = installSession(install);
        choose(sessionId, false, "ALPHA", "BETA");

        assertEquals(SUCCESS, downloadAndInstall(sessionId));
        assertTrue(new File(install, TestArchives.installedFile("ALPHA")).isFile());
        assertTrue(new File(install, TestArchives.installedFile("BETA")).isFile());
        // Plain MLL packages with no third-party software leave the notes empty and skipped.
        assertEquals("{\"InstallNotes\":\"\",\"title\":\"\",\"showImage\":false,\"shouldSkip\":true}",
                new InstallationNotesService().getInstallationNotes(session(sessionId)));
        FinishActionsService finish = new FinishActionsService();
        assertEquals("{\"finalCheckboxAction\":false,\"hwSetup\":false,\"pcRestartReq\":false,\"finalCheckboxActionText\":\"\"}",
                finish.shouldOpenExamplesOrHwSetup(session(sessionId)));
        // These actions still answer success when the flags above are false.
        assertEquals(SUCCESS, finish.finalCheckboxAction(session(sessionId)));
        assertEquals(SUCCESS, finish.openHwSetup(session(sessionId)));
        assertEquals(SUCCESS, finish.openDownloadFolder(session(sessionId)));

        List<String> sent = new ArrayList<>();
        // Collects each published log message; the finally block detaches the handler so other
        // tests' logs are not gathered.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                sent.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(UdcClientTask.class.getName()).addHandler(handler);
        try {
            assertEquals(SUCCESS, new FinalizationService().finalizeSession("{\"sessionid\":\"" + sessionId
                    + "\",\"currentWidget\":\"FINISH\"}"));
        } finally {
            Logger.getLogger(UdcClientTask.class.getName()).removeHandler(handler);
        }
        // Finalization removes the session, so context() gives null afterwards.
        assertNull(context(sessionId));
        assertEquals(1, sent.size());
        String xml = sent.get(0);
        // (?s) lets . cross the XML's line breaks; the data must name the InstallFromFolder
        // workflow, both success flags and each installed basecode.
        assertTrue(xml, xml.matches("(?s).*event SSI_XML_DATA, .*<ssiWorkflow>InstallFromFolder</ssiWorkflow>"
                + ".*<sessionSuccessful>true</sessionSuccessful><installationSuccessful>true</installationSuccessful>.*")
                && xml.contains("<basecode>ALPHA</basecode>") && xml.contains("<basecode>BETA</basecode>"));
    }

    @Test
    public void thirdPartySoftwareThatNeedsARestartGivesTheRestartNote() throws Exception {
        File archives = temp.newFolder("dl", "archives");
        // The component name follows the running platform's architecture string, so the test works
        // on any platform.
        String arch = new PlatformImpl().getArchString();
        String component = "tprs.instrset_" + arch;
        TestArchives.write(archives, "TPRS", "1.0", 10900, "licenseAgreementType=MLL", "instructionSets=" + component + ":1.0");
        TestArchives.writeZip(new File(archives, component + "_1.0.zip"), "toolbox/local/instrset/tprs.instrset/" + arch + ".xml",
                "<instructionSet displayName=\"TPRS library\" version=\"1.0\" restartRequired=\"true\">"
                + "<archive downloadUrl=\"file:/none/\" name=\"tprs.zip\"/></instructionSet>");
        // The third-party zip sits already in archives/<component>_1.0/, the layout a download
        // leaves; the XML's downloadUrl points at file:/none/.
        TestArchives.writeZip(new File(archives, component + "_1.0/tprs.zip"), "m/tprs.m", "%");
        File install = temp.newFolder("install");
        // The download folder is the parent of archives, i.e. the dl folder.
        String sessionId = startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + archives.getParent()
                + "\",\"installfolder\":\"" + install + "\"");
        choose(sessionId, false, "TPRS");

        assertEquals(SUCCESS, downloadAndInstall(sessionId));
        // With no installFolder element in the XML, the files land directly in tprs.instrset.
        assertTrue(new File(install, "3P.instrset/tprs.instrset/m/tprs.m").isFile());
        // restartRequired="true" in the instruction set makes the notes show the restart text and
        // the image instead of being skipped.
        assertEquals("{\"InstallNotes\":\"Restart your computer to complete the installation of the third-party software.\","
                + "\"title\":\"Installation Notes\",\"showImage\":true,\"shouldSkip\":false}",
                new InstallationNotesService().getInstallationNotes(session(sessionId)));
    }

    @Test
    public void downloadSessionCopiesArchivesReadmeAndInputFile() throws Exception {
        // Writes into the release the running build reports, so the session needs no release
        // selection.
        File release = new File(System.getProperty("ssi.dws.endpoint"), InstutilResourceKeys.RELEASE.getString());
        TestArchives.write(release, "THETA", "1.0", 2600, "licenseAgreementType=MLL");
        TestArchives.write(release, "IOTA", "2.0", 10700, "licenseAgreementType=MLL");
        File folder = temp.newFolder("dl");
        String sessionId = startSession("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + folder + "\"");
        choose(sessionId, true, "THETA", "IOTA");

        assertEquals(SUCCESS, downloadAndInstall(sessionId));
        assertTrue(new File(folder, "archives/theta_1.0.zip").isFile() && new File(folder, "archives/iota_2.0.zip").isFile());
        // Besides the archives, a download writes a non-empty readme.txt and an ssi_input.txt.
        assertTrue(new File(folder, "readme.txt").length() > 0);
        assertTrue(new File(folder, "ssi_input.txt").isFile());
        assertEquals(SUCCESS, new FinishActionsService().openDownloadFolder(session(sessionId)));
        UsageDataCollector usage = usageData(sessionId);
        new FinalizationService().finalizeSession("{\"sessionid\":\"" + sessionId + "\",\"currentWidget\":\"FINISHDOWNLOAD\"}");
        assertEquals(Boolean.TRUE, usage.getData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL));
    }

    @Test
    public void failedDownloadFailedInstallAndCancelGiveTheirAnswers() throws Exception {
        String download = startSession("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + temp.newFolder("dl") + "\"");
        choose(download, true, "NOSUCH");
        // NOSUCH is in no catalogue, so the download answers an exception with a "MW content: "
        // cause under the title Download Error.
        assertTrue(downloadAndInstall(download).matches("\\{\"exception\": \\{\"cause\":\"MW content: .*\"title\":\"Download Error\".*"));
        UsageDataCollector usage = usageData(download);
        new FinalizationService().finalizeSession("{\"sessionid\":\"" + download + "\",\"currentWidget\":\"ERROR\"}");
        // The exit reason is the error title followed by the cause, e.g. "Download Error: MW
        // content: ...".
        assertTrue(((String) usage.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)).startsWith("Download Error: MW content: "));
        assertEquals(Boolean.FALSE, usage.getData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL));

        File install = temp.newFolder("install");
        String failing = installSession(install);
        choose(failing, false, "ALPHA");
        // Replaces the install folder with a plain file, so the install cannot write there and
        // answers Installation Error.
        install.delete();
        assertTrue(install.createNewFile());
        assertTrue(downloadAndInstall(failing).contains("\"title\":\"Installation Error\""));

        // Reuses the archives folder the failing session wrote and installs into a new other
        // folder, so any BETA install would show up there.
        String cancelled = startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + new File(temp.getRoot(), "archives")
                + "\",\"installfolder\":\"" + temp.getRoot() + "/other\"");
        choose(cancelled, false, "BETA");
        assertEquals(SUCCESS, new CancelService().cancelDownloadandInstall(session(cancelled)));
        assertEquals("{\"success\":\"cancel\"}", downloadAndInstall(cancelled));
        // Cancelling before the run leaves nothing installed in the other folder.
        assertFalse(new File(temp.getRoot(), "other/" + TestArchives.installedFile("BETA")).exists());
    }
}
