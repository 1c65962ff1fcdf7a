package com.mathworks.install.udc;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the installer framework's usage-data helpers: record the session start and the operating system. */
public final class UdcUtil {

    private UdcUtil() {
    }

    /** Records the session start time (now). */
    public static void collectBasicSessionInfo(UsageDataCollector collector) {
        collector.addData(UsageDataCollectorKey.SESSION_DATA_START_TIME, new Date());
    }

    /**
     * Records the operating system name and version, on the given executor; waits for it, then
     * shuts the executor down (every caller hands in a fresh one and never shuts it down).
     */
    public static void collectOsInfo(UsageDataCollector collector, ExecutorService executor) {
        Future<?> task = executor.submit(() -> {
            collector.addData(UsageDataCollectorKey.SESSION_DATA_OS_NAME, System.getProperty("os.name"));
            collector.addData(UsageDataCollectorKey.SESSION_DATA_OS_VERSION, System.getProperty("os.version"));
        });
        executor.shutdown();
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.getLogger(UdcUtil.class.getName()).log(Level.WARNING, "Could not record the operating system", e.getCause());
        }
    }
}
