/*
 * Guice module that provides the workflow for querying instruction set dependencies through the
 * web service. It keeps the caller's base codes and its product-to-component map. When a Workflow
 * is requested, it wraps those values and the injected downloader builder in fresh models and
 * passes them to the workflow factory.
 */
package com.mathworks.supportsoftwareinstaller.modules;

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

public class InstructionSetDWSQueryModule extends AbstractModule {

    private final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap;
    private final List<String> baseCodes;

    public InstructionSetDWSQueryModule(Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap,
                                        List<String> baseCodes) {
        this.instructionSetComponentMap = instructionSetComponentMap;
        this.baseCodes = baseCodes;
    }

    @Override
    protected void configure() {
        // Empty body.
    }

    /**
     * No scope annotation, so each Workflow injection builds a new workflow and new models around
     * the same map and list that this module holds.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory workflowFactory, DownloaderBuilder downloaderBuilder) {
        return workflowFactory.createQueryInstructionSetDWSDependencies(new ModelImpl(downloaderBuilder),
            new ModelImpl(baseCodes), new ModelImpl(instructionSetComponentMap));
    }
}
