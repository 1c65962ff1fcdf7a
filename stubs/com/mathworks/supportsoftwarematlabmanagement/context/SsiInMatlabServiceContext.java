package com.mathworks.supportsoftwarematlabmanagement.context;

import com.mathworks.supportsoftwareinstaller.context.SsiExternalServiceContext;

/**
 * Stand-in for the host application's session context of installs run inside the host application.
 * The host application is not present, so it has the bindings of the installer's own external
 * context, its no-op host-application bridges included.
 */
public class SsiInMatlabServiceContext extends SsiExternalServiceContext {

    public SsiInMatlabServiceContext() {
    }
}
