/*
 * Finish-panel actions for download workflows: the panel config has all three flags false, the
 * checkbox and hardware-setup actions do nothing and report false, and only opening the download
 * folder does any work.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.FinishPanelConfig;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.io.IOException;

public class DownloadFinishActionsServiceBridgeImpl implements FinishActionsServiceBridge
{
    @Override
    public FinishPanelConfig configureFinishPanel(final UnifiedServiceContext context)
    {
        return new FinishPanelConfig(false,
                                     false,
                                     false);
    }

    @Override
    public boolean finalCheckboxAction(final UnifiedServiceContext context)
    {
        return false;
    }

    @Override
    public boolean openHwSetup(final UnifiedServiceContext context)
    {
        return false;
    }

    @Override
    public boolean openDownloadFolder(final UnifiedServiceContext context) throws IOException
    {
        // Opens the folder recorded in the context; an IOException from the utility passes to the
        // caller, and true is returned only when the call does not throw.
        ServiceUtilities.openDownloadFolder(context.getDownloadFolder());
        return true;
    }
}
