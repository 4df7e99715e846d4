/*
 * Feeds server XML through the parser into a JabberConnection and records which controller methods
 * it calls. receive puts a dynamic proxy in place of the controller, appends an end-marker
 * message, and waits for that marker's call, since the calls may come in on another thread. The
 * tests compare the recorded calls with the expected list.
 */
package com.evrafen.net;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

import com.evrafen.AppController;

import xml.stream.XmlParser;
import xml.stream.XmlReader;

/** How the connection dispatches what the server sends to the controller. */
public class JabberConnectionTest {

    /**
     * Vector's methods are synchronized, so the proxy's thread and the test thread can share it.
     */
    private final Vector calls = new Vector();

    /** Parses the stanzas as the connection's reader does and gives the controller calls they cause. */
    private String receive(String xml) {
        // A fresh connection per call, so no state is carried from one receive to the next.
        JabberConnection connection = new JabberConnection();
        connection.setListener((AppController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { AppController.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Each call is recorded as the method name and its arguments, joined by
                        // single spaces, e.g. "addContact bob@localhost Bobby to".
                        StringBuffer call = new StringBuffer(method.getName());
                        for (int i = 0; args != null && i < args.length; i++) {
                            call.append(' ').append(args[i]);
                        }
                        calls.addElement(call.toString());
                        // null suits the controller methods these stanzas reach, whose results are
                        // not used.
                        return null;
                    }
                }));
        // The end-marker message is parsed last, so its call shows that the stanzas before it have
        // been handled.
        new XmlParser(new XmlReader(connection)).parse(new StringReader(xml + "<message from='end'><body>.</body></message>"));
        // Waits up to 100 times 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !calls.contains("addMessage end ."); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        // Dropping the marker and clearing the list leave only the calls of the given stanzas for
        // the next receive.
        calls.removeElement("addMessage end .");
        String received = calls.toString();
        calls.removeAllElements();
        return received;
    }

    @Test
    public void rosterPushesReachTheRosterWithOrWithoutId() {
        String item = "<query xmlns='jabber:iq:roster'><item jid='bob@localhost' name='Bobby' subscription='to'/></query></iq>";
        assertEquals("[addContact bob@localhost Bobby to]", receive("<iq type='set' id='push1'>" + item));
        assertEquals("[addContact bob@localhost Bobby to]", receive("<iq type='set'>" + item));
        // The roster result whose id is rosterget also brings goOnline after its items.
        assertEquals("[addContact bob@localhost Bobby to, goOnline]", receive("<iq type='result' id='rosterget'>" + item));
        // an item without a name is skipped
        assertEquals("[]", receive("<iq type='set' id='push2'><query xmlns='jabber:iq:roster'>"
                + "<item jid='carol@localhost' subscription='from'/></query></iq>"));
    }

    @Test
    public void removalPushRemovesTheBuddy() {
        // subscription='remove' turns into removeContact with just the JID.
        assertEquals("[removeContact bob@localhost]", receive("<iq type='set' id='push3'><query xmlns='jabber:iq:roster'>"
                + "<item jid='bob@localhost' subscription='remove'/></query></iq>"));
    }

    @Test
    public void presenceShowAndStatusGiveTheShowValue() {
        // chat gives 2, away 3, XA 4 despite the capitals, and dnd 5 when a status comes before
        // the show.
        assertEquals("[setContactShow a@b/c 2, setContactShow a@b/c 3, setContactShow a@b/c 4, setContactShow a@b/c 5]",
                receive("<presence from='a@b/c'><show>chat</show></presence><presence from='a@b/c'><show>away</show></presence>"
                        + "<presence from='a@b/c'><show>XA</show></presence><presence from='a@b/c'><status>dnd</status><show>dnd</show></presence>"));
        // what this client sends for Available and on going online
        assertEquals("[setContactShow a@b/c 1, setContactShow a@b/c 1]",
                receive("<presence from='a@b/c'><status/><show/></presence>"
                        + "<presence from='a@b/c'><status>Online</status><show>Online</show></presence>"));
        // An unavailable presence gives show 0, and a subscribe type gives a request from the bare
        // JID.
        assertEquals("[setContactShow a@b/c 0, addSubscriptionRequest a@b]",
                receive("<presence from='a@b/c' type='unavailable'/>"
                        + "<presence from='a@b' type='subscribe'/>"));
    }
}
