/*
 * Serves the release selection panel and stores the user's choice. The panel info lists the
 * current release and every older release back to R2016b, newest first, together with the patents
 * and trademark texts whose web addresses are turned into links. Storing a choice sets the release
 * in the session's context and points the download folder at the default for that release, tagged
 * when the current release is a prerelease.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.services.pojo.ReleaseSelectionInfo;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ReleaseSelectionService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Suffix appended to the release name for the download folder when the current release is a
     * prerelease.
     */
    private static final String PRE_RELEASE = "_Prerelease";

    public String getReleaseSelectionPanelInfo(String jsonString) {
        String userMessageJson;
        try {
            // Get the current release string
            String currentRelease = InstutilResourceKeys.RELEASE.getString();
            // Get the available releases
            Set<String> availableReleases = getAvailableReleases(currentRelease);

            // Get the legal info
            Map<String, Object> legalInfo = getLegalInfo();

            // Construct the json string
            ReleaseSelectionInfo releaseSelectionInfo = new ReleaseSelectionInfo(availableReleases, legalInfo);
            String releaseSelectionInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(releaseSelectionInfo);
            userMessageJson = "{\"releaseSelectionInfo\": " + releaseSelectionInfoJson + '}';
        } catch (Exception e) {
            // Any failure, including a release string in an unexpected format, becomes an error
            // JSON.
            userMessageJson = ServiceUtilities.getJsonForException(e);
        }
        return userMessageJson;
    }

    /**
     * Expects a name like R2018b: an R, a four-digit year in positions one to four and the half
     * letter at position five; a shorter string throws. The LinkedHashSet keeps insertion order,
     * current release first.
     */
    Set<String> getAvailableReleases(String currentRelease) {
        Set<String> availableReleases = new LinkedHashSet<String>();
        availableReleases.add(currentRelease);

        // Parse the current release
        boolean isReleaseA = currentRelease.charAt(5) == 'b';
        int previousYear = Integer.parseInt(currentRelease.substring(1, 5));

        // Keep adding the previous release until you reach the R2016b version
        while (previousYear - 1 > 2015) {
            StringBuilder previousRelease = new StringBuilder("R");
            if (isReleaseA) {
                previousRelease.append(previousYear).append('a');
            } else {
                previousYear--;
                previousRelease.append(previousYear).append('b');
            }
            // Previous release is reversed between a and b
            isReleaseA = !isReleaseA;
            availableReleases.add(previousRelease.toString());
        }
        return availableReleases;
    }

    Map<String, Object> getLegalInfo() {
        // Get the patents and trademark texts and turn their URLs into links
        String legalPatentsText = SupportSoftwareInstallerResourceKeys.NO_TRANSLATE.getString("legal.patents.text");
        String legalTrademarksText = InstutilResourceKeys.TRADEMARK.getString();
        // The pattern catches word.com/word and wraps it in an anchor opening a new window, with
        // https and www put in front of the match for the href; text without a match is unchanged.
        legalPatentsText = legalPatentsText.replaceAll("(\\w+\\.com/\\w+)",
                "<a target=\"_blank\" href=\"https://www.$1\">$1</a>");
        legalTrademarksText = legalTrademarksText.replaceAll("(\\w+\\.com/\\w+)",
                "<a target=\"_blank\" href=\"https://www.$1\">$1</a>");
        Map<String, Object> legalInfoMap = new HashMap<String, Object>(2);
        legalInfoMap.put("patentsText", legalPatentsText);
        legalInfoMap.put("trademarksText", legalTrademarksText);
        return legalInfoMap;
    }

    /**
     * Unlike the panel info request, nothing is caught here, so bad JSON or a missing
     * releaseSelection key makes the exception reach the caller.
     */
    public String setReleaseSelection(String jsonString) {
        // Get the json object
        Map<String, String> userInput = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString,
                String.class);

        // Get the session id and context
        String sessionId = userInput.get("sessionid");
        UnifiedServiceContext context = getContext(sessionId);

        // Set the productRelease in the SSIContext
        String productRelease = userInput.get("releaseSelection");
        context.setReleaseSelection(productRelease);

        // Set the default download location. The current release gets the prerelease tag
        // when its release description contains it.
        String releaseDescription = InstutilResourceKeys.RELEASE_DESCRIPTION.getString();
        // Only the current release can get the suffix, and only while its release description
        // contains it; older releases get their plain default folder.
        if (productRelease.equals(InstutilResourceKeys.RELEASE.getString()) && releaseDescription.contains(PRE_RELEASE)) {
            productRelease += PRE_RELEASE;
        }
        context.setDownloadFolder(ServiceUtilities.getDefaultDownloadFolder(productRelease).toString());

        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

}
