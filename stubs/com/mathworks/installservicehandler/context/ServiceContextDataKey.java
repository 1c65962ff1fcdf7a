package com.mathworks.installservicehandler.context;

/** Stand-in for the installer framework's keys of the per-session value cache. */
public enum ServiceContextDataKey {
    REQUIRED_LICENSE,
    CURRENT_WORKFLOW,
    DOWNLOAD_FOLDER,
    INSTALL_FOLDER,
    DDUX_ENTRY_POINT,
    DDUX_ENTRY_POINT_KEY,
    SILENT_CONFIGURATION,
    PRODUCTS_TO_BE_INSTALLED,
    IS_CANCELLED,
    PC_RESTART_REQUIRED,
    RELEASE_SELECTION,
    PRODUCT_SELECTION,
    ARCHIVE_LOCATION,
    TOTAL_NUMBER_OF_THIRD_PARTY,
    REQUIRES_3P,
    ALL_DWS_PRODUCTS,
    MATLAB_ARGS,
    PROXY_HOST,
    PROXY_PORT,
    PROXY_USER,
    PROXY_PASSWORD,
    ACTIVATION_WEB_SERVICE,
    ACTIVATION_LOG_FILE
}
