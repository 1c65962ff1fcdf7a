/*
 * Serves the license-information step: the payload's "sessionid" selects the session context,
 * whose LicenseInfoServiceBridge supplies a list of license entries that is returned as JSON, with
 * SsiException and other failures turned into error JSON instead of being thrown.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.List;
import java.util.Map;

public class LicenseInfoService extends AbstractServiceContainer<UnifiedServiceContext> {

    public String retrieveLicenseInfo(final String jsonPayload) {
        final String infoJson;

        try {
            final Map<String, Object> requestPayload = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonPayload, String.class);
            final String sessionID = (String) requestPayload.get("sessionid");
            UnifiedServiceContext unifiedServiceContext = getContext(sessionID);

            final LicenseInfoServiceBridge licenseInfoServiceBridge = unifiedServiceContext.getInstanceFor(LicenseInfoServiceBridge.class);
            final List<?> licenseInfoList = licenseInfoServiceBridge.getLicenseInfo(unifiedServiceContext);

            // A null list and an empty list both lead to {"shouldSkip":true}. Otherwise the
            // serialized list goes under one key, so a two-entry list becomes
            // {"licenseInfo":[entry1,entry2]}.
            if (licenseInfoList != null && !licenseInfoList.isEmpty()) {
                final String licenseInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(licenseInfoList);
                infoJson = "{\"licenseInfo\":" + licenseInfoJson + '}';
            } else {
                infoJson = "{\"shouldSkip\":true}";
            }
        } catch (SsiException e) {
            SupportSoftwareLogger.logException(e);
            return '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
        } catch (Exception e) {
            SupportSoftwareLogger.logException(e);
            return SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return infoJson;
    }
}
