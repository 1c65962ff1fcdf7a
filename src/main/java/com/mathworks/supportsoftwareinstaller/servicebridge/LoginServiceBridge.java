/*
 * Declares one call that returns the login starting page, as a String, for a context.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

public interface LoginServiceBridge {

    String getStartingPageForLogin(UnifiedServiceContext context);

}
