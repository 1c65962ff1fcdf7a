/*
 * Guice module that provides the workflow for querying instruction set dependencies from a
 * download folder. It stores the caller's base codes and product-to-component map and hands them
 * to the workflow factory wrapped in models. Unlike InstructionSetDWSQueryModule, it passes no
 * downloader builder.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;

import java.util.List;
import java.util.Map;

public class InstructionSetDownloadFolderQueryModule extends AbstractModule {

    private final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap;
    private final List<String> baseCodes;

    public InstructionSetDownloadFolderQueryModule(Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap,
            List<String> baseCodes) {
        this.instructionSetComponentMap = instructionSetComponentMap;
        this.baseCodes = baseCodes;
    }

    @Override
    protected void configure() {
    }

    /**
     * Unscoped, so each Workflow request creates new models over the same map and list.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory workflowFactory) {
        return workflowFactory.createQueryInstructionSetDownloadFolderDependencies(
                new ModelImpl(baseCodes), new ModelImpl(instructionSetComponentMap));
    }
}
