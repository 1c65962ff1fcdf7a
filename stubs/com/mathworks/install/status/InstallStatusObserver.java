package com.mathworks.install.status;

import com.mathworks.install.ComponentData;

/** Stand-in for the installer framework's InstallStatusObserver: told of each component installed or removed. */
public interface InstallStatusObserver {
    void addComponent(ComponentData componentData);

    void removeComponent(ComponentData componentData);
}
