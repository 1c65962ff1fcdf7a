package com.mathworks.install_impl.udc;

import com.mathworks.webservices.udc.client.UDCClientImpl;
import com.mathworks.webservices.udc.model.Events;

import java.util.concurrent.Callable;
import java.util.logging.Logger;

/** Stand-in for the installer framework's usage-data upload task: sends nothing (no network); it logs that and reports no error. */
public class UdcClientTask implements Callable<Exception> {

    private final UDCClientImpl client;
    private final Events events;

    public UdcClientTask(UDCClientImpl client, Events events) {
        this.client = client;
        this.events = events;
    }

    /** Logs that the events are not sent; returns null (no error). */
    @Override
    public Exception call() {
        int count = events == null ? 0 : events.getEvent().size();
        Logger.getLogger(UdcClientTask.class.getName()).info("Usage data not sent (the stand-in has no upload): "
                + count + " event(s) of application " + client.getApplicationName());
        return null;
    }
}
