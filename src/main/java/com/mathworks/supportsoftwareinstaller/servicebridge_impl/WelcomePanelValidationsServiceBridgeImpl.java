package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelValidationsServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

/**
 * Welcome panel validations of the installer: nothing on the welcome panel needs checking, so every
 * user is ready to go on.
 */
public class WelcomePanelValidationsServiceBridgeImpl implements WelcomePanelValidationsServiceBridge {

    @Override
    public String getValidationInfo(UnifiedServiceContext context) {
        return SsiServiceConstants.SUCCESS;
    }
}
