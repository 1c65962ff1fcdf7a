/*
 * Handles three session-scoped calls made after an install: whether examples or hardware setup can
 * be offered, and requests to open either one. Each method parses a JSON parameter map and looks
 * up the InstallerServiceContext by its "sessionid" entry. It then turns the context's product
 * selection into an array of base codes and asks MatlabRefreshApi which of those codes have
 * examples or hardware setup. The ProductInfo and SSIWorkFlowType used here are the imported pojo
 * and utilities types, which shadow the same-named types in this package.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.installservicehandler.AbstractInstallerServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InstallerServiceContext;
import com.mathworks.supportsoftwareinstaller.api.MatlabRefreshApi;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatlabRefreshService extends AbstractInstallerServiceContainer {
    /**
     * Returns JSON with two booleans. For INSTALL_STANDALONE both stay false and MatlabRefreshApi
     * is never consulted. Otherwise each is true only when its lookup returns a non-empty array,
     * so a null result counts as false.
     */
    public String shouldOpenExamplesOrHwSetup(String jsonString) throws Exception {
        Map<String,String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        String sessionID = params.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionID);

        boolean openExamples = false;
        boolean hwSetup = false;
        SSIWorkFlowType workFlowType = (SSIWorkFlowType)context.getCurrentWorkFlow();
        // A context with no current workflow makes this equals call throw a NullPointerException,
        // which propagates to the caller.
        if (!workFlowType.equals(SSIWorkFlowType.INSTALL_STANDALONE)) {
            String installFolder = (String)context.getInstallFolder();
            ProductInfo[] selectedProducts = (ProductInfo[])context.getProductSelection();
            List<String> selectedProductsBaseCodes = new ArrayList<>();
            // A null or empty selection leaves the list empty, so the API receives a zero-length
            // array rather than null.
            if ((selectedProducts != null) && (selectedProducts.length > 0)) {
                for (ProductInfo productInfo : selectedProducts) {
                    selectedProductsBaseCodes.add(productInfo.getBaseCode());
                }
            }
            String[] baseCodesArr = selectedProductsBaseCodes.toArray(new String[selectedProductsBaseCodes.size()]);
            String[] baseCodesHavingExamples = MatlabRefreshApi.getBaseCodesHavingExamples(baseCodesArr, installFolder);
            String[] baseCodesHavingHwSetup = MatlabRefreshApi.getBaseCodesHavingHwSetup(baseCodesArr);

            openExamples = ((baseCodesHavingExamples != null) && (baseCodesHavingExamples.length > 0));
            hwSetup = ((baseCodesHavingHwSetup != null) && (baseCodesHavingHwSetup.length > 0));
        }
        Map<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("openExamples", openExamples);
        retMap.put("hwSetup", hwSetup);
        return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
    }

    /**
     * Opens examples only for the base codes the lookup reports as having them, and skips the open
     * call when that result is null or empty. The reply is the same fixed success JSON either way.
     * Exceptions from parsing, the context or the API propagate instead.
     */
    public String openExamples(String jsonString) throws Exception {
        Map<String,String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        String sessionID = params.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionID);

        String installFolder = (String)context.getInstallFolder();
        ProductInfo[] selectedProducts = (ProductInfo[])context.getProductSelection();
        List<String> selectedProductsBaseCodes = new ArrayList<>();
        if ((selectedProducts != null) && (selectedProducts.length > 0)) {
            for (ProductInfo productInfo : selectedProducts) {
                selectedProductsBaseCodes.add(productInfo.getBaseCode());
            }
        }
        String[] baseCodesArr = selectedProductsBaseCodes.toArray(new String[selectedProductsBaseCodes.size()]);
        String[] baseCodesHavingExamples = MatlabRefreshApi.getBaseCodesHavingExamples(baseCodesArr, installFolder);
        if ((baseCodesHavingExamples != null) && (baseCodesHavingExamples.length > 0)) {
            MatlabRefreshApi.openExamplesForBaseCodes(baseCodesHavingExamples, installFolder);
        }
        return "{\"success\":\"true\"}";
    }

    /**
     * Follows the same flow as openExamples but needs no install folder, since neither hardware
     * setup call takes one. For example, a selection whose base codes have no hardware setup
     * returns success without opening anything.
     */
    public String openHwSetup(String jsonString) throws Exception {
        Map<String,String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString, String.class);
        String sessionID = params.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionID);

        ProductInfo[] selectedProducts = (ProductInfo[])context.getProductSelection();
        List<String> selectedProductsBaseCodes = new ArrayList<>();
        if ((selectedProducts != null) && (selectedProducts.length > 0)) {
            for (ProductInfo productInfo : selectedProducts) {
                selectedProductsBaseCodes.add(productInfo.getBaseCode());
            }
        }
        String[] baseCodesArr = selectedProductsBaseCodes.toArray(new String[selectedProductsBaseCodes.size()]);
        String[] baseCodesHavingHwSetup = MatlabRefreshApi.getBaseCodesHavingHwSetup(baseCodesArr);
        if ((baseCodesHavingHwSetup != null) && (baseCodesHavingHwSetup.length > 0)) {
            MatlabRefreshApi.openHwSetupForBaseCodes(baseCodesHavingHwSetup);
        }
        return "{\"success\":\"true\"}";
    }

}
