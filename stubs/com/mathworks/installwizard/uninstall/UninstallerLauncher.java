package com.mathworks.installwizard.uninstall;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.google.inject.name.Named;
import com.mathworks.install.ComponentData;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.ArchiveProduct;
import com.mathworks.install_impl.InstallRecords;
import com.mathworks.installwizard.InstallWizardModule;
import com.mathworks.installwizard.model.InstallModelFactoryImpl;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.wizard.AbstractLauncher;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the installer framework's UninstallerLauncher: removes from the LIBDIR folder the files the install
 * recorded for each "-basecode.CODE" argument, and tells the install-status observer (if one is bound) of each
 * removed component. Nothing is removed when a base code is not installed there.
 */
public class UninstallerLauncher extends AbstractLauncher {
    public UninstallerLauncher() {
    }

    @Override
    protected Module[] getModules() {
        return new Module[]{new InstallWizardModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(Workflow.class).to(UninstallWorkflow.class);
            }
        }};
    }

    /** The one step of an uninstall run. */
    static final class UninstallWorkflow extends AbstractSimpleWorkflow {
        private final Properties properties;

        @Inject(optional = true)
        @Named("installStatusObserver")
        private InstallStatusObserver observer;

        @Inject
        UninstallWorkflow(Properties properties) {
            this.properties = properties;
        }

        @Override
        protected void construct(PanelStepBuilder builder) {
            addStep(this::uninstall);
        }

        private void uninstall() throws IOException {
            String folderName = properties.getProperty(InstUtilPropertyKey.LIBDIR.get(), "");
            if (folderName.isEmpty()) {
                throw new IOException("No support package folder: give -" + InstUtilPropertyKey.LIBDIR.get() + " <folder>.");
            }
            File folder = new File(folderName);
            List<String> baseCodes = InstallModelFactoryImpl.getRequestedBaseCodes(properties);
            if (baseCodes.isEmpty()) {
                throw new IOException("No support package to uninstall: give -basecode.<CODE>.");
            }
            List<String> missing = new ArrayList<>();
            for (String baseCode : baseCodes) {
                if (InstallRecords.find(folder, baseCode) == null) {
                    missing.add(baseCode);
                }
            }
            if (!missing.isEmpty()) {
                throw new IOException("The support package(s) " + String.join(", ", missing) + " are not installed in "
                        + folder + ".");
            }
            for (String baseCode : baseCodes) {
                ArchiveProduct removed = InstallRecords.remove(folder, baseCode);
                if (observer != null) {
                    for (ComponentData component : removed.getComponents()) {
                        observer.removeComponent(component);
                    }
                }
                System.out.println("Uninstalled " + removed + " from " + folder);
            }
        }
    }
}
