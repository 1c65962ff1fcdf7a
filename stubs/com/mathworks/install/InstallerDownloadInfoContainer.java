package com.mathworks.install;

import com.mathworks.instutil.InstallerDownloadURLInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import javax.xml.bind.JAXBException;

/** Stand-in for the installer framework's InstallerDownloadInfoContainer: the project supplies the implementation. */
public interface InstallerDownloadInfoContainer {
    void readInDefinition(InputStream inputStream) throws JAXBException;

    long getBytesRequired(File folder, String[] names);

    long getDownloadSize(File folder, String[] names);

    Collection<Archive> getArchiveCollection();

    void matchURL(InstallerDownloadURLInfo[] urlInfos);

    boolean checkIfInstallingOverSelfOnWindows(Properties properties, File folder, String name) throws IOException;

    String[] getAllInstallerNames();
}
