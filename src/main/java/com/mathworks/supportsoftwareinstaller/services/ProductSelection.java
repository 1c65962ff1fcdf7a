/*
 * Pairs a session id with the array of same-package ProductInfo records for that session. The
 * constructor stores the array reference as given, and the getter returns that same reference.
 */
package com.mathworks.supportsoftwareinstaller.services;

import java.io.Serializable;

public class ProductSelection  implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sessionid;
    private final ProductInfo[] productInfo;

    public ProductSelection(String sessionid, ProductInfo[] productInfo) {
        this.sessionid = sessionid;
        this.productInfo = productInfo;
    }

    public String getSessionid() {
        return sessionid;
    }

    public ProductInfo[] getProductInfo() {
        return productInfo;
    }
}
