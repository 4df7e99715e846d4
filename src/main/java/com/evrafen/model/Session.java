/*
 * Declares the session model the application talks to: opening and closing persistent state,
 * linking to the controller and a UI listener, the contact roster, queues of pending presence
 * requests and of notices, login settings and the user's own presence show. SessionStore
 * implements it over an MIDP record store and reports roster, queue and presence changes back to
 * the listener.
 */
package com.evrafen.model;

import com.evrafen.AppController;
import com.evrafen.ui.UiActions;

import java.util.Vector;

public interface Session {

    // Session
    public void open();

    public void close();

    public void setMidlet(final AppController midlet);

    public void setListener(UiActions listener);

    public void save();

    // Contacts
    public Vector getContacts();

    public Contact findContact(String jid);

    public void addContact(String jid, String displayName, String subscription);

    public void removeContact(String jid);

    public void setContactShow(String jid, int show);

    // Pending Requests
    public boolean hasPendingRequests();

    /**
     * In SessionStore this returns the oldest entry without removing it and throws on an empty
     * queue, so hasPendingRequests should be checked first; nextNotice pairs with hasNotices the
     * same way.
     */
    public PresenceRequest nextPendingRequest();

    public void removePendingRequest(PresenceRequest pendingRequest);

    public void addPendingRequest(String from, String msg);

    // Notices
    public boolean hasNotices();

    public String nextNotice();

    public void removeNotice(String notice);

    public void addNotice(String notice);

    // Username
    public String getUsername();

    public void setUsername(String username);

    // Password
    public String getPassword();

    public void setPassword(String password);

    // Server
    public String getServer();

    public void setServer(String server);

    // Resource
    public String getResource();

    public void setResource(String resource);

    // Stored status
    public int getStatus();

    public void setStatus(int status);

    // Presence : Show
    public int getShow();

    public void setShow(int show);

    // Presence : Show as text
    public String getShowText();
}
