/*
 * Each setter stores a value that its matching getter returns unchanged; ping throws
 * UnsupportedOperationException on every call.
 */
package com.mathworks.webservices.udc.client;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.WebServiceClient;

/** Stand-in for the usage-data service client: holds the session settings; it never connects. */
public class UDCClientImpl implements WebServiceClient {

    private final ClientConfiguration configuration;
    private String endpoint;
    private String applicationVersion;
    private String applicationName;
    private String clientString;
    private String locale;
    private String token;

    public UDCClientImpl(ClientConfiguration configuration) {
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

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getClientString() {
        return clientString;
    }

    public void setClientString(String clientString) {
        this.clientString = clientString;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void ping() {
        throw new UnsupportedOperationException("UDCClientImpl.ping: not provided by the stand-in");
    }
}
