/*
 * Ends an installer session in two steps. First it fills the usage data collector held by the
 * context with OS, product, workflow, entry point, entitlement and outcome data, and sends it with
 * the login token. Then, for web install workflows that ended successfully, it removes the
 * temporary download folder. The order matters because the removal reads the session-successful
 * value that the first step writes on every path of its exit-action switch.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.DaemonThreadFactory;
import com.mathworks.supportsoftwareinstaller.api_bridge.CollectEntitlementForDduxApiBridge;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorImpl;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.webservices.udc.client.ssi.ProductData;

import java.io.IOException;
import java.util.Date;

public class FinalizeServiceBridgeImpl implements FinalizeServiceBridge
{
    @Override
    public void finalizeSession(final UnifiedServiceContext context, final String exitAction)
    {
        // Must run before the folder removal, which unboxes the session-successful value stored
        // here.
        processDDUX(context, exitAction);
        deleteTempDownloadFolderOnSuccess(context);
    }

    private void processDDUX(final UnifiedServiceContext context, final String exitAction)
    {
        UsageDataCollector ddux = context.getInstanceFor(UsageDataCollector.class);

        UdcUtil.collectOsInfo(ddux, DaemonThreadFactory.getNewSingleThreadExecutor("finalizeSession"));

        final ProductInfo[] products = (ProductInfo[]) context.getProductSelection();

        // Product data is recorded only when products exist and the session did not exit from the
        // product selection screen; each product, selected or not, becomes one ProductData entry.
        if (products != null && products.length > 0)
        {
            if (! "PRODUCTSELECTION".equals(exitAction))
            {
                for (final ProductInfo product : products)
                {
                    final ProductData productData = new ProductData();
                    productData.setBasecode(product.getBaseCode());
                    productData.setName(product.getProductName());
                    productData.setVersion(product.getVersion());
                    productData.setSelected(product.isSelected());
                    ddux.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, productData);
                }
            }
        }

        final SSIWorkFlowType workflow = context.getCurrentWorkFlow();
        ddux.addData(UsageDataCollectorKey.SESSION_DATA_SSI_WORKFLOW, workflow.getUdcWorkflow());

        String dduxEntryPoint = context.getDduxEntryPoint();
        // An entry point set on the context wins; otherwise one is derived from the workflow.
        if (dduxEntryPoint == null)
        {
            dduxEntryPoint = ServiceUtilities.getDduxEntryPoint(workflow);
        }
        ddux.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT, dduxEntryPoint);

        final String dduxEntryPointKey = context.getDduxEntryPointKey();
        if (dduxEntryPointKey != null)
        {
            ddux.addData(UsageDataCollectorKey.SESSION_DATA_SSI_ENTRY_POINT_KEY, dduxEntryPointKey);
        }

        CollectEntitlementForDduxApiBridge collectEntitlementForDduxApiBridge = context.getInstanceFor(CollectEntitlementForDduxApiBridge.class);
        collectEntitlementForDduxApiBridge.collectEntitlementForDDUX(ddux, context.getMatlabRoot());

        // exitAction must not be null, since a switch on a null String throws
        // NullPointerException; every branch stores a session-successful value.
        switch (exitAction)
        {
            case "ERROR":
                String exitReason = (String) ddux.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
                if (exitReason != null)
                {
                    // An error whose recorded exit reason contains the configuration error title
                    // is counted as successful; any other recorded reason counts as failed.
                    boolean result = exitReason.contains(
                        SupportSoftwareInstallerResourceKeys.CONFIG_ERROR_TITLE.getString());

                    ddux.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, result);
                }
                else
                {
                    // With no reason recorded, a generic one is stored so that the failed session
                    // still carries an exit reason.
                    ddux.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, "Unknown exception occurred");
                    ddux.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, false);
                }
                break;

            case "FINISH":
            case "FINISHDOWNLOAD":
                ddux.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, true);
                break;

            default:
                ddux.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, false);
                // Any exit action other than ERROR, FINISH and FINISHDOWNLOAD is marked failed,
                // with the action in the reason, for example "Exit Action on CONFIRMATION".
                ddux.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, "Exit Action on " + exitAction);
                break;
        }

        ddux.addData(UsageDataCollectorKey.SESSION_DATA_END_TIME, new Date());

        ddux.prepareDataForTransmission(String.valueOf(Boolean.TRUE));

        // The collector from the context must be an SSIUsageDataCollectorImpl for the cast on the
        // next line to succeed; any other type throws ClassCastException there.
        String token = context.getLoginInfo().getToken();
        ((SSIUsageDataCollectorImpl)ddux).sendData(token);
    }

    private void deleteTempDownloadFolderOnSuccess(final UnifiedServiceContext context)
    {
        /* Get Current Workflow*/
        final SSIWorkFlowType workflow = context.getCurrentWorkFlow();
        boolean isWebWorkflow = ServiceUtilities.isWebInstallWorkflow(workflow);
        UsageDataCollector ddux = context.getInstanceFor(UsageDataCollector.class);
        // Reads the flag that processDDUX stored; the cast unboxes it, so this step relies on that
        // method having run first.
        boolean isInstSuccess = (boolean)ddux.getData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL);
        if (isWebWorkflow && isInstSuccess)
        {
            try
            {
                // Non-web workflows and failed sessions keep the folder.
                ServiceUtilities.deleteDafaultTempDownloadFolder(context.getDownloadFolder());
            }
            catch (IOException e)
            {
                /* Failure to delete the temp download folder is ignored */
            }
        }
    }
}
