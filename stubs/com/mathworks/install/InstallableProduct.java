package com.mathworks.install;

/** Stand-in for the installer framework's InstallableProduct: a product with its components and requirements. */
public interface InstallableProduct {
    Product getProductData();

    ComponentData[] getRequiredComponents(String arch);

    Product[] getRequiredProducts();

    Product[] getAltDependencies();

    String getLicenseAgreementType();

    String getProductType();

    InstallableComponent getInstallableComponent(ComponentData componentData);

    String getReleaseFamily();

    String getReleaseDescription();
}
