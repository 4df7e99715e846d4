/*
 * Runs a Jabber client session over a raw socket: connect opens the stream and starts an XmlReader
 * that calls onElement for each parsed stanza, while the outgoing methods build XML text by hand
 * and push it through sendXml and writeBytes. Incoming iq stanzas are routed by their id (logon,
 * register, rosterget) or, for server pushes, by the roster query namespace; message and presence
 * stanzas go to their own handlers. Every handler reports through the AppController listener. The
 * state field moves between idle, connected, authenticated and error; logon sends only while
 * connected, a successful logon asks the listener to load the roster, and a roster result ends
 * with goOnline.
 */
package com.evrafen.net;

import xml.stream.XmlElement;
import xml.stream.XmlListener;
import xml.stream.XmlReader;
import xml.stream.XmlUtils;

import com.evrafen.AppController;
import com.evrafen.Constants;
import com.evrafen.model.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class JabberConnection implements JabberClient, XmlListener {
    /**
     * Holds one of the STATE_ constants below; connect, disconnect, reset, the logon and register
     * handlers and failed writes all change it.
     */
    public int state = STATE_IDLE;

    /**
     * Null marks no open connection: connect disconnects first when it is set, writeBytes drops
     * output while it is null, and disconnect sets it back to null.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private StreamConnection connection;
    /**
     * Created anew by each connect with this object as its listener.
     */
    private XmlReader reader;
    /**
     * Used without null checks everywhere, so setListener must run before connect or any incoming
     * stanza.
     */
    private AppController listener;

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_AUTHENTICATED = 2;
    public static final int STATE_ERROR = -4000;

    /**
     * In the connected or authenticated state the session is closed first; from the error state
     * only the state is reset, with nothing closed.
     */
    public void reset() {
        checkConnection();
        this.state = STATE_IDLE;
    }

    /**
     * Idle and error states leave any streams as they are, since only the two live states lead to
     * disconnect.
     */
    public void checkConnection() {
        if (this.state == STATE_CONNECTED || this.state == STATE_AUTHENTICATED) {
            disconnect();
        }
    }

    public void setListener(AppController listener) {
        this.listener = listener;
    }

    /**
     * Any exception raised while handling a stanza, such as a missing attribute or child, is
     * caught below and the stanza is dropped.
     */
    public void onElement(XmlElement element) {
        String id;
        try {
            if (element.getName().equals("iq")) {
                id = element.getAttribute("id");
                // An iq with an id that is not a set is a reply to a request sent by this class;
                // the id picks the handler, and replies to other ids such as rosteradd or
                // rosterdel are ignored.
                if (id != null && !"set".equals(element.getAttribute("type"))) {
                    if (id.equals("logon")) {
                        handleLogon(element);
                    } else if (id.equals("register")) {
                        handleRegister(element);
                    } else if (id.equals("rosterget")) {
                        handleRosterResult(element);
                    }
                } else {
                    // Sets and iqs without an id are checked for a roster query pushed by the
                    // server.
                    XmlElement child = null;
                    if (element.getChildren() != null) {
                        child = (XmlElement) element.getChildren().firstElement();
                    } else {
                        return;
                    }
                    // Only the first item decides the route: a subscription of remove goes to
                    // handleRosterRemove, any other value, such as both or to, to
                    // handleRosterPush.
                    if (child.getName().equals("query") && child.getAttribute("xmlns") != null && child.getAttribute("xmlns").equals("jabber:iq:roster")) {
                        XmlElement itemchild = (XmlElement) child.getChildren().firstElement();
                        String type = element.getAttribute("type");
                        String subscription = itemchild.getAttribute("subscription");
                        if (type.equals("set")) {
                            if (subscription.equals("remove")) {
                                handleRosterRemove(element);
                            } else {
                                handleRosterPush(element);
                            }
                        }
                    }
                }
            } else if (element.getName().equals("message")) {
                handleMessage(element);
            } else if (element.getName().equals("presence")) {
                handlePresence(element);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports the lost stream to the user and leaves the state unchanged.
     */
    public void onError(Exception ex) {
        this.listener.showInfo("Connection has been terminated");
    }

    /**
     * With type error the first child's text is appended when there are children, for example
     * Unable to login and a child reading Not authorized gives Unable to login: Not authorized;
     * any other type shows nothing, and no type shows err alone.
     */
    public synchronized void reportError(String err, XmlElement element) {
        String type = element.getAttribute("type");
        if (type != null) {
            if (type.equals("error")) {
                if (element.getChildren() != null) {
                    XmlElement error = (XmlElement) element.getChildren().firstElement();
                    this.listener.showNotice(err + ": " + error.getText());
                } else {
                    this.listener.showNotice(err);
                }
            }
        } else {
            this.listener.showNotice(err);
        }
    }

    /**
     * A result marks the session authenticated before asking the listener to load the roster;
     * after an error state, logon sends nothing until connect succeeds again.
     */
    public synchronized void handleLogon(XmlElement element) {
        String type = element.getAttribute("type");
        if (type.equals("result")) {
            this.state = STATE_AUTHENTICATED;
            this.listener.loadRoster();
        } else if (type.equals("error")) {
            this.state = STATE_ERROR;
            reportError("Unable to login", element);
        }
    }

    /**
     * Success leaves the state untouched, so a following logon call still finds the connected
     * state it needs.
     */
    public synchronized void handleRegister(XmlElement element) {
        String type = element.getAttribute("type");
        if (type.equals("result")) {
            this.listener.logon();
        } else if (type.equals("error")) {
            this.state = STATE_ERROR;
            reportError("Unable to register", element);
        }
    }

    /**
     * Adds each item child of the first child that carries jid, name and subscription; an item
     * missing any of them, such as a contact with no name, is skipped. goOnline is called for
     * every result, even an empty roster.
     */
    public synchronized void handleRosterResult(XmlElement element) {
        String type = element.getAttribute("type");
        if (type == null) {
            return;
        }
        String jid;
        String name;
        String subscription;
        if (type.equals("result")) {
            if (element.getChildren() != null) {
                XmlElement query = (XmlElement) element.getChildren().firstElement();
                if (query.getChildren() != null) {
                    Enumeration results = query.getChildren().elements();
                    while (results.hasMoreElements()) {
                        XmlElement result = (XmlElement) results.nextElement();
                        if (result.getName().equals("item")) {
                            jid = result.getAttribute("jid");
                            name = result.getAttribute("name");
                            subscription = result.getAttribute("subscription");
                            if (!(jid == null || name == null || subscription == null)) {
                                this.listener.addContact(jid, name, subscription);
                            }
                        }
                    }
                }
            }
            this.listener.goOnline();
        } else if (type.equals("error")) {
            reportError("Loading Roster failed", element);
        }
    }

    /**
     * Walks the items of a server push the same way as a roster result, but does not call
     * goOnline.
     */
    public synchronized void handleRosterPush(XmlElement element) {
        String type = element.getAttribute("type");
        String jid;
        String name;
        String subscription;
        if (type.equals("set")) {
            if (element.getChildren() != null) {
                Enumeration results = ((XmlElement) element.getChildren().firstElement()).getChildren().elements();
                while (results.hasMoreElements()) {
                    XmlElement result = (XmlElement) results.nextElement();
                    if (result.getName().equals("item")) {
                        jid = result.getAttribute("jid");
                        name = result.getAttribute("name");
                        subscription = result.getAttribute("subscription");
                        if (!(jid == null || name == null || subscription == null)) {
                            this.listener.addContact(jid, name, subscription);
                        }
                    }
                }
            }
        } else if (type.equals("error")) {
            reportError("Loading Roster failed", element);
        }
    }

    public synchronized void handleRosterRemove(XmlElement element) {
        String type = element.getAttribute("type");
        if (type.equals("set")) {
            if (element.getChildren() != null) {
                Enumeration results = ((XmlElement) element.getChildren().firstElement()).getChildren().elements();
                while (results.hasMoreElements()) {
                    XmlElement result = (XmlElement) results.nextElement();
                    if (result.getName().equals("item")) {
                        String jid = result.getAttribute("jid");
                        String subscription = result.getAttribute("subscription");
                        // Only subscriptions remove, none and from lead to removal with the jid
                        // alone; for example to or both leaves the contact in place.
                        if (!(jid == null || subscription == null || (!subscription.equals("remove") && !subscription.equals("none") && !subscription.equals("from")))) {
                            this.listener.removeContact(jid);
                        }
                    }
                }
            }
        } else if (type.equals("error")) {
            reportError("Loading Roster failed", element);
        }
    }

    /**
     * Presence without a from address is ignored; a missing type counts as available, and types
     * other than available, unavailable and subscribe make no call.
     */
    public synchronized void handlePresence(XmlElement element) {
        String from = element.getAttribute("from");
        if (from != null) {
            String event = element.getAttribute("type");
            if (event == null) {
                event = "available";
            }
            if (event.equals("available")) {
                // 0 offline, 1 online, 2 chat, 3 away, 4 extended away, 5 do not disturb
                int show = Contact.SHOW_OFFLINE;
                // The show text is compared ignoring case; an unrecognised value keeps show at
                // offline for the status check below.
                XmlElement showElement = element.getChild("show");
                if (showElement != null) {
                    String showText = showElement.getText();
                    if (showText == null) {
                        show = Contact.SHOW_OFFLINE;
                    } else if (showText.toLowerCase().equals("chat")) {
                        show = Contact.SHOW_CHAT;
                    } else if (showText.toLowerCase().equals("away")) {
                        show = Contact.SHOW_AWAY;
                    } else if (showText.toLowerCase().equals("xa")) {
                        show = Contact.SHOW_XA;
                    } else if (showText.toLowerCase().equals("dnd")) {
                        show = Contact.SHOW_DND;
                    }
                }
                // A status can only lift an offline show to online: null text or the words online
                // or available do so, other text keeps the show found above. A presence with show
                // away stays SHOW_AWAY, and one with neither show nor status is reported as
                // SHOW_OFFLINE.
                XmlElement status = element.getChild("status");
                if (status != null) {
                    String statusText = status.getText();
                    if (statusText == null) {
                        if (show == Contact.SHOW_OFFLINE) {
                            show = Contact.SHOW_ONLINE;
                        }
                    } else if ((statusText.toLowerCase().equals("online") || statusText.toLowerCase().equals("available")) && show == Contact.SHOW_OFFLINE) {
                        show = Contact.SHOW_ONLINE;
                    }
                }
                this.listener.setContactShow(from, show);
            } else if (event.equals("unavailable")) {
                this.listener.setContactShow(from, Contact.SHOW_OFFLINE);
            } else if (event.equals("subscribe")) {
                this.listener.addSubscriptionRequest(from);
            }
        }
    }

    /**
     * Every message reaches the listener, with empty text when there is no body; from is passed
     * without a check.
     */
    public synchronized void handleMessage(XmlElement element) {
        String from = element.getAttribute("from");
        String text = "";
        XmlElement body = element.getChild("body");
        if (body != null) {
            text = body.getText();
        }
        this.listener.addMessage(from, text);
    }

    /**
     * Reads domain as host or host:port; null means jabber.org on the default port. For example
     * chat:5223 gives host chat and port 5223, while chat:abc falls back to DEFAULT_PORT.
     */
    public void connect(String domain) {
        String host = "";
        int port = Constants.DEFAULT_PORT;
        if (domain == null) {
            host = "jabber.org";
            port = Constants.DEFAULT_PORT;
        } else if (domain.indexOf(":") != -1) {
            host = domain.substring(0, domain.indexOf(":"));
            try {
                port = Integer.parseInt(domain.substring(domain.indexOf(":") + 1, domain.length()));
            } catch (Exception e) {
                port = Constants.DEFAULT_PORT;
            }
        } else {
            host = domain;
        }
        // Disconnecting an open session first returns the state to idle, so the check below
        // passes.
        if (this.outputStream != null) {
            disconnect();
        }
        if (this.state == STATE_IDLE || this.state == STATE_ERROR || this.outputStream == null) {
            try {
                StringBuffer buf = new StringBuffer("socket://");
                buf.append(host);
                buf.append(":");
                buf.append(port);
                this.connection = (StreamConnection) Connector.open(buf.toString());

                this.outputStream = this.connection.openOutputStream();
                this.inputStream = this.connection.openInputStream();
                // The reader is started before the stream header goes out, so the server's reply
                // is read.
                this.reader = new XmlReader(this);
                this.reader.startReading(this.inputStream);
                StringBuffer buf2 = new StringBuffer("<stream:stream to=\"");
                buf2.append(host);
                buf2.append("\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
                // Set before the header is written so that a failed write in writeBytes, given the
                // error text, can replace it with the error state.
                this.state = STATE_CONNECTED;
                sendXml(buf2.toString(), "Unable to connect to server");
            } catch (Exception e2) {
                this.listener.showInfo("Unable to connect to server");
                this.state = STATE_ERROR;
            }
        }
    }

    /**
     * Sent without a state check and with no error text, so a failed write shows only the generic
     * notice; the register id routes the reply to handleRegister.
     */
    public void register(String name, String user, String password) {
        StringBuffer buf = new StringBuffer("<iq type=\"set\" id=\"register\"><query xmlns=\"jabber:iq:register\"><nick>");
        buf.append(XmlUtils.escape(name));
        buf.append("</nick><username>");
        buf.append(XmlUtils.escape(user));
        buf.append("</username><password>");
        buf.append(XmlUtils.escape(password));
        buf.append("</password></query></iq>");
        sendXml(buf.toString(), null);
    }

    /**
     * Ignored unless connected, so it does nothing both before connect and once authenticated; the
     * logon id routes the reply to handleLogon.
     */
    public void logon(String user, String password, String resource) {
        if (this.state == STATE_CONNECTED) {
            StringBuffer buf = new StringBuffer("<iq type=\"set\" id=\"logon\"><query xmlns=\"jabber:iq:auth\"><username>");
            buf.append(XmlUtils.escape(user));
            buf.append("</username><password>");
            buf.append(XmlUtils.escape(password));
            buf.append("</password><resource>");
            buf.append(XmlUtils.escape(resource));
            buf.append("</resource></query></iq>");
            sendXml(buf.toString(), "Unable to login");
        }
    }

    /**
     * Assumes connect has run, because reader and the streams are used without null checks; close
     * failures are ignored and the state returns to idle either way.
     */
    public void disconnect() {
        // A stream ended on purpose is not reported as a lost connection
        this.reader.setListener(null);
        sendXml("</stream:stream>", "Unable to disconnect to server");
        this.reader.stopReading();
        try {
            this.outputStream.close();
            this.inputStream.close();
            this.connection.close();
        } catch (IOException e) {
        }
        this.outputStream = null;
        this.state = STATE_IDLE;
    }

    /**
     * The same string fills both status and show, for example away gives
     * <status>away</status><show>away</show>.
     */
    public void sendPresence(String status) {
        StringBuffer buf = new StringBuffer("<presence><status>");
        buf.append(XmlUtils.escape(status));
        buf.append("</status><show>");
        buf.append(XmlUtils.escape(status));
        buf.append("</show>");
        buf.append("</presence>");
        sendXml(buf.toString(), null);
    }

    /**
     * Escaping keeps quotes and angle brackets in the jid or text from breaking the attribute or
     * body.
     */
    public void sendMessage(String jid, String message) {
        StringBuffer buf = new StringBuffer("<message to=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\"><body>");
        buf.append(XmlUtils.escape(message));
        buf.append("</body></message>");
        sendXml(buf.toString(), null);
    }

    /**
     * The rosterget id routes the reply to handleRosterResult.
     */
    public void requestRoster() {
        sendXml("<iq type=\"get\" id=\"rosterget\"><query xmlns=\"jabber:iq:roster\" /></iq>", null);
    }

    /**
     * After the roster item is sent, a subscribe presence asks the contact for their presence; the
     * rosteradd reply itself is ignored by onElement.
     */
    public void addContact(String jid, String nick) {
        StringBuffer buf = new StringBuffer("<iq type=\"set\" id=\"rosteradd\"><query xmlns=\"jabber:iq:roster\"><item jid=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\" name=\"");
        buf.append(XmlUtils.escape(nick));
        buf.append("\" subscription=\"to\" /></query></iq>");
        sendXml(buf.toString(), null);
        subscribe(jid);
    }

    /**
     * The rosterdel reply is ignored by onElement; only a roster push whose first item has
     * subscription remove reaches handleRosterRemove.
     */
    public void removeContact(String jid, String nick) {
        StringBuffer buf = new StringBuffer("<iq type=\"set\" id=\"rosterdel\"><query xmlns=\"jabber:iq:roster\"><item jid=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\" name=\"");
        buf.append(XmlUtils.escape(nick));
        buf.append("\" subscription=\"remove\" /></query></iq>");
        sendXml(buf.toString(), null);
    }

    /**
     * Sends a subscribe presence request to the given jid.
     */
    public void subscribe(String jid) {
        StringBuffer buf = new StringBuffer("<presence type=\"subscribe\" to=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\" />");
        sendXml(buf.toString(), null);
    }

    /**
     * Grants a request of the kind passed to the listener's addSubscriptionRequest.
     */
    public void acceptSubscription(String jid) {
        StringBuffer buf = new StringBuffer("<presence type=\"subscribed\" to=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\" />");
        sendXml(buf.toString(), null);
    }

    /**
     * Refuses a subscription request with an unsubscribed presence.
     */
    public void denySubscription(String jid) {
        StringBuffer buf = new StringBuffer("<presence type=\"unsubscribed\" to=\"");
        buf.append(XmlUtils.escape(jid));
        buf.append("\" />");
        sendXml(buf.toString(), null);
    }

    /**
     * Nothing is written while no stream is open. On an IOException a non-null err is shown and
     * sets the error state; a null err shows a generic notice and leaves the state as it was.
     */
    public void writeBytes(byte[] bytes, String err) {
        try {
            if (this.outputStream != null) {
                this.outputStream.write(bytes);
                this.outputStream.flush();
            }
        } catch (IOException e) {
            if (err != null) {
                this.listener.showNotice(err);
                this.state = STATE_ERROR;
                return;
            }
            this.listener.showNotice("Error while sending");
        }
    }

    /**
     * If the encoding is not supported, the exception is swallowed and nothing is sent.
     */
    public void sendXml(String xml, String err) {
        try {
            // XmlUtils.escape leaves one char per UTF-8 byte, which ISO-8859-1 writes unchanged
            writeBytes(xml.getBytes("ISO-8859-1"), err);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Uses the element's own byte form instead of the ISO-8859-1 conversion in sendXml.
     */
    public void sendElement(XmlElement xml, String err) {
        writeBytes(xml.toBytes(), err);
    }
}
