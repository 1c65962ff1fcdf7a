package com.mathworks.webservices.urlmanager;

/** Stand-in for the web-service URL manager: service endpoints by name, from settings. */
public interface UrlManager {

    /** The authentication service. */
    String AUTH = "auth";

    /** The authorisation service of the notification server. */
    String APS_AUTHNZ = "aps.authnz";

    /** The notification server. */
    String APS_NOTIFICATIONS = "aps.notifications";

    /** The endpoint of the named service; "" when none is configured. */
    String getUrl(String name);
}
