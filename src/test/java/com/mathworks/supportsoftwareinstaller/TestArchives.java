package com.mathworks.supportsoftwareinstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes support-package archives in the format of the stand-in install engine (see README).
 */
public final class TestArchives {

    private TestArchives() {
    }

    /**
     * Writes {@code <folder>/<component>_<version>.zip} holding product.properties and one file
     * {@code toolbox/<basecode>/<basecode>.txt}, so the same archive serves as a catalogue entry.
     */
    public static File write(File folder, String baseCode, String version, int number) throws IOException {
        folder.mkdirs();
        String component = baseCode.toLowerCase();
        File zip = new File(folder, component + "_" + version + ".zip");
        String properties = "name=" + baseCode + " Support Package\nbasecode=" + baseCode + "\nversion=" + version
                + "\nnumber=" + number + "\ncomponent=" + component + "\n";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("product.properties"));
            out.write(properties.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(installedFile(baseCode)));
            out.write(baseCode.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    /**
     * The file an archive written by {@link #write} installs, relative to the install folder.
     */
    public static String installedFile(String baseCode) {
        return "toolbox/" + baseCode + "/" + baseCode + ".txt";
    }
}
