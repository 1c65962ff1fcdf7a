/*
 * Handles the installer's finish-step requests. Each public method reads the session id from a
 * JSON payload, looks up that session's UnifiedServiceContext, gets the FinishActionsServiceBridge
 * registered on it and hands the context to the bridge. One method returns the bridge's
 * finish-panel data as JSON. The other three trigger an action and answer with a fixed success
 * JSON. The class keeps no state of its own; all shared data comes through the session context.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;

import java.util.Map;

public class FinishActionsService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Every failure, from parsing the payload to serializing the result, is caught, logged and
     * turned into the logger's unexpected-exception JSON, so the caller always gets a JSON string
     * rather than an exception.
     */
    public String shouldOpenExamplesOrHwSetup(final String jsonPayload) {
        String finishPanelInfoJson;

        try {
            final String sessionid = getSessionID(jsonPayload);
            UnifiedServiceContext unifiedServiceContext = getContext(sessionid);

            final FinishActionsServiceBridge finishActionsServiceBridge = unifiedServiceContext.getInstanceFor(FinishActionsServiceBridge.class);
            final Object finishPanelInfo = finishActionsServiceBridge.configureFinishPanel(unifiedServiceContext);
            finishPanelInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(finishPanelInfo);
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
            finishPanelInfoJson = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return finishPanelInfoJson;
    }

    public String finalCheckboxAction(final String jsonPayload) throws Exception {
        final String sessionid = getSessionID(jsonPayload);
        UnifiedServiceContext unifiedServiceContext = getContext(sessionid);

        FinishActionsServiceBridge finishActionsServiceBridge = unifiedServiceContext.getInstanceFor(FinishActionsServiceBridge.class);
        // Only the bridge call is guarded, here and in openHwSetup and openDownloadFolder. A
        // payload or session lookup failure above propagates to the caller. A failure of the
        // action itself is only logged, and the success reply is still returned.
        try {
            finishActionsServiceBridge.finalCheckboxAction(unifiedServiceContext);
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
        }
        return "{\"success\":\"true\"}";
    }

    public String openHwSetup(final String jsonPayload) throws Exception {
        final String sessionid = getSessionID(jsonPayload);
        UnifiedServiceContext unifiedServiceContext = getContext(sessionid);

        FinishActionsServiceBridge finishActionsServiceBridge = unifiedServiceContext.getInstanceFor(FinishActionsServiceBridge.class);
        try {
            finishActionsServiceBridge.openHwSetup(unifiedServiceContext);
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
        }
        return "{\"success\":\"true\"}";
    }

    public String openDownloadFolder(final String jsonPayload) throws Exception {
        final String sessionid = getSessionID(jsonPayload);
        UnifiedServiceContext unifiedServiceContext = getContext(sessionid);

        FinishActionsServiceBridge finishActionsServiceBridge = unifiedServiceContext.getInstanceFor(FinishActionsServiceBridge.class);
        try {
            finishActionsServiceBridge.openDownloadFolder(unifiedServiceContext);
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
        }
        return "{\"success\":\"true\"}";
    }

    /**
     * Parses the payload as a map of string values and returns its "sessionid" entry; the cast
     * relies on that entry being a string.
     */
    private static String getSessionID(final String jsonPayload) {
        final Map<String, Object> requestPayload = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonPayload, String.class);
        return (String) requestPayload.get("sessionid");
    }

}
