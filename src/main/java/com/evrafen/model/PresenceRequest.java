package com.evrafen.model;

import java.util.Date;

/**
 * A class representing a presence request
 */
public class PresenceRequest {

    private String jid;
    private String name;
    private String message;
    private Date date;

    /**
     * Each shorter constructor passes an empty string for the missing texts, because the full
     * constructor copies them with new String, which throws a NullPointerException on null.
     */
    public PresenceRequest() {
        this("", "", "", null);
    }

    public PresenceRequest(String jid) {
        this(jid, "", "", null);
    }

    public PresenceRequest(String jid, String name) {
        this(jid, name, "", null);
    }

    public PresenceRequest(String jid, String name, String message) {
        this(jid, name, message, null);
    }

    public PresenceRequest(String jid, String name, String message, Date date) {
        this.jid = new String(jid);
        this.name = new String(name);
        this.message = new String(message);
        this.date = date;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
