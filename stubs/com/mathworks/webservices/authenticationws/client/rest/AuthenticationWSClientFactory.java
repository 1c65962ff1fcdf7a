package com.mathworks.webservices.authenticationws.client.rest;

import com.mathworks.webservices.authenticationws.client.rest.request.PingRequest;
import com.mathworks.webservices.authenticationws.client.rest.response.PingResponse;
import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;

/**
 * Stand-in for the authentication web service's client factory. There is no network access here, so the
 * client's ping always throws.
 */
public class AuthenticationWSClientFactory {

    private AuthenticationWSClientFactory() {
    }

    public static AuthenticationWSClient createClient(String endpoint) {
        return new OfflineClient(endpoint);
    }

    /** Keeps its endpoint and proxy settings; cannot reach the service. */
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
            throw new UnsupportedOperationException("AuthenticationWSClient.ping: not provided by the stand-in"
                    + " (no network access to " + endpoint + ")");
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
