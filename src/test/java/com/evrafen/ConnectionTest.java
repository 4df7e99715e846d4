package com.evrafen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The connection's end: bob on the phone, alice his buddy. */
public class ConnectionTest {

    private Peer alice;

    /**
     * Runs before every test, with a fresh server and login, because each test ends the
     * connection.
     */
    @Before
    public void login() throws Exception {
        Prosody.start();
        alice = new Peer("alice");
        Peer bob = new Peer("bob");
        alice.subscribeTo(bob, "Bobby");
        bob.close();
        Phone.start();
        Phone.login("bob");
        // Bob's presence from resource mobile reaching alice shows the phone is online.
        alice.expect("from='bob@localhost/mobile'");
    }

    @After
    public void exit() throws Exception {
        Prosody.stop();
        Phone.press(Constants.COMMAND_EXIT);
    }

    @Test
    public void lostConnectionIsReported() throws Exception {
        Prosody.stop();
        Phone.expect(Constants.TITLE_INFORMATION, Constants.ERR_TERMINATED);
    }

    @Test
    public void resumeAfterPauseEndsTheLiveConnection() throws Exception {
        // Pause, then resume; alice then sees bob go unavailable.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        alice.expect("type='unavailable'");
        // a stream ended on purpose is not reported as lost: the splash stays
        Phone.sleep(500);
        Phone.expect(Constants.APP_TITLE, null);
    }
}
