package com.mathworks.install_impl.status;

import com.mathworks.install.ComponentData;
import com.mathworks.install.status.InstallStatusObserver;

/** Stand-in for the installer framework's InstallStatusObserverAdapter: an observer that ignores every event. */
public class InstallStatusObserverAdapter implements InstallStatusObserver {
    public InstallStatusObserverAdapter() {
    }

    @Override
    public void addComponent(ComponentData componentData) {
    }

    @Override
    public void removeComponent(ComponentData componentData) {
    }
}
