/*
 * Stores query parameters sent by the UI in the session's context: cacheParameters parses the
 * JSON, checks the session id, and hands the parameters to the CacheQueryParamsServiceBridge bound
 * for that session. It answers {"success":"true"} or an error object.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParamsJson;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

public class CacheQueryParamsService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * Synchronized on the service instance, so concurrent calls on the same instance run one at a
     * time.
     */
    public synchronized String cacheParameters(final String necessaryQueryParams) {
        SupportSoftwareLogger.logMessage("In cacheParameters()");
        String result = "{\"success\":\"true\"}";
        try {
            final QueryParamsJson queryParamsJson = InstallServiceHandlerUtilities
                .convertJsonToPojo(necessaryQueryParams, QueryParamsJson.class);
            final String sessionid = queryParamsJson.getSessionid();
            // An invalid id is raised as a plain Exception, so it is returned through the second
            // catch as the unexpected-exception response rather than as an SsiException error.
            if (!SsiServiceConstants.isValid(sessionid)) {
                throw new Exception("Invalid session ID");
            }
            final QueryParams queryParams = queryParamsJson.getQueryParams();
            // If queryParams is null, toString throws here before any context lookup, and the
            // request is reported through the same unexpected-exception response.
            SupportSoftwareLogger.logMessage(queryParams.toString());
            final UnifiedServiceContext context = this.getContext(sessionid);
            final CacheQueryParamsServiceBridge cqpBridge = context
                .getInstanceFor(CacheQueryParamsServiceBridge.class);
            // Only failures raised as SsiException by the bridge produce the structured error
            // title and description.
            cqpBridge.cacheQueryParameters(context, queryParams);
        } catch (final SsiException e) {
            SupportSoftwareLogger.logException(e);
            result = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            result = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }
        return result;

    }
}
