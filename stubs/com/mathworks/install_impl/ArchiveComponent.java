package com.mathworks.install_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.DownloaderImpl;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;

/**
 * Stand-in for the installer framework's component data: a named, versioned component of an archive. A component
 * offered by the download service is fetched from the URL its provider gives, into
 * {@code <folder>/<name with "/" as folders>_<version>.zip}.
 */
public final class ArchiveComponent implements ComponentData, InstallableComponent {
    private final String name;
    private final String version;
    private final boolean instructionSet;
    private volatile ComponentURLProvider urlProvider;

    public ArchiveComponent(String name, String version, boolean instructionSet) {
        this.name = name;
        this.version = version;
        this.instructionSet = instructionSet;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isInstructionSet() {
        return instructionSet;
    }

    @Override
    public String getComponentNameAndVersion() {
        return name + "_" + version;
    }

    /** Where the component's archive is asked for, once the download service has been asked for it. */
    void setURLProvider(ComponentURLProvider provider) {
        urlProvider = provider;
    }

    /** The file this component's archive is written to under the given folder. */
    private File getTargetFile(File folder) {
        return new File(folder, getComponentNameAndVersion().replace('/', File.separatorChar) + ".zip");
    }

    @Override
    public void download(File folder, InstallFlowControlHandler handler, IOObserver observer,
                         InstallStatusObserver[] observers) throws IOException {
        ComponentURLProvider provider = urlProvider;
        String url = provider == null ? null : provider.getURL(name, version);
        if (url == null) {
            throw new IOException("The download service gave no URL for component " + getComponentNameAndVersion());
        }
        File target = getTargetFile(folder);
        if (handler != null) {
            handler.logMsg("Downloading " + url + " to " + target);
        }
        IOObserver[] ioObservers = observer == null ? new IOObserver[0] : new IOObserver[]{observer};
        new DownloaderImpl().download(null, new URL(url), target, ioObservers);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ArchiveComponent)) {
            return false;
        }
        ArchiveComponent that = (ArchiveComponent) other;
        return name.equals(that.name) && version.equals(that.version) && instructionSet == that.instructionSet;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version, instructionSet);
    }

    @Override
    public String toString() {
        return getComponentNameAndVersion();
    }
}
