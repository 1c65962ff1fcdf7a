package com.mathworks.installservicehandler;

import com.mathworks.installservicehandler.context.ServiceContextManager;

/**
 * Stand-in for the installer framework's base class of the legacy service containers: gives each
 * container the session contexts registered with {@link ServiceContextManager}; callers cast.
 */
public abstract class AbstractInstallerServiceContainer {

    /** Returns the context registered under {@code sessionId}, or null if the id is unknown. */
    protected Object getContext(String sessionId) {
        return ServiceContextManager.getContext(sessionId);
    }
}
