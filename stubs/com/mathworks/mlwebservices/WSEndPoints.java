package com.mathworks.mlwebservices;

import java.nio.file.Paths;

/** Stand-in for the host application's web-service endpoint table: endpoints come from system properties. */
public final class WSEndPoints {

    private WSEndPoints() {
    }

    /**
     * The download service endpoint: system property {@code ssi.dws.endpoint} (a folder path or a
     * file: URL); when unset, the file: URL of folder "ssi-catalogue" under the working directory.
     */
    public static String getSSIDWSEndPoint() {
        String endpoint = System.getProperty("ssi.dws.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint;
        }
        return Paths.get(System.getProperty("user.dir"), "ssi-catalogue").toUri().toString();
    }

    /** The usage-data endpoint: system property {@code udc.endpoint}, "" when unset (nothing is ever sent). */
    public static String getUDCEndPoint() {
        return System.getProperty("udc.endpoint", "");
    }

    /** The sign-in service endpoint: system property {@code loginws.endpoint}, "" when unset. */
    public static String getLoginWSEndPoint() {
        return System.getProperty("loginws.endpoint", "");
    }
}
