package com.mathworks.webservices.client.core.auth;

import java.net.PasswordAuthentication;

/** Stand-in for the web-service client library's proxy credentials callback. */
public interface ProxyServerCredentialsProvider {

    PasswordAuthentication getCredentials(String host, int port, boolean isHTTPS) throws CredentialsUnavailableException;
}
