package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

/**
 * Checks if this user is ready to install specific support software and returns the validation info.
 */

public interface WelcomePanelValidationsServiceBridge {

    /**
     * Returns the validation info as a string for the welcome panel.
     */
    public String getValidationInfo(UnifiedServiceContext context) throws Exception;
}
