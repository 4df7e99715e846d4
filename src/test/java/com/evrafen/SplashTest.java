/*
 * Checks the welcome text and the login form's stored defaults on the first start, without any
 * server running.
 */
package com.evrafen;

import org.junit.Test;

public class SplashTest {

    @Test
    public void splashLeadsToLoginWithStoredDefaults() {
        Phone.start();
        Phone.expect(Constants.APP_TITLE, Constants.MSG_WELCOME);
        Phone.press(Constants.COMMAND_OK);
        Phone.expect(Constants.TITLE_LOGIN, "Jabber Server=jabber.org\nResource=mobile");
        Phone.press(Constants.COMMAND_EXIT);
    }
}
