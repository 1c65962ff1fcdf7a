package com.mathworks.supportsoftwareinstaller;

import com.mathworks.instutil.InstutilResourceKeys;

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
     * Extra lines are added to product.properties.
     */
    public static File write(File folder, String baseCode, String version, int number, String... extraLines)
            throws IOException {
        return writeWithFiles(folder, baseCode, version, number, new String[0], extraLines);
    }

    /**
     * Like {@link #write}, with more files to install, given as pairs of path and content.
     */
    public static File writeWithFiles(File folder, String baseCode, String version, int number, String[] files,
            String... extraLines) throws IOException {
        folder.mkdirs();
        String component = baseCode.toLowerCase();
        File zip = new File(folder, component + "_" + version + ".zip");
        String properties = "name=" + baseCode + " Support Package\nbasecode=" + baseCode + "\nversion=" + version
                + "\nnumber=" + number + "\ncomponent=" + component + "\n" + String.join("\n", extraLines);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("product.properties"));
            out.write(properties.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(installedFile(baseCode)));
            out.write(baseCode.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i + 1 < files.length; i += 2) {
                out.putNextEntry(new ZipEntry(files[i]));
                out.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    /**
     * Writes a zip holding the given entries, given as name, text, name, text, and so on.
     */
    public static File writeZip(File zip, String... entries) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    /**
     * The file an archive written by {@link #write} installs, relative to the install folder.
     */
    public static String installedFile(String baseCode) {
        return "toolbox/" + baseCode + "/" + baseCode + ".txt";
    }

    /**
     * Puts ALPHA 1.0 and BETA 2.0 into the catalogue of the current release, the folder the
     * ssi.dws.endpoint setting names.
     */
    public static void writeCatalogue() throws IOException {
        File release = new File(System.getProperty("ssi.dws.endpoint"), InstutilResourceKeys.RELEASE.getString());
        write(release, "ALPHA", "1.0", 2001);
        write(release, "BETA", "2.0", 10500);
    }
}
