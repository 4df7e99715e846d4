/*
 * Drives the real MIDlet through logging in and creating accounts against a fresh prosody. The
 * class setup starts the server once and registers alice through a Peer, and each test starts the
 * phone at the splash screen and presses Exit after it, so every test begins from the splash while
 * accounts made by earlier tests stay on the server. The error cases check the notice text, then
 * that OK leads back to the form with the other fields still filled in.
 */
package com.evrafen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in and creating an account; each test starts the MIDlet and ends with Exit. */
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Prosody.start();
        // Registering through a Peer and closing it leaves alice@localhost with the password
        // secret for the phone to log in with.
        new Peer("alice").close();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Prosody.stop();
    }

    @Before
    public void start() {
        Phone.start();
    }

    @After
    public void exit() {
        Phone.press(Constants.COMMAND_EXIT);
    }

    @Test
    public void logsInWithExistingAccount() {
        Phone.login("alice");
    }

    @Test
    public void loginErrors() {
        Phone.login("alice", "wrong", Prosody.SERVER);
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_LOGIN + ": ");
        // Counted while the refusal notice shows; after the later successful login the count must
        // be the same again.
        int streams = Phone.dispatchers();
        Phone.press("OK");
        Phone.expect(Constants.TITLE_LOGIN, null);
        // Only the password is cleared here; username and server stay from the first attempt.
        Phone.type(Constants.LABEL_PASSWORD, "");
        Phone.press(Constants.COMMAND_LOGIN);
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_REQUIRED_FIELDS);
        Phone.press("OK");
        Phone.expect(Constants.TITLE_LOGIN, null);

        // the right password next: the refused stream is ended, not left open beside the new one
        Phone.type(Constants.LABEL_PASSWORD, "secret");
        Phone.press(Constants.COMMAND_LOGIN);
        Phone.expect(Constants.TITLE_BUDDIES, null);
        Phone.expectDispatchers(streams);
    }

    @Test
    public void serverThatIsNotThere() {
        // The tests start no server on port 5399, so the expected screen is the connect error.
        Phone.login("alice", "secret", "localhost:5399");
        Phone.expect(Constants.TITLE_INFORMATION, Constants.ERR_CONNECT);
    }

    private static void create(String nick, String username) {
        Phone.press(Constants.COMMAND_OK);
        Phone.expect(Constants.TITLE_LOGIN, null);
        Phone.press(Constants.COMMAND_CREATE_ACCOUNT);
        Phone.expect(Constants.TITLE_NEW_ACCOUNT, null);
        Phone.type(Constants.LABEL_NICK, nick);
        Phone.type(Constants.LABEL_USERNAME, username);
        Phone.type(Constants.LABEL_PASSWORD, "secret");
        Phone.type(Constants.LABEL_SERVER, Prosody.SERVER);
        Phone.press(Constants.COMMAND_CREATE);
    }

    @Test
    public void createsAccountAndLogsIn() {
        create("Dora", "dora");
        Phone.expect(Constants.TITLE_BUDDIES, null);
    }

    @Test
    public void newAccountErrors() {
        // alice was registered by the class setup, so registering her again must bring the
        // register error.
        create("Alice", "alice");
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_REGISTER + ": ");
        Phone.press("OK");
        Phone.expect(Constants.TITLE_NEW_ACCOUNT, null);
        Phone.type(Constants.LABEL_NICK, "");
        Phone.press(Constants.COMMAND_CREATE);
        Phone.expect(Constants.TITLE_NOTICE, Constants.ERR_REQUIRED_FIELDS);
        Phone.press("OK");
        Phone.expect(Constants.TITLE_NEW_ACCOUNT, null);
    }
}
