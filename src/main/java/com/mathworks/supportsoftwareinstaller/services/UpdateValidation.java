/*
 * Works out every product that must be updated when the selected products are installed into an
 * existing root, beyond the selection itself. getAllProductsRequiringUpdate runs a
 * repeat-until-stable loop keyed by product base code. Each round it adds installed products that
 * share a component at another version and products whose dependency versions would change. Each
 * found product is swapped for the newest same-code entry in the required-and-extra list.
 * InstalledComponentInfo groups installed products by component name for the shared-component
 * check.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UpdateValidation {

  /**
   * The caller's selectedProducts list is cleared and refilled each round, so on return it holds
   * the set from the start of the last round. Installed products are read once from matlabRoot and
   * reused in every round.
   */
  protected static List<InstallableProduct> getAllProductsRequiringUpdate(List<InstallableProduct> selectedProducts,
                                                                          List<InstallableProduct> requiredAndExtraProducts,
                                                                          String matlabRoot) throws Exception {

    // Keying by base code keeps one entry per product, so a later put for the same code replaces
    // the earlier product instead of growing the set.
    Map<String, InstallableProduct> productsToBeUpdatedMapWithBaseCodeKey = new HashMap<>();
    List<InstallableProduct> productsToBeUpdatedBasedOnDependencies = new ArrayList<>();
    productsToBeUpdatedBasedOnDependencies.addAll(selectedProducts);

    List<InstallableProduct> installedProducts = InstalledProductFactory.getInstalledInstallableProducts(matlabRoot);

    // Example: selecting A, whose component is used by installed B at another version, adds B in
    // round one (2 > 1). Round two adds installed C if C requires B at a version other than the
    // chosen one (3 > 2). Round three finds nothing new (3 = 3) and the loop ends.
    do {
      selectedProducts.clear();
      selectedProducts.addAll(productsToBeUpdatedBasedOnDependencies);
      for (InstallableProduct product : selectedProducts) {
        productsToBeUpdatedMapWithBaseCodeKey.put(product.getProductData().getProductBaseCode(), product);
      }

      List<InstallableProduct> productsToBeUpdatedBasedOnSharedComponents = getProductsToBeUpdatedBasedOnSharedComponents(installedProducts, selectedProducts);
      for (InstallableProduct product : productsToBeUpdatedBasedOnSharedComponents) {
        // The shared-component finder returns installed products, so each is replaced by a newer
        // same-code entry from requiredAndExtraProducts when there is one; otherwise the installed
        // product itself is stored.
        productsToBeUpdatedMapWithBaseCodeKey.put(product.getProductData().getProductBaseCode(), getLatestVersionOfProduct(product, requiredAndExtraProducts));
      }

      List<InstallableProduct> installedProductsToBeUpdatedBasedOnDependencies = getInstalledProductsDependentOnProductsBeingUpdated(installedProducts, selectedProducts, requiredAndExtraProducts);
      for (InstallableProduct product : installedProductsToBeUpdatedBasedOnDependencies) {
        productsToBeUpdatedMapWithBaseCodeKey.put(product.getProductData().getProductBaseCode(), getLatestVersionOfProduct(product, requiredAndExtraProducts));
      }

      productsToBeUpdatedBasedOnDependencies.clear();
      productsToBeUpdatedBasedOnDependencies.addAll(productsToBeUpdatedMapWithBaseCodeKey.values());
      // keep going until no new products to be updated
    } while (productsToBeUpdatedBasedOnDependencies.size() > selectedProducts.size());

    return productsToBeUpdatedBasedOnDependencies;
  }

  /**
   * Keeps the newest same-code product by comparing each entry against the current best. Example:
   * existing 1.5 against 1.0, 3.0 and 2.0 yields 3.0. Returns the input unchanged when nothing is
   * newer.
   */
  private static InstallableProduct getLatestVersionOfProduct(InstallableProduct existingProduct, List<InstallableProduct> availableProductList) {
    for (InstallableProduct availableProduct : availableProductList) {
      if (isNewerVersion(existingProduct, availableProduct)) {
        existingProduct = availableProduct;
      }
    }
    return existingProduct;
  }

  private static boolean isNewerVersion(InstallableProduct existingProduct, InstallableProduct installableProduct) {
    // True only when the base codes match and VersionUtils.compareVersionNumbers gives a positive
    // result for the candidate's version against the existing one.
    if ((installableProduct.getProductData().getProductBaseCode().equals(existingProduct.getProductData().getProductBaseCode())) &&
        VersionUtils.compareVersionNumbers(installableProduct.getProductData().getVersion(), existingProduct.getProductData().getVersion()) > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Collects products in two passes, so the result can hold duplicates and a mix of installed
   * entries and entries from requiredAndExtraProducts; the caller's base-code map folds these
   * together.
   */
  private static List<InstallableProduct> getInstalledProductsDependentOnProductsBeingUpdated(List<InstallableProduct> installedProducts, List<InstallableProduct> selectedProducts, List<InstallableProduct> requiredAndExtraProducts) {
    List<InstallableProduct> dependentInstalledProductsAfterUpdate = new ArrayList<>();

    // Check installed products to find products with dependencies of existing version
    for (InstallableProduct installedProduct : installedProducts) {
      for (Product installedProductdependent : installedProduct.getRequiredProducts()) {
        // An installed product is added once for each required product that the selection holds at
        // a different version from the one it lists, so it can appear more than once.
        if (containsProductAndVersionNotMatch(selectedProducts, installedProductdependent.getProductBaseCode(), installedProductdependent.getVersion())) {
          dependentInstalledProductsAfterUpdate.add(installedProduct);
        }
      }
    }

    // Update for installed products which will be update because of selected products
    // Check required and extra products for dependencies of new version
    for (InstallableProduct selectedProduct : selectedProducts) {
      for (Product dependentProduct : selectedProduct.getRequiredProducts()) {
        // A requirement of a selected product counts only on an exact base-code-and-version match
        // in requiredAndExtraProducts; requirements without one are skipped.
        InstallableProduct availableDependency = getAvailableProductIfVersionMatch(requiredAndExtraProducts, dependentProduct.getProductBaseCode(), dependentProduct.getVersion());
        if (availableDependency != null) {
          // find and add installed product
          for (InstallableProduct installedProduct : installedProducts) {
            // The available dependency is added, not the installed copy, when the installed
            // version differs, so the version the selected product asks for is brought in.
            if (availableDependency.getProductData().getProductBaseCode().equals(installedProduct.getProductData().getProductBaseCode()) &&
                (!availableDependency.getProductData().getVersion().equals(installedProduct.getProductData().getVersion()))) {
              dependentInstalledProductsAfterUpdate.add(availableDependency);
            }
          }
        }
      }
    }

    return dependentInstalledProductsAfterUpdate;
  }

  // Return the product if product found with matching base code and version. Null otherwise.
  private static InstallableProduct getAvailableProductIfVersionMatch(List<InstallableProduct> available, String productBaseCode, String productVersion) {
    InstallableProduct foundProduct = null;
    for (InstallableProduct installableProduct : available) {
      if ((installableProduct.getProductData().getProductBaseCode().equals(productBaseCode))
          && (installableProduct.getProductData().getVersion().equals(productVersion))) {
        foundProduct = installableProduct;
        break;
      }
    }
    return foundProduct;
  }

  /**
   * False both when the base code is absent and when it appears only at exactly the given version.
   */
  private static boolean containsProductAndVersionNotMatch(List<InstallableProduct> installableProducts, String unWantedProductBaseCode, String unwantedVersion) {
    for (InstallableProduct installableProduct : installableProducts) {
      if ((installableProduct.getProductData().getProductBaseCode().equals(unWantedProductBaseCode))
          && (!installableProduct.getProductData().getVersion().equals(unwantedVersion))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the installed products behind each component that a selected product needs for this
   * architecture at a different name-and-version string. A product appears once per mismatching
   * component.
   */
  private static List<InstallableProduct> getProductsToBeUpdatedBasedOnSharedComponents(List<InstallableProduct> installedProducts, List<InstallableProduct> selectedProducts) {
    List<InstallableProduct> dependentProductsList = new ArrayList<>();
    String archString = new PlatformImpl().getArchString();

    Map<String, InstalledComponentInfo> installedComponentInfo = getInstalledComponentInfo(installedProducts);

    for (InstallableProduct selectedProduct : selectedProducts) {
      for (ComponentData componentData : selectedProduct.getRequiredComponents(archString)) {
        if (installedComponentInfo.containsKey(componentData.getName())) {
          InstalledComponentInfo value = installedComponentInfo.get(componentData.getName());
          if (!value.getNameAndVersion().equals(componentData.getComponentNameAndVersion())) {
            dependentProductsList.addAll(value.getDependentProductList());
          }
        }
      }
    }

    return dependentProductsList;
  }

  /**
   * The stored ComponentData for a name comes from the first installed product that requires it;
   * later products with that name only join its dependent list, whatever their version.
   */
  private static Map<String, InstalledComponentInfo> getInstalledComponentInfo(List<InstallableProduct> installedProducts) {
    Map<String, InstalledComponentInfo> result = new HashMap<>();
    String archString = new PlatformImpl().getArchString();

    for (InstallableProduct installedProduct : installedProducts) {
      for (ComponentData componentData : installedProduct.getRequiredComponents(archString)) {
        if (!result.containsKey(componentData.getName())) {
          result.put(componentData.getName(), new InstalledComponentInfo(componentData));
        }
        result.get(componentData.getName()).addProductDependency(installedProduct);
      }
    }

    return result;
  }

  private static class InstalledComponentInfo {
    private final ComponentData componentData;
    private final List<InstallableProduct> dependentProductList = new ArrayList<>();

    private InstalledComponentInfo(ComponentData componentData) {
      this.componentData = componentData;
    }

    private void addProductDependency(InstallableProduct installedProduct) {
      dependentProductList.add(installedProduct);
    }

    private String getNameAndVersion() {
      return componentData.getComponentNameAndVersion();
    }

    private List<InstallableProduct> getDependentProductList() {
      return dependentProductList;
    }
  }
}
