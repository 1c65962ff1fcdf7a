/*
 * Declares one call that builds a NotesInfo from the session context and may throw any Exception.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;

public interface NotesPanelServiceBridge {
    public NotesInfo getNotesInfo(UnifiedServiceContext context) throws Exception;
}
