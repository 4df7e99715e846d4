/*
 * Answers subscription requests with the phone logged in as bob. In each test a new peer asks to
 * see bob's presence: the accepted one gets subscribed, then the phone offers to add her back, and
 * after both sides agree the roster shows subscription both; the denied one gets unsubscribed and
 * stays out of the list.
 */
package com.evrafen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Answering subscription requests: bob on the phone, alice and carol ask to see his presence. */
public class SubscriptionTest {

    @BeforeClass
    public static void login() throws Exception {
        Prosody.start();
        // Registers bob so the phone can log in as him.
        new Peer("bob").close();
        Phone.start();
        Phone.login("bob");
    }

    @AfterClass
    public static void stop() throws Exception {
        Prosody.stop();
    }

    @Test
    public void acceptedRequesterIsAddedBackAndBothSeeEachOther() throws Exception {
        Peer alice = new Peer("alice");
        // alice lists bob in her roster first, so her roster later shows the subscription both
        // ways.
        alice.send("<iq type='set' id='add'><query xmlns='jabber:iq:roster'><item jid='bob@localhost' name='Bobby'/></query></iq>");
        alice.send("<presence to='bob@localhost' type='subscribe'/>");
        Phone.expect(Constants.TITLE_SUBSCRIPTION_REQUEST, "alice@localhost is requesting to view your online presence");
        // Accept sends subscribed and then opens Add Buddy, filled in with the JID and its local
        // part as nick.
        Phone.press(Constants.COMMAND_ACCEPT);
        alice.expect("type='subscribed'");
        Phone.expect(Constants.TITLE_ADD_BUDDY, "Jabber-ID=alice@localhost\nNick=alice");
        Phone.press(Constants.COMMAND_ADD);
        // The phone asks alice to subscribe in turn, so the new entry shows the pending marker.
        Phone.expect(Constants.TITLE_BUDDIES, "alice ---");
        alice.expect("type='subscribe'");
        alice.send("<presence to='bob@localhost' type='subscribed'/>");
        // Once alice answers subscribed, no entry shows the pending marker any more.
        Phone.expectGone(Constants.TITLE_BUDDIES, "---");
        Phone.expect(Constants.TITLE_BUDDIES, "alice ");
        alice.expect("subscription='both'");
    }

    @Test
    public void deniedRequesterIsToldNo() throws Exception {
        Peer carol = new Peer("carol");
        // carol subscribes without a roster item of her own.
        carol.send("<presence to='bob@localhost' type='subscribe'/>");
        Phone.expect(Constants.TITLE_SUBSCRIPTION_REQUEST, "carol@localhost is requesting");
        Phone.press(Constants.COMMAND_DENY);
        carol.expect("type='unsubscribed'");
        // After Deny, carol does not appear in bob's list.
        Phone.expectGone(Constants.TITLE_BUDDIES, "carol");
    }
}
