/*
 * Runs the product panels against sessions opened with SessionStartServicesTest.startSession and
 * checks both the JSON answers and the session context. Test archives come from TestArchives,
 * written either into a temporary archives folder for install-from-folder sessions or into a
 * release folder under ssi.dws.endpoint for downloads. The selection is stored through
 * ContextAccessService.setProductSelection, and validation follows it. The confirmation, licence,
 * third-party and progress calls come after validation and are asserted on what it produced, such
 * as the products to be installed. Each request is a small JSON object built from the session id,
 * sometimes with a product selection added.
 */
package com.mathworks.supportsoftwareinstaller.services;

import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.context;
import static com.mathworks.supportsoftwareinstaller.services.SessionStartServicesTest.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.supportsoftwareinstaller.TestArchives;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels after the start-up panels of a session, called in the front end's order: product
 * list, validation, confirmation, licences, third-party software and progress configuration.
 */
public class ProductPanelServicesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds the plain request body, e.g. {"sessionid":"abc"}.
     */
    private static String session(String sessionId) {
        return "{\"sessionid\":\"" + sessionId + "\"}";
    }

    /**
     * Replaces the whole selection with one selected basecode; callers ignore the answer.
     */
    private static String select(String sessionId, String baseCode) {
        return new ContextAccessService().setProductSelection("{\"sessionid\":\"" + sessionId
                + "\",\"productInfo\":[{\"baseCode\":\"" + baseCode + "\",\"selected\":true}]}");
    }

    /** Starts an install-from-folder session over an archives folder of GAMMA and DELTA (needs GAMMA). */
    private String installSession(File installFolder) throws Exception {
        // TemporaryFolder.newFolder throws if the folder exists, so this helper can run only once
        // per test.
        File archives = temp.newFolder("archives");
        TestArchives.write(archives, "GAMMA", "3.1", 2100, "licenseAgreementType=MLL");
        // DELTA names GAMMA as a required product and ZETA as an alternative dependency. ZETA is
        // not in the folder, which the missing-product test relies on.
        TestArchives.write(archives, "DELTA", "1.2", 10500, "licenseAgreementType=ASLA",
                "requiredProducts=GAMMA:2100:3.0", "altDependencies=ZETA:2500:1.0");
        return startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + archives + "\",\"installfolder\":\""
                + installFolder + "\"");
    }

    @Test
    public void installSessionListsValidatesConfirmsLicensesAndConfiguresProgress() throws Exception {
        String sessionId = installSession(temp.newFolder("install"));
        String listed = new ArchivesAndDwsService().getDownloadedSupportSoftware(session(sessionId));
        // Passing listed as the message shows the whole list if either basecode is missing.
        assertTrue(listed, listed.contains("\"baseCode\":\"DELTA\"") && listed.contains("\"baseCode\":\"GAMMA\""));
        new ContextAccessService().setProductSelection("{\"sessionid\":\"" + sessionId + "\",\"productInfo\":["
                + "{\"baseCode\":\"DELTA\",\"selected\":true},{\"baseCode\":\"GAMMA\",\"selected\":true}]}");

        // Both packages are selected, so the required GAMMA is present and validation passes with
        // an empty message.
        assertEquals("{\"validation\":{\"message\":\"\"},\"shouldSkip\":true}",
                new ProductValidationService().installValidation(session(sessionId)));
        assertEquals(2, context(sessionId).getProductsToBeInstalled().size());
        assertEquals("{\"shouldSkip\":true}", new ConfirmationService().getProductConfirmationText(session(sessionId)));
        assertEquals("{\"success\":\"true\"}", new ConfirmationService().validateInstallAndDownloadSpace(session(sessionId)));

        // With GAMMA on MLL and DELTA on ASLA, order 1 must be the Software License Agreement and
        // order 2 the Limited License.
        String licenses = new LicenseInfoService().retrieveLicenseInfo(session(sessionId));
        assertTrue(licenses, licenses.matches(".*\"order\":1,\"title\":\"Software License Agreement\",\"text\":\"Software"
                + ".*\"order\":2,\"title\":\"Limited License\".*"));

        // The answer is not checked; the call keeps the front end's order before progress
        // configuration.
        new ThirdPartyInfoService().getThirdPartyInfo(session(sessionId));
        String progress = new ProgressPanelConfigurationService().getProgressPanelConfiguration(session(sessionId));
        assertTrue(progress, progress.contains("\"title\":\"Installing\"") && progress.contains("Configuring"));
    }

    @Test
    public void downloadSessionOfASelectedReleaseAddsRequiredProductsAndConfiguresDownloadProgress() throws Exception {
        // KAPPA, LAMBDA and MU exist only in R2023b, which the session selects before listing.
        File release = new File(System.getProperty("ssi.dws.endpoint"), "R2023b");
        TestArchives.write(release, "KAPPA", "1.0", 2300, "licenseAgreementType=MLL");
        TestArchives.write(release, "LAMBDA", "2.0", 10600, "licenseAgreementType=MLL", "requiredProducts=KAPPA:2300:1.0",
                "instructionSets=fastlib.instrset_glnxa64:1.0");
        // The XML's displayName and licenseUrl are the values expected in the third-party answer
        // below.
        TestArchives.writeZip(new File(release, "fastlib.instrset_glnxa64_1.0.zip"),
                "toolbox/local/instrset/fastlib.instrset/glnxa64.xml", "<instructionSet displayName=\"Fast Library\""
                + " version=\"2.0\" licenseUrl=\"file:/fastlib-license\"><archive downloadUrl=\"file:/3p/\" name=\"f.zip\"/>"
                + "</instructionSet>");
        TestArchives.write(release, "MU", "1.0", 2400);
        String sessionId = startSession("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + temp.getRoot() + "\"");
        new ReleaseSelectionService().setReleaseSelection("{\"sessionid\":\"" + sessionId + "\",\"releaseSelection\":\"R2023b\"}");
        ArchivesAndDwsService lists = new ArchivesAndDwsService();
        String offered = lists.getSupportSoftwareAvailableForDownload(session(sessionId));
        // All three products must be offered, in the order KAPPA, LAMBDA, MU.
        assertTrue(offered, offered.matches(".*\"KAPPA\".*\"LAMBDA\".*\"MU\".*"));
        // Only LAMBDA is chosen; validation brings KAPPA in as its required product.
        select(sessionId, "LAMBDA");
        assertEquals("{\"shouldSkip\":true}", new ProductValidationService().downloadValidation(session(sessionId)));

        String confirmation = new ConfirmationService().getProductConfirmationText(session(sessionId));
        // [^]]* keeps each match inside its own array, so KAPPA must be among the required
        // products and LAMBDA among the requested ones.
        assertTrue(confirmation, confirmation.matches(".*\"requiredProducts\":\\[\\{[^]]*\"KAPPA\".*"
                + "\"requestedProducts\":\\[\\{[^]]*\"LAMBDA\".*"));
        assertTrue(new ThirdPartyInfoService().getThirdPartyInfo(session(sessionId)).matches(".*\"baseCode\":\"LAMBDA\".*"
                + "\"thirdPartyInfoArray\":\\[\\{\"displayName\":\"Fast Library\",\"licenseURL\":\"file:/fastlib-license\"}].*"));
        String progress = new ProgressPanelConfigurationService().getProgressPanelConfiguration(session(sessionId));
        // A download-only session shows Downloading and a third-party step counted "(0 of 1)" for
        // the one instruction set, and no Installing step.
        assertTrue(progress, progress.contains("\"title\":\"Downloading\"") && progress.contains("third-party software\","
                + "\"prefix\":\" (0 of 1)\"") && !progress.contains("Installing"));

        select(sessionId, "MU");
        // MU was written with no licence property, so selecting it alone fails validation.
        assertTrue(new ProductValidationService().downloadValidation(session(sessionId))
                .contains("\"cause\":\"MU Support Package has not defined a license agreement.\""));
    }

    @Test
    public void upgradeListKeepsTheSelectedProductsTheServiceOffers() throws Exception {
        TestArchives.writeCatalogue();
        // NOPE is asked for but the catalogue lacks it, so only BETA comes back, already selected
        // and installable.
        String sessionId = startSession("UPGRADE", "\"downloadfolder\":\"" + temp.getRoot() + "\",\"installfolder\":\""
                + temp.getRoot() + "\",\"basecode\":[\"BETA\",\"NOPE\"]");
        assertEquals("{\"productInfo\": [{\"productName\":\"BETA Support Package\",\"baseCode\":\"BETA\","
                + "\"version\":\"2.0\",\"selected\":true,\"canInstall\":true}]}",
                new ArchivesAndDwsService().getUpgradeProductsByBasecode(session(sessionId)));
    }

    @Test
    public void validationReportsMissingRequiredAndUnsupportedProducts() throws Exception {
        String sessionId = installSession(temp.newFolder("install"));
        // The appdata folder is created under the session's MATLAB root only for these calls and
        // deleted in finally.
        new File(context(sessionId).getMatlabRoot(), "appdata").mkdirs();
        try {
            new ArchivesAndDwsService().getDownloadedSupportSoftware(session(sessionId));
            select(sessionId, "DELTA");
            // DELTA alone passes its GAMMA requirement from the folder, so only ZETA is named as
            // missing, after a <br/>&nbsp; separator, and shouldSkip is false.
            assertTrue(new ProductValidationService().installValidation(session(sessionId)).endsWith(
                    "\"message\":\"A product required by the selected support packages is not installed.<br/>&nbsp;ZETA\"},"
                    + "\"shouldSkip\":false}"));

            // OMEGA was never written to the folder, so it is reported as not supported on this
            // platform.
            select(sessionId, "OMEGA");
            assertTrue(new ProductValidationService().installValidation(session(sessionId)).contains(
                    "The selected support package is not supported on this platform."));
        } finally {
            new File(context(sessionId).getMatlabRoot(), "appdata").delete();
        }
    }

    /**
     * The 60-second timeout fails the test if validation loops on ETA and THETA requiring each
     * other.
     */
    @Test(timeout = 60000)
    public void validationEndsOnPackagesThatRequireEachOther() throws Exception {
        File archives = temp.newFolder("archives");
        TestArchives.write(archives, "ETA", "1.0", 2700, "licenseAgreementType=MLL", "requiredProducts=THETA:2800:1.0");
        TestArchives.write(archives, "THETA", "1.0", 2800, "licenseAgreementType=MLL", "requiredProducts=ETA:2700:1.0");
        String sessionId = startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + archives + "\",\"installfolder\":\""
                + temp.newFolder("install") + "\"");
        new ContextAccessService().setProductSelection("{\"sessionid\":\"" + sessionId + "\",\"productInfo\":["
                + "{\"baseCode\":\"ETA\",\"selected\":true},{\"baseCode\":\"THETA\",\"selected\":true}]}");

        // When both packages are selected, each meets the other's requirement, so validation ends
        // cleanly with two products queued.
        assertEquals("{\"validation\":{\"message\":\"\"},\"shouldSkip\":true}",
                new ProductValidationService().installValidation(session(sessionId)));
        assertEquals(2, context(sessionId).getProductsToBeInstalled().size());
    }

    @Test
    public void emptyArchivesFolderGivesNoProductsFoundError() throws Exception {
        String sessionId = startSession("INSTALLFROMFOLDER", "\"downloadfolder\":\"" + temp.newFolder("none")
                + "\",\"installfolder\":\"" + temp.getRoot() + "\"");
        // An empty archives folder is not an exception; the answer's message names the release it
        // searched.
        assertTrue(new ArchivesAndDwsService().getDownloadedSupportSoftware(session(sessionId))
                .contains("\"message\":\"No support packages were found for release "));
    }
}
