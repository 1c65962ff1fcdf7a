/*
 * Declares one call that starts download and install for a context and session ID, returning a
 * String.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

public interface DownloadAndInstallServiceBridge {

    public String startDownloadAndInstall(UnifiedServiceContext context, String sessionID);
}
