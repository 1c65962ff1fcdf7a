/*
 * Fetches release data for one release from the web service and stores it in a shared model; the
 * request uses the current security token, the default locale and the client string. When the
 * result lists at least one support package release URL, it also sets an availability flag to
 * true. Nothing here ever sets that flag back to false. Failures go to the exception handler with
 * a connection error, and call returns false.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.webservices.dws.client.ssi.SSIWSClient;
import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.model.Model;

import java.util.Locale;
import java.util.concurrent.Callable;

public final class GetSSIReleaseDataCallable implements Callable<Boolean> {
    private final Model<ReleaseData> releaseDataModel;
    private final SSIWSClient ssiDwsClient;
    private final ExceptionHandler exceptionHandler;
    private final String release;
    private final String errTitle;
    private final String errMessage;
    private final String clientString;
    private final Model<String> securityToken;
    /**
     * Only ever set to true by this class, so it keeps whatever value it had when the response
     * lists no URLs.
     */
    private final Model<Boolean> isDWSDataAvailable;

    GetSSIReleaseDataCallable(SSIWSClient ssiDwsClient,
                              ExceptionHandler exceptionHandler,
                              String clientString,
                              Model<String> securityToken,
                              Model<ReleaseData> releaseDataModel,
                              Model<Boolean> isDWSDataAvailable,
                              String release) {
        this.errTitle = ResourceKeys.ERROR_CONNECTION_TITLE.getString();
        this.exceptionHandler = exceptionHandler;
        this.ssiDwsClient = ssiDwsClient;
        this.securityToken = securityToken;
        this.releaseDataModel = releaseDataModel;
        this.clientString = clientString;
        this.isDWSDataAvailable = isDWSDataAvailable;
        this.release = release;
        final String architecture = new PlatformImpl().getArchString();
        this.errMessage = ResourceKeys.ERROR_CONNECTION_MESSAGE.getString(release, architecture);
    }

    @Override
    public final Boolean call() {
        try {
            String locale = Locale.getDefault().toString();
            // The token is read when call runs, not at construction, so a token set after this
            // callable is built is still used.
            ReleaseData releaseData = ssiDwsClient.getReleaseData(securityToken.get(), release, locale, clientString);
            apply(releaseData);
        } catch (final Exception ex) {
            Exception e = new Exception("GetReleaseDataWS: ", ex);
            exceptionHandler.handleException(e, errTitle, errMessage);
            return false;
        }
        return true;
    }

    private void apply(ReleaseData releaseData) {
        if (!releaseData.getSupportPackageReleaseUrl().isEmpty())
            isDWSDataAvailable.set(true);
        // The model receives the data even when no URLs are listed.
        releaseDataModel.set(releaseData);
    }
}
