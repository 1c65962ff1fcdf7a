/*
 * Declares one call that returns the ProgressPanelWidget configuration for a session context and
 * may throw any Exception.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressPanelWidget;

public interface ProgressPanelConfigServiceBridge {

    public ProgressPanelWidget getProgressPanelConfig(UnifiedServiceContext context) throws Exception;
}
