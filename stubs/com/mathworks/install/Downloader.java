package com.mathworks.install;

/** Stand-in for the installer framework's built (lightweight) Downloader: a type only for the project. */
public interface Downloader {
}
