package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** Stand-in for the installer framework's Downloader: fetches a URL into a file. */
public interface Downloader {

    void download(ProxyConfiguration proxyConfiguration, URL url, File target, IOObserver[] observers)
            throws IOException;
}
