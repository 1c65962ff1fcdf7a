/*
 * Builds the JSON for three installer pages: support packages already in a download folder, newer
 * versions of the packages the user picked, and everything offered for the selected release. Each
 * public method reads a session id from its JSON argument and fetches that session's
 * UnifiedServiceContext. It then answers with a JSON list of ProductInfo entries, or an
 * {"error":...} object built from whatever failed inside its try block. The two download-backed
 * methods store the full downloaded product map in the context through setAllDwsProducts. The
 * upgrade method also replaces the context's product selection with what it found. Failure paths
 * record an exit reason in the session's usage data collector through setExitReason.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.modules.ReleaseOverrideModule;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Holds no fields of its own; all per-session state is read from and written to the context
 * returned by getContext.
 */
@SuppressWarnings({"PMD", "unused"})
public class ArchivesAndDwsService extends AbstractServiceContainer<UnifiedServiceContext> {

    // ------- "Downloaded Support Packages" related methods --------------------------

    /**
     * Return JSON string to populate the Downloaded Support Packages table
     *
     * @param jsonString ={"sessionid":"<...>", "pagename":"<...>"}
     * @return result The response:
     *         <ul>
     *           <li>
     *             {"downloadedSupportSoftware":[{"productName":"<...>","productBaseCode":"<...>","version":"<...>",isSelected:"<...>"},...]}
     *           </li>
     *         <ul/>
     *         with true/false showing whether each support package will be pre-selected
     *         OR
     *           <li>{"error":{"title":"<...>","description":"<...>"}}</li>
     *         <ul/>
     */
    public String getDownloadedSupportSoftware(String jsonString) {
        String retVal;
        String sessionId = InstallServiceHandlerUtilities.extractSessionIdFromJson(jsonString);
        UnifiedServiceContext context = this.getContext(sessionId);
        try {
            // Reads the support packages in the session's download folder for the session's MATLAB
            // root; an empty result sends control to the no-products error in the else branch.
            final Product[] allProducts = SiaAPI.getDownloadedSupportPackages(context.getDownloadFolder(), context.getMatlabRoot());
            // A null configuration means no pre-selection: every package is listed unselected and
            // no leftover check is made.
            final Properties productSelectionInput = context.getConfiguration();
            final Set<String> preSelectedBaseCodes = this.getPreselectedBaseCodes(productSelectionInput);
            // The table is built when packages exist and either there is no configuration or the
            // configuration names at least one base code; a configuration with no product keys
            // falls to the no-products error even when packages exist.
            if (allProducts.length > 0 && (productSelectionInput == null || !preSelectedBaseCodes.isEmpty())) {
                final StringBuilder responseJson = new StringBuilder("{\"downloadedSupportSoftware\":[");
                for (final Product product : allProducts) {
                    final String baseCode = product.getProductBaseCode();
                    // remove both tests and consumes the code, so a package is selected only if
                    // its base code was requested, and a second package with the same base code
                    // comes out unselected. Afterwards the set holds the requested codes that had
                    // no archive. Example: requested ABC and XYZ, downloaded ABC and DEF gives ABC
                    // selected, DEF unselected, XYZ left over.
                    final boolean selected = preSelectedBaseCodes != null && preSelectedBaseCodes.remove(baseCode);
                    if (selected) {
                        SupportSoftwareLogger.logMessage("Selected baseCode: " + baseCode);
                    }
                    final ProductInfo productInfo = new ProductInfo(product.getName(), baseCode, product.getVersion(), selected, true);
                    responseJson.append(InstallServiceHandlerUtilities.convertPojoToJson(productInfo));
                    responseJson.append(',');
                }
                // The loop appends a comma after every entry and this branch guarantees at least
                // one entry, so this removes exactly the final separator.
                responseJson.deleteCharAt(responseJson.lastIndexOf(","));
                responseJson.append("]}");
                // Any leftover requested code turns the whole answer into an error, and the table
                // built above is discarded.
                if (productSelectionInput != null && !preSelectedBaseCodes.isEmpty()) {
                    // Some of the preselected entries are not available
                    setExitReason(context, "Archives Folder: Archives not found for selected base codes");
                    retVal = this.archivesNotFoundForBaseCodesError(preSelectedBaseCodes);
                } else {
                    retVal = responseJson.toString();
                }
            } else {
                final String title = SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_TITLE.getString();
                // The description text is filled with the release and architecture strings held by
                // the resource keys.
                final String description = SupportSoftwareInstallerResourceKeys.NO_PRODUCTS_FOUND_ERROR_DESCRIPTION.getString(
                    SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);
                final SsiException exception = new SsiException(title, description, null);
                SupportSoftwareLogger.logException(exception);
                setExitReason(context, "Archives Folder: There are no compatible support packages available");
                // Unlike getJsonForException in the catch below, the result of
                // getJsonForSsiException is wrapped in braces here to form the response object;
                // the other SsiException responses in this class are wrapped the same way.
                retVal = "{" + ServiceUtilities.getJsonForSsiException(exception) + "}";
            }
        } catch (final Exception e) {
            // Any failure after the session lookup, including one from reading the folder or
            // parsing the configuration keys, is logged and returned as error JSON, without an
            // exit reason.
            SupportSoftwareLogger.logException(e);
            retVal = ServiceUtilities.getJsonForException(e);
        }
        return retVal;
    }

    // Logs the leftover base codes, each followed by ", ", but returns only a generic error whose
    // text does not name them.
    private String archivesNotFoundForBaseCodesError(Set<String> preselectedBaseCodes) {
        final String[] notFoundBaseCodes = preselectedBaseCodes.toArray(new String[0]);
        final StringBuilder messageBuilder = new StringBuilder("Archives not found for selected baseCodes: ");
        for (final String baseCode : notFoundBaseCodes) {
            messageBuilder.append(baseCode).append(", ");
        }
        SupportSoftwareLogger.logMessage(messageBuilder.toString());
        final String title = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
        final String description = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(
            SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);
        final SsiException exception = new SsiException(title, description, null);
        SupportSoftwareLogger.logException(exception);
        return "{" + ServiceUtilities.getJsonForSsiException(exception) + "}";
    }

    /**
     * Determine which support packages are to be selected for access to Downloaded Support Packages
     */
    private Set<String> getPreselectedBaseCodes(Properties productSelectionInput) {
        // Never returns null; the set is empty when there is no configuration, so callers can test
        // isEmpty directly.
        final Set<String> preSelectedBaseCodes = new HashSet<>();
        if (productSelectionInput != null) {
            for (final String key : productSelectionInput.stringPropertyNames()) {
                if (key.startsWith("product")) {
                    // Drops the prefix plus one separator character: "product.ABC" gives "ABC". A
                    // key that is exactly "product" makes substring throw, and the caller's catch
                    // returns that as error JSON.
                    final String baseCode = key.substring("product".length() + 1);
                    // Property names are distinct, but two keys can strip to the same code
                    // ("product.A" and "product_A" both give "A"), so this keeps the log to one
                    // line per code.
                    if (!preSelectedBaseCodes.contains(baseCode)) {
                        SupportSoftwareLogger.logMessage("Preselected baseCode: " + baseCode);
                        preSelectedBaseCodes.add(baseCode);
                    }
                }
            }
            // With a configuration present, an empty result makes getDownloadedSupportSoftware
            // answer with the no-products error.
            if (preSelectedBaseCodes.isEmpty()) {
                SupportSoftwareLogger.logMessage("No support packages were selected in input file");
            }
        }
        return preSelectedBaseCodes;
    }

    // ------- "Upgrade Support Software" related methods --------------------------

    /**
     * Return JSON string to populate the Upgrade Support Software table
     *
     * @param jsonString ={"sessionid":"<...>", "pagename":"<...>"}
     * @return result The response:
     *         <ul>
     *           <li>{"error":{"title":"<...>","description":"<...>"}}</li>
     *         <ul/>
     *         OR
     *           <li>{"productInfo":[{"productName":"<...>","baseCode":"<...>","productVersion":"<...>","selected	":"<...>"},...]}</li>
     *         <ul/>
     */
    public String getUpgradeProductsByBasecode(final String jsonString) {
        // Same as the overriding variant called with an empty override list.
        return getUpgradeProductsByBasecodeWithOverrides(jsonString);
    }

    // Reads the base codes cached in the context, downloads product data for them and answers with
    // the matching products, all marked selected and sorted by name; moduleOverrides go unchanged
    // to the download call.
    public String getUpgradeProductsByBasecodeWithOverrides(final String jsonString, final Module... moduleOverrides) {
        String retVal;
        final String sessionID = InstallServiceHandlerUtilities.extractSessionIdFromJson(jsonString);
        final UnifiedServiceContext context = this.getContext(sessionID);
        try {
            // Get the baseCodes from private storage in the context
            final ProductInfo[] productInfos = (ProductInfo[]) context.getProductSelection();
            final List<String> baseCodes = new ArrayList<>();
            if (productInfos != null && productInfos.length > 0) {
                for (final ProductInfo pi : productInfos) {
                    baseCodes.add(pi.getBaseCode());
                }
            }
            final String matlabRoot = context.getMatlabRoot();
            // The token is the one cached in the context through
            // ContextAccessService.setLoginInfo.
            final String accessToken = context.getLoginInfo().getToken();
            // The temporary folder is needed only for the download call and is removed right after
            // it, also when the download fails.
            final Path temporaryFolder = ServiceUtilities.createTempFolder();
            final Map downloadableProducts;
            try {
                downloadableProducts = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(
                    matlabRoot, baseCodes, accessToken, temporaryFolder.toString(), moduleOverrides);
                // The map is stored unfiltered, including products whose base code was not
                // requested; only the UI list below is filtered.
                context.setAllDwsProducts(downloadableProducts);
            } finally {
                FileUtils.deleteQuietly(temporaryFolder.toFile());
            }

            // Add the selected base codes to the UI list
            final List<ProductInfo> resultProductInfos = new ArrayList<>();
            // Keys are the InstallableProduct entries; the values of the map are not used here.
            if (!downloadableProducts.isEmpty()) {
                final Set<InstallableProduct> productsInstallationInfo = downloadableProducts.keySet();
                for (final InstallableProduct installableProduct : productsInstallationInfo) {
                    final Product prodDetails = installableProduct.getProductData();
                    final String baseCode = prodDetails.getProductBaseCode();
                    // Only products whose base code was requested reach the UI list; a requested
                    // code with no downloadable product simply drops out.
                    if (baseCodes.contains(baseCode)) {
                        final String productName = prodDetails.getName();
                        final String productVersion = prodDetails.getVersion();

                        final ProductInfo aProductInfo = new ProductInfo(productName, baseCode, productVersion, true, true);
                        resultProductInfos.add(aProductInfo);
                    }
                }
            }
            // Sorting by name gives a fixed order whatever the map's key order.
            resultProductInfos.sort(Comparator.comparing(ProductInfo::getProductName));
            final ProductInfo[] productInfo = resultProductInfos.toArray(new ProductInfo[0]);
            // Overwrites the cached selection with the found products, so a requested code that
            // was not found is gone from the context after this call.
            context.setProductSelection(productInfo);
            final String productInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(productInfo);
            retVal = "{\"productInfo\": " + productInfoJson + "}";
        } catch (final SsiException e) {
            SupportSoftwareLogger.logException(e);
            // When e has no cause, string concatenation makes the exit reason end in "null".
            setExitReason(context, "DWS: Get upgrade products: " + e.getCause());
            retVal = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
            // The cached selection is cleared on failure, so a repeat call in this session has no
            // base codes to match and lists nothing.
            final ProductInfo[] productInfo = new ProductInfo[0];
            context.setProductSelection(productInfo);
        } catch (final Exception e) {
            SupportSoftwareLogger.logException(e);
            setExitReason(context, "DWS: Get upgrade products: " + e.getCause());
            retVal = SupportSoftwareLogger.getUnexpectedExceptionJsonResponse(e);
            final ProductInfo[] productInfo = new ProductInfo[0];
            context.setProductSelection(productInfo);
        }
        return retVal;
    }

    // ------- Available Downloads related methods --------------------------

    /**
     * Produces the available support packages and patches for the selected release for display on Available Downloads UI page.
     *
     * @param jsonString ={"sessionid":"<...>", "pagename":"<...>"}
     * @return jsonString
     *         <ul>
     *           <li>{"productInfo":[{"productName":"<...>","baseCode":"<...>","productVersion":"<...>","selected	":"<...>"},...]}</li>
     *         </ul>
     *         OR
     *         <ul>
     *           <li>{"error":{"title":"<...>","description":"<...>"}}</li>
     *         <ul/>
     */
    public String getSupportSoftwareAvailableForDownload(final String jsonString) {
        return getSupportSoftwareAvailableForDownloadWithOverrides(jsonString);
    }

    // Lists every product offered for the release chosen in the context, leaving out data
    // packages, all unselected, and stores the full downloaded map in the context.
    public String getSupportSoftwareAvailableForDownloadWithOverrides(final String jsonString, final Module... moduleOverrides) {
        String retVal;
        final String sessionId = InstallServiceHandlerUtilities.extractSessionIdFromJson(jsonString);
        final UnifiedServiceContext context = this.getContext(sessionId);
        try {
            final String matlabRoot = context.getMatlabRoot();
            final String accessToken = context.getLoginInfo().getToken();
            // Created before the download's try, so the finally below removes it only once the
            // download call itself has started.
            final String temporaryFolder = ServiceUtilities.createTempFolder().toString();

            final String release = context.getReleaseSelection();

            // Query the selected release on top of the caller's module overrides
            final ReleaseOverrideModule releaseOverrideModule = new ReleaseOverrideModule(release);
            // In Guice's Modules.override, bindings from ReleaseOverrideModule win over
            // conflicting ones in moduleOverrides, so the release from the context decides the
            // query; with no overrides only the release module's bindings are added.
            final Module modules = Modules.override(moduleOverrides).with(releaseOverrideModule);
            final Map downloadableProducts;
            try {
                downloadableProducts = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(
                    matlabRoot, new ArrayList<>(0), accessToken, temporaryFolder, modules);
            } finally {
                // The temporary folder is needed only for the download call.
                FileUtils.deleteQuietly(new File(temporaryFolder));
            }

            final Set<InstallableProduct> allDownloadableProducts = downloadableProducts.keySet();
            // The full map, DPKG_ entries included, is kept in the context; only the UI list
            // leaves them out.
            context.setAllDwsProducts(downloadableProducts);
            final ProductInfo[] productInfos = this.convertInstallableProductToProductInfo(allDownloadableProducts);
            final String productInfoJson = InstallServiceHandlerUtilities.convertPojoToJson(productInfos);
            retVal = "{\"productInfo\": " + productInfoJson + "}";
        } catch (final SsiException e) {
            // Unlike the upgrade method, this path neither logs the exception nor touches the
            // cached product selection.
            setExitReason(context, "DWS: Get available downloads: " + e.getCause());
            retVal = "{" + ServiceUtilities.getJsonForSsiException(e) + "}";
        } catch (final Exception e) {
            // The response wraps the cause of e, not e itself, in a download error; when e has no
            // cause the SsiException gets null and the exit reason ends in "null".
            final Throwable throwable = e.getCause();
            final String title = SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_TITLE.getString();
            final String description = SupportSoftwareInstallerResourceKeys.DOWNLOAD_ERROR_DESCRIPTION_MW.getString();
            final SsiException exception = new SsiException(title, description, throwable);
            setExitReason(context, "DWS: Get available downloads: " + throwable);
            retVal = "{" + ServiceUtilities.getJsonForSsiException(exception) + "}";
        }
        return retVal;
    }

    /**
     * Convert the installable products to sorted ProductInfo entries for the UI, leaving out data packages (DPKG_).
     */
    private ProductInfo[] convertInstallableProductToProductInfo(final Collection<InstallableProduct> dwsProducts) {
        final List<ProductInfo> resultProductInfos = new ArrayList<>();
        for (final InstallableProduct installableProduct : dwsProducts) {
            final Product prodDetails = installableProduct.getProductData();
            final String baseCode = prodDetails.getProductBaseCode();
            // Entries whose base code starts with DPKG_ are skipped: a map holding A, DPKG_X and B
            // yields two entries.
            if (!baseCode.startsWith("DPKG_")) {
                final String productName = prodDetails.getName();
                final String productVersion = prodDetails.getVersion();
                // selected is false here, whereas the upgrade list marks every entry true.
                final ProductInfo aProductInfo = new ProductInfo(productName, baseCode, productVersion, false, true);
                resultProductInfos.add(aProductInfo);
            }
        }
        // List.sort is stable, so products with equal names keep the map's iteration order.
        resultProductInfos.sort(Comparator.comparing(ProductInfo::getProductName));
        return resultProductInfos.toArray(new ProductInfo[0]);
    }

    // Records the reason under the session's exit-reason key in the usage data collector bound for
    // this context; the failure paths above call it before building their error JSON, except the
    // catch-all in getDownloadedSupportSoftware.
    private void setExitReason(final UnifiedServiceContext context, final String exitReason) {
        final UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, exitReason);
    }
}
