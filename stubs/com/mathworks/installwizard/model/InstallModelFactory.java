package com.mathworks.installwizard.model;

import com.mathworks.install.Downloader;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.model.DefaultedModel;

import java.io.File;
import java.util.Properties;

/** Stand-in for the installer framework's InstallModelFactory: makes the models and tasks of an install or download run. */
public interface InstallModelFactory {
    InstallWizardProperties createProperties(Properties properties);

    void updateProductModelByBaseCodes(Downloader downloader);

    void updateProductModelByBaseCodes(Installer installer);

    BackgroundTask createDownloadTask(Downloader downloader, File folder);

    BackgroundTask createInstallTask(Installer installer, File folder, File archives);

    DefaultedModel<String> createInstallFolderModel(Product[] products);

    DefaultedModel<String> createDisplayedFolderModel(DefaultedModel<String> installFolderModel, Product[] products);
}
