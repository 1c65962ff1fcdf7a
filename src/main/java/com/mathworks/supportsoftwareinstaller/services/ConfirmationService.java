/*
 * Serves the confirmation page. getProductConfirmationText turns the result of the session's
 * ConfirmationServiceBridge into {"shouldSkip":true} or a products object, and
 * validateInstallAndDownloadSpace returns the bridge's space check verbatim. Both methods read the
 * session id from the JSON, fetch the context and its bridge, and convert an SsiException or any
 * other failure into error JSON. Parsing, context lookup and bridge lookup come before the try, so
 * a failure there reaches the caller as an exception instead of an error response.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.Map;

public class ConfirmationService extends AbstractServiceContainer<UnifiedServiceContext> {

    /**
     * From the given jsonString, session ID is retrieved to get the latest context. From this context the confirmation data are obtained and passed to the UI page as a
     * response.
     *
     * @param jsonString=>{"sessionid":"<...>"}
     * @return jsonString
     *         <ul>
     *           <li>{"products":<...>}</li>
     *         <ul/>
     *         OR
     *         <ul>
     *           <li>{"shouldSkip":true}</li>
     *         <ul/>
     *         OR
     *         <ul>
     *           <li>{"error":{"title":"<...>","description":"<...>"}}</li>
     *         <ul/>
     */
    public String getProductConfirmationText(final String jsonString) {
        final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        final String sessionId = paramMap.get("sessionid");
        final UnifiedServiceContext context = this.getContext(sessionId);
        final ConfirmationServiceBridge confirmationBridge = context.getInstanceFor(ConfirmationServiceBridge.class);

        String jsonResponse;
        try {
            // The bridge derives the confirmation data from the session context alone; nothing
            // else from the request JSON is used.
            final ConfirmationProductInfo confirmationProducts = confirmationBridge.getConfirmationProducts(context);

            // When the bridge says to skip, no product data is serialised at all.
            if (confirmationProducts.isShouldSkip()) {
                jsonResponse = "{\"shouldSkip\":true}";
            } else {
                final String productsJson = InstallServiceHandlerUtilities.convertPojoToJson(confirmationProducts);
                // The whole ConfirmationProductInfo object, not only its product list, is
                // serialised under the "products" key.
                jsonResponse = "{\"products\":" + productsJson + "}";
            }
        } catch (final SsiException e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }
        return jsonResponse;
    }

    public String validateInstallAndDownloadSpace(final String jsonString) {
        final Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        final String sessionId = paramMap.get("sessionid");
        final UnifiedServiceContext context = this.getContext(sessionId);
        final ConfirmationServiceBridge confirmationBridge = context.getInstanceFor(ConfirmationServiceBridge.class);

        String jsonResponse = null;
        try {
            // The bridge's string is returned unchanged, so the success response has whatever JSON
            // shape the bridge builds.
            jsonResponse = confirmationBridge.validateInstallAndDownloadSpace(context);
        } catch (final SsiException e) {
            SupportSoftwareLogger.logException(e);
            // Only here and in the next catch is a response built by this service itself.
            jsonResponse = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            jsonResponse = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }
        return jsonResponse;
    }
}
