/*
 * Guice module that registers one installed-component status observer under the name
 * installStatusObserver. The two getters read back the installed and uninstalled component sets
 * that observer reports, so a caller can check the results after the injected code has run.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.mathworks.install.ComponentData;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.supportsoftwareinstaller.api.InstalledComponentStatusObserver;

import java.util.Set;

public class BridgeInstalledComponentsModule extends AbstractModule {

    /**
     * Created together with the module, so the observer bound into the injector and the one the
     * getters read are the same object.
     */
    private final InstalledComponentStatusObserver componentObserver = new InstalledComponentStatusObserver();

    @Override
    protected void configure() {
        bind(InstallStatusObserver.class).annotatedWith(Names.named("installStatusObserver")).toInstance(componentObserver);
    }

    public Set<ComponentData> getInstalledComponents() {
        return componentObserver.getInstalledComponents();
    }

    public Set<ComponentData> getUninstalledComponents() {
        return componentObserver.getUninstalledComponents();
    }
}
