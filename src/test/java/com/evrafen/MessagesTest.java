/*
 * Sends and receives messages with the phone logged in as alice. The class setup puts bob into her
 * roster as "Bobby" through the peers before the phone logs in, so the buddy list shows him, while
 * carol has no roster item. Tests check both the XML that arrives at a peer and the text on the
 * phone's message screen, including escaping and characters outside ASCII.
 */
package com.evrafen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Messages: alice on the phone, her buddy bob ("Bobby") and carol, who is not in her list. */
public class MessagesTest {

    private static Peer bob;
    private static Peer carol;

    @BeforeClass
    public static void login() throws Exception {
        Prosody.start();
        Peer alice = new Peer("alice");
        bob = new Peer("bob");
        carol = new Peer("carol");
        // Done before the phone logs in, so the roster the phone fetches already holds Bobby.
        alice.subscribeTo(bob, "Bobby");
        // alice's peer socket closes before the phone logs in as her.
        alice.close();
        Phone.start();
        Phone.login("alice");
        Phone.expect(Constants.TITLE_BUDDIES, "Bobby");
    }

    @AfterClass
    public static void stop() throws Exception {
        Prosody.stop();
    }

    /**
     * Expects the compose screen titled with the buddy's nick, types into its text box (null
     * label) and sends; the phone then returns to the buddy list.
     */
    private static void send(String text) {
        Phone.expect("Bobby", null);
        Phone.type(null, text);
        Phone.press(Constants.COMMAND_SEND);
        Phone.expect(Constants.TITLE_BUDDIES, null);
    }

    @Test
    public void sendsMessageToBuddy() {
        Phone.press(Constants.COMMAND_WRITE);
        // The markup characters must reach bob escaped as &lt; and &amp;.
        send("Hello Bob <3 & co");
        bob.expect("<body>Hello Bob &lt;3 &amp; co</body>");
        Phone.press(Constants.COMMAND_WRITE);
        // Umlauts, sharp s, the euro sign and a surrogate pair must arrive unchanged in the UTF-8
        // stream.
        send("Gr\u00fc\u00dfe f\u00fcr 5 \u20ac \ud83d\ude00");
        bob.expect("<body>Gr\u00fc\u00dfe f\u00fcr 5 \u20ac \ud83d\ude00</body>");
    }

    @Test
    public void receivesMessagesAndReplies() throws Exception {
        bob.send("<message to='alice@localhost'><body>First; f\u00fcr 5 \u20ac</body></message>");
        bob.send("<message to='alice@localhost'><body>Second &amp; last</body></message>");
        // Two messages sent in a row are shown one after another: Cancel on the first brings up
        // the second.
        Phone.expect(Constants.TITLE_INSTANT_MESSAGE, "Bobby says:\nFirst; f\u00fcr 5 \u20ac");
        Phone.press(Constants.COMMAND_CANCEL);
        // The entity &amp; in the received body is shown as a plain &.
        Phone.expect(Constants.TITLE_INSTANT_MESSAGE, "Bobby says:\nSecond & last");
        Phone.press(Constants.COMMAND_CANCEL);
        Phone.expect(Constants.TITLE_BUDDIES, null);

        bob.send("<message to='alice@localhost'><body>Third</body></message>");
        Phone.expect(Constants.TITLE_INSTANT_MESSAGE, "Third");
        // Reply opens the compose screen for the sender, here Bobby, so send can check its title.
        Phone.press(Constants.COMMAND_REPLY);
        send("Got it");
        bob.expect("<body>Got it</body>");
    }

    @Test
    public void repliesToSenderNotInTheList() throws Exception {
        carol.send("<message to='alice@localhost'><body>Hi, it's Carol</body></message>");
        // A sender outside the roster is named by the full JID with its resource.
        Phone.expect(Constants.TITLE_INSTANT_MESSAGE, "carol@localhost/peer says:\nHi, it's Carol");
        Phone.press(Constants.COMMAND_REPLY);
        // The compose screen for a stranger is titled with the JID's local part.
        Phone.expect("carol", null);
        Phone.type(null, "Hi Carol");
        Phone.press(Constants.COMMAND_SEND);
        carol.expect("<body>Hi Carol</body>");
    }
}
