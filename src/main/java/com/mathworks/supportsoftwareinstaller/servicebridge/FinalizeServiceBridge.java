package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

/**
 * This Service Bridge finalizes the installer session.
 */
public interface FinalizeServiceBridge {

    /**
     * Takes the exit action (the widget the session ended on) along with the session context.
     */
    public void finalizeSession(UnifiedServiceContext context, String exitAction) throws Exception;
}
