package com.mathworks.webservices.authenticationws.client.rest;

import com.mathworks.webservices.authenticationws.client.rest.request.PingRequest;
import com.mathworks.webservices.authenticationws.client.rest.response.PingResponse;
import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;

/**
 * Stand-in for the authentication web service's client factory. There is no network access here: the
 * client's ping answers valid when it was given an endpoint (the {@code urlmanager.auth} setting) and
 * invalid when the endpoint is empty, so that sessions without one skip the sign-in page.
 */
public class AuthenticationWSClientFactory {

    private AuthenticationWSClientFactory() {
    }

    public static AuthenticationWSClient createClient(String endpoint) {
        return new OfflineClient(endpoint);
    }

    /** Keeps its endpoint and proxy settings; answers from whether it has an endpoint. */
    private static final class OfflineClient implements AuthenticationWSClient {

        private final String endpoint;
        private String proxyHost;
        private int proxyPort;
        private ProxyServerCredentialsProvider credentialsProvider;

        OfflineClient(String endpoint) {
            this.endpoint = endpoint;
        }

        @Override
        public PingResponse ping(PingRequest request) {
            return new PingResponse(endpoint != null && !endpoint.isEmpty());
        }

        @Override
        public void setProxyConfiguration(String host, int port, ProxyServerCredentialsProvider provider) {
            this.proxyHost = host;
            this.proxyPort = port;
            this.credentialsProvider = provider;
        }

        @Override
        public void setProxyConfiguration(String host, int port) {
            setProxyConfiguration(host, port, null);
        }
    }
}
