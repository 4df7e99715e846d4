/*
 * Registration form for a nick, username, password, server and resource, each capped at 32
 * characters. On Create, ScreenManager requires all five to be non-empty, stores four of them in
 * the session and passes the nick to registerAccount.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NewAccountForm extends Form {

    private TextField nickField;
    
    private TextField usernameField;

    private TextField passwordField;

    private TextField serverField;

    private TextField resourceField;

    public NewAccountForm() {
        super(Constants.TITLE_NEW_ACCOUNT);
        
        nickField = new TextField(Constants.LABEL_NICK, null, 32, TextField.ANY);
        usernameField = new TextField(Constants.LABEL_USERNAME, null, 32, TextField.ANY);
        passwordField = new TextField(Constants.LABEL_PASSWORD, null, 32, TextField.PASSWORD);
        // Server and resource start with the default server and resource, so the user only has to
        // fill in nick, username and password.
        serverField = new TextField(Constants.LABEL_SERVER, Constants.DEFAULT_SERVER, 32, TextField.URL);
        resourceField = new TextField(Constants.LABEL_RESOURCE, Constants.DEFAULT_RESOURCE, 32, TextField.ANY);

        append(nickField);
        append(usernameField);
        append(passwordField);
        append(serverField);
        append(resourceField);
        
        // The form has no Cancel command, so the only way off it besides Create is Exit, which
        // quits the whole application.
        addCommand(ScreenManager.CREATE_COMMAND);
        addCommand(ScreenManager.EXIT_COMMAND);
    }
    
    /**
     * The getters return the field text as typed, or an empty string when the field is empty,
     * which is what ScreenManager's length checks test.
     */
    public String getNick() {
        return nickField.getString();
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
