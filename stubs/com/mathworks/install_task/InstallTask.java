package com.mathworks.install_task;

import com.mathworks.install.ComponentData;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.ArchiveInstaller;
import com.mathworks.install_impl.ArchiveProduct;
import com.mathworks.install_impl.InstallRecords;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ui.WizardUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer framework's install task: unpacks each chosen product's archive, and the archives of its
 * instruction-set components, into the install folder, records it there and tells the install-status observer (if
 * one is bound) of each component.
 */
public final class InstallTask extends AbstractTask {
    private final ArchiveInstaller installer;
    private final File folder;
    private final ArchiveInputStreamExtractor extractor;
    private final InstallStatusObserver observer;

    public InstallTask(ArchiveInstaller installer, File folder, ArchiveInputStreamExtractor extractor,
                       InstallStatusObserver observer, WizardUI ui, AppLogger logger) {
        super(ui, logger);
        this.installer = installer;
        this.folder = folder;
        this.extractor = extractor;
        this.observer = observer;
    }

    @Override
    protected void execute() throws Exception {
        List<ArchiveProduct> chosen = choose();
        Files.createDirectories(folder.toPath());
        for (ArchiveProduct product : chosen) {
            if (checkTaskState()) {
                throw new InterruptedException("The install was cancelled.");
            }
            install(product);
        }
    }

    /** The requested products (every installable one when none was requested), checked against the ValidatedFik. */
    private List<ArchiveProduct> choose() throws IOException {
        ValidatedFik fik = installer.getValidatedFik();
        List<String> requested = installer.getRequestedBaseCodes();
        List<ArchiveProduct> chosen = new ArrayList<>();
        if (requested.isEmpty()) {
            for (ArchiveProduct product : installer.getProducts()) {
                if (fik.canInstall(product, product.getProductNumber())) {
                    chosen.add(product);
                } else {
                    logMsg("Skipped " + product + ": not installable here (product number " + product.getProductNumber() + ")");
                }
            }
        } else {
            List<String> missing = new ArrayList<>();
            for (String baseCode : requested) {
                ArchiveProduct product = find(baseCode);
                if (product == null) {
                    missing.add(baseCode);
                } else if (!fik.canInstall(product, product.getProductNumber())) {
                    throw new IOException("The support package " + product + " cannot be installed (product number "
                            + product.getProductNumber() + ").");
                } else {
                    chosen.add(product);
                }
            }
            if (!missing.isEmpty()) {
                throw new IOException("No archive of the support package(s) " + String.join(", ", missing)
                        + " was found in " + installer.getFolders() + ".");
            }
        }
        if (chosen.isEmpty()) {
            throw new IOException("No support package to install was found in " + installer.getFolders() + ".");
        }
        return chosen;
    }

    private ArchiveProduct find(String baseCode) {
        for (ArchiveProduct product : installer.getProducts()) {
            if (product.getProductBaseCode().equals(baseCode)) {
                return product;
            }
        }
        return null;
    }

    private void install(ArchiveProduct product) throws IOException {
        logMsg("Installing " + product + " from " + product.getArchive() + " into " + folder);
        ArchiveProduct previous = InstallRecords.remove(folder, product.getProductBaseCode());
        if (previous != null && observer != null) {
            for (ComponentData component : previous.getComponents()) {
                observer.removeComponent(component);
            }
        }
        List<String> files = new ArrayList<>();
        try (InputStream in = Files.newInputStream(product.getArchive().toPath())) {
            files.addAll(extractor.extract(in, folder, ArchiveProduct.PROPERTIES_ENTRY));
        }
        for (ComponentData component : product.getComponents()) {
            if (component.isInstructionSet()) {
                try (InputStream in = Files.newInputStream(findComponentArchive(component).toPath())) {
                    files.addAll(extractor.extract(in, folder, ArchiveProduct.PROPERTIES_ENTRY));
                }
            }
        }
        InstallRecords.write(folder, product, files);
        if (observer != null) {
            for (ComponentData component : product.getComponents()) {
                observer.addComponent(component);
            }
        }
        logMsg("Installed " + product + ": " + files.size() + " file(s)");
    }

    /** The archive {@code <name with "/" as folders>_<version>.zip} of an instruction-set component in the archives folders. */
    private File findComponentArchive(ComponentData component) throws IOException {
        String name = component.getComponentNameAndVersion().replace('/', File.separatorChar) + ".zip";
        for (File archivesFolder : installer.getFolders()) {
            File zip = new File(archivesFolder, name);
            if (zip.isFile()) {
                return zip;
            }
        }
        throw new IOException("No archive " + name + " of instruction-set component " + component.getName()
                + " was found in " + installer.getFolders() + ".");
    }

    @Override
    public String toString() {
        return "Installing support packages into " + folder;
    }
}
