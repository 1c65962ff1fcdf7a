package com.mathworks.instutil;

/** Stand-in for the installer framework's InstallerDownloadURLInfo: only used as an array parameter type. */
public class InstallerDownloadURLInfo {
}
