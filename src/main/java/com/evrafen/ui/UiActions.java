package com.evrafen.ui;

import com.evrafen.AppController;
import com.evrafen.model.Contact;
import com.evrafen.model.Session;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The display-side contract the controller and the session use to switch screens and show
 * messages.
 */
public interface UiActions {
    
    /**
     * Display the splash screen of evraFen.
     */
    public void start(Display display);
    
    /**
     * Called when the application is destroyed.
     */
    public void destroy();
    
    /**
     * Assign the parent AppController.
     * 
     * @param controller The parent
     */
    public void setController(AppController controller);
    
    /**
     * Assign the data model of evraFen.
     * 
     * @param session The data model
     */
    public void setSession(Session session);
    
    /**
     * Set the remember value in the GUI.
     * 
     * @param value The value to set
     */
    public void setRememberOption(int value);
    
    /**
     * Takes a show value from 1 to 5, not a list index.
     */
    public void setPresenceShow(int value);
    
    /**
     * Force the GUI to update the roster.
     */
    public void updateRoster();
    
    public void onMessage();
    
    public void onSubscriptionRequest();
    
    /**
     * Passing force true switches screens even while a message is being read or written.
     */
    public void showHome(boolean force);
    
    public void showAlert(Alert alert);
    
    public void showScreen(Displayable screen);
    
    /**
     * This does nothing until some screen has been recorded as previous.
     */
    public void restorePrevious();
    
    public void showNotice(String text);
    
    public void showInfo(String text);
    
    public void showRoster();
    
    public void showChat();
    
    public void showSubscriptionRequest();
    
    public void showComposer(Contact buddy);
    
    public void showSettings();
    
    public void showLogin();
    
    public void showAddBuddy(String address, String nick);
    
    public void showNewAccount();
}
