/*
 * Holds one event's date, key, data, session key and application component as plain fields that
 * stay null until set.
 */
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

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setApplicationComponent(String applicationComponent) {
        this.applicationComponent = applicationComponent;
    }
}
