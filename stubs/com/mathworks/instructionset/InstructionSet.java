package com.mathworks.instructionset;

import com.google.inject.Module;
import com.mathworks.install_impl.ZipArchiveExtractor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the installer framework's third-party instruction set, read from the plain XML
 * format of the README ("Instruction-set format"): display data, the third-party archive (a zip
 * at {@code downloadUrl}/{@code name}; the updated values {@code downloadUrl} and {@code archive}
 * replace them), the folder it installs into and the values the registration points read. The
 * Guice modules handed to the loaders are not used. Two sets are equal when host root, XML file,
 * XML text and updated values are equal.
 */
public class InstructionSet {

    /** File written into the install folder by {@link #install}; it holds the installed version. */
    static final String VERSION_RECORD = ".instrset_version";

    private final String hostRoot;

    private final String xml;

    private final Path xmlFile;

    private final Map<String, String> updatedValues;

    private final Element root;

    private final Element archive;

    private InstructionSet(String hostRoot, String xml, Path xmlFile, Map<String, String> updatedValues) throws JAXBException {
        this.root = parse(xml);
        this.hostRoot = hostRoot;
        this.xml = xml;
        this.xmlFile = xmlFile;
        this.updatedValues = updatedValues == null ? Collections.emptyMap() : new HashMap<>(updatedValues);
        List<Element> archives = elements("archive");
        if (root.getAttribute("displayName").isEmpty() || root.getAttribute("version").isEmpty() || archives.size() != 1
                || archives.get(0).getAttribute("downloadUrl").isEmpty() || archives.get(0).getAttribute("name").isEmpty()) {
            throw new JAXBException("Instruction set XML needs displayName, version and one archive with downloadUrl and name");
        }
        this.archive = archives.get(0);
    }

    /** Loads the XML file at {@code xmlPath}; a relative path is taken from {@code hostRoot}. */
    public static InstructionSet load(String hostRoot, String xmlPath) throws IOException, JAXBException {
        Path path = resolve(hostRoot, xmlPath);
        return new InstructionSet(hostRoot, new String(Files.readAllBytes(path), StandardCharsets.UTF_8), path, null);
    }

    /** Like {@link #load}, with an unreadable file reported as {@link JAXBException}. */
    public static InstructionSet loadWithOverride(String hostRoot, String xmlPath, Module... modules) throws JAXBException {
        try {
            return load(hostRoot, xmlPath);
        } catch (IOException e) {
            throw new JAXBException("Cannot read instruction set " + xmlPath, e);
        }
    }

    /** Loads an instruction set from its XML text. */
    public static InstructionSet loadStringWithOverride(String hostRoot, String xmlText, Module... modules) throws JAXBException {
        return new InstructionSet(hostRoot, xmlText, null, null);
    }

    /** Loads an instruction set from its XML text with the updated download values ({@code downloadUrl}, {@code archive}). */
    public static InstructionSet loadStringWithOverride(String hostRoot, String xmlText, Map<String, String> updatedValues,
            Module... modules) throws JAXBException {
        return new InstructionSet(hostRoot, xmlText, null, updatedValues);
    }

    private static Path resolve(String hostRoot, String path) {
        Path resolved = Paths.get(path);
        return !resolved.isAbsolute() && hostRoot != null ? Paths.get(hostRoot).resolve(resolved) : resolved;
    }

    private static Element parse(String xml) throws JAXBException {
        if (xml == null || xml.trim().isEmpty()) {
            throw new JAXBException("Instruction set XML is empty");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            factory.setExpandEntityReferences(false);
            Element element = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            if (!element.getTagName().equals("instructionSet")) {
                throw new JAXBException("Root element is not instructionSet: " + element.getTagName());
            }
            return element;
        } catch (JAXBException e) {
            throw e;
        } catch (Exception e) {
            throw new JAXBException("Instruction set XML is not well-formed: " + e.getMessage(), e);
        }
    }

    private List<Element> elements(String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The text of each element {@code tag}, in document order. */
    private List<String> texts(String tag) {
        List<String> list = new ArrayList<>();
        for (Element element : elements(tag)) {
            list.add(element.getTextContent().trim());
        }
        return list;
    }

    /** The archive's file name, or its updated value. */
    private String archiveName() {
        return updatedValues.getOrDefault("archive", archive.getAttribute("name"));
    }

    /** The archive at its source: {@code downloadUrl} (a file: URL or a folder path, or its updated value) plus the name. */
    private Path source() {
        String url = updatedValues.getOrDefault("downloadUrl", archive.getAttribute("downloadUrl"));
        Path folder = url.regionMatches(true, 0, "file:", 0, 5) ? Paths.get(URI.create(url)) : Paths.get(url);
        return folder.resolve(archiveName());
    }

    /**
     * The folder the software goes into: the {@code installFolder} text, taken from
     * {@code componentRoot} when relative (no element: the component root itself).
     */
    private Path installFolder(Path componentRoot) {
        List<String> folder = texts("installFolder");
        return folder.isEmpty() ? componentRoot : componentRoot.resolve(folder.get(0)).normalize();
    }

    public boolean getElevationRequiredFlag() {
        return Boolean.parseBoolean(root.getAttribute("elevationRequired"));
    }

    /**
     * True when the install folder records this set's version. The component root of an XML file
     * {@code <sp>/toolbox/local/instrset/<folder>/<file>.xml} is {@code <sp>/3P.instrset/<folder>},
     * the target the callers install it into.
     */
    public boolean checkCompatibleVersionInstalled() throws IOException {
        Path folder = xmlFile == null ? null : xmlFile.toAbsolutePath().normalize().getParent();
        Path instrset = folder == null ? null : folder.getParent();
        if (instrset == null || !instrset.endsWith(Paths.get("toolbox", "local", "instrset"))) {
            throw new IllegalStateException("Not an installed instruction-set XML file: " + xmlFile);
        }
        Path sp = instrset.getParent().getParent().getParent();
        Path record = installFolder(sp.resolve("3P.instrset").resolve(folder.getFileName())).resolve(VERSION_RECORD);
        return Files.isRegularFile(record)
                && new String(Files.readAllBytes(record), StandardCharsets.UTF_8).trim().equals(root.getAttribute("version"));
    }

    /** True when {@code force} is set or the archive is not yet in {@code folder}. */
    public boolean isDownloadRequired(String folder, boolean force) {
        return force || !alreadyDownloaded(folder);
    }

    /** True when {@code folder} holds the archive. */
    public boolean alreadyDownloaded(String folder) {
        return Files.isRegularFile(Paths.get(folder, archiveName()));
    }

    public String getDisplayName() {
        return root.getAttribute("displayName");
    }

    public String getLicenseUrl() {
        return root.getAttribute("licenseUrl");
    }

    /** The {@code downloadSize} attribute, or else the size of the archive at its source. */
    public long getDownloadSize() throws IOException {
        String size = root.getAttribute("downloadSize");
        return size.isEmpty() ? Files.size(source()) : Long.parseLong(size.trim());
    }

    public boolean isInteractive3PInstaller() {
        return Boolean.parseBoolean(root.getAttribute("interactive"));
    }

    /**
     * Copies the archive from its source into {@code folder}; a cancelled
     * {@link InstructionSetBackgroundTask} stops it before the copy.
     */
    public void downloadToFolder(String folder, InstructionSetDownloadObserver observer) throws IOException, InterruptedException {
        if (observer instanceof InstructionSetBackgroundTask && ((InstructionSetBackgroundTask) observer).isCancelled()) {
            throw new InterruptedException("Download of " + getDisplayName() + " cancelled");
        }
        Path source = source();
        if (!Files.isRegularFile(source)) {
            throw new FileNotFoundException("Third-party archive not found: " + source);
        }
        Files.createDirectories(Paths.get(folder));
        Files.copy(source, Paths.get(folder, archiveName()), StandardCopyOption.REPLACE_EXISTING);
        if (observer instanceof InstructionSetBackgroundTask) {
            ((InstructionSetBackgroundTask) observer).updateDetailStatus("Downloaded " + archiveName());
        }
    }

    /**
     * Unpacks the archive found in {@code archivesFolder} into the install folder under
     * {@code targetFolder}, records the version there and reports the extraction to
     * {@code observer}; used by {@link BatchInstructionSetInstall}.
     */
    void install(String targetFolder, String archivesFolder, Properties properties, InstructionSetInstallObserver observer)
            throws InstructionSetException {
        Path zip = Paths.get(archivesFolder, archiveName());
        Path folder = installFolder(Paths.get(targetFolder));
        try (InputStream in = Files.newInputStream(zip)) {
            Files.createDirectories(folder);
            int files = new ZipArchiveExtractor().extract(in, folder.toFile(), null).size();
            Files.write(folder.resolve(VERSION_RECORD), root.getAttribute("version").getBytes(StandardCharsets.UTF_8));
            observer.extractedResult(true, "Extracted " + files + " file(s) of " + zip + " into " + folder);
        } catch (IOException e) {
            observer.extractedResult(false, "Cannot extract " + zip + ": " + e);
            throw new InstructionSetException(getDisplayName(), e);
        }
    }

    /** The {@code searchPath} folders, relative to the component root. */
    public List<String> getSearchPaths() {
        return texts("searchPath");
    }

    /** The {@code javaClassPath} jars, relative to the component root. */
    public List<String> getJavaClassPaths() {
        return texts("javaClassPath");
    }

    /** Name to value of each {@code environmentVariable}; {@code $root} in a value stands for the component root. */
    public Map<String, String> getEnvironmentVariables() {
        Map<String, String> variables = new LinkedHashMap<>();
        for (Element element : elements("environmentVariable")) {
            variables.put(element.getAttribute("name"), element.getAttribute("value"));
        }
        return variables;
    }

    /** The {@code copyFile} commands as {from, to} pairs: from the component root to the host root. */
    public List<String[]> getCopyFiles() {
        List<String[]> commands = new ArrayList<>();
        for (Element element : elements("copyFile")) {
            commands.add(new String[]{element.getAttribute("from"), element.getAttribute("to")});
        }
        return commands;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InstructionSet)) {
            return false;
        }
        InstructionSet that = (InstructionSet) other;
        return Objects.equals(hostRoot, that.hostRoot) && Objects.equals(xmlFile, that.xmlFile) && xml.equals(that.xml)
                && updatedValues.equals(that.updatedValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostRoot, xmlFile, xml, updatedValues);
    }
}
