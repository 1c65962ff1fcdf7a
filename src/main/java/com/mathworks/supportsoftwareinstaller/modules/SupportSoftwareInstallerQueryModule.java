/*
 * Guice module that provides a workflow for querying support software that has already been
 * downloaded. It passes the caller's product array model and the injected source archive to the
 * workflow factory.
 */
package com.mathworks.supportsoftwareinstaller.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.Product;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;

import java.io.File;

public class SupportSoftwareInstallerQueryModule extends AbstractModule {
    
    private final Model<Product[]> productArrayModel;
    
    public SupportSoftwareInstallerQueryModule(Model<Product[]> productArrayModel) {
        this.productArrayModel = productArrayModel;
    }

    @Override
    protected void configure() {
        // Empty body.
    }

    /**
     * Unscoped, so each Workflow request builds a new workflow around the same product array model
     * that the caller supplied.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory workflowFactory, File sourceArchive) {
        return workflowFactory.createQueryDownloadedSupportSoftware(productArrayModel, sourceArchive);
    }
}
