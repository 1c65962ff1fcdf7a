package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;

import java.util.List;

/**
 * This service bridge collects the third party info and returns it as a List<ThirdPartyResults>.
 */
public interface ThirdPartyInfoServiceBridge {
    /**
     * Returns the third-party results gathered for this session; collection may throw.
     */
    public List<ThirdPartyResults> getThirdPartyInfo(UnifiedServiceContext context) throws Exception;
}
