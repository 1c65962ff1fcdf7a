/*
 * Builds one ThirdPartyResults per product in a map of products to instruction set components,
 * pairing the product's name, base code and version with the display name and license URL of each
 * of its instruction sets. For each component, createThirdPartyInfo derives its folder name, finds
 * the matching zip in the download folder, reads the first .xml entry from it and parses that with
 * InstructionSetFactory. Results follow the map's iteration order, and any exception from parsing
 * propagates to the caller.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class ThirdPartyResultsFactory {

    /**
     * Build one ThirdPartyResults per product, holding the third party info of each of its
     * instruction set components found in the download folder.
     *
     * @param matlabRoot
     * @param downloadFolder
     * @param installableProductsToISComponentsMap Map containing the
     *                                             products for which 3p installation information is required and the
     *                                             corresponding installable component information.
     * @return results
     */
    public static List<ThirdPartyResults> createThirdPartyResultsFromDownloadFolder(final String matlabRoot,
                                                                                    final String downloadFolder,
                                                                                    final Map<InstallableProduct, List<ComponentData>> installableProductsToISComponentsMap)
            throws Exception {
        final List<ThirdPartyResults> results = new ArrayList<>();
        for (Map.Entry<InstallableProduct, List<ComponentData>> entry : installableProductsToISComponentsMap.entrySet()) {
            // Filled fresh for each product, so infos never leak between products.
            final List<ThirdPartyInfo> matchedThirdPartyInfos = new ArrayList<>();
            List<ComponentData> componentDataList = entry.getValue();
            // One ThirdPartyInfo per component, in list order; an empty list still yields a result
            // with an empty array.
            for (ComponentData componentData : componentDataList) {
                matchedThirdPartyInfos.add(
                        ThirdPartyResultsFactory.createThirdPartyInfo(matlabRoot, componentData, downloadFolder));
            }

            final Product product = entry.getKey().getProductData();
            final String productName = product.getName();
            final String productBaseCode = product.getProductBaseCode();
            final String productVersion = product.getVersion();
            final ProductInfo productInfo = new ProductInfo(productName, productBaseCode, productVersion, true, true);
            results.add(new ThirdPartyResults(productInfo, matchedThirdPartyInfos.toArray(new ThirdPartyInfo[matchedThirdPartyInfos.size()])));
        }
        return results;
    }

    private static ThirdPartyInfo createThirdPartyInfo(final String matlabRoot, final ComponentData componentData,
                                                       final String downloadFolder) throws Exception {
        // For example, a component named "a/b" with version "1" gives "a/b_1" (or "a\b_1" on
        // Windows), and the zip search then looks for a file whose path ends with "a/b_1.zip".
        final String isComponentFolder = SupportSoftwareInstallerUtils.getDownloadFolderForInstructionSet(componentData);
        final String zipFile = SupportSoftwareInstallerUtils.getZipFileForDownloadedComponent(isComponentFolder, downloadFolder);
        // When no zip is found, both helpers return an empty string, so the factory then receives
        // an empty string as the XML.
        final String xmlInstructionSet = SupportSoftwareInstallerUtils.getInstructionSetForComponent(zipFile);

        // Create InstructionSet objects implied by the componentData.
        InstructionSet instructionSet = InstructionSetFactory.createInstructionSetFromInstrSetString(matlabRoot, xmlInstructionSet);
        return new ThirdPartyInfo(instructionSet.getDisplayName(), instructionSet.getLicenseUrl());
    }

}
