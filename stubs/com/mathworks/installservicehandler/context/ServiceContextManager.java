package com.mathworks.installservicehandler.context;

import com.google.inject.Module;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the installer framework's session registry: creates session contexts and keeps them by session id. */
public final class ServiceContextManager {

    private static final Map<String, Object> CONTEXTS = new ConcurrentHashMap<>();

    private ServiceContextManager() {
    }

    /**
     * Creates an instance of {@code contextClass} through its no-arg constructor (which may be
     * non-public), builds its injector from its default modules plus {@code modules}, stores it
     * under a new session id and returns that id.
     */
    public static String register(Class<?> contextClass, Module[] modules) throws ReflectiveOperationException {
        if (!AbstractSharedInstallerServiceContextImpl.class.isAssignableFrom(contextClass)) {
            throw new IllegalArgumentException(contextClass.getName() + " does not extend "
                    + AbstractSharedInstallerServiceContextImpl.class.getName());
        }
        Constructor<?> constructor = contextClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        AbstractSharedInstallerServiceContextImpl context = (AbstractSharedInstallerServiceContextImpl) constructor.newInstance();
        context.initInjector(modules);
        String sessionId = UUID.randomUUID().toString();
        CONTEXTS.put(sessionId, context);
        return sessionId;
    }

    /** Returns the context registered under {@code sessionId}, or null if the id is unknown. */
    public static Object getContext(String sessionId) {
        return sessionId == null ? null : CONTEXTS.get(sessionId);
    }

    /** Forgets the context registered under {@code sessionId}; an unknown id is ignored. */
    public static void removeContext(String sessionId) {
        if (sessionId != null) {
            CONTEXTS.remove(sessionId);
        }
    }
}
