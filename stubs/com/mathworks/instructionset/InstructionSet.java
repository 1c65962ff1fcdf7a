package com.mathworks.instructionset;

import com.google.inject.Module;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Stand-in for the installer framework's third-party instruction set. The loaders read the XML,
 * check that it is well-formed and keep it; the engine that interprets it (download, install,
 * checks, display data) is not provided, so those members throw
 * {@link UnsupportedOperationException}. Two sets are equal when host root, XML and updated
 * values are equal.
 */
public class InstructionSet {

    private final String hostRoot;

    private final String xml;

    private final Map<String, String> updatedValues;

    private InstructionSet(String hostRoot, String xml, Map<String, String> updatedValues) throws JAXBException {
        checkWellFormed(xml);
        this.hostRoot = hostRoot;
        this.xml = xml;
        this.updatedValues = updatedValues == null ? Collections.emptyMap() : new HashMap<>(updatedValues);
    }

    /** Loads the XML file at {@code xmlPath}; a relative path is taken from {@code hostRoot}. */
    public static InstructionSet load(String hostRoot, String xmlPath) throws IOException, JAXBException {
        return new InstructionSet(hostRoot, readXml(hostRoot, xmlPath), null);
    }

    /** Like {@link #load}, with an unreadable file reported as {@link JAXBException}; the modules are not used. */
    public static InstructionSet loadWithOverride(String hostRoot, String xmlPath, Module... modules) throws JAXBException {
        try {
            return new InstructionSet(hostRoot, readXml(hostRoot, xmlPath), null);
        } catch (IOException e) {
            throw new JAXBException("Cannot read instruction set " + xmlPath, e);
        }
    }

    /** Loads an instruction set from its XML text; the modules are not used. */
    public static InstructionSet loadStringWithOverride(String hostRoot, String xmlText, Module... modules) throws JAXBException {
        return new InstructionSet(hostRoot, xmlText, null);
    }

    /** Loads an instruction set from its XML text and keeps the updated values; the modules are not used. */
    public static InstructionSet loadStringWithOverride(String hostRoot, String xmlText, Map<String, String> updatedValues,
            Module... modules) throws JAXBException {
        return new InstructionSet(hostRoot, xmlText, updatedValues);
    }

    private static String readXml(String hostRoot, String xmlPath) throws IOException {
        Path path = Paths.get(xmlPath);
        if (!path.isAbsolute() && hostRoot != null) {
            path = Paths.get(hostRoot).resolve(path);
        }
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    private static void checkWellFormed(String xml) throws JAXBException {
        if (xml == null || xml.trim().isEmpty()) {
            throw new JAXBException("Instruction set XML is empty");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            factory.setExpandEntityReferences(false);
            factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new JAXBException("Instruction set XML is not well-formed: " + e.getMessage(), e);
        }
    }

    public boolean getElevationRequiredFlag() {
        throw unsupported("getElevationRequiredFlag");
    }

    public boolean checkCompatibleVersionInstalled() {
        throw unsupported("checkCompatibleVersionInstalled");
    }

    public boolean isDownloadRequired(String folder, boolean force) {
        throw unsupported("isDownloadRequired");
    }

    public boolean alreadyDownloaded(String folder) {
        throw unsupported("alreadyDownloaded");
    }

    public String getDisplayName() {
        throw unsupported("getDisplayName");
    }

    public String getLicenseUrl() {
        throw unsupported("getLicenseUrl");
    }

    public long getDownloadSize() {
        throw unsupported("getDownloadSize");
    }

    public boolean isInteractive3PInstaller() {
        throw unsupported("isInteractive3PInstaller");
    }

    public void downloadToFolder(String folder, InstructionSetDownloadObserver observer) throws IOException, InterruptedException {
        throw unsupported("downloadToFolder");
    }

    /**
     * Installs the third-party software into {@code targetFolder} from {@code archivesFolder},
     * reporting to {@code observer}; used by {@link BatchInstructionSetInstall}.
     */
    void install(String targetFolder, String archivesFolder, Properties properties, InstructionSetInstallObserver observer)
            throws InstructionSetException {
        throw unsupported("install");
    }

    private static UnsupportedOperationException unsupported(String method) {
        return new UnsupportedOperationException("InstructionSet." + method + ": not provided by the stand-in");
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
        return Objects.equals(hostRoot, that.hostRoot) && xml.equals(that.xml) && updatedValues.equals(that.updatedValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostRoot, xml, updatedValues);
    }
}
