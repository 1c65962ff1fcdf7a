/*
 * Guice module that supplies the Workflow used to query support packages already downloaded. It
 * asks the injected factory for that workflow, passing the product array model held from
 * construction and the injected MATLAB root.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.Product;
import com.mathworks.supportsoftwareinstaller.workflow.SupportSoftwareInstallerWorkflowFactory;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;

import java.io.File;

public class SupportSoftwareInstallerQueryModule extends AbstractModule {

    private final Model<Product[]> productArrayModel;

    /**
     * Package-private. The caller keeps a reference to the model and reads the products from it
     * after the launcher exits.
     */
    SupportSoftwareInstallerQueryModule(Model<Product[]> productArrayModel) {
        this.productArrayModel = productArrayModel;
    }

    @Override
    protected void configure() {
        // No additional binding configuration needed
    }

    /**
     * Guice calls this to resolve Workflow and injects the factory and the root File.
     */
    @Provides
    Workflow provideWorkflow(SupportSoftwareInstallerWorkflowFactory factory, File matlabRoot) {
        return factory.createQueryDownloadedSupportSoftware(productArrayModel, matlabRoot);
    }
}
