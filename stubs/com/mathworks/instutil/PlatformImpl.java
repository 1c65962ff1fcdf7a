package com.mathworks.instutil;

import java.util.Locale;

/** Stand-in for the installer framework's PlatformImpl: reads the system properties os.name and os.arch. */
public class PlatformImpl implements Platform {

    private final String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    private final String osArch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);

    public PlatformImpl() {
    }

    @Override
    public boolean isWindows() {
        return osName.startsWith("windows");
    }

    @Override
    public boolean isLinux() {
        return osName.startsWith("linux");
    }

    @Override
    public boolean isMac() {
        return osName.startsWith("mac");
    }

    /** Throws IllegalStateException on an operating system the installer does not support. */
    @Override
    public String getArchString() {
        if (isWindows()) {
            return Arch.WIN64.getString();
        }
        if (isLinux()) {
            return Arch.GLNXA64.getString();
        }
        if (isMac()) {
            boolean arm = osArch.equals("aarch64") || osArch.equals("arm64");
            return arm ? Arch.MACA64.getString() : Arch.MACI64.getString();
        }
        throw new IllegalStateException("PlatformImpl.getArchString: unsupported operating system '"
                + System.getProperty("os.name") + "'");
    }
}
