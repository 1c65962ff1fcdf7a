package com.mathworks.install.udc;

/** Stand-in for the installer framework's usage-data collector. */
public interface UsageDataCollector {

    void addData(UsageDataCollectorKey key, Object data);

    Object getData(UsageDataCollectorKey key);

    /** Turns the collected data into what would be sent; the argument is the user's answer ("true" to prepare). */
    void prepareDataForTransmission(String answer);
}
