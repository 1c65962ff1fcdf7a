/*
 * Returns the login starting page reported by the session's LoginServiceBridge, choosing the
 * session by the "sessionid" entry in the JSON payload.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.LoginServiceBridge;

import java.util.Map;

public class LoginIntegrationServices extends AbstractServiceContainer<UnifiedServiceContext> {

    public String getStartingPageForLogin(final String jsonPayload) {
        final Map<String, Object> requestPayload = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonPayload, String.class);
        final String sessionID = (String) requestPayload.get("sessionid");
        UnifiedServiceContext unifiedServiceContext = getContext(sessionID);

        final LoginServiceBridge loginServiceBridge = unifiedServiceContext.getInstanceFor(LoginServiceBridge.class);
        // The bridge's string is passed back unchanged. With no try block, any parsing, session or
        // bridge failure propagates to the caller rather than becoming error JSON.
        return loginServiceBridge.getStartingPageForLogin(unifiedServiceContext);
    }
}
