/*
 * Answers a UI service request for third-party software information. It reads the session id from
 * the JSON request and asks that session's ThirdPartyInfoServiceBridge for a list of per-product
 * results. It returns them as one JSON object, with the list under product3PMap and a shouldSkip
 * flag that is true exactly when the list is empty. Failures are logged and returned as JSON error
 * text instead of being thrown.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.List;
import java.util.Map;

/**
 * Services for installer UI
 */
public class ThirdPartyInfoService extends AbstractServiceContainer<UnifiedServiceContext> {

  @SuppressWarnings("unused")
  public String getThirdPartyInfo(String requestParams) {
    String jsonResponse;

    try {
      Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(requestParams, String.class);
      UnifiedServiceContext context = getContext(params.get("sessionid"));
      final ThirdPartyInfoServiceBridge bridge =
          context.getInstanceFor(ThirdPartyInfoServiceBridge.class);

      final List<ThirdPartyResults> thirdPartyResults =
          bridge.getThirdPartyInfo(context);

      final String JSON_KEY_THIRDPARTY_INFO = "product3PMap";
      final String JSON_KEY_SHOULDSKIP = "shouldSkip";
      // With results the output looks like {"product3PMap":<converted list>,"shouldSkip":false};
      // an empty list gives the converted empty list followed by "shouldSkip":true.
      final StringBuilder resultsJson = new StringBuilder("{")
          .append("\"").append(JSON_KEY_THIRDPARTY_INFO).append("\":")
          .append(InstallServiceHandlerUtilities.convertPojoToJson(thirdPartyResults)).append(',')
          .append("\"").append(JSON_KEY_SHOULDSKIP).append("\":")
          .append(thirdPartyResults.isEmpty()).append('}');
      jsonResponse = resultsJson.toString();
    }
    catch (SsiException se) {
      SupportSoftwareLogger.logException(se);
      // SsiException is caught before the general Exception so that its own JSON fields, wrapped
      // in braces here, reach the caller instead of the unexpected-error response.
      jsonResponse = "{" + ServiceUtilities.getJsonForSsiException(se) + "}";
    }
    catch (Exception e) {
      SupportSoftwareLogger.logException(e);
      jsonResponse = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
    }
    return jsonResponse;
  }
}
