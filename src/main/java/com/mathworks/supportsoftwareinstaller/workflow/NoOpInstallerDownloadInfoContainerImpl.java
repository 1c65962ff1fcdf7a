/*
 * Implements InstallerDownloadInfoContainer with no effect: definitions and URL infos are ignored,
 * both sizes report zero, the archive collection stays empty, there are no installer names, and
 * the self-install check returns true. Guice can create it through the injected no-argument
 * constructor.
 */
package com.mathworks.supportsoftwareinstaller.workflow;

import com.google.inject.Inject;
import com.mathworks.install.Archive;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.instutil.InstallerDownloadURLInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.xml.bind.JAXBException;

public final class NoOpInstallerDownloadInfoContainerImpl implements InstallerDownloadInfoContainer
{
    /**
     * Nothing here adds to this list, and the same instance is returned on every call, so anything
     * one caller adds is seen by later callers.
     */
    private Collection<Archive> archiveCollection = new ArrayList<>();

    @Inject
    public NoOpInstallerDownloadInfoContainerImpl()
    {}

    @Override
    public void readInDefinition(InputStream inputStream) throws JAXBException
    {}

    @Override
    public long getBytesRequired(File file, String[] strings)
    {
        return 0;
    }

    @Override
    public long getDownloadSize(File file, String[] strings)
    {
        return 0;
    }

    @Override
    public Collection<Archive> getArchiveCollection()
    {
        return archiveCollection;
    }

    @Override
    public void matchURL(InstallerDownloadURLInfo[] installerDownloadURLInfos)
    {}

    @Override
    public boolean checkIfInstallingOverSelfOnWindows(Properties properties, File file, String s) throws IOException
    {
        // Returns true whatever the properties, file or name passed in.
        return true;
    }

    @Override
    public String[] getAllInstallerNames()
    {
        return new String[]{};
    }
}
