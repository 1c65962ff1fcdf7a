package com.mathworks.installer_login;

/**
 * Stand-in for the installer framework's sign-in page provider: the page comes from the system
 * property {@code installer.login.url} ("" when unset). Nobody is signed in by the stand-ins.
 */
public class InstallerLogin {

    private InstallerLogin() {
    }

    public static String getLoginURLToBeLoadedInIFrame() {
        return System.getProperty("installer.login.url", "");
    }
}
