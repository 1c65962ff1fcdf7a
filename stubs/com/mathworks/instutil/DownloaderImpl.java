package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the installer framework's DownloaderImpl: copies a file: URL into the target file. Any other
 * protocol is refused with an IOException (no network access); the proxy configuration is not needed.
 */
public class DownloaderImpl implements Downloader {

    public DownloaderImpl() {
    }

    @Override
    public void download(ProxyConfiguration proxyConfiguration, URL url, File target, IOObserver[] observers)
            throws IOException {
        if (!"file".equalsIgnoreCase(url.getProtocol())) {
            throw new IOException("DownloaderImpl.download: only file: URLs can be fetched here (no network access): "
                    + url);
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        long total = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = url.openStream(); OutputStream out = Files.newOutputStream(target.toPath())) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
                if (observers != null) {
                    for (IOObserver observer : observers) {
                        if (observer.update(total)) {
                            throw new InterruptedIOException("DownloaderImpl.download: stopped by an observer: " + url);
                        }
                    }
                }
            }
        }
    }
}
