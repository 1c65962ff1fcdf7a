/*
 * Reaches a MATLAB-side class by reflection to obtain the MATLAB root folder and the support
 * package root folder. Instances come only from getInstance, which first loads that class into a
 * static field shared by both getters. If the load fails, ClassNotFoundException propagates and no
 * instance is stored, so a later call tries again. Each getter throws a plain Exception when the
 * reflective call returns null.
 */
package com.mathworks.supportsoftwareinstaller;

import java.lang.reflect.Method;

/**
 * This class allows access to the folder defined by matlabroot.
 * It also finds the user specific install path (OS specific Application Data path), where
 * support software should be installed.
 */
public class PathResolver {

    private static final String sprootMatlabFunction = "matlabshared.supportpkg.getSupportPackageRoot"; //$NON-NLS-1$
    private static final String matlabClassReference = "com.mathworks.jmi.Matlab"; //$NON-NLS-1$
    /**
     * Set only inside getInstance; the getters rely on it being non-null.
     */
    private static Class<?> matlabClass;
    private static PathResolver instance = null;

    private PathResolver() {
    }

    public static PathResolver getInstance() throws ClassNotFoundException {
        if (instance == null) {
            matlabClass = PathResolver.class.getClassLoader().loadClass(matlabClassReference);
            instance = new PathResolver();
        }
        return instance;
    }

    public String getRoot() throws Exception {
        Object result = matlabClass.getMethod("matlabRoot").invoke(matlabClass);
        final String matlabroot;
        if (result != null) {
            // A non-String result fails here with ClassCastException rather than the null-check
            // exception.
            matlabroot = (String) result;
        } else {
            throw new Exception("PathResolver.getRoot() failed"); //$NON-NLS-1$
        }
        return matlabroot;
    }

    public String getInstallationFolder() throws Exception {

        // A new receiver object is built on every call because feval is looked up and invoked as
        // an instance method.
        Object matlab = matlabClass.getConstructor().newInstance();
        Method feval = matlabClass.getMethod("feval", String.class, Object[].class); //$NON-NLS-1$
        final Object[] arguments = {"CreateDir", true};
        // The outer Object[] supplies the two declared parameters of feval, the function name and
        // the argument array, so the inner array is not spread into separate arguments.
        Object result = feval.invoke(matlab, new Object[] { sprootMatlabFunction, arguments });
        String supportPackageRoot;
        if (result != null) {
            supportPackageRoot = (String) result;
        } else {
            throw new Exception("PathResolver.getInstallationFolder() failed."); //$NON-NLS-1$
        }
        return supportPackageRoot;
    }
}
