package com.mathworks.install;

import com.mathworks.install.input.ComponentURLProvider;

import java.io.File;
import java.io.IOException;

/** Stand-in for the installer framework's SoftwareManagerBuilder: collects what an installer or downloader is built from. */
public interface SoftwareManagerBuilder {
    /** Reads one product archive of the download service; its components are asked of the provider. */
    void addReleaseData(File releaseData, ComponentURLProvider provider) throws IOException;
}
