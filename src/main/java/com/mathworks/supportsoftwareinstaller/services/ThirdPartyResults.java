/*
 * Serializable result pairing one ProductInfo with the ThirdPartyInfo entries that belong to it.
 */
package com.mathworks.supportsoftwareinstaller.services;

import java.io.Serializable;

public class ThirdPartyResults implements Serializable
{
    private static final long serialVersionUID = 1920253808939124113L;
    private final ProductInfo productInfo;
    private final ThirdPartyInfo[] thirdPartyInfoArray;

    public ThirdPartyResults(final ProductInfo productInfo, final ThirdPartyInfo[] thirdPartyInfo)
    {
        this.productInfo = productInfo;
        // The array reference is stored and later returned as is, so later changes to the caller's
        // array show through the getter.
        this.thirdPartyInfoArray = thirdPartyInfo;

    }

    public ProductInfo getProductInfo()
    {
        return productInfo;
    }

    public ThirdPartyInfo[] getThirdPartyInfoArray()
    {
        return thirdPartyInfoArray;
    }
}
