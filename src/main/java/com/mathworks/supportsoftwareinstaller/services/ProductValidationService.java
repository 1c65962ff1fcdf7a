/*
 * Validates the support packages picked in the selection panel and turns them into the session
 * context's install plan. Both entry points read the context, collect the selected basecodes, and
 * walk the dependency graph breadth first to add required packages that are not already satisfied.
 * Each package must name a license agreement type, and the ASLA type is added on top when certain
 * licenses appear. The download path marks every package installable and, on success, answers
 * shouldSkip true. The install path also narrows the list to products needing an update, checks
 * alternate requirements against installed products, rebuilds the selection with a can-install
 * flag and returns a validation message. Failures are logged, recorded as the session exit reason
 * and returned as JSON rather than thrown.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Module;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Product;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class ProductValidationService extends AbstractServiceContainer<UnifiedServiceContext> {
    /**
     * Runs the download-time validation with no extra Guice modules.
     */
    public String downloadValidation(String productInfoJsonString) {
        return this.downloadValidationWithOverrides(productInfoJsonString);
    }

    public String downloadValidationWithOverrides(String productInfoJsonString, Module... modules) {
        String userMessageJson = null;
        // Only the session id is taken from the request; every other input comes from the context
        // stored for that session.
        String sessionId = InstallServiceHandlerUtilities.extractSessionIdFromJson(productInfoJsonString);
        UnifiedServiceContext context = this.getContext(sessionId);
        try {
            // Get the products chosen in product selection panel
            ProductInfo[] chosenProductArray = (ProductInfo[]) context.getProductSelection();

            // Get the list of chosen product basecodes from the productSelection
            Set selectedProducts = new HashSet();
            // A null or empty selection leaves the set empty, so the dependency walk seeds nothing
            // and the context ends up with an empty selection, install list and license set.
            if (chosenProductArray != null && chosenProductArray.length > 0) {
                for (ProductInfo product : chosenProductArray) {
                    selectedProducts.add(product.getBaseCode());
                }
            }

            // Get the set of all the installable products returned by dws and also includes depended packages
            Set<InstallableProduct> allDwsProducts = context.getAllDwsProducts().keySet();

            // Get basecodes of missing dependent packages
            Set basecodesForMissingDependentPackages = this.getBasecodesForMissingDependentPackages(context,
                    allDwsProducts, selectedProducts);


            // Add the missing dependencies to the list of selected products
            Set combinedSelectedProducts = new HashSet(selectedProducts);
            // Unlike the install path, there is no fallback download here, so the DWS map must
            // already be in the context.
            combinedSelectedProducts.addAll(basecodesForMissingDependentPackages);
            // The list holds the DWS entries for both the selected and the added basecodes, in the
            // DWS set's iteration order; a basecode with no DWS entry is dropped here.
            List<InstallableProduct> missingDependentProducts = getInstallableProductByBasecode(combinedSelectedProducts,
                    allDwsProducts);


            // Create a list of ProductInfo objects from missing dependent packages
            List<ProductInfo> selectedProductInfoList = new ArrayList<>(missingDependentProducts.size());
            Set requiredLicenses = new HashSet();
            for (InstallableProduct missingProduct : missingDependentProducts) {
                Product product = missingProduct.getProductData();
                // The flag separates the user's own picks from packages pulled in as dependencies;
                // every entry gets can-install true because this path does not check installed
                // requirements.
                boolean isSelectedPackage = selectedProducts.contains(product.getProductBaseCode());
                ProductInfo selectedProductInfo = new ProductInfo(product.getName(),
                        product.getProductBaseCode(), product.getVersion(), isSelectedPackage, true);

                // If the license type of a package is empty, throw an exception
                String licenseAgreementType = missingProduct.getLicenseAgreementType();
                if (!licenseAgreementType.isEmpty()) {
                    requiredLicenses.add(licenseAgreementType);
                    selectedProductInfoList.add(selectedProductInfo);
                } else
                    throw createLicenseAgreementException(product.getName());
            }

            // Must run after all license types are gathered, since it inspects the whole set.
            addASLALicense(requiredLicenses);

            // The context is written only after every package passed the license check, so a
            // thrown license exception leaves the previous selection, install list and licenses in
            // place.
            context.setProductSelection(selectedProductInfoList.toArray(new ProductInfo[0]));
            context.setProductsToBeInstalled(missingDependentProducts);
            context.setRequiredLicenses(requiredLicenses);

            // On success the answer is just {"shouldSkip":true}, carrying no validation message.
            userMessageJson = "{\"shouldSkip\":" + true + '}';
        } catch (SsiException e) {
            // setExitReason logs the exception and stores its cause in the usage data; an
            // SsiException is then turned into its own JSON fields, wrapped in braces here.
            setExitReason(context, e);
            userMessageJson = '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
        } catch (Exception e) {
            // Log the error in the Install Log
            setExitReason(context, e);
            userMessageJson = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }

        return userMessageJson;
    }

    /**
     * Runs the install-time validation with no extra Guice modules.
     */
    public String installValidation(String productInfoJsonString) {
        return this.installValidationWithOverrides(productInfoJsonString);
    }

    public String installValidationWithOverrides(String productInfoJsonString, Module... modules) {
        String userMessageJson = null;
        String sessionId = InstallServiceHandlerUtilities.extractSessionIdFromJson(productInfoJsonString);
        UnifiedServiceContext context = this.getContext(sessionId);
        try {
            // These basecodes limit which package data is fetched, whether from the download
            // folder or by the fallback download.
            List<String> basecodes = new ArrayList<String>();
            SSIWorkFlowType workFlowType = context.getCurrentWorkFlow();
            // Get the products chosen in product selection panel
            ProductInfo[] chosenProductArray = (ProductInfo[]) context.getProductSelection();
            if (chosenProductArray != null && chosenProductArray.length > 0) {
                for (ProductInfo product : chosenProductArray) {
                    basecodes.add(product.getBaseCode());
                }
            }

            String matlabRoot = context.getMatlabRoot();
            Map<InstallableProduct, ?> allDwsProducts;
            // If installFromFolder or install silent or SSI standalone, then the validation happens for components available in the download folder
            if (workFlowType.equals(SSIWorkFlowType.INSTALLFROMFOLDER) ||
                    workFlowType.equals(SSIWorkFlowType.INSTALL_SILENT) ||
                    workFlowType.equals(SSIWorkFlowType.INSTALL_STANDALONE)) {
                // Package data comes only from the download folder, restricted to the selected
                // basecodes, so a dependency with no entry there cannot be expanded or added to
                // the install list.
                allDwsProducts = SupportSoftwareInstallerUtils.getComponentsFromDownloadFolderByBaseCode(matlabRoot, basecodes, context.getDownloadFolder(), modules);
            } else {
                allDwsProducts = context.getAllDwsProducts();

                // If no dws data is available in the context, download it again
                if ((allDwsProducts == null) || allDwsProducts.isEmpty()) {
                    // The fallback download uses the session's login token and the selected
                    // basecodes; its result is used for this call only and is not stored back into
                    // the context.
                    String token = context.getLoginInfo().getToken();
                    Path tempFolder = ServiceUtilities.createTempFolder();
                    try {
                        // Get the package data for the selected product
                        allDwsProducts = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(matlabRoot, basecodes, token, tempFolder.toString(), modules);
                    } finally {
                        // Delete the temp folder, also when the download fails
                        FileUtils.deleteQuietly(tempFolder.toFile());
                    }
                }
            }

            // Get the list of chosen product basecodes from the productInfoArray
            Set selectedProducts = new HashSet();
            // Holds the same basecodes as the list above, as a set for membership checks.
            if (chosenProductArray != null && chosenProductArray.length > 0) {
                for (ProductInfo product : chosenProductArray) {
                    selectedProducts.add(product.getBaseCode());
                }
            }

            // Get all selected products along with their required dependent products
            List<String> targetPackages = new ArrayList<String>(selectedProducts);
            Set combinedSelectedProducts = new HashSet(targetPackages);
            Set missingDependentProducts = this.getBasecodesForMissingDependentPackages(context,
                    allDwsProducts.keySet(), combinedSelectedProducts);
            combinedSelectedProducts.addAll(missingDependentProducts);

            List<InstallableProduct> missingDependentProductList = getInstallableProductByBasecode(combinedSelectedProducts, allDwsProducts.keySet());

            // Determine which validated installable products currently have an update available
            List<InstallableProduct> requiredProductsList = UpdateValidation.getAllProductsRequiringUpdate(missingDependentProductList, new ArrayList<InstallableProduct>(allDwsProducts.keySet()), context.getInstallFolder());
            // The update list is stored as the install plan before the license loop, so a license
            // exception leaves this new list in the context while licenses and selection keep
            // their old values.
            context.setProductsToBeInstalled(requiredProductsList);

            // Basecodes of the products that will be displayed
            Set displayableBasecodes = new HashSet();
            // If LA type is empty for a product, raise exception.
            Set requiredLicenses = new HashSet();
            for (InstallableProduct product : requiredProductsList) {
                Product productData = product.getProductData();
                displayableBasecodes.add(productData.getProductBaseCode());
                SupportSoftwareLogger.logMessage(product.getProductType());
                // Ignore docpackages for creating licence list.
                if(!product.getProductType().equals("docPkg")) {
                    String licenseAgreementType = product.getLicenseAgreementType();
                    if (!licenseAgreementType.isEmpty()) {
                        requiredLicenses.add(licenseAgreementType);
                    } else {
                        throw createLicenseAgreementException(productData.getName());
                    }
                }

            }

            addASLALicense(requiredLicenses);
            context.setRequiredLicenses(requiredLicenses);

            // MATLAB Installed products
            Collection<InstalledProduct> matlabProducts = SiaAPI.getInstalledProducts(matlabRoot);
            List<ProductInfo> selectedProductInfoList = new ArrayList<ProductInfo>();
            // Names of the required products that are not installed
            Set missingLicensedProducts = new HashSet();

            boolean displayableProductsPresent = false;
            // Entries come from the DWS map, so the selection shown next lists only products that
            // need an update, in the map's iteration order.
            for (InstallableProduct dwsProduct : allDwsProducts.keySet()) {
                // If an update is available for the basecode, display it
                Product product = dwsProduct.getProductData();
                String basecode = product.getProductBaseCode();
                if (doesProductMatchBasecodes(displayableBasecodes, basecode)) {
                    displayableProductsPresent = true;
                    Set<Product> requirementsMissingForProduct = findMissingLicensedProducts(matlabProducts, dwsProduct);

                    // If there are a lot of dependent packages displayed, then we must use a string
                    // to display the list of upper bound product requirements
                    for (Product missingProduct : requirementsMissingForProduct) {
                        // Each name gets an HTML line break and indent in front; because they go
                        // into a set, a requirement shared by several products is listed once, in
                        // set order.
                        missingLicensedProducts.add("<br/>&nbsp;" + missingProduct.getName());
                    }

                    // A product can be installed only when none of its alternate requirements is
                    // missing.
                    boolean canInstall = requirementsMissingForProduct.isEmpty();
                    Boolean selectedBySsi = selectedProducts.contains(basecode);
                    ProductInfo selectedProductInfo = new ProductInfo(product.getName(),
                            basecode, product.getVersion(), selectedBySsi, canInstall);
                    selectedProductInfoList.add(selectedProductInfo);
                }
            }
            context.setProductSelection(selectedProductInfoList.toArray(new ProductInfo[0]));

            // The skip decision feeds the message choice in getJsonString.
            boolean shouldSkip = getShouldSkip(missingLicensedProducts, displayableProductsPresent, matlabRoot);
            userMessageJson = getJsonString(displayableProductsPresent, missingLicensedProducts, shouldSkip);
            if (!shouldSkip) {
                SupportSoftwareLogger.logMessage("Unable to install support packages");
            }
        } catch (SsiException e) {
            setExitReason(context, e);
            userMessageJson = '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
        } catch (Exception e) {
            // Log the error in the Install Log
            setExitReason(context, e);
            userMessageJson = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
        }
        return userMessageJson;
    }

    /**
     * Adds the ASLA license type when any of the four listed license short names is present; it
     * changes the given set in place, so it runs after collection and before the set goes into the
     * context.
     */
    private void addASLALicense(Set licenseShortNames) {
        if (licenseShortNames.contains("USRP") || licenseShortNames.contains("GENICAM") || licenseShortNames.contains("CISCO") || licenseShortNames.contains("QNX")) {
            licenseShortNames.add("ASLA");
        }
    }

    /**
     * Keeps the entries whose basecode is in the set, in the products' iteration order; unlike
     * doesProductMatchBasecodes, no validity check is made here.
     */
    private static List<InstallableProduct> getInstallableProductByBasecode(Set<String> basecodes, Set<InstallableProduct> products) {
        List<InstallableProduct> requiredProducts = new ArrayList<InstallableProduct>();
        for (InstallableProduct product : products) {
            if (basecodes.contains(product.getProductData().getProductBaseCode())) {
                requiredProducts.add(product);
            }
        }
        return requiredProducts;
    }

    /**
     * The user sees the generic error text filled with release and architecture; the product name
     * travels only in the cause, which setExitReason puts into the usage data.
     */
    private static SsiException createLicenseAgreementException(String productName) {
        return new SsiException(SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString(),
                SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(
                        SupportSoftwareInstallerResourceKeys.releaseStr,
                        SupportSoftwareInstallerResourceKeys.archStr),
                new Throwable(productName + " has not defined a license agreement."));
    }

    /**
     * Builds {"validation":{"message":...},"shouldSkip":...}. With shouldSkip the message is
     * empty, e.g. {"validation":{"message":""},"shouldSkip":true}; otherwise it is the
     * required-product text followed by the missing names when displayable products exist, or the
     * not-supported text when none do, and that text is also logged.
     */
    private static String getJsonString(boolean displayableProductPresent, Set dependentLicensedProducts, boolean shouldSkip) {
        StringBuilder validation = new StringBuilder();
        validation.append("{\"validation\":");
        validation.append('{').append("\"message\":").append('"');
        if (shouldSkip) {
            validation.append("");
        } else if (displayableProductPresent) {
            validation.append(SupportSoftwareInstallerResourceKeys.REQUIRED_PRODUCT_ERROR_DESCRIPTION.getString());
            StringBuilder logMessage = new StringBuilder(SupportSoftwareInstallerResourceKeys.REQUIRED_PRODUCT_ERROR_DESCRIPTION.getString());
            for (Object product : dependentLicensedProducts) {
                validation.append((String) product);
                // The log gets the same list with &nbsp; turned into spaces. The <br/> tags stay
                // in the log.
                logMessage.append(((String) product).replace("&nbsp;", " "));
            }
            SupportSoftwareLogger.logMessage(logMessage.toString());
        } else {
            validation.append(SupportSoftwareInstallerResourceKeys.NOT_SUPPORTED_ERROR_DESCRIPTION.getString());
            SupportSoftwareLogger.logMessage(SupportSoftwareInstallerResourceKeys.NOT_SUPPORTED_ERROR_DESCRIPTION.getString());
        }
        validation.append('"').append('}');
        validation.append(",\"shouldSkip\":");
        validation.append(shouldSkip);
        validation.append('}');
        return validation.toString();
    }

    /**
     * Returns true whenever matlabRoot has no appdata folder. With the folder present, no
     * displayable products gives false, and displayable products give true only when nothing is
     * missing. E.g. appdata present and one product missing a requirement gives false, so the
     * required-product message is returned.
     */
    private static boolean getShouldSkip(Set dependentLicensedProducts, boolean displayableProductPresent, String matlabRoot) {
        boolean shouldSkip = !Files.exists(new File(matlabRoot, "appdata").toPath());
        // With an appdata folder present, skip only when displayed products have no missing requirements
        if (!shouldSkip && displayableProductPresent) {
            shouldSkip = dependentLicensedProducts == null || dependentLicensedProducts.isEmpty();
        }
        return shouldSkip;
    }

    /**
     * Returns the basecodes of required packages that are reached from the selections and are not
     * satisfied by an installed product. E.g. selected A needs B at version 2 and C, C needs B at
     * version 1, and B is installed at version 1: B is added from A's requirement, while C's
     * requirement on B is satisfied, and C is added only if it is not installed.
     */
    Set<String> getBasecodesForMissingDependentPackages(UnifiedServiceContext context, Set<InstallableProduct> allDwsProducts,
                                                        Set<String> selectedProducts) {
        SSIWorkFlowType workFlowType = context.getCurrentWorkFlow();
        // In these download workflows every reached dependency counts as missing and no installed
        // products are read.
        boolean shouldAccountForExistingPackages = workFlowType == SSIWorkFlowType.ADDONSDOWNLOAD
                || workFlowType == SSIWorkFlowType.DOWNLOAD_STANDALONE;

        // Get the dependencies of the current install or the existing MATLAB release
        Collection<InstalledProduct> matlabProducts;
        if (shouldAccountForExistingPackages) {
            matlabProducts = Collections.emptyList();
        } else {
            matlabProducts = SiaAPI.getInstalledProducts(context.getInstallFolder());
        }

        // Prepare for a breadth first search across the dependency tree, starting with the user selections
        Queue<Product> queue = new LinkedList<Product>();
        for (InstallableProduct product : allDwsProducts) {
            String code = product.getProductData().getProductBaseCode();
            if (doesProductMatchBasecodes(selectedProducts, code)) {
                // Only the selections' requirements are queued; a selected basecode itself enters
                // the result only if another package requires it and it is missing.
                queue.addAll(Arrays.asList(product.getRequiredProducts()));
            }
        }

        // Walk the entire depedency tree
        Set<String> dependentProducts = new HashSet<String>();
        Set<String> walkedBasecodes = new HashSet<String>();
        while (!queue.isEmpty()) {
            Product product = queue.poll();

            // A one-element set lets doesProductMatchBasecodes be reused for matching DWS entries.
            Set<String> basecodesStorage = new HashSet<String>();
            basecodesStorage.add(product.getProductBaseCode());

            // The missing check runs before the walked check, so a basecode that reappears with a
            // higher required version is still added when the installed one is too old; an
            // installed dependency is still expanded, so its own requirements are checked.
            boolean productIsMissing = shouldAccountForExistingPackages || !isInstalled(product, matlabProducts);
            if (productIsMissing) {
                dependentProducts.addAll(basecodesStorage);
            }

            // The requirements of a basecode are queued once, so shared dependencies are walked
            // once and a cycle in the dependency graph ends.
            if (!walkedBasecodes.add(product.getProductBaseCode())) {
                continue;
            }

            // The current product may have missing dwsProduct data, but we still
            // need to loop through dwsProduct to get to the required products
            for (InstallableProduct dwsProduct : allDwsProducts) {
                String code = dwsProduct.getProductData().getProductBaseCode();
                if (doesProductMatchBasecodes(basecodesStorage, code)) {
                    queue.addAll(Arrays.asList(dwsProduct.getRequiredProducts()));
                }
            }
        }
        // The result can hold basecodes that have no DWS entry; callers drop them when mapping
        // back to installable products.
        return dependentProducts;
    }

    /**
     * A code matches only if SsiServiceConstants accepts it as valid and it is in the set, so
     * rejected codes are neither expanded in the walk nor displayed.
     */
    private static boolean doesProductMatchBasecodes(Set<String> basecodes, String code) {
        return SsiServiceConstants.isValid(code) && basecodes.contains(code);
    }

    /**
     * Only alternate dependencies are checked; each one not installed at its required version is
     * returned, and an empty result means the product can be installed.
     */
    private static Set<Product> findMissingLicensedProducts(Collection<InstalledProduct> matlabProducts, InstallableProduct dwsProduct) {
        Set<Product> missingProducts = new HashSet<Product>();
        for (Product alternateRequirement : dwsProduct.getAltDependencies()) {
            if (!isInstalled(alternateRequirement, matlabProducts)) {
                missingProducts.add(alternateRequirement);
            }
        }
        return missingProducts;
    }

    /**
     * With an empty collection every product counts as not installed.
     */
    private static boolean isInstalled(Product product, Collection<InstalledProduct> products) {
        for (InstalledProduct matlabProduct : products) {
            // The product number must match and the installed version must be at least the required one
            if (satisfiesDependency(matlabProduct, product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both tests must hold: a matching product number with an installed version older than
     * required does not satisfy the dependency.
     */
    private static boolean satisfiesDependency(InstalledProduct installedProduct, Product productToSatisfy) {
        return installedProduct.getNumber() == productToSatisfy.getProductNumber()
                && VersionUtils.compareVersionNumbers(installedProduct.getVersion(), productToSatisfy.getVersion()) > -1;
    }

    /**
     * Records "Product Validation Error: " plus the exception's cause as the session exit reason;
     * an exception without a cause is recorded with the text null.
     */
    private void setExitReason(UnifiedServiceContext context, Exception e) {
        SupportSoftwareLogger.logException(e);
        UsageDataCollector udc = context.getInstanceFor(UsageDataCollector.class);
        String exitReason = "Product Validation Error: " + e.getCause();
        udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, exitReason);
    }

}
