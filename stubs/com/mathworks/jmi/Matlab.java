package com.mathworks.jmi;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the host application's interface: its root folder comes from the system property
 * {@code host.root} and its support-package root from {@code host.sproot}. Other functions cannot be run
 * here: they are logged to stderr and give null.
 */
public class Matlab {

    private static final String SPROOT_FUNCTION = "matlabshared.supportpkg.getSupportPackageRoot";

    public Matlab() {
    }

    /** The host application's root folder (system property host.root). */
    public static String matlabRoot() {
        String root = System.getProperty("host.root");
        if (root == null || root.isEmpty()) {
            throw new IllegalStateException("Matlab.matlabRoot: no host application root; set the system property"
                    + " host.root to the host application's root folder");
        }
        return root;
    }

    /**
     * Runs a host function. Only the support-package root query is answered: it gives the folder of the
     * system property host.sproot, created when the arguments hold the pair "CreateDir", true.
     */
    public Object feval(String fn, Object[] args) {
        if (SPROOT_FUNCTION.equals(fn)) {
            String sproot = System.getProperty("host.sproot");
            if (sproot == null || sproot.isEmpty()) {
                throw new IllegalStateException("Matlab.feval(" + fn + "): no support-package root; set the"
                        + " system property host.sproot to that folder");
            }
            File folder = new File(sproot).getAbsoluteFile();
            if (wantsCreateDir(args) && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("Matlab.feval(" + fn + "): cannot create " + folder);
            }
            return folder.getPath();
        }
        System.err.println("Matlab.feval: the host application is not present; not run: " + fn
                + (args == null ? "()" : Arrays.deepToString(args)));
        return null;
    }

    private static boolean wantsCreateDir(Object[] args) {
        if (args == null) {
            return false;
        }
        for (int i = 0; i + 1 < args.length; i++) {
            if ("CreateDir".equals(args[i]) && Boolean.TRUE.equals(args[i + 1])) {
                return true;
            }
        }
        return false;
    }
}
