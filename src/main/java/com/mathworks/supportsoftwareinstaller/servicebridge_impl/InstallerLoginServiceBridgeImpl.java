/*
 * Supplies the login start page by passing the iframe login URL to the inherited override logic,
 * together with a flag for whether the current workflow is the standalone install.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.installer_login.InstallerLogin;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

public class InstallerLoginServiceBridgeImpl extends AbstractLoginServiceBridgeImpl
{
    @Override
    public String getStartingPageForLogin(final UnifiedServiceContext context)
    {
        // Compares by identity, which is exact for enum constants.
        final boolean isStandAlone = context.getCurrentWorkFlow() == SSIWorkFlowType.INSTALL_STANDALONE;
        return getStartingPageForLoginWithOverrides(InstallerLogin.getLoginURLToBeLoadedInIFrame(), isStandAlone);
    }
}
