/*
 * Declares the confirmation step's two operations, each given the session context: getting the
 * products to confirm and a space check whose result is a String.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;

public interface ConfirmationServiceBridge {

    ConfirmationProductInfo getConfirmationProducts(UnifiedServiceContext context) throws Exception;
    String validateInstallAndDownloadSpace(UnifiedServiceContext context) throws Exception;
}
