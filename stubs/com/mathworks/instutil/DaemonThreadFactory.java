package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the installer framework's DaemonThreadFactory: makes named daemon threads. */
public class DaemonThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    private DaemonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }

    /** A single-thread executor whose thread is a daemon, so it never keeps the JVM alive. */
    public static ExecutorService getNewSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(new DaemonThreadFactory(name));
    }
}
