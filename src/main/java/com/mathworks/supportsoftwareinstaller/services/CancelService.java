package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CancelService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Invoked when user presses Cancel button in Install Support Software UI or Cancel Setting in Pause UI. The user can press cancel button when the product is being
     * downloaded or installed or is in queue to be downloaded.
     *
     * @param jsonString => {"sessionid":"<...>"}
     * @return jsonString =>{"success":"true"}
     */

    public String cancelDownloadandInstall(final String jsonString) {
        final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        final String sessionId = paramMap.get("sessionid");
        final UnifiedServiceContext context = this.getContext(sessionId);
        // Only the context's shared cancel flag is set; work holding the same AtomicBoolean sees
        // the change. Success is returned whether or not anything was running. Exceptions here
        // reach the caller.
        final AtomicBoolean isCancelled = context.getIsCancelled();
        isCancelled.set(true);
        SupportSoftwareLogger.logMessage("Cancel request received.");
        return "{\"success\":\"true\"}";
    }
}
