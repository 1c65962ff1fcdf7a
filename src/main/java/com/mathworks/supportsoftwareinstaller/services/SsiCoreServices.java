/*
 * Starts installer sessions and moves the UI from one widget to the next. initSession picks a
 * context class from a lookup key or from the workflow type, registers it with
 * ServiceContextManager to obtain a session id, then loads the native instutil library and probes
 * desktop support. getNextWidget asks the session's next-widget bridge for the following widget
 * and runs the service of each widget without UI in turn, returning the first one that has UI.
 * Session start failures are logged and rethrown, while navigation failures are returned as error
 * JSON.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Module;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.instutil.wizard.Desktop;
import com.mathworks.instutil.wizard.DesktopImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.ContextLookup;
import com.mathworks.supportsoftwareinstaller.context.SSIContextKeys;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.Map;

public class SsiCoreServices extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Registers a context chosen by the contextKey or the workflowType in the json
     * and returns the new session id as json.
     */
    public synchronized String initSession(String jsonString) throws Exception {
        // The method is synchronized, so registrations and native library loads from parallel
        // calls run one at a time.
        try{
            // Get the contextKey from the json
            Map<String, String> userInput = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString,
                    String.class);

            String contextKey = userInput.get("contextKey");
            Class<?> clsObj;
            // Get the context
            if (contextKey != null) {
                // Get the context class using the context key from the JSON
                String contextClass = ContextLookup.getInstance().getContext(contextKey);
                // Only class names under com.mathworks are loaded; a missing or other lookup
                // result becomes an SsiException naming both the key and the class.
                if (contextClass == null || !contextClass.startsWith("com.mathworks")) {
                    throw new SsiException("Init Session Error", "Context key lookup failure",
                            new Exception("Context impl: " + contextClass + " for key: " + contextKey));
                }
                clsObj = Class.forName(contextClass);
            } else {
                // Get the context based on the workflowType
                String workflowTypeString = userInput.get("workflowType");
                // valueOf throws for a name that is not a constant and for null, so a request with
                // neither key fails here and is rethrown.
                SSIWorkFlowType workFlowType = SSIWorkFlowType.valueOf(workflowTypeString);
                // Standalone install, silent install and standalone download use the
                // outside-MATLAB context; every other workflow uses the in-MATLAB one.
                switch (workFlowType) {
                    case INSTALL_STANDALONE:
                    case INSTALL_SILENT:
                    case DOWNLOAD_STANDALONE:
                        clsObj = Class.forName(SSIContextKeys.SSI_OUTSIDE_MATLAB.getContextClass());
                        break;
                    default:
                        clsObj = Class.forName(SSIContextKeys.SSI_IN_MATLAB.getContextClass());
                }
            }

            // Register the context to the HashMap in ContextManager
            String sessionId = ServiceContextManager.register(clsObj, new Module[0]);
            SupportSoftwareLogger.logMessage("Initializing session " + sessionId);

            // Runs after registration, so the session already exists if the desktop setup throws.
            initDesktopAndLibrary();

            // Return the sessionid
            return "{\"sessionid\": \"" + sessionId + '"' + '}';
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
            throw e;
        }
    }

    /**
     * A failed library load is only logged; desktop support is still probed, and its result is
     * only logged.
     */
    private static void initDesktopAndLibrary() {
        // Load the instutil library before initializing the desktop
        try {
            System.loadLibrary("instutil");
        } catch (UnsatisfiedLinkError e) {
            SupportSoftwareLogger.logMessage("Failed to load instutil");
        }
        Desktop desktop = new DesktopImpl();
        boolean isDesktopSupported = desktop.isDesktopSupportedSSI();
        SupportSoftwareLogger.logMessage("isDesktopSupported: " + isDesktopSupported);
    }

    public String getNextWidget(String jsonString) {
        String nextWidget;
        try{
            Map<String, String> userInput = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString,
                    String.class);
            String sessionId = userInput.get("sessionid");
            // Get the current widget
            String currentWidgetString = userInput.get("currentWidget");

            // Get the context
            UnifiedServiceContext context = getContext(sessionId);

            // Get the service bridge for determining the next widget
            NextWidgetServiceBridge bridge = context.getInstanceFor(NextWidgetServiceBridge.class);

            // Loop to the next valid widget
            SSIStateType currentWidget = Enum.valueOf(SSIStateType.class, currentWidgetString);
            // The current widget name must match an SSIStateType constant, or the generic error
            // JSON is returned.
            SSIStateType nextWidgetType = bridge.getNextWidget(context, currentWidget);
            SupportSoftwareLogger.logMessage("Current widget = " + currentWidgetString + ", Next widget = " + nextWidgetType.toString());
            // Each widget without UI has its service run with the caller's original JSON before
            // the bridge is asked for the one after it; the loop ends only when the bridge returns
            // a widget that has UI.
            while(!bridge.hasUI(nextWidgetType)){
                bridge.executeService(jsonString, nextWidgetType, context);
                nextWidgetType = bridge.getNextWidget(context, nextWidgetType);
                SupportSoftwareLogger.logMessage("Next widget = " + nextWidgetType.toString());
            }

            // Get the next widget
            nextWidget = "{\"nextWidget\":" + '"' + nextWidgetType.toString() + '"' + '}';
        } catch (SsiException e) {
            // An SsiException keeps its own error fields in the JSON; any other exception gets the
            // generic unexpected-error response, and both are logged.
            SupportSoftwareLogger.logException(e);
            nextWidget = '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
            nextWidget = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return nextWidget;
    }

}
