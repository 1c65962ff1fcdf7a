package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Module;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.installservicehandler.AbstractInstallerServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InstallerServiceContext;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerBridge;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.sproot.SupportPackageRootUtils;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Install Service Handler service implementation class.
 **/
public class SsiSynchronousProcessService extends AbstractInstallerServiceContainer
{
    /**
     * Gets the list of products the user has downloaded the installers for.
     *                    
     * @param parametersJson String in JSON format containing the session identifier.
     *           
     * @return String in JSON format that contains the downloaded support software, or an error.
     *           
     * @throws Exception exception thrown during operation.
     */
    public String getDownloadedSupportSoftware(String parametersJson) throws Exception
    {
        // Convert the parameters from JSON format to a map. In this case the values in the
        // map will be strings since that is how the JSON in the parameter is defined.
        Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(
                                       parametersJson,
                                       String.class);

        // Find the session ID and pass it to the getContext method to obtain the install context.
        String sessionId = paramMap.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);

        String json = null;

        // Use the information from the context to obtain a list of installers for export.
        Product[] availableProducts = SupportSoftwareInstallerBridge.getDownloadedSupportPackages(context.getDownloadFolder(),
                                                                                                           context.getMatlabRoot());

        // An empty download result is not sent as an empty list. The caller gets an error object
        // with the install error title, and the exception is also logged.
        if (availableProducts.length > 0)
        {
            // Convert products to json.
            StringBuilder productsJson =  new StringBuilder("{\"downloadedSupportSoftware\":[");

            for (Product product : availableProducts)
            {
                // The two flags are false and true here. The upgrade listing passes true and true.
                ProductInfo productInfo = new ProductInfo(product.getName(),
                                                          product.getProductBaseCode(),
                                                          product.getVersion(),
                                                          false,
                                                          true);
                String productJson = InstallServiceHandlerUtilities.convertPojoToJson(productInfo);

                // A comma is written after every entry, including the last, and is stripped once
                // the loop ends.
                productsJson.append(productJson).append(',');
            }

            // This is the trailing comma, which is always the last character. The branch is only
            // entered when the loop ran at least once. For example, "[{a},{b}," becomes
            // "[{a},{b}".
            productsJson.deleteCharAt(productsJson.lastIndexOf(","));
            productsJson.append("]}");
            json = productsJson.toString();
        }
        else
        {
            String errorTitle = SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_TITLE.getString();
            String errorDescription = SupportSoftwareInstallerResourceKeys.NO_PRODUCTS_FOUND_ERROR_DESCRIPTION.getString(SupportSoftwareInstallerResourceKeys.releaseStr,
                                                                                                                        SupportSoftwareInstallerResourceKeys.archStr);
            SsiException ssiException = new SsiException(errorTitle, errorDescription, null);
            SupportSoftwareLogger.logException(ssiException);
            // The exception fragment is wrapped in braces so the response is a complete JSON
            // object.
            json = "{" + ServiceUtilities.getJsonForSsiException(ssiException) + "}";
        }

        return json;
    }

    /**
     * Gets the data about products that are available to upgrade to.
     *           
     * @return String in JSON format with ProductInfo[].
     */
    public String getUpgradeProductsByBasecode(String parametersJson)
    {
        // Delegates with an empty overrides array.
        return getUpgradeProductsByBasecodeWithOverrides(parametersJson);
    }

    /**
     * This function relies on SupportSoftwareInstallerUtils.downloadProductDataByBaseCode, please see Javadoc comments
     * for that method for more information.
     */
    public String getUpgradeProductsByBasecodeWithOverrides(String parametersJson, Module...overrides)
    {
        String json = null;

        try
        {
            // Convert the parameters from JSON format to a map. In this case the values in the
            // map will be strings since that is how the JSON in the parameter is defined.
            Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(
                    parametersJson,
                    String.class);

            // Find the session ID and pass it to the getContext method to obtain the install context.
            String sessionId = paramMap.get("sessionid");
            InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);

            // Obtain the base codes of the products in the current selection.
            ProductInfo[] installedProducts = (ProductInfo[]) context.getProductSelection();
            // Stays empty when the session has no product selection. The filter below then keeps
            // nothing.
            List<String> installedProductBaseCodes = new ArrayList<>();

            if ((installedProducts != null) && (installedProducts.length > 0))
            {
                for (ProductInfo product : installedProducts)
                {
                    installedProductBaseCodes.add(product.getBaseCode());
                }
            }

            String matlabRoot = context.getMatlabRoot();
            // The overrides are passed to the token lookup here. The plain download listing asks
            // for the token without them.
            String loginToken = ServiceUtilities.getLoginToken(overrides);

            // Product data is fetched into a fresh temp folder. Only the returned map is used
            // after the call, so the folder is deleted straight away. deleteQuietly does not throw
            // if removal fails.
            Path tempDownloadDir = ServiceUtilities.createTempFolder();
            Map<InstallableProduct, ?> downloadableProductsMap;
            try {
                downloadableProductsMap = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(matlabRoot, installedProductBaseCodes, loginToken, tempDownloadDir.toString(), overrides);
            } finally {
                //Remove the temp download dir to prevent clutter in the system tmp directory, also when the download fails
                FileUtils.deleteQuietly(tempDownloadDir.toFile());
            }

            List<ProductInfo> downloadProductList = new ArrayList<>();

            if (downloadableProductsMap.size() > 0)
            {
                for (InstallableProduct availableProduct : downloadableProductsMap.keySet())
                {
                    Product productData = availableProduct.getProductData();
                    String productBaseCode = productData.getProductBaseCode();

                    // Only products whose base code is in the current selection are listed. Other
                    // products in the downloaded data are dropped.
                    if (installedProductBaseCodes.contains(productBaseCode))
                    {
                        String productName = productData.getName();
                        String productVersion = productData.getVersion();
                        ProductInfo availableProductInfo = new ProductInfo(productName, productBaseCode, productVersion, true, true);
                        downloadProductList.add(availableProductInfo);
                    }
                }
            }

            // Sorted by product name with String.compareTo, which is case sensitive, so "Zeta"
            // sorts before "alpha".
            Collections.sort(downloadProductList, new Comparator<ProductInfo>()
            {
                @Override
                public int compare(ProductInfo o1, ProductInfo o2)
                {
                    return o1.getProductName().compareTo(o2.getProductName());
                }

            });

            // convert to products json.
            ProductInfo[] products = new ProductInfo[downloadProductList.size()];
            // The array is presized, so toArray fills and returns that same array.
            products = downloadProductList.toArray(products);

            String productsJson = InstallServiceHandlerUtilities.convertPojoToJson(products);

            json = "{\"productInfo\": " + productsJson + "}";
        }
        catch (SsiException ssiException)
        {
            SupportSoftwareLogger.logException(ssiException);
            json = "{" + ServiceUtilities.getJsonForSsiException(ssiException) + "}";
        }
        catch (Exception exception)
        {
            SupportSoftwareLogger.logException(exception);
            json = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(exception);
        }

        return json;
    }

    /**
     * Gets the data about available support software that can be downloaded to proceed with installation.
     *           
     * @return String in JSON format with ProductInfo[].
     */
    public String getSupportSoftwareAvailableForDownload(String parameterJson)
    {
        // Delegates with an empty overrides array.
        return getSupportSoftwareAvailableForDownloadWithOverrides(parameterJson);
    }

    /**
     * This function relies on SupportSoftwareInstallerUtils.downloadProductDataByBaseCode which requires a login token
     * from com.mathworks.supportsoftwareinstaller.services.ServiceUtilities.getLoginToken.
     */
    public String getSupportSoftwareAvailableForDownloadWithOverrides(String parameterJson, Module...overrides)
    {
        String json = null;

        try
        {
            // Convert the parameters from JSON format to a map. In this case the values in the
            // map will be strings since that is how the JSON in the parameter is defined.
            Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(
                    parameterJson,
                    String.class);

            // Find the session ID and pass it to the getContext method to obtain the install context.
            String sessionId = paramMap.get("sessionid");
            InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);

            String matlabRoot = context.getMatlabRoot();
            String downloadFolder = context.getDownloadFolder();
            // Unlike the upgrade listing, no overrides are passed to the token lookup.
            String loginToken = ServiceUtilities.getLoginToken();

            // An empty base-code list is passed, not the session's product selection.
            List<String> selectedProductBaseCodes = new ArrayList<>(0);
            // Data goes into the session's download folder, not a temp folder, and is left there.
            Map<InstallableProduct, ?> downloadableProducts = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(matlabRoot, selectedProductBaseCodes, loginToken, downloadFolder, overrides);
            ProductInfo[] products = convertInstallableProductToProductInfo(downloadableProducts.keySet());
            // convert to products json.
            String productsJson = InstallServiceHandlerUtilities.convertPojoToJson(products);
            json = "{\"productInfo\": " + productsJson + "}";
        }
        catch(Exception ex)
        {
            // Every failure is reported as a download error. Only the cause of the caught
            // exception is attached, and it may be null, so the exception itself is logged.
            SupportSoftwareLogger.logException(ex);
            SsiException exception = new SsiException(SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE.getString(),
                                                      SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW.getString(),
                                                      ex.getCause());
            json = '{' + ServiceUtilities.getJsonForSsiException(exception) + '}';
        }

        return json;
    }

    /**
     * Helper method to convert Product from InstallableProducts into ProductInfo, sorted by product name.
     * @param installableProducts Collection of InstallableProducts to be converted
     * @return Array of converted ProductInfos
     */
    private static ProductInfo[] convertInstallableProductToProductInfo(Collection<InstallableProduct> installableProducts)
    {
        // Every product is kept. The flags are false and true, matching the downloaded-software
        // listing.
        List<ProductInfo> productList = new ArrayList<>();

        for (InstallableProduct installableProduct : installableProducts)
        {
            Product productData = installableProduct.getProductData();
            String productBaseCode = productData.getProductBaseCode();
            String productName = productData.getName();
            String productVersion = productData.getVersion();

            ProductInfo availableProductInfo = new ProductInfo(productName, productBaseCode, productVersion, false, true);
            productList.add(availableProductInfo);
        }

        // Same case-sensitive name order as the upgrade listing.
        Collections.sort(productList, new Comparator<ProductInfo>()
        {
            @Override
            public int compare(ProductInfo o1, ProductInfo o2)
            {
                return o1.getProductName().compareTo(o2.getProductName());
            }
        });

        ProductInfo[] productsInfo = new ProductInfo[productList.size()];
        productsInfo = productList.toArray(productsInfo);
        return productsInfo;
    }

    /**
     * Gets the license information for all products to be installed
     *
     * @param parametersJson String in JSON format.
     *
     * @return String in JSON format with LicenseInfo[].
     */
    public String retrieveLicenseInfo(String parametersJson)
    {
        String json = null;

        // Convert the parameters from JSON format to a map. In this case the values in the
        // map will be strings since that is how the JSON in the parameter is defined.
        Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(
                parametersJson,
                String.class);

        // Find the session ID and pass it to the getContext method to obtain the install context.
        String sessionId = paramMap.get("sessionid");
        // The context and license set are read outside the try block. A failure here propagates to
        // the caller instead of becoming a JSON error.
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);
        Set<String> requiredLicenses = (Set<String>) context.getRequiredLicenses();

        try
        {
            List<LicenseInfo> licenseInfoList = new ArrayList<>();

            for (String licenseKey : requiredLicenses)
            {
                // The Integer is auto-unboxed. A key missing from LICENSE_ORDER_MAP throws
                // NullPointerException, and the catch below turns it into the unexpected-exception
                // response.
                int licenseOrder = SsiServiceConstants.LICENSE_ORDER_MAP.get(licenseKey);
                String licenseTitle = SsiServiceConstants.LICENSE_TITLE_MAP.get(licenseKey);
                String licenseFilePath = SsiServiceConstants.LICENSE_LOCATION_MAP.get(licenseKey);
                String licenseContent = getLicenseText(licenseFilePath);

                LicenseInfo licenseInfo = new LicenseInfo(licenseOrder, licenseTitle, licenseContent);
                licenseInfoList.add(licenseInfo);
            }

            // No licenses is not an error. The response still carries an empty licenseInfo array.
            if (licenseInfoList.isEmpty())
            {
                SupportSoftwareLogger.logMessage("No license agreements found.");
            }

            // Sort the list of licenses by license order
            Collections.sort(licenseInfoList, new Comparator<LicenseInfo>()
            {
                @Override
                public int compare(LicenseInfo o1, LicenseInfo o2)
                {
                    // Integer.compare is used instead of subtraction, so extreme order values
                    // cannot overflow into a wrong sign.
                    return Integer.compare(o1.getOrder(), o2.getOrder());
                }
            });

            // Convert the list of licenses to JSON
            json = InstallServiceHandlerUtilities.convertPojoToJson(licenseInfoList);
            json = "{\"licenseInfo\":" + json + "}";
        }
        catch (Exception e)
        {
            json = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return json;
    }

    /**
     * Method to read license files based on input location
     *
     * @param licenseFilePath classpath location of the license file
     * @return String containing license information
     */
    private String getLicenseText(String licenseFilePath) throws Exception
    {
        String licenseText = null;

        // ClassLoader resource paths are resolved from the classpath root. A missing resource
        // yields a null stream, and the reader then throws NullPointerException.
        ClassLoader classLoader = this.getClass().getClassLoader();

        try (InputStream inputStream = classLoader.getResourceAsStream(licenseFilePath);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader))
        {
            // Read in the contents of the file line by line
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();

            // readLine strips line terminators and each line is rewritten with '\n'. For example,
            // "a\r\nb" becomes "a\nb\n". An empty file yields "".
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }

            licenseText = stringBuilder.toString();
        }

        return licenseText;
    }

    /**
     * Returns the running platform's architecture string and the session's download folder as the
     * "platform" and "downloadFolder" members.
     */
    public String getDownloadFolderAndPlatform(String parameterJSON)
    {
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJSON, String.class);
        String sessionid = parameterMap.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionid);
        // The architecture comes from the machine running this service, not from the session.
        String platform = new PlatformImpl().getArchString();

        Map <String, String>map = new HashMap<>();
        map.put("platform", platform);
        map.put("downloadFolder", context.getDownloadFolder());
        return InstallServiceHandlerUtilities.convertPojoMapToJson(map);
    }

    /**
     * Gets a list of all products, skip if all products are selected
     *
     * @param parameterJSON
     * @return JSON string with a list of all products
     */
    public String getProductConfirmationText(String parameterJSON)
    {
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJSON, String.class);
        String sessionid = parameterMap.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionid);
        // The array holds every product in the session, selected or not. The isSelected flag
        // splits them below.
        ProductInfo[] selectedProducts = (ProductInfo[]) context.getProductSelection();

        // By default, skip this page
        String json = "{\"shouldSkip\":true}";

        List<ProductInfo> selectedProductlist = new ArrayList<>();
        List<ProductInfo> unselectedProductList = new ArrayList<>();

        // Each partition keeps the order of the session array.
        for (ProductInfo productInfo : selectedProducts)
        {
            if (productInfo.isSelected())
            {
                selectedProductlist.add(productInfo);
            }
            else
            {
                unselectedProductList.add(productInfo);
            }
        }

        // If there are unselcted products, do not skip this page
        if (!unselectedProductList.isEmpty())
        {
            // Add selected products to the top of the list so that these are shown first
            List<ProductInfo> products = new ArrayList<>();
            products.addAll(selectedProductlist);
            products.addAll(unselectedProductList);

            // The response has the selected products first, then the unselected ones.
            String productList = InstallServiceHandlerUtilities.convertPojoToJson(products.toArray());
            json = "{\"products\":" + productList + "}";
        }

        return json;
    }

    /**
     * Validates the installation folder during a standalone SST installation. During standalone
     * the installation folder is empty which is not directly acceptable for
     * AssignInstallationFolderPanelInterceptor. Therefore, this method sets the the installation
     * folder in the Installer service context to be the default support package root folder of the
     * matlabRoot associated with this SST instance.
     *
     * @param parameterJSON
     * @return errorMessage in JSON format, or a JSON indicating the page should be skipped
     */
    public String validateInstallFolderForStandalone(String parameterJSON)
    {
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJSON, String.class);
        String sessionid = parameterMap.get("sessionid");
        InstallerServiceContext context = (InstallerServiceContext) getContext(sessionid);
        String installFolder = (String) context.getInstallFolder();
        SSIWorkFlowType workFlowType = (SSIWorkFlowType) context.getCurrentWorkFlow();

        // By default, skip this page
        String json = "{\"shouldSkip\":true}";

        // Only a standalone workflow with an invalid install folder is handled. Every other case
        // skips the page and leaves the context untouched.
        if ((!SsiServiceConstants.isValid(installFolder)) && (workFlowType.equals(SSIWorkFlowType.INSTALL_STANDALONE)))
        {
            String matlabRoot = context.getMatlabRoot();
            SupportPackageRootUtils rootUtils = new SupportPackageRootUtils(matlabRoot);

            try
            {
                // Obtain the default support package root and set it in the context.
                String installFolderDefault = rootUtils.getSupportPackageRoot(true);

                // An empty default root leaves the context unchanged and returns errorMsg instead
                // of shouldSkip.
                if (installFolderDefault.isEmpty())
                {
                    json = "{\"errorMsg\":\"" + SupportSoftwareInstallerResourceKeys.NO_INSTALL_FOLDER_ERROR_DESCRIPTION.getString() + "\"}";
                }
                else
                {
                    // On success the response stays shouldSkip true, now with the default root
                    // stored in the context.
                    context.setInstallFolder(installFolderDefault);
                }
            }
            catch (Exception exception)
            {
                SupportSoftwareLogger.logException(exception);

                String errorTitle = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
                String errorDescription = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(SupportSoftwareInstallerResourceKeys.releaseStr,
                                                                                                                  SupportSoftwareInstallerResourceKeys.archStr);
                SsiException ssiException = new SsiException(errorTitle, errorDescription, exception);
                json = '{' + ServiceUtilities.getJsonForSsiException(ssiException) + '}';
            }
        }

        return json;
    }
    
    /**
     * Sets the download folder into the context associated with the current session.
     *
     * @param parametersJson String in JSON format containing the download folder
     *                       and the session identifier.
     *           
     * @return String in JSON format indicating success, or an error.
     *           
     * @throws Exception exception thrown during operation.
     */
    public String setDownloadFolder(final String parametersJson) throws Exception
    {
        // Success is reported as the string "true", not a JSON boolean.
        String json = "{\"success\":\"true\"}";
        try
        {
            // Convert the parameters from JSON format to a map. In this case the values in the
            // map will be strings since that is how the JSON in the parameter is defined.
            Map<String, String> paramMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(
                                                 parametersJson,
                                                 String.class);

            // Find the session ID and pass it to the getContext method to obtain the install context.
            String sessionId = paramMap.get("sessionid");
            // Unlike retrieveLicenseInfo, failures while reading the parameters or the context are
            // caught here too. The method answers with a generic error instead of throwing.
            InstallerServiceContext context = (InstallerServiceContext) getContext(sessionId);
            
            // Set the download folder
            context.setDownloadFolder(paramMap.get("downloadfolder"));
        }
        catch(Exception ex)
        {
            SupportSoftwareLogger.logException(ex);

            String errorTitle = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
            String errorDescription = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(SupportSoftwareInstallerResourceKeys.releaseStr,
                                                                                                              SupportSoftwareInstallerResourceKeys.archStr);
            SsiException ssiException = new SsiException(errorTitle, errorDescription, ex);
            json = '{' + ServiceUtilities.getJsonForSsiException(ssiException) + '}';
        }
        return json;
    }
}
