/*
 * Lets the user enter username, password, server and resource, prefilled from the session each
 * time ScreenManager.showLogin builds a new instance. On Login, ScreenManager reads the four
 * getters, requires each value to be non-empty, stores them in the session and starts
 * connectAndLogin.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class LoginForm extends Form {

    private TextField usernameField;

    private TextField passwordField;

    private TextField serverField;

    private TextField resourceField;

    /**
     * Every field caps input at 32 characters. By the MIDP TextField contract, a prefilled value
     * longer than that makes the constructor throw IllegalArgumentException.
     */
    public LoginForm(String username, String password, String server,
            String resource) {
        super(Constants.TITLE_LOGIN);
        usernameField = new TextField(Constants.LABEL_USERNAME, username,
                32, TextField.ANY);
        // The PASSWORD constraint masks the typed characters on screen.
        passwordField = new TextField(Constants.LABEL_PASSWORD, password,
                32, TextField.PASSWORD);
        serverField = new TextField(Constants.LABEL_SERVER, server,
                32, TextField.URL);
        resourceField = new TextField(Constants.LABEL_RESOURCE, resource,
                32, TextField.ANY);

        append(usernameField);
        append(passwordField);
        append(serverField);
        append(resourceField);
        // Login validates and logs on, Exit quits the application, and Create New Account opens
        // the registration form.
        addCommand(ScreenManager.LOGIN_COMMAND);
        addCommand(ScreenManager.EXIT_COMMAND);
        addCommand(ScreenManager.CREATE_ACCOUNT_COMMAND);
    }

    public String getUsername() {
        return usernameField.getString();
    }

    public String getPassword() {
        return passwordField.getString();
    }

    public String getServer() {
        return serverField.getString();
    }

    public String getResource() {
        return resourceField.getString();
    }
}
