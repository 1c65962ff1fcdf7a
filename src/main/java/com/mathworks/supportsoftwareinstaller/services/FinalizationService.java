/*
 * Ends a session: finalizeSession runs the session's FinalizeServiceBridge with the request's
 * currentWidget value, removes the context from ServiceContextManager and closes the application
 * logger. A static lock makes finalization run one call at a time across all instances.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;

import java.util.Map;

public class FinalizationService extends AbstractServiceContainer<UnifiedServiceContext> {

    private static final Object LOCK = new Object();

    public String finalizeSession(final String jsonString) {
        synchronized (LOCK) {
            try {
                final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
                final String sessionId = paramMap.get("sessionid");
                final UnifiedServiceContext context = this.getContext(sessionId);

                // A null context skips finalization, but the logger is still closed and success
                // reported.
                if (context != null) {
                    final FinalizeServiceBridge finalizeBridge = context.getInstanceFor(FinalizeServiceBridge.class);
                    finalizeBridge.finalizeSession(context, paramMap.get("currentWidget"));
                    // Removal follows finalization, so if the bridge throws, the context stays
                    // registered.
                    ServiceContextManager.removeContext(sessionId);
                }
            } catch (final Exception e) {
                SupportSoftwareLogger.logException(e);
            } finally {
                SupportSoftwareLogger.closeAppLogger();
            }
            // Success is reported even when finalization failed; the failure only reaches the log.
            return InstallServiceHandlerUtilities.getResponseJson(true);
        }
    }

}
