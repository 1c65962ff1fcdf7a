/*
 * Satisfies the entitlement hook with an empty body, so a call neither touches the collector nor
 * reads the root, and it cannot fail.
 */
package com.mathworks.supportsoftwareinstaller.api_bridge_impl;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.supportsoftwareinstaller.api_bridge.CollectEntitlementForDduxApiBridge;

/**
 * No-op CollectEntitlementForDduxApiBridge implementation.
 */
public class NoOpCollectEntitlementForDduxApiBridgeImpl implements CollectEntitlementForDduxApiBridge {
    @Override
    public void collectEntitlementForDDUX(UsageDataCollector usageDataCollector, String matlabRoot) { }
}
