/*
 * Two lookups, each taking a sign-in token, locale and client string.
 */
package com.mathworks.webservices.dws.client.ssi;

import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.ssi.model.Components;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;

/** Stand-in for the download service client: release archives and component archives of a release. */
public interface SSIWSClient {

    ReleaseData getReleaseData(String token, String release, String locale, String clientString)
            throws MathWorksClientException, MathWorksServiceException;

    Components getComponents(String token, Components components, String locale, String clientString)
            throws MathWorksClientException, MathWorksServiceException;
}
