package com.mathworks.instutil.wizard;

/** Stand-in for the installer framework's Desktop: whether a desktop (windows, browser) is available. */
public interface Desktop {

    boolean isDesktopSupportedSSI();
}
