/*
 * Declares ping and proxy setters, with or without credentials.
 */
package com.mathworks.webservices.authenticationws.client.rest;

import com.mathworks.webservices.authenticationws.client.rest.request.PingRequest;
import com.mathworks.webservices.authenticationws.client.rest.response.PingResponse;
import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;

/** Stand-in for the authentication web service's client. */
public interface AuthenticationWSClient {

    PingResponse ping(PingRequest request);

    void setProxyConfiguration(String host, int port, ProxyServerCredentialsProvider credentialsProvider);

    void setProxyConfiguration(String host, int port);
}
