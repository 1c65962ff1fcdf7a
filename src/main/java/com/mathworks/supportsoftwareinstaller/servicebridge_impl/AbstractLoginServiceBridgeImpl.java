/*
 * Builds the JSON start-up data for the login page and checks whether the authentication service
 * answers a ping. getStartingPageForLoginWithOverrides pings only when connected, and sets
 * shouldSkip when that ping fails. Each ping builds a fresh Guice injector from ProxyModule, with
 * the caller's modules overriding its bindings, and takes the AuthenticationWSClient from it.
 * ProxyModule creates that client and routes it through whatever proxy ProxyConfigVisitor resolves
 * for the authentication endpoint, adding credentials when the configuration supplies them.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.LoginServiceBridge;
import com.mathworks.webproxy.PropertiesProxyConfiguration;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.ProxyConfigurationVisitor;
import com.mathworks.webproxy.SystemProxyConfiguration;
import com.mathworks.webproxy.WebproxyFactory;
import com.mathworks.webservices.authenticationws.client.rest.AuthenticationWSClient;
import com.mathworks.webservices.authenticationws.client.rest.AuthenticationWSClientFactory;
import com.mathworks.webservices.authenticationws.client.rest.request.PingRequest;
import com.mathworks.webservices.authenticationws.client.rest.response.PingResponse;
import com.mathworks.webservices.client.core.auth.CredentialsUnavailableException;
import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;
import com.mathworks.webservices.urlmanager.UrlManager;
import com.mathworks.webservices.urlmanager.UrlManagerFactory;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;

public abstract class AbstractLoginServiceBridgeImpl implements LoginServiceBridge {

    /**
     * Returns an object of the form {"loginURL":"...","clientString":"...","shouldSkip":...}.
     * Example: isConnected false gives shouldSkip false and makes no network call. isConnected
     * true with a failed ping gives shouldSkip true.
     */
    protected String getStartingPageForLoginWithOverrides(String loginURL,
                                                          boolean isConnected,
                                                          Module... moduleOverrides) {
        boolean shouldSkip = false;
        if (isConnected) {
            shouldSkip = !pingLoginServices(moduleOverrides);
        }

        StringBuilder buffer = new StringBuilder();

        buffer.append('{');
        buffer.append("\"loginURL\":").append('"').append(loginURL).append('"').append(',');
        buffer.append("\"clientString\":").append('"');
        // The client string is the resource text formatted with the release string, and
        // pingLoginServices sends this same value.
        buffer.append(ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(InstutilResourceKeys.RELEASE.getString()));
        buffer.append('"');
        buffer.append(',').append("\"shouldSkip\":").append(shouldSkip);
        buffer.append('}');
 
        return buffer.toString();
    }
    
    /**
     * Any exception thrown while building the request or calling ping yields false. Errors raised
     * while creating the injector are not caught and reach the caller. Otherwise the result is the
     * response's own validity flag.
     */
    public boolean pingLoginServices(final Module... moduleOverrides) {
        // A new injector, and with it a new client and a new proxy lookup, is built on every call.
        final Injector injector = createInjector(moduleOverrides);
        final AuthenticationWSClient client = injector.getInstance(AuthenticationWSClient.class);
        PingResponse response;
        try {
            PingRequest request = new PingRequest();
            request.setClientString(ResourceKeys.SUPPORTSOFTWAREINSTALLER_CLIENT_STRING.getString(InstutilResourceKeys.RELEASE.getString()));
            response = client.ping(request);        
        } catch (Exception e) {
            return false;
        }
        return response.isValid(); 
    }

    private Injector createInjector(Module... moduleOverrides) {
        final ProxyModule proxyModule = new ProxyModule();
        // Modules.override lets bindings in moduleOverrides replace ProxyModule's, for example a
        // substitute AuthenticationWSClient. With no overrides, ProxyModule's bindings stand.
        return Guice.createInjector(Modules.override(proxyModule).with(moduleOverrides));
    }

    /**
     * Creates a new UrlManager on each call. The endpoint it returns serves both as the client's
     * address and as the URL used to choose a proxy.
     */
    private String getAuthenticationEndpoint() {
        return UrlManagerFactory.createUrlManager().getUrl(UrlManager.AUTH);
    }

    /**
     * This class is a Guice Module that sets up the proxy configuration and
     * AuthenticationWSClient based on the default configuration values.
     */
    private final class ProxyModule extends AbstractModule {
        /**
         * The client is bound as an instance and configured afterwards. The injector hands out
         * this same object, so proxy settings applied after bind still take effect.
         */
        @Override
        protected void configure() {
            ProxyConfiguration config = WebproxyFactory.createDefaultProxyConfiguration(
                WebproxyFactory.createSystemProxySettings());
            bind(ProxyConfiguration.class).toInstance(config);

            AuthenticationWSClient client = AuthenticationWSClientFactory.createClient(getAuthenticationEndpoint());
            bind(AuthenticationWSClient.class).toInstance(client);
            // The visitor builds its own default proxy configuration instead of reusing config
            // above.
            ProxyConfigVisitor visitor = new ProxyConfigVisitor();
            if (visitor.hasProxy()) {
                String host = visitor.getProxyHost();
                int port = visitor.getProxyPort();

                // Credentials are present only when a properties-based configuration reported a
                // password.
                if (visitor.hasCredentials()) {
                    client.setProxyConfiguration(host, port, visitor.getProxyServerCredentialsProvider());
                } else {
                    client.setProxyConfiguration(host, port);
                }
            }
        }
    }// end inner class ProxyModule

    /**
     * Resolves which proxy, if any, serves the authentication endpoint, and keeps the proxy
     * password when the configuration gives one.
     */
    private final class ProxyConfigVisitor implements ProxyConfigurationVisitor {
        /**
         * Stays NO_PROXY unless a visit method finds a proxy, so hasProxy is false by default.
         */
        private Proxy fProxy = Proxy.NO_PROXY;

        private PasswordAuthentication fPasswordAuthentication;

        ProxyConfigVisitor() {
            // accept dispatches to the visit overload that matches the configuration's runtime
            // type, which fills the fields before the constructor returns.
            WebproxyFactory.createDefaultProxyConfiguration(WebproxyFactory.createSystemProxySettings()).accept(this);
        }

        @Override
        public void visit(PropertiesProxyConfiguration config) {

            String endpoint = getAuthenticationEndpoint();
            try {
                fProxy = config.findProxyForURL(new URL(endpoint));
            } catch (MalformedURLException e) {
                // A malformed endpoint URL falls back to a direct connection instead of failing.
                fProxy = Proxy.NO_PROXY;
            }
            fPasswordAuthentication = config.getPasswordAuthentication();
        }

        /**
         * This variant never sets fPasswordAuthentication, so hasCredentials stays false for
         * system configurations.
         */
        @Override
        public void visit(SystemProxyConfiguration config) {
            String endpoint = getAuthenticationEndpoint();
            try {
                fProxy = config.findProxyForURL(new URL(endpoint));
            } catch (MalformedURLException e) {
                fProxy = Proxy.NO_PROXY;
            }
        }

        boolean hasProxy() {
            return !fProxy.equals(Proxy.NO_PROXY);
        }

        /**
         * The cast assumes a proxy's address is an InetSocketAddress. With no proxy, the host is
         * "" and getProxyPort returns 0.
         */
        String getProxyHost() {
            String proxyHost = "";
            if (hasProxy()) {
                InetSocketAddress address = (InetSocketAddress) fProxy.address();
                proxyHost = address.getHostString();
            }
            return proxyHost;
        }

        int getProxyPort() {
            int proxyPort = 0;
            if (hasProxy()) {
                InetSocketAddress address = (InetSocketAddress) fProxy.address();
                proxyPort = address.getPort();
            }
            return proxyPort;
        }

        boolean hasCredentials() {
            return fPasswordAuthentication != null;
        }

        ProxyServerCredentialsProvider getProxyServerCredentialsProvider() {
            // The provider ignores the host, port and HTTPS flag and always returns the stored
            // credentials.
            return new ProxyServerCredentialsProvider() {
                @Override
                public PasswordAuthentication getCredentials(String host, int port, boolean isHTTPS)
                    throws CredentialsUnavailableException {
                    return fPasswordAuthentication;
                }
            };
        }
    }// end inner class ProxyConfigVisitor
}
