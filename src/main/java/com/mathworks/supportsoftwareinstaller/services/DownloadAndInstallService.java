/*
 * Starts download and install for a session by handing its context and id to the session's
 * DownloadAndInstallServiceBridge and returning the bridge's response as is. Any failure while
 * parsing, looking up the context or starting the work is logged and returned as the
 * unexpected-exception JSON.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;

import java.util.Map;

public class DownloadAndInstallService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Starts download and install of the selected support software through DownloadAndInstallServiceBridge.
     *
     * @param downloadAndInstallJsonString => {"sessionid":"<...>"}
     * @return result --
     *         <ul>
     *           <li>the response of DownloadAndInstallServiceBridge OR</li>
     *           <li>{"error":{"title":"<...>","description":"<...>"}}</li>
     *         <ul/>
     * @throws Exception
     */
    public String downloadAndInstallSPEntryPoint(final String downloadAndInstallJsonString) throws Exception {
        String retVal;
        try {
            final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(downloadAndInstallJsonString, String.class);
            final String sessionId = paramMap.get("sessionid");
            // The bridge is looked up from the session's own context, so each session uses the
            // implementation bound there.
            final UnifiedServiceContext context = this.getContext(sessionId);
            final DownloadAndInstallServiceBridge dlAndInstBridge = context
                .getInstanceFor(DownloadAndInstallServiceBridge.class);
            // Both the context and the raw session id are passed on; the returned string goes to
            // the UI unchanged.
            retVal = dlAndInstBridge.startDownloadAndInstall(context, sessionId);
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            retVal = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }
        return retVal;
    }
}
