/*
 * Answers the UI's request for a session's progress panel setup: it reads the session id from the
 * JSON, lets the context's progress-panel bridge build the configuration object, and returns it as
 * JSON under progressPanelInfo, or an error JSON on failure.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.Map;

public class ProgressPanelConfigurationService extends AbstractServiceContainer<UnifiedServiceContext> {

    /*
     * Gets the configuration for the SimpleProgressPanel widget configuration for the current context.
     */
     public String getProgressPanelConfiguration(String jsonString) {
        String userMessageJson;
        try {
            Map<String, String> userInput = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString,
                    String.class);
            // The key is the lowercase "sessionid"; other request fields are not used.
            String sessionId = userInput.get("sessionid");
            UnifiedServiceContext context = getContext(sessionId);
            // The bridge is taken from the context, so each context type supplies its own panel
            // configuration.
            ProgressPanelConfigServiceBridge bridge = context.getInstanceFor(ProgressPanelConfigServiceBridge.class);

            // Get the progress panel configuration
            Object progressPanelInfo = bridge.getProgressPanelConfig(context);
            String progressPanelInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(progressPanelInfo);
            userMessageJson = "{\"progressPanelInfo\": " + progressPanelInfoJson + '}';
        } catch (SsiException e) {
            SupportSoftwareLogger.logException(e);
            userMessageJson = '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
            userMessageJson = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return userMessageJson;
    }
}
