package com.mathworks.instructionset;

/** Stand-in for the installer framework's observer of a third-party download; the project only passes it on. */
public interface InstructionSetDownloadObserver {
}
