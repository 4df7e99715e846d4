/*
 * Adds and deletes buddies while the phone stays logged in as alice for the whole class, so the
 * tests share one buddy list. Each test uses JIDs of its own (bob, carol, dave), so no test
 * depends on what another one left in the list. bob is a live Peer, which lets a test see what the
 * phone sends to a buddy it adds.
 */
package com.evrafen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Adding and deleting buddies: alice on the phone, bob beside her. */
public class BuddiesTest {

    private static Peer bob;

    @BeforeClass
    public static void login() throws Exception {
        Prosody.start();
        new Peer("alice").close();
        // bob stays connected so that the subscribe request sent by the phone reaches his socket.
        bob = new Peer("bob");
        Phone.start();
        Phone.login("alice");
    }

    @AfterClass
    public static void stop() throws Exception {
        Prosody.stop();
    }

    /**
     * Starts from the buddy list and fills in the Add Buddy form; the caller checks the screen
     * that follows.
     */
    private static void add(String jid, String nick) {
        Phone.press(Constants.COMMAND_ADD_BUDDY);
        Phone.expect(Constants.TITLE_ADD_BUDDY, null);
        Phone.type(Constants.LABEL_JABBER_ID, jid);
        Phone.type(Constants.LABEL_NICK, nick);
        Phone.press(Constants.COMMAND_ADD);
    }

    @Test
    public void addedBuddyIsPendingAndAskedToSubscribe() {
        add("bob@localhost", "Bobby");
        // A new buddy shows its nick with the pending marker until the subscription is answered.
        Phone.expect(Constants.TITLE_BUDDIES, "Bobby ---");
        bob.expect("type='subscribe'");
    }

    @Test
    public void formRules() {
        // an empty nick: the JID stands in for it
        add("carol@localhost", "");
        Phone.expect(Constants.TITLE_BUDDIES, "carol@localhost ---");

        // The same JID a second time is refused with the exists notice, even under a different
        // nick.
        add("carol@localhost", "Carol");
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_BUDDY_EXISTS);
        Phone.press("OK");

        Phone.expect(Constants.TITLE_BUDDIES, null);
        // An empty JID brings the required-fields notice, and OK returns to the buddy list.
        add("", "Nobody");
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_REQUIRED_FIELDS);
        Phone.press("OK");
        Phone.expect(Constants.TITLE_BUDDIES, null);
    }

    @Test
    public void deletedBuddyLeavesTheList() {
        add("dave@localhost", "Dave");
        Phone.expect(Constants.TITLE_BUDDIES, "Dave ---");
        // select matches by prefix, so "Dave" finds the entry "Dave ---".
        Phone.select("Dave");
        Phone.press(Constants.COMMAND_DELETE_BUDDY);
        Phone.expectGone(Constants.TITLE_BUDDIES, "Dave");
    }
}
