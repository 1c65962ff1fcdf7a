package com.mathworks.install.udc;

/**
 * Stand-in for the installer framework's usage-data keys. The key text is the usage-data bundle
 * key: prefix "instrset." for instruction-set data, "product." for product data, "usage." for
 * usage events, no prefix for session fields (their bundle value names the setter to call).
 */
public enum UsageDataCollectorKey implements UdcResourceKey {
    INSTR_SET_DATA_DISPLAY_NAME("instrset.displayName"),
    INSTR_SET_DATA_DOWNLOAD_TIME("instrset.downloadTime"),
    INSTR_SET_DATA_DOWNLOAD_SIZE("instrset.downloadSize"),
    INSTR_SET_DATA_DOWNLOAD_SUCCESS("instrset.downloadSuccess"),
    INSTR_SET_DATA_DOWNLOAD_URL("instrset.downloadUrl"),
    INSTR_SET_DATA_SERIALIZED("instrset.serialized"),
    SESSION_DATA_START_TIME("startTime"),
    SESSION_DATA_END_TIME("endTime"),
    SESSION_DATA_TOTAL_DOWNLOAD_SIZE("totalDownloadSize"),
    SESSION_DATA_TOTAL_DOWNLOAD_TIME("totalDownloadTime"),
    SESSION_DATA_RELEASE_FAMILY("releaseFamily"),
    SESSION_DATA_RELEASE("release"),
    SESSION_DATA_EXIT_REASON("exitReason"),
    SESSION_DATA_SSI_EXIT_REASON("ssiExitReason"),
    SESSION_DATA_SESSION_SUCCESSFUL("sessionSuccessful"),
    SESSION_DATA_INSTALLATION_SUCCESSFUL("installationSuccessful"),
    SESSION_DATA_TOTAL_INSTALLATION_TIME("totalInstallationTime"),
    SESSION_DATA_SSI_WORKFLOW("ssiWorkflow"),
    SESSION_DATA_SSI_ENTRY_POINT("ssiEntryPoint"),
    SESSION_DATA_SSI_ENTRY_POINT_KEY("ssiEntryPointKey"),
    SESSION_DATA_ENTITLEMENT_ID("entitlementId"),
    SESSION_DATA_LICENSE_NUMBER("licenseNumber"),
    /** Written by UdcUtil.collectOsInfo. */
    SESSION_DATA_OS_NAME("osName"),
    /** Written by UdcUtil.collectOsInfo. */
    SESSION_DATA_OS_VERSION("osVersion"),
    PRODUCT_DATA_ADD_PRODUCT_DATA("product.addProductData"),
    USAGE_DATA_LINUX_KERNEL_VERSION("usage.linuxKernelVersion"),
    USAGE_DATA_EXIT_STATUS("usage.exitStatus"),
    USAGE_DATA_COMMAND_LINE_ARGUMENTS("usage.commandLineArguments"),
    USAGE_DATA_MODE("usage.mode"),
    USAGE_DATA_CERTIFICATE_CHAIN("usage.certificateChain");

    private final String keyText;

    UsageDataCollectorKey(String keyText) {
        this.keyText = keyText;
    }

    @Override
    public String getKeyText() {
        return keyText;
    }
}
