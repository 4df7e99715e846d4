/*
 * Checks presence both ways with the phone logged in as bob and alice as a Peer. The class setup
 * subscribes each to the other, so the phone's presence choices reach alice and hers reach the
 * phone. Each choice is made from the Presence screen, and the buddy list's title then carries the
 * chosen show value.
 */
package com.evrafen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Presence: bob on the phone and alice see each other's. */
public class PresenceTest {

    private static Peer alice;

    @BeforeClass
    public static void login() throws Exception {
        Prosody.start();
        alice = new Peer("alice");
        Peer bob = new Peer("bob");
        // Both directions are subscribed so that presence flows from phone to alice and back.
        bob.subscribeTo(alice, "Alice");
        alice.subscribeTo(bob, "Bobby");
        bob.close();
        Phone.start();
        Phone.login("bob");
        // alice's presence reaches the phone with bob's going out: let it land before Presence is opened
        alice.expect("from='bob@localhost/mobile'");
        // A fixed pause, since the phone's side of alice's presence can only be waited for through
        // its screens.
        Phone.sleep(500);
    }

    @AfterClass
    public static void stop() throws Exception {
        Prosody.stop();
    }

    @Test
    public void ownPresenceIsSentAndBuddiesPresenceShown() throws Exception {
        // Pairs of the menu label and the show value expected on the wire and in the title, e.g.
        // Away gives "Buddies away" and <show>away</show>.
        String[][] choices = { { Constants.STATUS_AWAY, "away" }, { Constants.STATUS_FREE_FOR_CHAT, "chat" },
                { Constants.STATUS_EXTENDED_AWAY, "xa" }, { Constants.STATUS_DND, "dnd" } };
        for (int i = 0; i < choices.length; i++) {
            choose(choices[i][0]);
            Phone.expect("Buddies " + choices[i][1], null);
            alice.expect("<show>" + choices[i][1] + "</show>");
        }
        // Available sends an empty show element and leaves the title as "Buddies " with no suffix.
        choose(Constants.STATUS_AVAILABLE);
        Phone.expect("Buddies ", null);
        alice.expect("<show/>");

        alice.send("<presence><show>away</show></presence>");
        Phone.expect("Buddies ", "Alice away");
        // Closing alice's socket ends her session; the list must drop "away" and keep her plain
        // entry.
        alice.close();
        Phone.expectGone("Buddies ", "Alice away");
        Phone.expect("Buddies ", "Alice ");
    }

    /**
     * Opens Presence from the buddy list, picks the entry by prefix and confirms with OK.
     */
    private static void choose(String presence) {
        Phone.press(Constants.COMMAND_PRESENCE);
        Phone.expect(Constants.TITLE_PRESENCE, null);
        Phone.select(presence);
        Phone.press(Constants.COMMAND_OK);
    }
}
