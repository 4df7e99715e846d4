package com.evrafen;

import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

/**
 * Test helper: the other party, a Jabber user on the project's prosody who speaks raw XML over
 * a socket of its own, so that the test sees what the phone puts on the wire.
 */
public class Peer {

    private Socket socket;
    private OutputStream out;
    private final StringBuffer received = new StringBuffer();
    private int seen;
    private String user;

    /** Registers the account unless it exists, logs in as user@localhost/peer, asks for
     * the roster, so that the server tells it of changes, and goes online. */
    public Peer(String user) throws Exception {
        this.user = user;
        socket = new Socket("127.0.0.1", 5322);
        out = socket.getOutputStream();
        final Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
        // Collects everything the server sends into received until the socket closes; expect
        // searches it.
        new Thread(new Runnable() {
            public void run() {
                char[] buf = new char[4096];
                try {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        // received is the lock shared with expect.
                        synchronized (received) {
                            received.append(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        send("<stream:stream to='localhost' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>");
        // For an existing account the registration is refused, but the reply still carries
        // id='reg', so the login goes on.
        send("<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + user
                + "</username><password>secret</password></query></iq>");
        expect("id='reg'");
        // Resource peer: the phone sees this user as user@localhost/peer.
        send("<iq type='set' id='auth'><query xmlns='jabber:iq:auth'><username>" + user
                + "</username><password>secret</password><resource>peer</resource></query></iq>");
        expect("id='auth'");
        send("<iq type='get' id='roster'><query xmlns='jabber:iq:roster'/></iq><presence/>");
    }

    /**
     * Encoded as UTF-8, the same charset the reader decodes with.
     */
    public void send(String xml) throws Exception {
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    /** Waits until this text arrives after what earlier calls have seen, and returns all from it on. */
    public String expect(String text) {
        // 300 tries of 50 ms, up to 15 s.
        for (int i = 0; i < 300; i++) {
            synchronized (received) {
                int at = received.indexOf(text, seen);
                if (at != -1) {
                    // Moves past the match, so each arrival is matched once and later calls only
                    // search after it.
                    seen = at + text.length();
                    return received.substring(at);
                }
            }
            Phone.sleep(50);
        }
        fail("the peer did not receive '" + text + "', only: " + received.substring(seen));
        return null;
    }

    /** Puts the other user in this roster under the name, asks to see their presence, and they allow it. */
    public void subscribeTo(Peer other, String name) throws Exception {
        send("<iq type='set' id='add'><query xmlns='jabber:iq:roster'><item jid='" + other.user
                + "@localhost' name='" + name + "'/></query></iq>");
        send("<presence to='" + other.user + "@localhost' type='subscribe'/>");
        other.expect("type='subscribe'");
        other.send("<presence to='" + user + "@localhost' type='subscribed'/>");
        // Presence from the other's peer resource shows that the subscription has taken effect.
        expect("from='" + other.user + "@localhost/peer'");
    }

    public void close() throws Exception {
        socket.close();
    }
}
