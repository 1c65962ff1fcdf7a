/*
 * Reads and writes per-session values in UnifiedServiceContext for the UI: the download folder,
 * login info and product selection, plus the platform string of this machine. Each method parses
 * its JSON argument, looks up the context by session id and answers with a small JSON object. Any
 * exception in that work becomes error JSON from ServiceUtilities.getJsonForException. The values
 * cached here are read back by ArchivesAndDwsService, which uses the download folder, the login
 * token and the product selection.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.installservicehandler.login.UserLoginInfoImpl;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductSelection;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContextAccessService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * This service method provides the UI with information about download folder and platform
     *
     * @param sessionJsonString -- JSON:
     *                          <ul>
     *                            <li>{"sessionid":<...>"}</li>
     *                          </ul>
     * @returns -- JSON:
     *          <ul>
     *            <li>{"platform":"<...>","downloadFolder":"<...>"}</li>
     *          </ul>
     */
    public String getDownloadFolderAndPlatform(final String sessionJsonString) {
        String jsonResponse;
        try {
            final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(sessionJsonString, String.class);
            final String sessionid = paramMap.get("sessionid");
            final UnifiedServiceContext context = this.getContext(sessionid);
            // The platform is that of the machine running this service, not a value stored in the
            // session.
            final String platformArchString = new PlatformImpl().getArchString();
            final Map<String, String> pojoMap = new HashMap<>();
            pojoMap.put("platform", platformArchString);
            // Reports the folder the context currently holds, which setDownloadFolder can replace.
            pojoMap.put("downloadFolder", context.getDownloadFolder());
            jsonResponse = InstallServiceHandlerUtilities.convertPojoMapToJson(pojoMap);
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = ServiceUtilities.getJsonForException(e);
        }
        return jsonResponse;
    }

    /**
     * Cache user-saved download folder for this installation
     *
     * @param sessionAndDownloadLocationJsonString
     * @return {"success":"true"} or {"error":{"title":"<...>","description":"<...>"}}
     */
    public String setDownloadFolder(final String sessionAndDownloadLocationJsonString) {
        String jsonResponse = "{\"success\":\"true\"}";
        try {
            final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(sessionAndDownloadLocationJsonString,
                String.class);
            final String sessionid = paramMap.get("sessionid");
            final UnifiedServiceContext context = this.getContext(sessionid);
            // The request key is the lowercase "downloadfolder", unlike the camel-case
            // "downloadFolder" key in the response of getDownloadFolderAndPlatform; the value is
            // stored without any check.
            final String downloadFolder = paramMap.get("downloadfolder");
            context.setDownloadFolder(downloadFolder);
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = ServiceUtilities.getJsonForException(e);
        }
        return jsonResponse;
    }

    /**
     * Cache the user's login info for this session
     *
     * @param sessionAndLoginInfoJsonString
     * @return {"success":"true"} or {"error":{"title":"<...>","description":"<...>"}}
     */
    public String setLoginInfo(final String sessionAndLoginInfoJsonString) {
        String jsonResponse = "{\"success\":\"true\"}";

        try {
            // A per-key type map lets one JSON object yield both a String session id and a
            // UserLoginInfoImpl.
            final Map<String, Class<?>> typeMap = new HashMap<>();
            typeMap.put("sessionid", String.class);
            typeMap.put("loginInfo", UserLoginInfoImpl.class);

            final Map<String, ? extends Object> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(sessionAndLoginInfoJsonString, typeMap);
            final String sessionId = (String) paramMap.get("sessionid");

            final UnifiedServiceContext context = this.getContext(sessionId);
            final UserLoginInfo loginInfo = (UserLoginInfo) paramMap.get("loginInfo");
            // ArchivesAndDwsService later reads the access token from this object for its download
            // calls.
            context.setLoginInfo(loginInfo);
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = ServiceUtilities.getJsonForException(e);
        }
        return jsonResponse;
    }

    /**
     * Cache user-selected product downloads for this installation
     *
     * @param sessionAndproductInfoJsonString
     * @return {"itemsCached": "<total number cached>"} or {"error":{"title":"<...>","description":"<...>"}}
     */
    public String setProductSelection(final String sessionAndproductInfoJsonString) {
        // Stays 0 whenever nothing is cached, so the response reports 0 for an invalid string, an
        // invalid session id, or a selection with nothing selected, rather than an error.
        int numberToCache = 0;
        String jsonResponse;

        try {
            // The raw string goes through the same isValid test as the session id before any
            // parsing.
            if (SsiServiceConstants.isValid(sessionAndproductInfoJsonString)) {
                final ProductSelection productSelection = InstallServiceHandlerUtilities.convertJsonToPojo(
                    sessionAndproductInfoJsonString, ProductSelection.class);
                final String sessionId = productSelection.getSessionid();
                if (SsiServiceConstants.isValid(sessionId)) {
                    // Unselected entries are dropped before caching, so the context holds only the
                    // chosen products.
                    final ProductInfo[] selectedItems = filterProductSelection(productSelection.getProductInfo());

                    // With nothing selected the context keeps its previous selection instead of
                    // being cleared.
                    if (selectedItems.length > 0) {
                        final UnifiedServiceContext context = this.getContext(sessionId);
                        context.setProductSelection(selectedItems);
                        // Each cached base code is logged on its own line.
                        for (final ProductInfo aProductInfo : selectedItems) {
                            SupportSoftwareLogger.logMessage("Selected: " + aProductInfo.getBaseCode());
                        }
                        numberToCache = selectedItems.length;
                    }
                }
            }
            // The count is sent as a JSON string: three entries with two selected give
            // {"itemsCached": "2"}.
            jsonResponse = "{\"itemsCached\": \"" + numberToCache + "\"" + "}";
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = ServiceUtilities.getJsonForException(e);
        }
        return jsonResponse;
    }

    // Filter out unselected items from the product selection list
    private static ProductInfo[] filterProductSelection(final ProductInfo[] productSelection) {
        // Returns an empty array, never null, for a null or empty input, so the caller can read
        // length directly.
        final ArrayList<ProductInfo> selectedProducts = new ArrayList<>();

        if (productSelection != null && productSelection.length > 0) {
            for (final ProductInfo aProductInfo : productSelection) {
                // Selected entries keep their original order.
                if (aProductInfo.isSelected()) {
                    selectedProducts.add(aProductInfo);
                }
            }
        }

        return selectedProducts.toArray(new ProductInfo[0]);
    }
}
