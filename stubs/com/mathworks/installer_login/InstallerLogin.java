package com.mathworks.installer_login;

/** Stand-in for the installer framework's sign-in page provider: there is no sign-in service here. */
public class InstallerLogin {

    private InstallerLogin() {
    }

    public static String getLoginURLToBeLoadedInIFrame() {
        throw new UnsupportedOperationException(
                "InstallerLogin.getLoginURLToBeLoadedInIFrame: not provided by the stand-in (no sign-in service)");
    }
}
