/*
 * Holds one session's fields as nullable objects, each with a getter and a setter. The two lists
 * are created with the object and their getters return them directly, so callers add products and
 * instruction sets in place. Utils in this package reads every getter to write the XML and skips
 * null fields, so a field left unset does not appear in the output.
 */
package com.mathworks.webservices.udc.client.ssi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the usage-data record of one installer session. The session setters are called by
 * reflection, by the names the usage-data bundle gives, with the value's exact class, so their
 * parameters are String, Long, Boolean or Date, never primitive.
 */
@XmlRootElement(name = "ssiUdcData")
public class SsiUdcData {
    private Date startTime;
    private Date endTime;
    private String release;
    private String ssiWorkflow;
    private String ssiEntryPoint;
    private String ssiEntryPointKey;
    private Boolean sessionSuccessful;
    private Boolean installationSuccessful;
    private String exitReason;
    private String ssiExitReason;
    private Long totalDownloadSize;
    private Long totalDownloadTime;
    private Long totalInstallationTime;
    private Long entitlementId;
    private String licenseNumber;
    private String osName;
    private String osVersion;
    private final List<ProductData> productData = new ArrayList<>();
    private final List<InstructionSetData> instructionSetData = new ArrayList<>();

    public SsiUdcData() {
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getSsiWorkflow() {
        return ssiWorkflow;
    }

    public void setSsiWorkflow(String ssiWorkflow) {
        this.ssiWorkflow = ssiWorkflow;
    }

    public String getSsiEntryPoint() {
        return ssiEntryPoint;
    }

    public void setSsiEntryPoint(String ssiEntryPoint) {
        this.ssiEntryPoint = ssiEntryPoint;
    }

    public String getSsiEntryPointKey() {
        return ssiEntryPointKey;
    }

    public void setSsiEntryPointKey(String ssiEntryPointKey) {
        this.ssiEntryPointKey = ssiEntryPointKey;
    }

    public Boolean getSessionSuccessful() {
        return sessionSuccessful;
    }

    public void setSessionSuccessful(Boolean sessionSuccessful) {
        this.sessionSuccessful = sessionSuccessful;
    }

    public Boolean getInstallationSuccessful() {
        return installationSuccessful;
    }

    public void setInstallationSuccessful(Boolean installationSuccessful) {
        this.installationSuccessful = installationSuccessful;
    }

    public String getExitReason() {
        return exitReason;
    }

    public void setExitReason(String exitReason) {
        this.exitReason = exitReason;
    }

    public String getSsiExitReason() {
        return ssiExitReason;
    }

    public void setSsiExitReason(String ssiExitReason) {
        this.ssiExitReason = ssiExitReason;
    }

    public Long getTotalDownloadSize() {
        return totalDownloadSize;
    }

    public void setTotalDownloadSize(Long totalDownloadSize) {
        this.totalDownloadSize = totalDownloadSize;
    }

    public Long getTotalDownloadTime() {
        return totalDownloadTime;
    }

    public void setTotalDownloadTime(Long totalDownloadTime) {
        this.totalDownloadTime = totalDownloadTime;
    }

    public Long getTotalInstallationTime() {
        return totalInstallationTime;
    }

    public void setTotalInstallationTime(Long totalInstallationTime) {
        this.totalInstallationTime = totalInstallationTime;
    }

    public Long getEntitlementId() {
        return entitlementId;
    }

    public void setEntitlementId(Long entitlementId) {
        this.entitlementId = entitlementId;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /** The products of the session; a mutable list, never null. */
    public List<ProductData> getProductData() {
        return productData;
    }

    /** The instruction sets of the session; a mutable list, never null. */
    public List<InstructionSetData> getInstructionSetData() {
        return instructionSetData;
    }
}
