package com.evrafen;

import com.evrafen.model.Contact;
import com.evrafen.model.Session;
import com.evrafen.model.SessionStore;
import com.evrafen.net.JabberClient;
import com.evrafen.net.JabberConnection;
import com.evrafen.ui.ScreenManager;
import com.evrafen.ui.UiActions;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet class. Handles start, pause and quit events of evraFen.
 * Acts in the role of a Controller that reacts on the generated events.
 * 
 * @see MIDlet
 * @see com.evrafen.model.Session
 * @see AppController
 */
public class EvraFen extends MIDlet implements AppController {

        /** Store for persisting the data model */
        private Session session;
        
        /** Interface to the application's user interface */
        private UiActions screens;
        
        /** Interface to the application's Jabber connection */
        private JabberClient connection;
        
        /**
         * Constructor for the MIDlet class. Sets up the relations to
         * session data, the Jabber connection and the user interface.
         */
        public EvraFen() {
            // The three parts are created before any of them is linked, so each setter below
            // receives a live object. Only session and screens get the controller; the connection
            // reports back through setListener.
            session = new SessionStore();
            screens = new ScreenManager();
            connection = new JabberConnection();
            session.setMidlet(this);
            session.setListener(screens);
            screens.setController(this);
            screens.setSession(session);
            connection.setListener(this);
        }
        
        /**
         * (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#startApp()
         */
        protected void startApp() {
            // The session is opened before the screens start, because the splash screen's OK leads
            // to startLogin, which reads the stored status and credentials.
            session.open();
            screens.start( Display.getDisplay(this) );
            // The stored remember choice was loaded before the settings screen existed.
            screens.setRememberOption( session.getStatus() );
            // The connection is reset only after the UI exists, so any callback it raises has
            // screens to report to.
            connection.reset();
        }
        
        /**
         * (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#pauseApp()
         */
        protected void pauseApp() {
            // Pausing only saves the session. The screens and the connection stay as they are.
            session.save();
        }
        
        /**
         * (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
         */
        protected void destroyApp(boolean unconditional) {
            // The session is closed first, so its data is stored before the UI and the connection
            // are touched.
            session.close();
            screens.destroy();
            connection.checkConnection();
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#quit()
         */
        public void quit() {
            // destroyApp is called directly with unconditional true because notifyDestroyed does
            // not call it. Without this step the session would never be closed when the user
            // quits.
            destroyApp(true);
            notifyDestroyed();
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#showNotice(java.lang.String)
         */
        public void showNotice(String text) {
            screens.showNotice(text);
        }
        
        /**
         * Displays a notice and quits the application.
         */
        public void showNoticeAndQuit(String text) {
            // The notice is handed to the display before quit runs. It may not stay visible once
            // notifyDestroyed takes effect.
            screens.showNotice(text);
            quit();
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#showInfo(java.lang.String)
         */
        public void showInfo(String text) {
            screens.showInfo(text);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#loadRoster()
         */
        public void loadRoster() {
            // 1 is the first entry of the presence list (available)
            session.setShow(Contact.SHOW_ONLINE);
            // The info screen is shown before the request is sent, so the user sees the loading
            // text while the roster is fetched.
            showInfo(Constants.MSG_LOADING_ROSTER);
            connection.requestRoster();
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#goOnline()
         */
        public void goOnline() {
            // "Online" is sent as the presence text here. setPresenceStatus sends only the show
            // values from Constants.
            connection.sendPresence("Online");
            screens.showHome(true);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#addContact(java.lang.String, java.lang.String, java.lang.String)
         */
        public void addContact(String jid, String name, String subscription) {
            // This delegates to session.addContact with the three values in this order.
            session.addContact(jid, name, subscription);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#removeContact(java.lang.String)
         */
        public void removeContact(String jid) {
            // This delegates to session.removeContact, using the given value as the key.
            session.removeContact(jid);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#setContactShow(java.lang.String, int)
         */
        public void setContactShow(String jid, int show) {
            session.setContactShow(jid, show);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#addMessage(java.lang.String, java.lang.String)
         */
        public void addMessage(String from, String text) {
            session.addPendingRequest(from, text);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#addSubscriptionRequest(java.lang.String)
         */
        public void addSubscriptionRequest(String jid) {
            session.addNotice(jid);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#logon()
         */
        public void logon() {
            showInfo(Constants.MSG_LOGGING_ON);
            connection.logon(session.getUsername(), session.getPassword(), session.getResource());
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#startLogin()
         */
        public void startLogin() {
            // 2: remember password and log in automatically
            if (session.getStatus() == SessionStore.REMEMBER_AUTOLOGIN) {
                // Status 2 matches the third entry of SettingsForm's remember choice, "Remember
                // and autologin". Status 0 or 1 falls through to the login screen.
                connectAndLogin();
            }
            else {
                screens.showLogin();
            }
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#connectAndLogin()
         */
        public void connectAndLogin() {
            showInfo(Constants.MSG_LOGGING_ON);
            // The connection is made before logon is called, so logon is always sent over a fresh
            // connection to the stored server.
            connection.connect( session.getServer() );
            connection.logon(session.getUsername(), session.getPassword(), session.getResource());
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#registerAccount(java.lang.String)
         */
        public void registerAccount(String nick) {
            showInfo(Constants.MSG_REGISTERING);
            // Registration also opens its own connection to the stored server before the register
            // request is sent.
            connection.connect( session.getServer() );
            connection.register(nick, session.getUsername(), session.getPassword() );
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#setPresenceStatus(int)
         */
        public void setPresenceStatus(int show) {
            // A show value outside 2..5 leaves status empty. This covers 1 (Available), which
            // comes from PresenceList as index 0 plus one, so an empty presence text is sent for
            // it.
            String status = new String();
            switch (show) {
            case Contact.SHOW_CHAT:
                status = Constants.PRESENCE_CHAT;
                break;
            case Contact.SHOW_AWAY:
                status = Constants.PRESENCE_AWAY;
                break;
            case Contact.SHOW_XA:
                status = Constants.PRESENCE_XA;
                break;
            case Contact.SHOW_DND:
                status = Constants.PRESENCE_DND;
                break;
            }
            connection.sendPresence(status);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#sendChatMessage(java.lang.String, java.lang.String)
         */
        public void sendChatMessage(String address, String text) {
            connection.sendMessage(address, text);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#addBuddy(java.lang.String, java.lang.String)
         */
        public void addBuddy(String jid, String nick) {
            // With no nick given, the JID itself is used as the display name.
            if (nick == null || nick.length() == 0) {
                nick = jid;
            }
            connection.addContact(jid, nick);
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#deleteBuddy(com.evrafen.model.Contact)
         */
        public void deleteBuddy(Contact contact) {
            // Only the bare JID and display name of the contact are passed on to removeContact.
            connection.removeContact(contact.getBareJid(), contact.getDisplayName());
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#acceptSubscription(java.lang.String)
         */
        public void acceptSubscription(String jid) {
            // The subscription is always accepted first. A subscribe back is sent only when the
            // contact is already known.
            connection.acceptSubscription(jid);
            Contact contact = session.findContact(jid);
            if (contact != null) {
                // subscribe back unless already subscribed to the buddy
                if (contact.getSubscription().equals("none") || contact.getSubscription().equals("from")) {
                    // The "none" and "from" values are read from getSubscription here.
                    connection.subscribe(jid);
                }
            }
        }
        
        /**
         * (non-Javadoc)
         * @see com.evrafen.AppController#denySubscription(java.lang.String)
         */
        public void denySubscription(String jid) {
           connection.denySubscription(jid);
        }
}
