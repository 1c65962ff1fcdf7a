/*
 * Serves the installation-notes step: it resolves the session context from the payload's
 * "sessionid", asks the NotesPanelServiceBridge for that session's NotesInfo and returns it as
 * JSON, or a skip marker when there are no notes.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.util.Map;

public class InstallationNotesService extends AbstractServiceContainer<UnifiedServiceContext> {

    public String getInstallationNotes(final String jsonPayload) {
        final String infoJson;

        try {
            final Map<String, Object> requestPayload = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonPayload, String.class);
            final String sessionID = (String) requestPayload.get("sessionid");
            UnifiedServiceContext unifiedServiceContext = getContext(sessionID);

            final NotesPanelServiceBridge notesPanelServiceBridge = unifiedServiceContext.getInstanceFor(NotesPanelServiceBridge.class);
            final NotesInfo notesInfo = notesPanelServiceBridge.getNotesInfo(unifiedServiceContext);

            // A null NotesInfo means there is nothing to show, so the reply {"shouldSkip":true}
            // tells the caller to pass over the notes step.
            if (notesInfo != null) {
                infoJson = InstallServiceHandlerUtilities.convertPojoToJson(notesInfo);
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
