/*
 * Provides a Workflow that queries instruction-set dependencies by looking in a download folder.
 * It wraps the base codes and the component map from the constructor in ModelImpl instances.
 * Unlike the DWS query module, it needs no DownloaderBuilder.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;

import java.util.List;
import java.util.Map;

class InstructionSetDownloadFolderQueryModule extends AbstractModule{

    /**
     * Both fields hold the caller's objects as they are and are handed to every workflow this
     * module builds.
     */
    private final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap;
    private final List<String> baseCodes;

    InstructionSetDownloadFolderQueryModule(final Map<InstallableProduct, List<ComponentData>> instructionSetComponentMap, final List<String> baseCodes) {
        this.instructionSetComponentMap = instructionSetComponentMap;
        this.baseCodes = baseCodes;
    }

    @Override
    protected void configure() {

    }

    /**
     * Builds a new workflow on each request, with fresh models around the same map and list.
     */
    @Provides
    Workflow provideWorkflow(final SupportSoftwareInstallerWorkflowFactory supportSoftwareInstallerWorkflowFactory) {
        return supportSoftwareInstallerWorkflowFactory.createQueryInstructionSetDownloadFolderDependencies(new ModelImpl<>(baseCodes), new ModelImpl<>(instructionSetComponentMap));
    }

}
