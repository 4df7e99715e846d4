/*
 * Declares the operations of a chat client: resetting and checking the connection, connecting to a
 * server, registering and logging on, disconnecting, sending presence and messages, and managing
 * the roster and subscription requests, with an AppController attached as listener.
 */
package com.evrafen.net;

import com.evrafen.AppController;

public interface JabberClient {

    public abstract void reset();

    public abstract void checkConnection();

    public abstract void setListener(AppController listener);

    public abstract void connect(String server);

    public abstract void register(String nick, String user, String password);

    public abstract void logon(String user, String password, String resource);

    public abstract void disconnect();

    public abstract void sendPresence(String status);

    public abstract void sendMessage(String jid, String message);

    public abstract void requestRoster();

    public abstract void addContact(String jid, String nick);

    public abstract void removeContact(String jid, String nick);

    public abstract void subscribe(String jid);

    public abstract void acceptSubscription(String jid);

    public abstract void denySubscription(String jid);
}
