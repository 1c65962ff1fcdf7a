package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

/**
 * This Service Bridge finalizes the installer session.
 */
public interface FinalizeServiceBridge {

    /**
     * Takes the full answer file path along with the session context.
     */
    public void finalizeSession(UnifiedServiceContext context, String fullAnswerFilepath) throws Exception;
}
