/*
 * Implements the workflow factory by building each concrete workflow from the injected step
 * factories, model factory and Properties. Two values are fixed at construction and reused by
 * every workflow that takes them: the login token model and the injected channel id. The download
 * folder, by contrast, is read from Properties again on each call that needs it. Three workflows
 * receive this factory itself as an argument.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.supportsoftwareinstaller.command.WebServicesCommandStepFactory;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModelImpl;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SupportSoftwareInstallerWorkflowFactoryImpl implements SupportSoftwareInstallerWorkflowFactory {

    private final InstallModelFactory modelFactory;
    private final InstallCommandStepFactory commandStepFactory;
    private final WebServicesCommandStepFactory webServicesCommandStepFactory;
    private ValidatedFik validatedFik;
    private Properties properties;
    private Model<String> loginTokenModel;
    private String channelId;

    /**
     * Guice supplies every argument, and channelId comes from the binding named SSI_CHANNEL_ID.
     */
    @Inject
    public SupportSoftwareInstallerWorkflowFactoryImpl(final InstallModelFactory modelFactory, final InstallCommandStepFactory commandStepFactory, WebServicesCommandStepFactory webServicesCommandStepFactory, final Properties properties, ValidatedFik validatedFik, @Named("SSI_CHANNEL_ID") String channelId) {
        this.modelFactory = modelFactory;
        this.commandStepFactory = commandStepFactory;
        this.webServicesCommandStepFactory = webServicesCommandStepFactory;
        this.validatedFik = validatedFik;
        this.properties = properties;
        // The token is read once here and wrapped in one model, so the build-downloader and DWS
        // dependency workflows share the same instance; a later change to the TOKEN property is
        // not picked up.
        this.loginTokenModel = new ModelImpl<String>(properties.getProperty(PropertyKey.TOKEN.get()));
        this.channelId = channelId;
    }

    @Override
    public InitialDownloadWorkflow createInitialDownloadWorkflow(final DownloaderBuilder downloaderBuilder) {
        // Passes this factory along, and a download folder model read from Properties at call
        // time, built the same way as getDownloadFolderModel.
        return new InitialDownloadWorkflow(modelFactory, commandStepFactory, webServicesCommandStepFactory, this, properties, new DefaultedModelImpl<File>(new File(properties.getProperty(InstallWizardPropertyKey.DOWNLOAD_FOLDER.get()))), downloaderBuilder);
    }

    @Override
    public InitialInstallWorkflow createInitialInstallWorkflow(Model<Boolean> areChangesCancelledModel, File homeInUse, File[] shipping) {
        return new InitialInstallWorkflow(areChangesCancelledModel, modelFactory, commandStepFactory, webServicesCommandStepFactory, this, homeInUse, shipping, validatedFik, properties);
    }

    @Override
    public Workflow createFinalInstallWorkflow(Installer installer, File installationFolder) {
        // Only the final install and download task workflows receive channelId.
        return new FinalInstallWorkflow(modelFactory, commandStepFactory, installer, installationFolder, properties, channelId);
    }

    @Override
    public Workflow createBuildDownloaderWorkflow(Model<Downloader> builtDownloaderModel, Model<DownloaderBuilder> downloaderBuilderModel, File downloadFolder) {
        return new BuildDownloaderWorkflow(builtDownloaderModel, modelFactory, commandStepFactory, webServicesCommandStepFactory, downloaderBuilderModel, downloadFolder, loginTokenModel, this, properties);
    }

    @Override
    public Workflow createQueryDownloadedSupportSoftware(Model<Product[]> products, File libDirectory) {
        // Uses a new download folder model from getDownloadFolderModel on each call, along with
        // the injected validatedFik.
        return new QueryDownloadedSupportSoftwareWorkflow(commandStepFactory, products, getDownloadFolderModel(), libDirectory, validatedFik);
    }

    @Override
    public Workflow createBuildDownloadTaskWorkflow(Model<Downloader> downloaderModel, File downloadFolder) {
        return new BuildDownloadTaskWorkflow(modelFactory, commandStepFactory, downloaderModel, downloadFolder, properties, channelId);
    }

    @Override
    public Workflow createQueryInstructionSetDWSDependencies(Model<DownloaderBuilder> downloaderBuilderModel, Model<List<String>> baseCodes, Model<Map<InstallableProduct, List<ComponentData>>> resultsMap) {
       // Shares loginTokenModel with the build-downloader workflow; of the two dependency queries,
       // only this one also gets the web-services step factory and a downloader builder model.
       return new QueryInstructionSetDWSDependencyWorkflow(commandStepFactory, webServicesCommandStepFactory, downloaderBuilderModel, loginTokenModel, getDownloadFolderModel(),
               baseCodes, resultsMap);
    }

    @Override
    public Workflow createQueryInstructionSetDownloadFolderDependencies(Model<List<String>> baseCodes, Model<Map<InstallableProduct, List<ComponentData>>> resultsMap) {
        return new QueryInstructionSetDownloadFolderDependencyWorkflow(commandStepFactory, getDownloadFolderModel(), validatedFik, baseCodes, resultsMap);
    }

    /**
     * Each call returns a new model wrapping the DOWNLOAD_FOLDER property as read now; if that
     * property is unset, getProperty returns null and the File constructor throws
     * NullPointerException.
     */
    private Model<File> getDownloadFolderModel() {
        return new  DefaultedModelImpl<File> (new File(properties.getProperty(InstallWizardPropertyKey.DOWNLOAD_FOLDER.get())));
    }
}
