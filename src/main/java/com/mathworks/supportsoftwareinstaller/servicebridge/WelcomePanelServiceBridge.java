package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.WelcomePanelWidget;

/**
 * This service bridge collects the welcome info that will be displayed on the welcome panel
 */
public interface WelcomePanelServiceBridge {
    /**
     * Builds the welcome panel content from the current session context; may throw on failure.
     */
    public WelcomePanelWidget getWelcomePanelWidget (UnifiedServiceContext context) throws Exception;
}
