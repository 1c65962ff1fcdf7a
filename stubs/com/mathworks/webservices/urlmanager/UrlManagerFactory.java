package com.mathworks.webservices.urlmanager;

/**
 * Stand-in for the web-service URL manager factory: the manager reads system property
 * {@code urlmanager.<name>} (e.g. {@code urlmanager.auth}) and gives "" when it is unset,
 * which is what the callers already use for "no endpoint".
 */
public final class UrlManagerFactory {

    private UrlManagerFactory() {
    }

    public static UrlManager createUrlManager() {
        return name -> System.getProperty("urlmanager." + name, "");
    }
}
