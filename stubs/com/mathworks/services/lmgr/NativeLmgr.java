package com.mathworks.services.lmgr;

/** Stand-in for the licence manager's native interface: it always refuses. */
public class NativeLmgr {

    private final String libDir;

    /** @param libDir the folder of the native licence-manager library */
    public NativeLmgr(String libDir) {
        this.libDir = libDir;
    }

    public String getEntitlementId() {
        throw new UnsupportedOperationException("NativeLmgr.getEntitlementId: the licence manager stand-in"
                + " refuses (no licence manager in " + libDir + ")");
    }

    public String getLicenseNumber() {
        throw new UnsupportedOperationException("NativeLmgr.getLicenseNumber: the licence manager stand-in"
                + " refuses (no licence manager in " + libDir + ")");
    }
}
