package com.mathworks.installservicehandler;

import com.mathworks.installservicehandler.context.ServiceContextManager;

/**
 * Stand-in for the installer framework's base class of service containers: gives each container
 * the session contexts registered with {@link ServiceContextManager}.
 *
 * @param <C> the context type the container works with
 */
public abstract class AbstractServiceContainer<C> {

    /** Returns the context registered under {@code sessionId}, or null if the id is unknown. */
    @SuppressWarnings("unchecked")
    protected C getContext(String sessionId) {
        return (C) ServiceContextManager.getContext(sessionId);
    }
}
