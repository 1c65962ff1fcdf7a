package com.mathworks.webservices.udc.model;

import java.util.Date;

/** Stand-in for the usage-data service's event bean. */
public class Event {

    private Date eventDate;
    private String eventKey;
    private String eventData;
    private String sessionKey;
    private String applicationComponent;

    public Event() {
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setApplicationComponent(String applicationComponent) {
        this.applicationComponent = applicationComponent;
    }
}
