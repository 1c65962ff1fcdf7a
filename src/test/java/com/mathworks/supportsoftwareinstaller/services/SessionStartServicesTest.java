/*
 * Drives the session start-up services the way the web front end calls them: with JSON strings
 * that carry a session id. Each test starts a session through SsiCoreServices.initSession, and
 * most then seed it through CacheQueryParamsService. The static helpers are the shared path:
 * initSession's reply yields the id, and ServiceContextManager maps that id to the
 * UnifiedServiceContext that the assertions read back. Login-related system properties set by one
 * test are cleared after every test.
 */
package com.mathworks.supportsoftwareinstaller.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.supportsoftwareinstaller.context.ContextLookup;
import com.mathworks.supportsoftwareinstaller.context.SsiExternalServiceContext;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start-up services of a session, called as the web front end calls them: session and
 * navigation, start-up parameters, session data, welcome, login, release selection and folders.
 */
public class SessionStartServicesTest {

    /**
     * TemporaryFolder gives each test a fresh folder that is deleted afterwards, so folder
     * validations run against real paths that can exist or be created.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit builds a new instance of the class for each test method, so each test has its own
     * SsiCoreServices; the static startSession has to build another one.
     */
    private final SsiCoreServices core = new SsiCoreServices();

    @After
    public void clearSettings() {
        // Only the login test sets these, but without clearing them a later test in the same JVM
        // would still see the login URL and the authentication endpoint.
        System.clearProperty("installer.login.url");
        System.clearProperty("urlmanager.auth");
    }

    /** Starts a session of {@code workflow} and caches {@code queryParams}; returns the session id. */
    static String startSession(String workflow, String queryParams) throws Exception {
        // The workflow name is pasted into the JSON without escaping, so it must be a plain enum
        // name such as DOWNLOAD_STANDALONE.
        String sessionId = sessionOf(new SsiCoreServices().initSession("{\"workflowType\":\"" + workflow + "\"}"));
        // queryParams repeats workflowType and appends the caller's fragment, which must be bare
        // key-value pairs; "\"downloadfolder\":\"/x\"" becomes
        // {"sessionid":"…","queryParams":{"workflowType":"…","downloadfolder":"/x"}}.
        String answer = new CacheQueryParamsService().cacheParameters("{\"sessionid\":\"" + sessionId
                + "\",\"queryParams\":{\"workflowType\":\"" + workflow + "\"," + queryParams + "}}");
        // Any error reply fails here, which is why the bad-folder test calls cacheParameters
        // itself.
        assertEquals("{\"success\":\"true\"}", answer);
        return sessionId;
    }

    static String sessionOf(String json) {
        return InstallServiceHandlerUtilities.extractSessionIdFromJson(json);
    }

    static UnifiedServiceContext context(String sessionId) {
        return (UnifiedServiceContext) ServiceContextManager.getContext(sessionId);
    }

    @Test
    public void everyWorkflowStartsASessionAndUnknownOnesAreRefused() throws Exception {
        // Every enum value is tried, so a newly added workflow type is covered without editing the
        // test; the type name also serves as the assertion message.
        for (SSIWorkFlowType type : SSIWorkFlowType.values()) {
            String sessionId = sessionOf(core.initSession("{\"workflowType\":\"" + type + "\"}"));
            assertTrue(type.toString(), context(sessionId) instanceof SsiExternalServiceContext);
        }
        try {
            // An unknown workflow name must raise IllegalArgumentException specifically, not just
            // any exception.
            core.initSession("{\"workflowType\":\"INSTALL_EVERYTHING\"}");
            fail("an unknown workflow must be refused");
        } catch (IllegalArgumentException expected) {
            // the front end gets the exception
        }
        try {
            // For an unregistered contextKey any exception is accepted.
            core.initSession("{\"contextKey\":\"otherApp\"}");
            fail("an unregistered context key must be refused");
        } catch (Exception expected) {
            // Context key lookup failure
        }
        // After registration the same request succeeds; the mapping is added to the shared
        // getInstance() object and is not removed afterwards.
        ContextLookup.getInstance().addContext("otherApp", SsiExternalServiceContext.class.getName());
        assertTrue(context(sessionOf(core.initSession("{\"contextKey\":\"otherApp\"}"))) != null);
    }

    @Test
    public void nextWidgetWalksTheDownloadStateTable() throws Exception {
        String sessionId = startSession("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + temp.getRoot() + "\"");
        StringBuilder walk = new StringBuilder("MAIN");
        String widget = "MAIN";
        // The loop ends only when the reply names FINISHDOWNLOAD, feeding each answer back in as
        // currentWidget.
        while (!widget.equals("FINISHDOWNLOAD")) {
            // The leading and trailing .* make replaceAll swap the whole reply for the captured
            // name: {"nextWidget":"LOGIN"} becomes LOGIN.
            widget = core.getNextWidget("{\"sessionid\":\"" + sessionId + "\",\"currentWidget\":\"" + widget + "\"}")
                    .replaceAll(".*\"nextWidget\":\"(\\w+)\".*", "$1");
            walk.append(' ').append(widget);
        }
        // The full download path from MAIN, eleven widgets in order, including the starting one.
        assertEquals("MAIN LOGIN RELEASE_SELECTION PRODUCTSELECTION DOWNLOAD_FOLDER_SELECTION"
                + " DOWNLOAD_ONLY_VALIDATION CONFIRMATION LICENSE_AGREEMENTS THIRDPARTY PROGRESS FINISHDOWNLOAD",
                walk.toString());
    }

    @Test
    public void cachedParametersAndSessionDataServeTheLaterPanels() throws Exception {
        File install = temp.newFolder("install");
        // The install folder is padded with a space on each side; the check on the install folder
        // expects it without them, so caching trims the value. The one-element basecode array
        // becomes the product selection.
        String sessionId = startSession("INSTALL_STANDALONE", "\"downloadfolder\":\"/dl\",\"installfolder\":\" "
                + install + " \",\"basecode\":[\"GAMMA\"]");
        UnifiedServiceContext context = context(sessionId);
        assertEquals(SSIWorkFlowType.INSTALL_STANDALONE, context.getCurrentWorkFlow());
        assertEquals(install.getPath(), context.getInstallFolder());
        assertEquals("GAMMA", ((com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo[]) context
                .getProductSelection())[0].getBaseCode());

        ContextAccessService access = new ContextAccessService();
        // An unclosed JSON prefix; each call appends its own field and the closing brace.
        String session = "{\"sessionid\":\"" + sessionId + "\"";
        // This overrides the /dl cached at session start, and the reply spells the key
        // downloadFolder with a capital F.
        access.setDownloadFolder(session + ",\"downloadfolder\":\"/other\"}");
        assertTrue(access.getDownloadFolderAndPlatform(session + "}").contains("\"downloadFolder\":\"/other\""));
        access.setLoginInfo(session + ",\"loginInfo\":{\"token\":\"tok\"}}");
        assertEquals("tok", context.getLoginInfo().getToken());
        // Two entries are sent, but only DELTA is selected, so the reply counts one cached item.
        assertEquals("{\"itemsCached\": \"1\"}", access.setProductSelection(session + ",\"productInfo\":["
                + "{\"baseCode\":\"DELTA\",\"selected\":true},{\"baseCode\":\"GAMMA\",\"selected\":false}]}"));
    }

    @Test
    public void badInstallFoldersGiveTheirErrorJson() throws Exception {
        // The session is started without startSession, whose success assertion would reject the
        // error replies this test expects.
        String sessionId = sessionOf(core.initSession("{\"workflowType\":\"INSTALL_STANDALONE\"}"));
        CacheQueryParamsService cache = new CacheQueryParamsService();
        String prefix = "{\"sessionid\":\"" + sessionId + "\",\"queryParams\":{\"workflowType\":\"INSTALL_STANDALONE\",";
        assertTrue(cache.cacheParameters(prefix + "\"installfolder\":\"\"}}")
                .contains("\"message\":\"No installation folder was given.\""));
        File notAFolder = temp.newFile("file");
        // A path below a regular file cannot be made a directory, so caching answers with the
        // creation error.
        assertTrue(cache.cacheParameters(prefix + "\"installfolder\":\"" + notAFolder + "/sub\"}}")
                .contains("could not be created"));
    }

    @Test
    public void welcomeIsSkippedAndLoginAsksTheAuthenticationService() throws Exception {
        System.setProperty("installer.login.url", "file:/login.html");
        String sessionId = startSession("INSTALL_STANDALONE", "\"installfolder\":\"" + temp.getRoot() + "\"");
        String session = "{\"sessionid\":\"" + sessionId + "\"}";
        // With cached parameters, the INSTALL_STANDALONE welcome panel is skipped, and validating
        // it still succeeds.
        assertEquals("{\"shouldSkip\":true}", new WelcomePanelService().getWelcomePanelInfo(session));
        assertEquals("{\"success\":\"true\"}", new WelcomePanelValidationsService().validate(session));

        LoginIntegrationServices login = new LoginIntegrationServices();
        assertEquals("{\"loginURL\":\"file:/login.html\",\"clientString\":\"SSI_R2024b\",\"shouldSkip\":true}",
                login.getStartingPageForLogin(session));
        System.setProperty("urlmanager.auth", "file:/auth");
        assertTrue(login.getStartingPageForLogin(session).endsWith("\"shouldSkip\":false}"));
    }

    @Test
    public void releaseSelectionSetsReleaseAndDownloadFolder() throws Exception {
        String sessionId = startSession("DOWNLOAD_STANDALONE", "\"downloadfolder\":\"" + temp.getRoot() + "\"");
        ReleaseSelectionService releases = new ReleaseSelectionService();
        // "{}" carries no session id, so the release list and patents text are served without a
        // session; the list starts with the newest release.
        String info = releases.getReleaseSelectionPanelInfo("{}");
        assertTrue(info, info.contains("[\"R2024b\",\"R2024a\",\"R2023b\"") && info.contains("\"patentsText\":"));
        releases.setReleaseSelection("{\"sessionid\":\"" + sessionId + "\",\"releaseSelection\":\"R2023a\"}");
        assertEquals("R2023a", context(sessionId).getReleaseSelection());
        // Selecting a release also rewrites the session's download folder so that it ends with the
        // release name.
        assertTrue(context(sessionId).getDownloadFolder().endsWith("R2023a"));
    }

    @Test
    public void folderValidationCreatesGoodFoldersAndRejectsBadOnes() throws Exception {
        FolderValidationService folders = new FolderValidationService();
        File created = new File(temp.getRoot(), "new/dl");
        assertEquals("{\"success\":\"true\"}",
                folders.validateDownloadFolder("{\"downloadfolder\":\"" + created + "\"}"));
        assertTrue(created.isDirectory());
        // validateFolder takes a bare path, not JSON; a relative path gets the drive message.
        assertEquals("{\"invalidFolder\":\"The drive of rel/dl does not exist.\"}", folders.validateFolder("rel/dl"));
        // A space in the folder name is refused with a message listing the allowed characters.
        assertTrue(folders.validateFolder(temp.getRoot() + "/a b").contains("may contain only"));
        File file = temp.newFile("plain");
        assertTrue(folders.validateFolder(file + "/x").contains("could not be created"));
        // A failed validation leaves the file in the way untouched.
        assertTrue(Files.isRegularFile(file.toPath()));
    }
}
