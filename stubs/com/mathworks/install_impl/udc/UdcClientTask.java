package com.mathworks.install_impl.udc;

import com.mathworks.webservices.udc.client.UDCClientImpl;
import com.mathworks.webservices.udc.model.Event;
import com.mathworks.webservices.udc.model.Events;

import java.util.concurrent.Callable;
import java.util.logging.Logger;

/**
 * Stand-in for the installer framework's usage-data upload task: sends nothing (no network). It logs
 * what it would send (the client's settings, not its token, and each event) and reports no error.
 */
public class UdcClientTask implements Callable<Exception> {

    private final UDCClientImpl client;
    private final Events events;

    public UdcClientTask(UDCClientImpl client, Events events) {
        this.client = client;
        this.events = events;
    }

    /** Logs the events that are not sent; returns null (no error). */
    @Override
    public Exception call() {
        StringBuilder text = new StringBuilder("Usage data not sent (the stand-in has no upload): application ")
                .append(client.getApplicationName()).append(' ').append(client.getApplicationVersion())
                .append(", client ").append(client.getClientString()).append(", locale ").append(client.getLocale())
                .append(", endpoint ").append(client.getEndpoint());
        for (Event event : events.getEvent()) {
            text.append("\nevent ").append(event.getEventKey()).append(", session ").append(event.getSessionKey())
                    .append(", ").append(event.getEventDate()).append(": ").append(event.getEventData());
        }
        Logger.getLogger(UdcClientTask.class.getName()).info(text.toString());
        return null;
    }
}
