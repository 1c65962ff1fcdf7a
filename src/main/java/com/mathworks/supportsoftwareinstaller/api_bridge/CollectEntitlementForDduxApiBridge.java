/*
 * Declares one hook that receives a usage data collector and a MATLAB root directory.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge;

import com.mathworks.install.udc.UsageDataCollector;

public interface CollectEntitlementForDduxApiBridge {
    void collectEntitlementForDDUX(UsageDataCollector usageDataCollector, String matlabRoot);
}
