package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;

/**
 * This service bridge saves the startup parameters to the context.
 */
public interface CacheQueryParamsServiceBridge {
    /**
     * Implementations may throw when a required startup parameter, such as the workflow type, is
     * missing or invalid.
     */
    void cacheQueryParameters(UnifiedServiceContext context, QueryParams queryParams) throws Exception;
}
