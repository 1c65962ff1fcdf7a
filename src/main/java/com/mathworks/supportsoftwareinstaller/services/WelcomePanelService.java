/*
 * Answers the welcome panel request. It reads the session id from the JSON parameters, gets that
 * session's WelcomePanelServiceBridge, and returns the widget the bridge supplies as JSON under
 * welcomePanelInfo. Any exception is logged and replaced by the unexpected-error JSON, so a string
 * is always returned.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.WelcomePanelWidget;

import java.util.Map;

/**
 * Services for Welcome panel
 */
public class WelcomePanelService extends AbstractServiceContainer<UnifiedServiceContext> {

  @SuppressWarnings("unused")
  public String getWelcomePanelInfo(String params)
  {
    String jsonResponse;
    try {
      Map<String, String> reqParams = InstallServiceHandlerUtilities.convertJsonToParameterMap(params, String.class);
      final UnifiedServiceContext serviceContext = getContext(reqParams.get("sessionid"));
      final WelcomePanelServiceBridge bridge = serviceContext.getInstanceFor(WelcomePanelServiceBridge.class);

      final WelcomePanelWidget welcomePanelWidget = bridge.getWelcomePanelWidget(serviceContext);
       // Need to handle cases where there is no welcome panel to display be default
      if (welcomePanelWidget != null){
        StringBuilder sb = new StringBuilder("{")
            .append("\"welcomePanelInfo\":")
            .append(InstallServiceHandlerUtilities.convertPojoToJson(welcomePanelWidget))
            .append('}');
        jsonResponse = sb.toString();
      }
      else
        jsonResponse = "{\"shouldSkip\":true}";
    } catch (Exception e) {
      SupportSoftwareLogger.logException(e);
      jsonResponse = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
    }

    return jsonResponse;
  }
}
