/*
 * Checks Exit and the three remember choices, each kept across a restart of the MIDlet in the same
 * JVM. The class setup makes alice bob's buddy, so alice sees the phone's presence going online
 * and offline. Each round picks a choice in Settings, exits and restarts through the remember
 * helper, and then checks where the OK on the splash screen leads.
 */
package com.evrafen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Exit and the remembered settings across restarts: bob on the phone, alice his buddy. */
public class SettingsTest {

    private static Peer alice;

    @BeforeClass
    public static void startServer() throws Exception {
        Prosody.start();
        alice = new Peer("alice");
        Peer bob = new Peer("bob");
        alice.subscribeTo(bob, "Bobby");
        bob.close();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Prosody.stop();
    }

    /**
     * Leaves the phone on whatever screen OK on the splash brings up after the restart; the caller
     * checks which.
     */
    private static void remember(String choice) {
        Phone.press(Constants.COMMAND_SETTINGS);
        Phone.expect(Constants.TITLE_SETTINGS, null);
        Phone.select(choice);
        Phone.press(Constants.COMMAND_OK);
        Phone.expect(Constants.TITLE_BUDDIES, null);
        Phone.press(Constants.COMMAND_EXIT);
        Phone.start();
        Phone.press(Constants.COMMAND_OK);
    }

    @Test
    public void exitClosesTheConnectionAndStartAgainKeepsTheRememberChoice() {
        Phone.start();
        Phone.login("bob");
        alice.expect("from='bob@localhost/mobile'");
        // With autologin remembered, OK on the splash leads straight to the buddy list.
        remember(Constants.OPTION_REMEMBER_AUTOLOGIN);
        // Exit ends bob's session, so alice gets his unavailable presence.
        alice.expect("type='unavailable'");
        Phone.expect(Constants.TITLE_BUDDIES, null);
        Phone.press(Constants.COMMAND_SETTINGS);
        Phone.expect(Constants.TITLE_SETTINGS, Constants.OPTION_REMEMBER_AUTOLOGIN);
        Phone.press(Constants.COMMAND_CANCEL);

        Phone.expect(Constants.TITLE_BUDDIES, null);
        // With plain remember, the login form comes back filled with username and password.
        remember(Constants.OPTION_REMEMBER);
        Phone.expect(Constants.TITLE_LOGIN, "Username=bob\nPassword=secret\n");
        Phone.press(Constants.COMMAND_LOGIN);

        Phone.expect(Constants.TITLE_BUDDIES, null);
        // With no remember, the username is still filled in but the password field is empty.
        remember(Constants.OPTION_NO_REMEMBER);
        Phone.expect(Constants.TITLE_LOGIN, "Username=bob\nPassword=\n");
    }
}
