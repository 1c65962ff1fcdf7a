/*
 * Forwards a welcome-panel validation request to the session's
 * WelcomePanelValidationsServiceBridge and returns the bridge's string unchanged. After logging,
 * an SsiException is returned as its own JSON fields in braces and any other exception as the
 * unexpected-error JSON.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelValidationsServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.Map;

/**
 * Services for Welcome panel validations
 */
public class WelcomePanelValidationsService extends AbstractServiceContainer<UnifiedServiceContext> {

  public String validate(String reqParams) {
    // Parameter parsing and the context and bridge lookups sit outside the try block, so an
    // exception in these steps propagates to the caller instead of becoming JSON.
    Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(reqParams, String.class);
    final UnifiedServiceContext serviceContext = getContext(params.get("sessionid"));
    final WelcomePanelValidationsServiceBridge bridge = serviceContext.getInstanceFor(WelcomePanelValidationsServiceBridge.class);

    final String jsonResponse;
    try {
      jsonResponse = bridge.getValidationInfo(serviceContext);
    }
    catch (SsiException se) {
      SupportSoftwareLogger.logException(se);
      return "{" + ServiceUtilities.getJsonForSsiException(se) +  "}";
    }
    catch (Exception e) {
      SupportSoftwareLogger.logException(e);
      return SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
    }

    return jsonResponse;
  }
}
