package com.evrafen;

import com.evrafen.model.Contact;

/**
 * Interface for reacting on the events of the user interface.
 */
public interface AppController {
        
    /**
     * Shuts down the application and destroys the MIDlet.
     */
    public void quit();
    
    /**
     * Displays a notice to the user.
     * 
     * @param text The text to display
     */
    public void showNotice(String text);
    
    /**
     * Displays an information to the user.
     * 
     * @param text The text to display
     */
    public void showInfo(String text);
    
    /**
     * Adds a contact to the session.
     * 
     * @param username The first value
     * @param password The second value
     * @param server The third value
     */
    public void setAccount(String username, String password, String server);
    
    /**
     * Removes a contact from the session.
     * 
     * @param server The value identifying the contact
     */
    public void setServer(String server);
    
    /**
     * Sends the online presence and shows the home screen.
     */
    public void goOnline();
    
    /**
     * Sets the presence of a contact.
     * 
     * @param name The name of the contact
     * @param value The presence value 
     */
    public void setOption(String name, int value);
    
    /**
     * Adds a pending request to the session.
     * 
     * @param name The first value
     * @param value The second value
     */
    public void storeValue(String name, String value);
    
    /**
     * Adds a notice to the session.
     * 
     * @param value The notice
     */
    public void setBuddyStatus(String value);
    
    /**
     * Start a login.
     */
    public void logon();
    
    /**
     * Download the buddy roster.
     */
    public void loadRoster();
    
    /**
     * Logs on automatically if autologin is set, else shows the login screen.
     */
    public void handleConnectionLost();
    
    /**
     * Connect to the server and log on.
     */
    public void connectAndLogin();
    
    /**
     * Deletes a buddy.
     * 
     * @param buddy The buddy to delete
     */
    public void updateBuddy(Contact buddy);
    
    /**
     * Adds a buddy.
     * 
     * @param address The address of the buddy
     * @param name The name of the buddy
     */
    public void sendMessageTo(String address, String name);
    
    /**
     * Register a new account.
     * 
     * @param nick The nick for the account
     */
    public void registerAccount(String nick);
    
    /**
     * Sends a chat message.
     * 
     * @param address The address of the buddy
     * @param message The chat message to send
     */
    public void sendChatMessage(String address, String message);
    
    /**
     * Accepts a subscription request.
     * 
     * @param address The address of the buddy
     */
    public void removeBuddy(String address);
    
    /**
     * Denies a subscription request.
     * 
     * @param address The address of the buddy
     */
    public void denySubscription(String address);
    
    /**
     * Sets the online status.
     * 
     * @param status The status to set
     */
    public void setPresenceStatus(int status);
}
