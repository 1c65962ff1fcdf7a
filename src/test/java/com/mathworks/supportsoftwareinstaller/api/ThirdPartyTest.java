/*
 * Builds the TPLIB package and its two instruction-set components in temporary folders, then
 * drives four third-party paths. These are an in-process install checked with is3PInstalled, an
 * install through a launcher script under root/bin/<arch>, a download through the service
 * catalogue, and installSPWithOverrides writing search-folder, class-path and environment-variable
 * files. Each component's XML points its archive URL at the local sources folder, so deleting an
 * archive there makes a later download or install fail. An observer appends extract and install
 * results, in order, to a list that the tests compare.
 */
package com.mathworks.supportsoftwareinstaller.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Module;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.NoOpUsageDataCollectorImpl;
import com.mathworks.installservicehandler.login.UserLoginInfoImpl;
import com.mathworks.instructionset.InstructionSetInstallData;
import com.mathworks.instructionset.InstructionSetInstallObserver;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.TestArchives;
import com.mathworks.supportsoftwareinstaller.context.SsiExternalServiceContext;
import com.mathworks.supportsoftwareinstaller.modules.ReleaseOverrideModule;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetDynamicResourceModule;
import com.mathworks.supportsoftwareinstaller.thirdparty.ThirdPartyInstallReturn;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorModule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Third-party software (jobs A5, A6 and A8): support package TPLIB lists two instruction-set
 * components, one installed in process and one that needs elevation (the child-process launcher).
 */
public class ThirdPartyTest {

    private static final String PLAIN = "plain.instrset_glnxa64";

    /**
     * Only this component's XML sets elevationRequired to true, which sends it through the
     * launcher script.
     */
    private static final String ELEVATED = "elevated.instrset_glnxa64";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The host root; its bin/<arch> folder holds the launcher script and class path file.
     */
    private File root;

    /**
     * Holds the zip archives that each XML's downloadUrl points at.
     */
    private File sources;

    /**
     * The install folder for TPLIB. It is not created up front: data() creates the XML folders
     * below it.
     */
    private File sp;

    /**
     * Filled by the observer. JUnit builds a new instance per test, so each test starts with an
     * empty list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Records only the success flag and exit code, so message text never affects the comparisons.
     */
    private final InstructionSetInstallObserver observer = new InstructionSetInstallObserver() {
        @Override
        public void extractedResult(boolean success, String message) {
            results.add("extracted " + success);
        }

        @Override
        public void installedResult(int exitCode, boolean success, String message) {
            results.add("installed " + exitCode + " " + success);
        }
    };

    @Before
    public void writeThirdPartyArchives() throws Exception {
        root = temp.newFolder("root");
        sources = temp.newFolder("3p");
        sp = new File(temp.getRoot(), "sp");
        // Each source archive holds an m folder and a lib jar, matching the searchPath and
        // javaClassPath that its XML declares.
        TestArchives.writeZip(new File(sources, "plain-1.0.zip"), "m/plain.m", "%", "lib/plain.jar", "jar");
        TestArchives.writeZip(new File(sources, "elevated-1.0.zip"), "m/elevated.m", "%", "lib/elevated.jar", "jar");
    }

    /** The instruction-set XML of a component (README format); only "elevated" needs elevation. */
    private String xml(String component) {
        // For PLAIN, name is "plain", and the XML gets elevationRequired="false", archive
        // plain-1.0.zip from sources, install folder plain, search path plain/m, class path
        // plain/lib/plain.jar and variable plain=$root/plain.
        String name = component.substring(0, component.indexOf('.'));
        return "<instructionSet displayName=\"" + name + " library\" version=\"1.0\" elevationRequired=\""
                + name.equals("elevated") + "\"><archive downloadUrl=\"" + sources.toURI() + "\" name=\"" + name
                + "-1.0.zip\"/><installFolder>" + name + "</installFolder><searchPath>" + name + "/m</searchPath>"
                + "<javaClassPath>" + name + "/lib/" + name + ".jar</javaClassPath><environmentVariable name=\""
                + name + "\" value=\"$root/" + name + "\"/></instructionSet>";
    }

    /** Where a component's XML is installed, relative to the install folder. */
    private static String xmlPath(String component) {
        // The folder name comes from getBatComponentName, so the path is
        // toolbox/local/instrset/<that name>/glnxa64.xml.
        return "toolbox/local/instrset/" + SupportSoftwareInstallerUtils.getBatComponentName(component) + "/glnxa64.xml";
    }

    private InstructionSetInstallData data(String component) throws IOException {
        // Writes the XML where an install would put it under sp, then returns install data aimed
        // at sp/3P.instrset/<name>, with archives taken from sources.
        File xml = new File(sp, xmlPath(component));
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), xml(component).getBytes(StandardCharsets.UTF_8));
        String target = new File(sp, "3P.instrset/" + SupportSoftwareInstallerUtils.getBatComponentName(component)).getPath();
        return new InstructionSetInstallData(xml.getPath(), target, sources.getPath());
    }

    /** Writes TPLIB and its instruction-set component archives into a folder. */
    private void writePackage(File folder) throws IOException {
        // product.properties lists both components as name:version pairs joined by a comma. Each
        // component archive holds only its XML, at the installed path.
        TestArchives.write(folder, "TPLIB", "1.0", 10800, "instructionSets=" + PLAIN + ":1.0," + ELEVATED + ":1.0");
        for (String component : new String[]{PLAIN, ELEVATED}) {
            TestArchives.writeZip(new File(folder, component + "_1.0.zip"), xmlPath(component), xml(component));
        }
    }

    /** Puts a launcher script into {@code <root>/bin/<arch>/} beside the class path file the stand-in reads. */
    private void writeLauncher(String script) throws IOException {
        // The script goes under root/bin in the folder named by the current platform's
        // architecture string.
        File bin = new File(root, "bin/" + new PlatformImpl().getArchString());
        bin.mkdirs();
        File launcher = new File(bin, "install_unix_legacy");
        Files.write(launcher.toPath(), script.getBytes(StandardCharsets.UTF_8));
        // It is made executable so it can be started as a process. classpath.txt carries this
        // JVM's class path for the script to read.
        launcher.setExecutable(true);
        Files.write(new File(bin, "classpath.txt").toPath(), System.getProperty("java.class.path").getBytes(StandardCharsets.UTF_8));
    }

    private SsiExternalServiceContext context(File downloadFolder, Map<InstallableProduct, List<ComponentData>> products) {
        // The context carries what an install or download reads: the roots, the download and
        // install folders, the products to install and a selection of TPLIB.
        SsiExternalServiceContext context = new SsiExternalServiceContext();
        context.setMatlabRoot(root.getPath());
        context.setLoginInfo(new UserLoginInfoImpl());
        context.setDownloadFolder(downloadFolder.getPath());
        context.setInstallFolder(sp.getPath());
        // A fresh AtomicBoolean is false, so the run starts uncancelled.
        context.setIsCancelled(new AtomicBoolean());
        context.setProductsToBeInstalled(new ArrayList<>(products.keySet()));
        context.setProductSelection(new ProductInfo[]{new ProductInfo("TPLIB", "TPLIB", "1.0", true, true)});
        return context;
    }

    @Test
    public void installInProcessMakesIs3PInstalledTrue() throws Exception {
        InstructionSetInstallData[] sets = {data(PLAIN)};
        String[] xmls = {xmlPath(PLAIN)};
        // The XML already exists at this path under sp, yet the answer is false until the install
        // runs.
        assertArrayEquals(new boolean[]{false}, SiaAPI.is3PInstalled(sp.getPath(), xmls));

        // In this four-argument form with one observer, the in-process install adds a single
        // extract result and no install result.
        ThirdPartyInstallReturn installed = SiaAPI.install3PFromFolder(root.getPath(), sets, new NoOpUsageDataCollectorImpl(), observer);

        assertNull(installed.getInstructionSetException());
        assertEquals(Arrays.asList("extracted true"), results);
        assertArrayEquals(new boolean[]{true}, SiaAPI.is3PInstalled(sp.getPath(), xmls));
    }

    @Test(timeout = 60000)
    public void elevatedInstallRunsTheLauncherAndFailsOnItsExitCode() throws Exception {
        // Both components are used: PLAIN installs in process and ELEVATED through the launcher
        // script copied from stubs/bin.
        InstructionSetInstallData[] sets = {data(PLAIN), data(ELEVATED)};
        writeLauncher(new String(Files.readAllBytes(new File("stubs/bin/install_unix_legacy").toPath()), StandardCharsets.UTF_8));

        // The same observer is passed twice; the list ends with two extract entries, one per
        // component, and no install entry.
        assertNull(SiaAPI.install3PFromFolder(root.getPath(), sets, new NoOpUsageDataCollectorImpl(), observer, observer)
                .getInstructionSetException());
        assertEquals(Arrays.asList("extracted true", "extracted true"), results);
        // The elevated component's file under its install folder shows that the launched script
        // did the extraction.
        assertTrue(new File(sp, "3P.instrset/elevated.instrset/elevated/m/elevated.m").isFile());

        // More output than a pipe holds, so a launcher whose output is not taken never exits.
        writeLauncher("#!/bin/sh\nhead -c 1000000 /dev/zero\nhead -c 1000000 /dev/zero >&2\nexit 3\n");
        // The script writes a megabyte each to stdout and stderr, then exits with 3. The timeout
        // on the test turns a hang into a failure, and the cause of the error carries the exit
        // status.
        try {
            SiaAPI.install3PFromFolder(root.getPath(), sets, new NoOpUsageDataCollectorImpl());
            fail("no error for a failed launcher");
        } catch (Exception e) {
            assertEquals("ProcessBuilder returned non-zero status: 3", e.getCause().getMessage());
        }
    }

    @Test
    public void downloadFetchesThirdPartyArchivesAndNamesAMissingOne() throws Exception {
        // TPLIB goes into catalogue release R3P, and ReleaseOverrideModule, passed with the
        // modules below, names that release for the lookups.
        writePackage(new File(System.getProperty("ssi.dws.endpoint"), "R3P"));
        Module[] modules = {new ReleaseOverrideModule("R3P"), new InstructionSetDynamicResourceModule()};
        // TPLIB's product data comes from the catalogue into its own dws folder, with the same
        // modules applied.
        Map<InstallableProduct, List<ComponentData>> products = SupportSoftwareInstallerUtils.downloadProductDataByBaseCode(
                root.getPath(), Arrays.asList("TPLIB"), "token", temp.newFolder("dws").getPath(), modules);
        File download = new File(temp.getRoot(), "download");

        // The download places each component's third-party archive in a folder named
        // <component>_<version> under archives.
        DownloadAPI.downloadSP("DEFAULT", context(download, products), false, modules);
        assertTrue(new File(download, "archives/" + ELEVATED + "_1.0/elevated-1.0.zip").isFile());
        // download3PToFolder fetches the archive that the XML names straight into the given
        // folder; null is passed as its last argument.
        SupportSoftwareInstallerBridge.download3PToFolder(data(PLAIN).getPathToInstructionSetXML(), temp.getRoot().getPath(), null);
        assertTrue(new File(temp.getRoot(), "plain-1.0.zip").isFile());

        // With the source archive gone, the download must throw an SsiException whose message
        // names the library's display name. Its cause starts with "3P Download: " and the
        // component key with its version.
        Files.delete(new File(sources, "elevated-1.0.zip").toPath());
        try {
            DownloadAPI.downloadSP("DEFAULT", context(new File(temp.getRoot(), "again"), products), false, modules);
            fail("no error for a third-party archive missing from the catalogue");
        } catch (SsiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("elevated library"));
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("3P Download: " + ELEVATED + "_1.0: "));
        }
    }

    @Test
    public void installWritesThirdPartyMetadataAndReportsAFailedInstall() throws Exception {
        File download = new File(temp.getRoot(), "download");
        // Lays out the download folder the way a download does: the package, the component
        // archives, and each source zip in a <component>_1.0 folder.
        writePackage(new File(download, "archives"));
        for (String component : new String[]{PLAIN, ELEVATED}) {
            String archive = component.substring(0, component.indexOf('.')) + "-1.0.zip";
            new File(download, "archives/" + component + "_1.0").mkdirs();
            Files.copy(new File(sources, archive).toPath(), new File(download, "archives/" + component + "_1.0/" + archive).toPath());
        }
        // The elevated component needs the launcher script in place for the install.
        writeLauncher(new String(Files.readAllBytes(new File("stubs/bin/install_unix_legacy").toPath()), StandardCharsets.UTF_8));
        SsiExternalServiceContext context = context(download,
                SupportSoftwareInstallerUtils.getComponentsFromDownloadFolderByBaseCode(root.getPath(), Arrays.asList("TPLIB"), download.getPath()));
        Module udc = new SSIUsageDataCollectorModule(new NoOpUsageDataCollectorImpl());

        // ssiSearchFolders and javaClassPath get one line per component, with search paths
        // relative to sp. environmentVariables.txt gets $root resolved to the absolute install
        // folder, for example plain=<sp>/3P.instrset/plain.instrset/plain.
        assertNull(InstallAPI.installSPWithOverrides("DEFAULT", context, udc).getInstructionSetException());
        assertEquals(new HashSet<>(Arrays.asList("3P.instrset/plain.instrset/plain/m", "3P.instrset/elevated.instrset/elevated/m")),
                new HashSet<>(Files.readAllLines(new File(sp, "ssiSearchFolders").toPath())));
        assertEquals(2, Files.readAllLines(new File(sp, "javaClassPath").toPath()).size());
        assertTrue(Files.readAllLines(new File(sp, "appdata/3p/environmentVariables.txt").toPath())
                .contains("plain=" + new File(sp, "3P.instrset/plain.instrset/plain").getAbsolutePath()));

        // Both copies of the elevated archive are removed, so the install finds it neither locally
        // nor at its URL. The error names the library, and its cause starts with "3P Install: "
        // and the component.
        Files.delete(new File(sources, "elevated-1.0.zip").toPath());
        Files.delete(new File(download, "archives/" + ELEVATED + "_1.0/elevated-1.0.zip").toPath());
        try {
            InstallAPI.installSPWithOverrides("DEFAULT", context, udc);
            fail("no error for a failed third-party install");
        } catch (SsiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("elevated library"));
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("3P Install: " + ELEVATED));
        }
    }
}
