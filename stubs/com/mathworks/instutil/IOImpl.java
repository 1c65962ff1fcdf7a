package com.mathworks.instutil;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Stand-in for the installer framework's IOImpl: real file deletion. */
public class IOImpl implements IO {

    public IOImpl() {
    }

    @Override
    public boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        return FileUtils.deleteQuietly(file);
    }
}
