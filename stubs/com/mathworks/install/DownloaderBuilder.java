package com.mathworks.install;

/** Stand-in for the installer framework's DownloaderBuilder. */
public interface DownloaderBuilder extends SoftwareManagerBuilder {
}
