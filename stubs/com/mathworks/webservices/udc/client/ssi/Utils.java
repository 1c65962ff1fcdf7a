/*
 * Builds the XML text by hand: convertSsiUdcObjToString walks the record's getters and list
 * entries, and XmlText appends them to one buffer. open and close raise and lower the depth that
 * indent uses, and leaf skips null values, so a product's primitive selected flag is always
 * written. With pretty set, each element starts a new line indented four spaces per level, and the
 * text ends with a newline; otherwise everything follows the declaration on one line. Dates use
 * the system default zone's offset.
 */
package com.mathworks.webservices.udc.client.ssi;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.xml.bind.JAXBException;

/**
 * Stand-in for the usage-data XML helper: writes an SsiUdcData as XML with a plain writer (no JAXB
 * runtime): root element {@code ssiUdcData}, one element per set field in declaration order, then one
 * {@code productData} and one {@code instructionSetData} element per entry; unset fields are left out,
 * dates are ISO-8601 with offset.
 */
public class Utils {

    public Utils() {
    }

    public String convertSsiUdcObjToString(SsiUdcData data, boolean pretty) throws JAXBException {
        if (data == null) {
            throw new JAXBException("No usage data to write");
        }
        XmlText xml = new XmlText(pretty);
        xml.open("ssiUdcData");
        xml.leaf("startTime", data.getStartTime());
        xml.leaf("endTime", data.getEndTime());
        xml.leaf("release", data.getRelease());
        xml.leaf("ssiWorkflow", data.getSsiWorkflow());
        xml.leaf("ssiEntryPoint", data.getSsiEntryPoint());
        xml.leaf("ssiEntryPointKey", data.getSsiEntryPointKey());
        xml.leaf("sessionSuccessful", data.getSessionSuccessful());
        xml.leaf("installationSuccessful", data.getInstallationSuccessful());
        xml.leaf("exitReason", data.getExitReason());
        xml.leaf("ssiExitReason", data.getSsiExitReason());
        xml.leaf("totalDownloadSize", data.getTotalDownloadSize());
        xml.leaf("totalDownloadTime", data.getTotalDownloadTime());
        xml.leaf("totalInstallationTime", data.getTotalInstallationTime());
        xml.leaf("entitlementId", data.getEntitlementId());
        xml.leaf("licenseNumber", data.getLicenseNumber());
        xml.leaf("osName", data.getOsName());
        xml.leaf("osVersion", data.getOsVersion());
        for (ProductData product : data.getProductData()) {
            xml.open("productData");
            xml.leaf("basecode", product.getBasecode());
            xml.leaf("name", product.getName());
            xml.leaf("version", product.getVersion());
            xml.leaf("selected", product.isSelected());
            xml.close("productData");
        }
        for (InstructionSetData set : data.getInstructionSetData()) {
            xml.open("instructionSetData");
            xml.leaf("displayName", set.getDisplayName());
            xml.leaf("downloadUrl", set.getDownloadUrl());
            xml.leaf("downloadSize", set.getDownloadSize());
            xml.leaf("downloadTime", set.getDownloadTime());
            xml.leaf("downloadSuccess", set.getDownloadSuccess());
            xml.leaf("processExitValue", set.getProcessExitValue());
            xml.leaf("registryCheckStatus", set.getRegistryCheckStatus());
            xml.leaf("expandedCommand", set.getExpandedCommand());
            xml.close("instructionSetData");
        }
        xml.close("ssiUdcData");
        return xml.toString();
    }

    /** A minimal XML text builder: elements, escaped text, optional indentation. */
    private static final class XmlText {
        private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        private final boolean pretty;
        private int depth;

        XmlText(boolean pretty) {
            this.pretty = pretty;
        }

        void open(String name) {
            indent();
            text.append('<').append(name).append('>');
            depth++;
        }

        void close(String name) {
            depth--;
            indent();
            text.append("</").append(name).append('>');
        }

        void leaf(String name, Object value) {
            if (value == null) {
                return;
            }
            indent();
            text.append('<').append(name).append('>').append(escape(format(value))).append("</").append(name).append('>');
        }

        private void indent() {
            if (pretty) {
                text.append('\n');
                for (int i = 0; i < depth; i++) {
                    text.append("    ");
                }
            }
        }

        private static String format(Object value) {
            if (value instanceof Date) {
                return OffsetDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault())
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            }
            return value.toString();
        }

        private static String escape(String s) {
            StringBuilder b = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '<': b.append("&lt;"); break;
                    case '>': b.append("&gt;"); break;
                    case '&': b.append("&amp;"); break;
                    case '"': b.append("&quot;"); break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }

        @Override
        public String toString() {
            return pretty ? text.append('\n').toString() : text.toString();
        }
    }
}
