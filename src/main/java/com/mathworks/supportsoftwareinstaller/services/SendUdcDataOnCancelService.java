/*
 * Records usage data when a session is canceled. The entry point builds a Guice injector from the
 * usage-data module and a session-id module, and caller-supplied modules replace those bindings.
 * It fills the resulting UsageDataCollector from the session's InstallerServiceContext and sends
 * it only when it is an SSIUsageDataCollectorImpl. prepareUDCData fixes the order: session info,
 * times, products, release and OS, context fields, entitlement, then the failure flag, exit reason
 * and prepareDataForTransmission.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractInstallerServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InstallerServiceContext;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorImpl;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorModule;
import com.mathworks.webservices.udc.client.ssi.ProductData;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;

public class SendUdcDataOnCancelService extends AbstractInstallerServiceContainer {

    private static final String CURRENT_WIDGET = "currentWidget";
    /**
     * Widget name compared against currentWidget; when the cancel happens on this widget, no
     * product data is recorded.
     */
    private static final String PRODUCT_SELECTION = "PRODUCTSELECTION";

    public String setSsiExitStatusOnCancelForUdc(String jsonParams) throws Exception {
        return setSsiExitStatusOnCancelForUdcWithOverrides(jsonParams);
    }

    /**
     * The reply is the success JSON built before any work, so it comes back unchanged whether
     * collecting and sending succeed or throw. The same modules also go to getLoginToken when
     * sending.
     */
    public String setSsiExitStatusOnCancelForUdcWithOverrides(String jsonParams, Module... modules){
        String retJson = InstallServiceHandlerUtilities.getResponseJson(true);
        try {
            Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonParams, String.class);
            final String sessionId = params.get("sessionid");
            final String currentWidget = params.get(CURRENT_WIDGET);

            // The given modules override the default bindings
            SSIUsageDataCollectorModule usageDataCollectorModule = new SSIUsageDataCollectorModule();
            SessionIdModule sessionIdModule = new SessionIdModule(sessionId);
            Module combined = Modules.combine(usageDataCollectorModule, sessionIdModule);
            Module overrides = Modules.override(combined).with(modules);

            Injector injector = Guice.createInjector(overrides);
            UsageDataCollector usageDataCollector = injector.getInstance(UsageDataCollector.class);
            InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);
            prepareUDCData(usageDataCollector, context, currentWidget);
            // Only SSIUsageDataCollectorImpl has sendData, so a different collector bound by an
            // override module is prepared but not sent here.
            if(usageDataCollector instanceof SSIUsageDataCollectorImpl) {
                ((SSIUsageDataCollectorImpl) usageDataCollector).sendData(ServiceUtilities.getLoginToken(modules));
            }

        } catch (Exception e) {
        }
        // Sits after the try block, so the message is logged on success and on failure.
        SupportSoftwareLogger.logMessage("Session canceled.");
        return retJson;
    }

    /**
     * A null workflow throws in collectInfoFromContext. A null currentWidget throws here only when
     * a non-empty selection is present. Either exception reaches the caller's catch, so nothing is
     * sent.
     */
    private static void prepareUDCData(UsageDataCollector usageDataCollector, InstallerServiceContext context, String currentWidget) {

        UdcUtil.collectBasicSessionInfo(usageDataCollector);
        Date sessionStartTime = new Date();
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_START_TIME, sessionStartTime);
        Date sessionEndTime = new Date();
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_END_TIME, sessionEndTime);

        ProductInfo[] productSelection = (ProductInfo[]) context.getProductSelection();
        // Product data is skipped when the selection is null or empty, or when the cancel came
        // from the product-selection widget itself.
        if ((productSelection != null) && (productSelection.length > 0) && !currentWidget.equals(PRODUCT_SELECTION)) {
            collectProductData(usageDataCollector, productSelection);
        }

        collectReleaseAndOSInfo(usageDataCollector);
        collectInfoFromContext(usageDataCollector, context);
        SSIWorkFlowType wf = (SSIWorkFlowType) context.getCurrentWorkFlow();
        // The standalone install and download workflows skip the entitlement and license lookup
        // under matlabRoot.
        if (wf != SSIWorkFlowType.INSTALL_STANDALONE && wf != SSIWorkFlowType.DOWNLOAD_STANDALONE) {
            ServiceUtilities.collectEntitlementAndLicense(usageDataCollector, context.getMatlabRoot());
        }

        // A cancel is always marked unsuccessful, and the exit reason names the widget, for
        // example "Exit Action on PRODUCTSELECTION".
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, false);
        String exitReason = "Exit Action on " + currentWidget;
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SSI_EXIT_REASON, exitReason);

        usageDataCollector.prepareDataForTransmission(String.valueOf(Boolean.TRUE));
    }

    /**
     * Adds one ProductData per entry, selected or not, copying its base code, name, version and
     * selected flag.
     */
    private static void collectProductData(UsageDataCollector usageDataCollector, ProductInfo[] productSelection) {

        for (final ProductInfo pi : productSelection) {
            final ProductData pd = new ProductData();
            pd.setBasecode(pi.getBaseCode());
            pd.setName(pi.getProductName());
            pd.setVersion(pi.getVersion());
            pd.setSelected(pi.isSelected());
            usageDataCollector.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, pd);
        }
    }

    private static void collectReleaseAndOSInfo(UsageDataCollector usageDataCollector) {
        UdcUtil.collectOsInfo(usageDataCollector, Executors.newSingleThreadExecutor());
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_RELEASE, InstutilResourceKeys.RELEASE.getString());
    }

    private static void collectInfoFromContext(UsageDataCollector usageDataCollector, InstallerServiceContext context) {
        SSIWorkFlowType workFlow = (SSIWorkFlowType) context.getCurrentWorkFlow();

        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SSI_WORKFLOW, workFlow.getUdcWorkflow());

        // An entry point stored in the context takes precedence, and one is derived from the
        // workflow only when it is null. The entry-point key is added only when present.
        String entryPoint = context.getDduxEntryPoint();
        if (entryPoint == null) {
            entryPoint = ServiceUtilities.getDduxEntryPoint(workFlow);
        }
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT, entryPoint);

        String entryPointKey = context.getDduxEntryPointKey();
        if (entryPointKey != null) {
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT_KEY, entryPointKey);
        }

    }

}
