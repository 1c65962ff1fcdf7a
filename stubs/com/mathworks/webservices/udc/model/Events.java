package com.mathworks.webservices.udc.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the usage-data service's event list bean. */
public class Events {

    private final List<Event> event = new ArrayList<>();

    public Events() {
    }

    /** The events; a mutable list, never null. */
    public List<Event> getEvent() {
        return event;
    }
}
