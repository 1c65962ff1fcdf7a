/*
 * Downloads each support package release archive listed in the release data model and passes it to
 * the software manager builder, together with one shared URL provider. It then asks the web
 * service for the URLs of the components the provider has collected. The provider stamps each
 * component added through add with the release id set before each archive. After doCall, it
 * answers getURL from a map keyed by name and version. Any failure goes to the exception handler
 * with a connection error, and call returns false.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.webservices.dws.client.ssi.model.Component;
import com.mathworks.webservices.dws.client.ssi.model.Components;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.webservices.dws.client.ssi.model.SupportPackageReleaseUrl;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public final class GetSSIComponentsCallable implements Callable<Boolean> {
    private final ExceptionHandler exceptionHandler;
    private final String release;
    private final String errTitle;
    private final String errMessage;
    private final String clientString;
    private final SSIWSClient ssiDwsClient;
    private final Model<String> securityToken;

    private final Model<ReleaseData> releaseDataModel;
    private final SoftwareManagerBuilder softwareManagerBuilder;
    private Downloader downloader;
    private ProxyConfiguration proxyConfiguration;
    private IO io;

    GetSSIComponentsCallable(ExceptionHandler exceptionHandler, String clientString, SoftwareManagerBuilder softwareManagerBuilder, Model<String> securityToken,
                             Model<ReleaseData> releaseData, Downloader downloader, ProxyConfiguration proxyConfiguration,
                             IO io, SSIWSClient ssiDwsClient, String release) {
        // Title and message are resolved once here, so every failure from this callable shows the
        // same text; the message embeds the release and the current platform's architecture
        // string.
        this.errTitle = ResourceKeys.ERROR_CONNECTION_TITLE.getString();
        this.exceptionHandler = exceptionHandler;
        this.softwareManagerBuilder = softwareManagerBuilder;
        this.releaseDataModel = releaseData;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.io = io;
        this.ssiDwsClient = ssiDwsClient;
        this.securityToken = securityToken;
        this.clientString = clientString;
        this.release = release;
        final String architecture = new PlatformImpl().getArchString();
        this.errMessage = ResourceKeys.ERROR_CONNECTION_MESSAGE.getString(release, architecture);
    }

    public Boolean call() throws Exception {

        try {
            String locale = Locale.getDefault().toString();
            // One provider serves all release archives, so components from every release
            // accumulate in the single request that doCall sends after the loop.
            MyComponentURLProvider componentURLProvider = new MyComponentURLProvider(clientString, locale, ssiDwsClient, securityToken, release);

            for (SupportPackageReleaseUrl supportPR : releaseDataModel.get().getSupportPackageReleaseUrl()) {
                File dwsZipFile = null;
                try {
                    // Each archive gets its own temporary file, which the finally block removes
                    // whether the download and the builder call succeed or not.
                    dwsZipFile = File.createTempFile("dwsZipFile", null);
                    URL url = new URL(supportPR.getUrl());

                    downloader.download(proxyConfiguration,
                            url,
                            dwsZipFile,
                            new IOObserver[0]);

                    // The release id is set before addReleaseData, so any component added from now
                    // on carries this release until the next iteration changes it.
                    componentURLProvider.setReleaseId(supportPR.getReleaseId());
                    softwareManagerBuilder.addReleaseData(dwsZipFile, componentURLProvider);
                } catch (final Exception ex) {
                    Exception e = new Exception("GetComponentsDownloadDwsZip: ", ex);
                    exceptionHandler.handleException(e, errTitle, errMessage);
                    return false;
                } finally {
                    io.deleteFile(dwsZipFile);
                }
            }
            // Runs only after every archive has been added, because the request is built from the
            // components collected during the loop.
            componentURLProvider.doCall(); //call the dwsClient
        } catch (final Exception ex) {
            Exception e = new Exception("GetComponentsWS: ", ex);
            exceptionHandler.handleException(e, errTitle, errMessage);
            return false;
        }
        return true;
    }

    /**
     * Stores component requests and, after doCall, maps each name and version pair to the URL the
     * web service returned.
     */
    private static class MyComponentURLProvider implements ComponentURLProvider {
        private final String clientString;
        private final String localeString;
        /**
         * Accumulates every added component; its release family is set once, in the constructor,
         * from the release passed in.
         */
        private final Components components = new Components();
        private final Map<String, String> componentToURLMap = new HashMap<String, String>();
        private String releaseId;
        private final SSIWSClient ssiDwsClient;
        private final Model<String> securityToken;

        MyComponentURLProvider(String client, String locale, final SSIWSClient ssiDwsClient, final Model<String> securityToken, final String releaseFamily) {
            this.clientString = client;
            localeString = locale;
            this.ssiDwsClient = ssiDwsClient;
            this.securityToken = securityToken;
            components.setReleaseFamily(releaseFamily);
        }

        /**
         * Sends all collected components in one request and records each returned URL; a returned
         * component whose key repeats overwrites the earlier URL.
         */
        private void doCall() throws MathWorksClientException, MathWorksServiceException {
            try {
                for (Component component : ssiDwsClient.getComponents(securityToken.get(), components, localeString, clientString).getComponent()) {
                    String componentName = component.getComponentName();
                    String version = component.getVersion();
                    componentToURLMap.put(getKey(componentName, version), component.getComponentUrl());
                }
            } catch (Exception e) {
                // Rethrowing the caught variable keeps the narrow throws clause, because precise
                // rethrow lets the compiler see that only those two checked types can arrive here.
                throw e; //NOPMD
            }
        }

        @Override
        public String getURL(String componentName, String componentVersion) {
            // Returns null for a pair absent from the last doCall result, including every lookup
            // made before doCall.
            return componentToURLMap.get(getKey(componentName, componentVersion));
        }

        /**
         * Joins name and version with an underscore; for example, name foo and version 1.2 give
         * the key foo_1.2.
         */
        private static String getKey(String componentName, String componentVersion) {
            return componentName + '_' + componentVersion;
        }

        /**
         * Uses the current releaseId, which is still null if add runs before any setReleaseId.
         */
        public void add(String componentName, String componentVersion) {
            Component component = new Component();
            component.setReleaseId(releaseId);
            component.setComponentName(componentName);
            component.setVersion(componentVersion);
            components.getComponent().add(component);
        }

        public void setReleaseId(String release) {
            releaseId = release;
        }
    }
}
