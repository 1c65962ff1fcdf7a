/*
 * Builds the notes panel content from the third-party install result stored in the context. When
 * that result asks for a PC restart, the panel carries the restart text and title; otherwise both
 * texts are empty. Any exception along the way is replaced by one with a fixed message.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;
import com.mathworks.supportsoftwareinstaller.thirdparty.ThirdPartyInstallReturn;

public class NotesPanelServiceBridgeImpl implements NotesPanelServiceBridge
{
    static final String INSTALLATION_NOTES_ERROR = "Installation notes not found";

    @Override
    public NotesInfo getNotesInfo(UnifiedServiceContext context) throws Exception
    {
        // Starts true so that a missing install result means no restart notice.
        boolean isNoCheckboxActionNeed = true;

        try
        {
            // The stored object must be a ThirdPartyInstallReturn; any other type raises
            // ClassCastException, which the catch below turns into the fixed error.
            final ThirdPartyInstallReturn thirdPartyInstallReturn = (ThirdPartyInstallReturn) context.getPcRestartReq();
            if (thirdPartyInstallReturn != null)
            {
                final boolean isPCReq = thirdPartyInstallReturn.getPcRestartReq();
                SupportSoftwareLogger.logMessage("PC restart = " + isPCReq);

                isNoCheckboxActionNeed = !isPCReq;
            }

            final NotesInfo notesInfo;

            if (!isNoCheckboxActionNeed)
            {
                notesInfo = new NotesInfo(SupportSoftwareInstallerResourceKeys.NOTES_PANEL_RESTART_TEXT.getString(),
                                          SupportSoftwareInstallerResourceKeys.NOTES_PANEL_TITLE.getString(),
                                          true,
                                          isNoCheckboxActionNeed);
            }
            else
            {
                notesInfo = new NotesInfo("", "", false, isNoCheckboxActionNeed);
            }
            return notesInfo;
        }
        catch (Exception e)
        {
            // The original exception is not attached as a cause, so only the fixed message reaches
            // the caller.
            throw new Exception(INSTALLATION_NOTES_ERROR);
        }
    }
}
