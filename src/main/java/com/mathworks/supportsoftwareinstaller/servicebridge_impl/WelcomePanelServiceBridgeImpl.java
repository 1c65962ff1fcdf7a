package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.WelcomePanelWidget;

/**
 * Welcome panel bridge of the installer: it has no welcome panel to display by default, so the
 * panel is skipped.
 */
public class WelcomePanelServiceBridgeImpl implements WelcomePanelServiceBridge {

    @Override
    public WelcomePanelWidget getWelcomePanelWidget(UnifiedServiceContext context) {
        return null;
    }
}
