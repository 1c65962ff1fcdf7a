/*
 * Splits the products held in the service context into the ones the user selected and the rest,
 * which are passed on as prerequisites, and wraps both lists with panel texts in a
 * ConfirmationProductInfo. The texts depend on the current workflow: the two download workflows
 * get the download strings, and every other workflow gets the install strings. The space check
 * returns a fixed success reply.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationServiceBridgeImpl implements ConfirmationServiceBridge
{
    @Override
    public ConfirmationProductInfo getConfirmationProducts(UnifiedServiceContext context) throws Exception
    {
        List<ProductInfo> selectedProductList = new ArrayList<>();
        List<ProductInfo> preReqList = new ArrayList<>();

        SSIWorkFlowType ssiWorkFlowType = context.getCurrentWorkFlow();
        // The context must hold a non-null ProductInfo array; an empty array ends in the exception
        // at the bottom rather than in an empty confirmation.
        final ProductInfo[] products = (ProductInfo[]) context.getProductSelection();

        if (products.length > 0)
        {
            for (ProductInfo product : products)
            {
                // Every product that is not marked selected is treated as a prerequisite, so for
                // three products with two selected the lists hold two and one.
                if (product.isSelected())
                {
                    selectedProductList.add(product);
                }
                else
                {
                    preReqList.add(product);
                }
            }


            ConfirmationProductInfo confirmationProductInfo;

            if (!preReqList.isEmpty())
            {
                String introText;
                String infoText;

                if ( SSIWorkFlowType.ADDONSDOWNLOAD.equals(ssiWorkFlowType) ||
                     SSIWorkFlowType.DOWNLOAD_STANDALONE.equals(ssiWorkFlowType))
                {
                    introText = SupportSoftwareInstallerResourceKeys.CONFIRMATION_PANEL_DOWNLOAD_INTRO_TEXT.getString();
                    infoText = SupportSoftwareInstallerResourceKeys.CONFIRMATION_PANEL_DOWNLOAD_INTFO_TEXT.getString();
                }
                else
                {
                    introText = SupportSoftwareInstallerResourceKeys.CONFIRMATION_PANEL_INSTALL_INTRO_TEXT.getString();
                    infoText = SupportSoftwareInstallerResourceKeys.CONFIRMATION_PANEL_INSTALL_INTFO_TEXT.getString();
                }

                 // With at least one prerequisite the intro and info texts are filled and the last
                 // flag is false; with none, both texts are empty and the flag is true.
                 confirmationProductInfo = new ConfirmationProductInfo(introText, selectedProductList, preReqList, infoText, "", 0L, 0L, false);
            }
            else
            {
                 confirmationProductInfo = new ConfirmationProductInfo("", selectedProductList, preReqList, "", "", 0L, 0L, true);
            }
            return confirmationProductInfo;
        }
        else
        {
            throw new Exception("No product selected in confirmation panel");
        }
    }

    @Override
    public String validateInstallAndDownloadSpace(UnifiedServiceContext context)
    {
        // Returns the same JSON text on every call; the context is not read.
        return "{\"success\":\"true\"}";
    }
}
