/*
 * Binds one status observer under the name "installStatusObserver" and exposes its installed and
 * uninstalled component sets. A caller that keeps the module can read the results after a run that
 * used this observer.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.mathworks.install.ComponentData;
import com.mathworks.install.status.InstallStatusObserver;

import java.util.Set;

class BridgeInstalledComponentsModule extends AbstractModule {

    /**
     * Created once per module instance, so each new module starts with a fresh observer.
     */
    private final InstalledComponentStatusObserver componentObserver = new InstalledComponentStatusObserver();

    @Override
    protected void configure() {
        bind(InstallStatusObserver.class).annotatedWith(Names.named("installStatusObserver")).toInstance(componentObserver);
    }


    protected Set<ComponentData> getInstalledComponents() {
       return componentObserver.getInstalledComponents();
    }

    protected Set<ComponentData> getUninstalledComponents() {
        return componentObserver.getUninstalledComponents();
    }

}
