package com.mathworks.install_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Product;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the installer framework's product data: one product read from the properties entry of an archive
 * (format in core_formats.md) or from an install record.
 */
public final class ArchiveProduct implements Product, InstallableProduct, InstalledProduct {
    /** The archive entry that describes the product; every other entry is a file to install. */
    public static final String PROPERTIES_ENTRY = "product.properties";

    private final Properties fields;
    private final File archive;
    private final String name;
    private final String baseCode;
    private final String version;
    private final int number;
    private final List<ArchiveComponent> components = new ArrayList<>();

    /**
     * @param fields  the fields of the properties entry
     * @param archive the archive the product was read from, or null when it is not kept (a copy or a record)
     */
    public ArchiveProduct(Properties fields, File archive) throws IOException {
        this.fields = fields;
        this.archive = archive;
        name = required("name");
        baseCode = required("basecode");
        version = required("version");
        try {
            number = Integer.parseInt(required("number").trim());
        } catch (NumberFormatException e) {
            throw new IOException(PROPERTIES_ENTRY + ": number is not an integer: " + fields.getProperty("number"));
        }
        components.add(new ArchiveComponent(fields.getProperty("component", baseCode).trim(), version, false));
        for (String[] item : split("instructionSets", 2)) {
            components.add(new ArchiveComponent(item[0], item[1], true));
        }
    }

    /** Reads the product of an archive, or returns null when the zip has no properties entry. */
    public static ArchiveProduct read(File zip, boolean keepArchive) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(PROPERTIES_ENTRY);
            if (entry == null) {
                return null;
            }
            Properties fields = new Properties();
            try (InputStream in = zipFile.getInputStream(entry)) {
                fields.load(in);
            }
            return new ArchiveProduct(fields, keepArchive ? zip : null);
        } catch (IOException e) {
            throw new IOException("Cannot read archive " + zip + ": " + e.getMessage(), e);
        }
    }

    private String required(String key) throws IOException {
        String value = fields.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IOException(PROPERTIES_ENTRY + ": missing field " + key);
        }
        return value.trim();
    }

    /** The comma-separated list of a field, each item split at ':' into exactly the given number of parts. */
    private List<String[]> split(String key, int parts) throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String item : fields.getProperty(key, "").split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] values = item.trim().split(":");
            if (values.length != parts) {
                throw new IOException(PROPERTIES_ENTRY + ": bad item in " + key + ": " + item.trim());
            }
            items.add(values);
        }
        return items;
    }

    private Product[] references(String key) {
        try {
            List<Product> products = new ArrayList<>();
            for (String[] item : split(key, 3)) {
                products.add(new Reference(item[0], Integer.parseInt(item[1]), item[2]));
            }
            return products.toArray(new Product[0]);
        } catch (IOException | NumberFormatException e) {
            throw new IllegalStateException("Product " + baseCode + ": " + e.getMessage(), e);
        }
    }

    /** The fields of the properties entry, as read. */
    public Properties getFields() {
        return fields;
    }

    /** The archive the product was read from, or null. */
    public File getArchive() {
        return archive;
    }

    /** The own component first, then the instruction-set components. */
    public List<ArchiveComponent> getComponents() {
        return components;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProductBaseCode() {
        return baseCode;
    }

    @Override
    public String getBaseCode() {
        return baseCode;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getProductNumber() {
        return number;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String getReleaseFamily() {
        return fields.getProperty("releaseFamily", "").trim();
    }

    @Override
    public String getReleaseDescription() {
        return fields.getProperty("releaseDescription", "").trim();
    }

    @Override
    public String getLicenseAgreementType() {
        return fields.getProperty("licenseAgreementType", "").trim();
    }

    @Override
    public String getProductType() {
        return fields.getProperty("productType", "").trim();
    }

    @Override
    public Product getProductData() {
        return this;
    }

    /** Every component; the archive format has no per-platform components. */
    @Override
    public ComponentData[] getRequiredComponents(String arch) {
        return components.toArray(new ComponentData[0]);
    }

    @Override
    public Product[] getRequiredProducts() {
        return references("requiredProducts");
    }

    @Override
    public Product[] getAltDependencies() {
        return references("altDependencies");
    }

    @Override
    public InstallableComponent getInstallableComponent(ComponentData componentData) {
        for (ArchiveComponent component : components) {
            if (component.equals(componentData)) {
                return component;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name + " (" + baseCode + " " + version + ")";
    }

    /** A required product, known by base code, product number and version; its name is its base code. */
    private static final class Reference implements Product {
        private final String baseCode;
        private final int number;
        private final String version;

        Reference(String baseCode, int number, String version) {
            this.baseCode = baseCode;
            this.number = number;
            this.version = version;
        }

        @Override
        public String getName() {
            return baseCode;
        }

        @Override
        public String getProductBaseCode() {
            return baseCode;
        }

        @Override
        public String getVersion() {
            return version;
        }

        @Override
        public String getReleaseFamily() {
            throw new UnsupportedOperationException("ArchiveProduct: the release family of a required product is not"
                    + " recorded in the archive format");
        }

        @Override
        public int getProductNumber() {
            return number;
        }
    }
}
