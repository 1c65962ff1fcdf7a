package com.mathworks.webservices.dws.client.ssi;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.client.core.WebServiceClient;
import com.mathworks.webservices.dws.client.ssi.model.Component;
import com.mathworks.webservices.dws.client.ssi.model.Components;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.webservices.dws.client.ssi.model.SupportPackageReleaseUrl;

import java.io.IOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Stand-in for the download service client: answers from a local catalogue folder, no network.
 * The endpoint (a folder path or a file: URL) names the catalogue, laid out as
 * {@code <catalogue>/<release>/*.zip}: every zip of a release folder that holds product.properties
 * is a release archive, and a component is the zip
 * {@code <catalogue>/<release>/<componentName>_<version>.zip}.
 * Token, locale and client string are not used.
 */
public class SSIWSClientImpl implements SSIWSClient, WebServiceClient {

    private final ClientConfiguration configuration;
    private String endpoint;

    public SSIWSClientImpl(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    /** One entry per zip in {@code <catalogue>/<release>/}, sorted by file name; empty when the release folder is absent. */
    @Override
    public ReleaseData getReleaseData(String token, String release, String locale, String clientString)
            throws MathWorksClientException, MathWorksServiceException {
        if (release == null || release.isEmpty()) {
            throw new MathWorksClientException("No release given");
        }
        ReleaseData releaseData = new ReleaseData();
        Path releaseFolder = resolve(getCatalogueFolder(), release);
        if (!Files.isDirectory(releaseFolder)) {
            return releaseData;
        }
        List<Path> zips = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(releaseFolder)) {
            for (Path entry : stream) {
                if (Files.isRegularFile(entry) && entry.getFileName().toString().toLowerCase().endsWith(".zip")
                        && isSupportPackage(entry)) {
                    zips.add(entry);
                }
            }
        } catch (IOException e) {
            throw new MathWorksServiceException("Cannot read catalogue folder " + releaseFolder, e);
        }
        zips.sort(Comparator.comparing(p -> p.getFileName().toString()));
        for (Path zip : zips) {
            SupportPackageReleaseUrl entry = new SupportPackageReleaseUrl();
            entry.setUrl(zip.toUri().toString());
            entry.setReleaseId(release);
            releaseData.getSupportPackageReleaseUrl().add(entry);
        }
        return releaseData;
    }

    /**
     * The requested components whose zip the catalogue holds, each with its file: URL; the others
     * are left out. A component without a release id is looked up in the request's release family.
     */
    @Override
    public Components getComponents(String token, Components components, String locale, String clientString)
            throws MathWorksClientException, MathWorksServiceException {
        if (components == null) {
            throw new MathWorksClientException("No components given");
        }
        Path catalogue = getCatalogueFolder();
        Components answer = new Components();
        answer.setReleaseFamily(components.getReleaseFamily());
        for (Component requested : components.getComponent()) {
            String release = requested.getReleaseId() != null ? requested.getReleaseId() : components.getReleaseFamily();
            if (release == null || requested.getComponentName() == null) {
                continue;
            }
            Path zip = resolve(resolve(catalogue, release), requested.getComponentName() + '_' + requested.getVersion() + ".zip");
            if (Files.isRegularFile(zip)) {
                Component found = new Component();
                found.setComponentName(requested.getComponentName());
                found.setVersion(requested.getVersion());
                found.setReleaseId(release);
                found.setComponentUrl(zip.toUri().toString());
                answer.getComponent().add(found);
            }
        }
        return answer;
    }

    /** True when the zip holds product.properties (a support package, not an instruction-set component). */
    private static boolean isSupportPackage(Path zip) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            return zipFile.getEntry("product.properties") != null;
        }
    }

    /** The catalogue folder named by the endpoint: a file: URL or a plain folder path. */
    private Path getCatalogueFolder() throws MathWorksClientException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new MathWorksClientException("No download service endpoint configured");
        }
        try {
            if (endpoint.regionMatches(true, 0, "file:", 0, 5)) {
                return Paths.get(URI.create(endpoint));
            }
            if (endpoint.matches("^[A-Za-z][A-Za-z0-9+.-]+://.*")) {
                throw new MathWorksClientException("Only a local catalogue (folder or file: URL) is supported, not " + endpoint);
            }
            return Paths.get(endpoint);
        } catch (IllegalArgumentException e) {
            throw new MathWorksClientException("Bad download service endpoint " + endpoint, e);
        }
    }

    private static Path resolve(Path folder, String name) throws MathWorksClientException {
        try {
            return folder.resolve(name);
        } catch (InvalidPathException e) {
            throw new MathWorksClientException("Bad catalogue entry name " + name, e);
        }
    }
}
