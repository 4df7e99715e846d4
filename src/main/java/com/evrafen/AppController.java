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
     * @param jid The Jabber ID of the contact
     * @param name The display name of the contact
     * @param subscription The subscription of the contact
     */
    public void addContact(String jid, String name, String subscription);
    
    /**
     * Removes a contact from the session.
     * 
     * @param jid The Jabber ID of the contact
     */
    public void removeContact(String jid);
    
    /**
     * Sends the online presence and shows the home screen.
     */
    public void goOnline();
    
    /**
     * Sets the presence of a contact.
     * 
     * @param jid The Jabber ID of the contact
     * @param show The presence value 
     */
    public void setContactShow(String jid, int show);
    
    /**
     * Adds a received message to the session.
     * 
     * @param from The sender of the message
     * @param text The text of the message
     */
    public void addMessage(String from, String text);
    
    /**
     * Adds a subscription request to the session.
     * 
     * @param jid The Jabber ID of the requester
     */
    public void addSubscriptionRequest(String jid);
    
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
    public void startLogin();
    
    /**
     * Connect to the server and log on.
     */
    public void connectAndLogin();
    
    /**
     * Deletes a buddy.
     * 
     * @param buddy The buddy to delete
     */
    public void deleteBuddy(Contact buddy);
    
    /**
     * Adds a buddy.
     * 
     * @param address The address of the buddy
     * @param name The name of the buddy
     */
    public void addBuddy(String address, String name);
    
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
    public void acceptSubscription(String address);
    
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
