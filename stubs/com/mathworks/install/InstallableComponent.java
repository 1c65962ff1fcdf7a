package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;

import java.io.File;

/** Stand-in for the installer framework's InstallableComponent: a component that can be fetched into a folder. */
public interface InstallableComponent {
    void download(File folder, InstallFlowControlHandler handler, IOObserver observer, InstallStatusObserver[] observers)
            throws Exception;
}
