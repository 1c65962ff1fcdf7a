/*
 * Builds the client for the support software web service: a client with a fresh default
 * configuration is created, and then a configurator tied to the endpoint applies its settings
 * before the client is returned.
 */
package com.mathworks.supportsoftwareinstaller.dws;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.mlwebservices.ws_client_core.DefaultMathWorksWebServiceClientConfigurator;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.webservices.dws.client.ssi.SSIWSClientImpl;

public class SSIDWSClientFactory {

    /**
     * Read once when the class loads, so every client created afterwards targets this same
     * endpoint.
     */
    private static final String SSIDWS_ENDPOINT = WSEndPoints.getSSIDWSEndPoint();

    private SSIDWSClientFactory() {
    }

    public static SSIWSClient createClient() {

        ClientConfiguration config = new ClientConfiguration();
        SSIWSClientImpl client = new SSIWSClientImpl(config);
        DefaultMathWorksWebServiceClientConfigurator clientConfig = new DefaultMathWorksWebServiceClientConfigurator(SSIDWS_ENDPOINT);

        clientConfig.configureClient(client);

        return client;
    }
}
