package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;

/**
 * The purpose of this service bridge is to give the SupportSoftwareInstaller application the
 * ability to check the session state and based on that state determine what widget should be 
 * displayed next. Additionally this service can execute a desired service bridge implementation.
 */

public interface NextWidgetServiceBridge {

    /*
     * The executeService method allows us to execute a desired service bridge implementation
     */
    public void executeService(String serviceBridge, SSIStateType nextWidget, UnifiedServiceContext context) throws Exception;
    
    /*
     * The getNextWidget method contains the state machine that manages the flow of the application
     */
    public SSIStateType getNextWidget(UnifiedServiceContext context, SSIStateType currentWidget) throws Exception;
    
    /*
     * The hasUI method determines if a particular state has an associated UI panel or not 
     */
    public boolean hasUI(SSIStateType nextWidget) throws Exception;   
}
