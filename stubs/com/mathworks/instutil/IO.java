package com.mathworks.instutil;

import java.io.File;

/** Stand-in for the installer framework's IO: file operations. */
public interface IO {

    /** Deletes a file or folder; a null file is a no-op. Returns whether something was deleted. */
    boolean deleteFile(File file);
}
