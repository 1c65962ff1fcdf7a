package com.mathworks.install_task;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.ArchiveComponent;
import com.mathworks.install_impl.ArchiveDownloader;
import com.mathworks.install_impl.ArchiveProduct;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ui.WizardUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer framework's download task: copies the archives of each requested product (its own
 * component and its instruction sets) from the URLs the download service gave into {@code <folder>/archives}.
 */
public final class DownloadTask extends AbstractTask {
    private final ArchiveDownloader downloader;
    private final File archivesFolder;
    private final String release;

    public DownloadTask(ArchiveDownloader downloader, File folder, String release, WizardUI ui, AppLogger logger) {
        super(ui, logger);
        this.downloader = downloader;
        this.release = release;
        this.archivesFolder = new File(folder, "archives");
    }

    @Override
    protected void execute() throws Exception {
        List<ArchiveProduct> chosen = choose();
        for (ArchiveProduct product : chosen) {
            for (ArchiveComponent component : product.getComponents()) {
                if (checkTaskState()) {
                    throw new InterruptedException("The download was cancelled.");
                }
                component.download(archivesFolder, this, bytes -> checkTaskState(), new InstallStatusObserver[0]);
            }
            logMsg("Downloaded " + product + " into " + archivesFolder);
        }
    }

    /** The requested products (every offered one when none was requested). */
    private List<ArchiveProduct> choose() throws IOException {
        List<String> requested = downloader.getRequestedBaseCodes();
        List<ArchiveProduct> offered = downloader.getOfferedProducts();
        if (requested.isEmpty()) {
            if (offered.isEmpty()) {
                throw new IOException("The download service offers no support package for release " + release + ".");
            }
            return offered;
        }
        List<ArchiveProduct> chosen = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String baseCode : requested) {
            ArchiveProduct found = null;
            for (ArchiveProduct product : offered) {
                if (product.getProductBaseCode().equals(baseCode)) {
                    found = product;
                }
            }
            if (found == null) {
                missing.add(baseCode);
            } else {
                chosen.add(found);
            }
        }
        if (!missing.isEmpty()) {
            throw new IOException("The download service offers no support package " + String.join(", ", missing)
                    + " for release " + release + ".");
        }
        return chosen;
    }

    @Override
    public String toString() {
        return "Downloading support packages into " + archivesFolder;
    }
}
