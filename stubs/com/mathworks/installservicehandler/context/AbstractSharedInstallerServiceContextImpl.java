package com.mathworks.installservicehandler.context;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.mathworks.installservicehandler.login.UserLoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the installer framework's base session context: a value cache keyed by
 * {@link ServiceContextDataKey}, the host root, the sign-in data, and an injector built from
 * {@link #getDefaultModules()} plus the modules given to {@link ServiceContextManager#register}.
 */
public abstract class AbstractSharedInstallerServiceContextImpl implements SharedInstallerServiceContext {

    /** Stands for a null value in the cache, which cannot hold null itself. */
    private static final Object NULL = new Object();

    private final Map<ServiceContextDataKey, Object> cache = new ConcurrentHashMap<>();

    private volatile String matlabRoot;

    private volatile UserLoginInfo loginInfo;

    private Injector injector;

    protected AbstractSharedInstallerServiceContextImpl() {
    }

    /** Modules the session's injector is built from; none by default. */
    protected Module[] getDefaultModules() {
        return new Module[0];
    }

    /**
     * Builds the injector from the default modules plus {@code extraModules}. Called by
     * {@link ServiceContextManager#register}; without it the first {@link #getInstanceFor} builds
     * the injector from the default modules alone.
     */
    synchronized void initInjector(Module[] extraModules) {
        List<Module> modules = new ArrayList<>(Arrays.asList(getDefaultModules()));
        if (extraModules != null) {
            modules.addAll(Arrays.asList(extraModules));
        }
        injector = Guice.createInjector(modules);
    }

    @Override
    public <T> T getInstanceFor(Class<T> type) {
        Injector current;
        synchronized (this) {
            if (injector == null) {
                initInjector(null);
            }
            current = injector;
        }
        return current.getInstance(type);
    }

    /** Returns the value cached under {@code key}, or null when none was set. */
    public Object getCachedValue(ServiceContextDataKey key) {
        return unwrap(cache.get(key));
    }

    /** Caches {@code value} under {@code key} and returns the value cached before (null if none). */
    public Object setCachedValue(ServiceContextDataKey key, Object value) {
        return unwrap(cache.put(key, value == null ? NULL : value));
    }

    private static Object unwrap(Object stored) {
        return stored == NULL ? null : stored;
    }

    @Override
    public String getMatlabRoot() {
        return matlabRoot;
    }

    @Override
    public void setMatlabRoot(String matlabRoot) {
        this.matlabRoot = matlabRoot;
    }

    @Override
    public UserLoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public void setLoginInfo(UserLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
