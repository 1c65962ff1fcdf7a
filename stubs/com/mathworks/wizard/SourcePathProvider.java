package com.mathworks.wizard;

/** Stand-in for the installer framework's SourcePathProvider: the folder the installer runs from. */
public interface SourcePathProvider {
    String getSourcePath();
}
