package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.LicenseInfo;

import java.util.List;

/**
 * This service bridge collects the different licenses and returns them as a List<LicenseInfo>.
 */
public interface LicenseInfoServiceBridge {
    /**
     * Returns the collected licenses; this interface defines no ordering or null handling.
     */
    public List<LicenseInfo> getLicenseInfo(UnifiedServiceContext context) throws Exception;
}
