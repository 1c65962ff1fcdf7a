package com.mathworks.instutil.wizard;

import java.awt.GraphicsEnvironment;

/** Stand-in for the installer framework's DesktopImpl: asks the JDK whether a desktop is available. */
public class DesktopImpl implements Desktop {

    public DesktopImpl() {
    }

    /** True when the JVM is not headless and java.awt.Desktop is supported. */
    @Override
    public boolean isDesktopSupportedSSI() {
        return !GraphicsEnvironment.isHeadless() && java.awt.Desktop.isDesktopSupported();
    }
}
