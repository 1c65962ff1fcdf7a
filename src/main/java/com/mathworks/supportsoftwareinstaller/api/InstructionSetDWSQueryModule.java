/*
 * Provides a Workflow that queries instruction-set dependencies through the web service. The
 * workflow factory builds it from the injected DownloaderBuilder together with the base codes and
 * the component map passed to the constructor, with each of the three wrapped in its own
 * ModelImpl. configure binds nothing.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.ComponentData;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallableProduct;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;

import java.util.List;
import java.util.Map;

class InstructionSetDWSQueryModule extends AbstractModule {

    /**
     * Both fields hold the caller's own map and list objects, which the provider passes on without
     * copying them.
     */
    private final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap;
    private final List<String> baseCodes;

    InstructionSetDWSQueryModule(final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap, final List<String> baseCodes) {
        this.instructionSetComponentMap = instructionSetComponentMap;
        this.baseCodes = baseCodes;
    }

    @Override
    protected void configure() {

    }

    /**
     * Unscoped, so each request creates a new workflow with new models, but those models wrap the
     * same map and list.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory supportSoftwareInstallerWorkflowFactory,
                             DownloaderBuilder downloaderBuilder
    ) {
        return supportSoftwareInstallerWorkflowFactory.createQueryInstructionSetDWSDependencies(new ModelImpl<>(downloaderBuilder), new ModelImpl<>(baseCodes), new ModelImpl<>(instructionSetComponentMap));
    }


}
