/*
 * Declares the finish panel's operations, each taking the session context and allowed to throw:
 * building the panel configuration, and three actions that each return a boolean.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.FinishPanelConfig;

public interface FinishActionsServiceBridge {

    public FinishPanelConfig configureFinishPanel(UnifiedServiceContext context) throws Exception;
    public boolean openHwSetup(UnifiedServiceContext context) throws Exception;
    public boolean openDownloadFolder(UnifiedServiceContext context) throws Exception;
    public boolean finalCheckboxAction(UnifiedServiceContext context) throws Exception;

}
