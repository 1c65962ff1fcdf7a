package com.mathworks.install.udc;

/** Stand-in for the installer framework's collector that keeps nothing. */
public class NoOpUsageDataCollectorImpl implements UsageDataCollector {

    public NoOpUsageDataCollectorImpl() {
    }

    @Override
    public void addData(UsageDataCollectorKey key, Object data) {
    }

    /** Always null: nothing is kept. */
    @Override
    public Object getData(UsageDataCollectorKey key) {
        return null;
    }

    @Override
    public void prepareDataForTransmission(String answer) {
    }
}
