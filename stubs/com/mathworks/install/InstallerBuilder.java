package com.mathworks.install;

/** Stand-in for the installer framework's InstallerBuilder. */
public interface InstallerBuilder extends SoftwareManagerBuilder {
}
