/*
 * Owns every screen of the client and turns user commands into calls on the AppController and the
 * Session. start must run before any show method, because it stores the Display and builds the
 * splash and the reusable screens. The controller and session must be set before commands arrive.
 * Navigation goes through showScreen, which keeps the screen being left in previousScreen so
 * alerts and restorePrevious can return to it. showHome picks the next screen from session state,
 * and commandAction dispatches by the class of the screen that raised a command, then by the
 * command object.
 */
package com.evrafen.ui;

import com.evrafen.AppController;
import com.evrafen.Constants;
import com.evrafen.model.Contact;
import com.evrafen.model.Session;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Manages the screens of evraFen and reacts on the commands of the user.
 */
public class ScreenManager implements UiActions, CommandListener {
    
    // commands for the UI of evraFen
        
    /** Jabber Login command */
    public static final Command LOGIN_COMMAND          = new Command(Constants.COMMAND_LOGIN, Command.OK, 1);
        
    /** Jabber reply command */
    public static final Command REPLY_COMMAND          = new Command(Constants.COMMAND_REPLY, Command.OK, 1);
        
    /** Jabber send command */
    public static final Command SEND_COMMAND           = new Command(Constants.COMMAND_SEND, Command.OK, 1);
        
    /** Jabber compose message command */
    public static final Command WRITE_COMMAND          = new Command(Constants.COMMAND_WRITE, Command.OK, 1);
        
    /** Jabber create new account command */
    public static final Command CREATE_COMMAND         = new Command(Constants.COMMAND_CREATE, Command.OK, 1);
        
    /** Ok command */
    public static final Command OK_COMMAND             = new Command(Constants.COMMAND_OK, Command.OK, 1);
    
    /** Add new contact command */
    public static final Command ADD_COMMAND            = new Command(Constants.COMMAND_ADD, Command.OK, 1);
    
    /** Accept subscription command */
    public static final Command ACCEPT_COMMAND         = new Command(Constants.COMMAND_ACCEPT, Command.OK, 1);
    
    /** Cancel command */
    public static final Command CANCEL_COMMAND         = new Command(Constants.COMMAND_CANCEL, Command.CANCEL, 1);
        
    /** Exit command */
    public static final Command EXIT_COMMAND           = new Command(Constants.COMMAND_EXIT, Command.EXIT, 1);
    
    /** Deny subscription command */
    public static final Command DENY_COMMAND           = new Command(Constants.COMMAND_DENY, Command.EXIT, 1);
    
    /** Create account command */
    public static final Command CREATE_ACCOUNT_COMMAND = new Command(Constants.COMMAND_CREATE_ACCOUNT, Command.SCREEN, 1);
    
    /** Presence command */
    public static final Command PRESENCE_COMMAND       = new Command(Constants.COMMAND_PRESENCE, Command.SCREEN, 2);
        
    /** Jabber set setting command */
    public static final Command SETTINGS_COMMAND       = new Command(Constants.COMMAND_SETTINGS, Command.SCREEN, 3);
        
    /** Add buddy command */
    public static final Command ADD_BUDDY_COMMAND      = new Command(Constants.COMMAND_ADD_BUDDY, Command.SCREEN, 1);
    
    /** Delete buddy command */
    public static final Command DELETE_BUDDY_COMMAND   = new Command(Constants.COMMAND_DELETE_BUDDY, Command.ITEM, 4);
    
    /** Display instance of evraFen */
    private Display display;
    
    /** Reference to the previous screen */
    private Displayable previousScreen;
    
    /** The parent AppController */
    private AppController controller;
    
    /** The data model of evraFen */
    private Session session;
    
    /** The screen that shows the buddy roster */
    private BuddyList rosterScreen;
    
    /** The screen that shows messages */
    private MessageView messageScreen;
    
    /** The screen that lets you write messages */
    private MessageComposer composeScreen;
    
    /** The subscription screen */
    private SubscriptionForm subscriptionScreen;
    
    /** The settings screen */
    private SettingsForm settingsScreen;
    
    /** The presence screen */
    private PresenceList presenceScreen;

    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#start(javax.microedition.lcdui.Display)
     */
    public void start(Display display) {
        // Every show method, showAlert and updateRoster use this Display, so calling any of them
        // before start throws NullPointerException.
        this.display = display;
        
        // use the About screen of evraFen as a Splash Screen
        AboutForm about = new AboutForm();
        // The listener is attached before the splash is shown, so Exit works from the first
        // moment.
        about.setCommandListener(this);
        display.setCurrent(about);
        
        // These six screens are built once and reused. The info, login, add-buddy and new-account
        // forms are built anew on each call.
        rosterScreen = new BuddyList();
        messageScreen = new MessageView();
        composeScreen = new MessageComposer();
        subscriptionScreen = new SubscriptionForm();
        settingsScreen = new SettingsForm();
        presenceScreen = new PresenceList();
        
        // One listener serves every screen, and commandAction tells the screens apart by their
        // class.
        rosterScreen.setCommandListener(this);
        messageScreen.setCommandListener(this);
        composeScreen.setCommandListener(this);
        subscriptionScreen.setCommandListener(this);
        settingsScreen.setCommandListener(this);
        presenceScreen.setCommandListener(this);
        
        // OK is added only after all screens and listeners exist, so the user cannot reach
        // startLogin while rosterScreen or the other fields are still null.
        about.addOkCommand();
        display.setCurrent(about);
    }
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#destroy()
     */
    public void destroy() {
        // nothing to do here
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#setController(com.evrafen.AppController)
     */
    public void setController(AppController controller) {
        this.controller = controller;
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#setSession(com.evrafen.model.Session)
     */
    public void setSession(Session session) {
        this.session = session;
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#setRememberOption(int)
     */
    public void setRememberOption(int status) {
        // EvraFen calls this after start with the stored status 0 to 2. A value outside that range
        // makes setSelectedIndex throw.
        settingsScreen.setRememberSelection(status);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#setPresenceShow(int)
     */
    public void setPresenceShow(int show) {
        // PresenceList converts the show value to a row index, for example 1 to row 0.
        presenceScreen.setPresenceSelection(show);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#updateRoster()
     */
    public void updateRoster() {
        // The roster is rebuilt every time. The display is touched only when the roster is already
        // showing, so an update never pulls the user off another screen. Re-showing the same
        // screen also leaves previousScreen unchanged.
        rosterScreen.updateBuddies( session.getContacts() );
        if (display.getCurrent() instanceof BuddyList) {
            showRoster();
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#onMessage()
     */
    public void onMessage() {
        // Not forced, so a message being read or written stays on screen.
        showHome(false);
    }
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#onSubscriptionRequest()
     */
    public void onSubscriptionRequest() {
        // Not forced for the same reason as onMessage.
        showHome(false);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showHome(boolean)
     */
    public void showHome(boolean force) {
        // Without force, nothing changes while a MessageView or MessageComposer is current.
        // Otherwise subscription notices come first, then pending messages, then the roster. For
        // example, one notice plus two messages shows the subscription form, and the messages
        // follow on later calls.
        if (force || (!(display.getCurrent() instanceof MessageView) && !(display.getCurrent() instanceof MessageComposer))) {
            if (session.hasNotices()) {
                showSubscriptionRequest();
            }
            else if (session.hasPendingRequests()) {
                showChat();
            }
            else {
                showRoster();
            }
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showAlert(javax.microedition.lcdui.Alert)
     */
    public void showAlert(Alert actual) {
        // When the alert is dismissed, the display moves to previousScreen, the screen that was
        // current before the last switch. If none is recorded it moves to the roster, and before
        // start it falls back to the Display's own default.
        if( previousScreen != null ) {
            display.setCurrent(actual, previousScreen);
        }
        else if( rosterScreen != null ) {
            display.setCurrent(actual, rosterScreen);
        }
        else {
            display.setCurrent(actual);
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showScreen(javax.microedition.lcdui.Displayable)
     */
    public void showScreen(Displayable actual) {
        // The screen being left is recorded only on a real switch. Showing the current screen
        // again therefore keeps the earlier previousScreen.
        if (display.getCurrent() != actual) {
            previousScreen = display.getCurrent();
        }
        display.setCurrent(actual);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#restorePrevious()
     */
    public void restorePrevious() {
        // showScreen records the current screen as the new previous one, so repeated calls toggle
        // between two screens. With A current and B previous, this shows B and makes A the
        // previous screen.
        if (previousScreen != null) {
            showScreen(previousScreen);
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showNotice(java.lang.String)
     */
    public void showNotice(String message) {
        Alert notice = new Alert(Constants.TITLE_NOTICE, message, null, AlertType.INFO);
        // FOREVER keeps the notice up until the user dismisses it.
        notice.setTimeout(Alert.FOREVER);
        showAlert(notice);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showInfo(java.lang.String)
     */
    public void showInfo(String message) {
        Form info = new Form(Constants.TITLE_INFORMATION);
        // The information form offers only Exit, so leaving it by hand quits the application.
        // Otherwise the next screen the controller shows replaces it.
        info.addCommand(EXIT_COMMAND);
        info.setCommandListener(this);
        info.append(message);
        showScreen(info);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showRoster()
     */
    public void showRoster() {
        showScreen(rosterScreen);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showChat()
     */
    public void showChat() {
        // The guard makes this a no-op when no message is pending.
        if( session.hasPendingRequests() ) {
            messageScreen.showMessage( session.nextPendingRequest() );
            showScreen(messageScreen);
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showSubscriptionRequest()
     */
    public void showSubscriptionRequest() {
        // The guard makes this a no-op when no request is waiting.
        if( session.hasNotices() ) {
            subscriptionScreen.setRequester( session.nextNotice() );
            showScreen(subscriptionScreen);
        }
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showComposer(com.evrafen.model.Contact)
     */
    public void showComposer(Contact buddy) {
        // The text is cleared and then the buddy is set, so the composer always starts empty and
        // titled with the recipient's display name.
        composeScreen.setString(Constants.EMPTY_TEXT);
        composeScreen.setBuddy(buddy);
        showScreen(composeScreen);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showSettings()
     */
    public void showSettings() {
        showScreen(settingsScreen);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showLogin()
     */
    public void showLogin() {
        // The login form is rebuilt each time so it always shows the current session values.
        LoginForm login = new LoginForm(session.getUsername(), session.getPassword(), session.getServer(), session.getResource());
        login.setCommandListener(this);
        showScreen(login);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showAddBuddy(java.lang.String, java.lang.String)
     */
    public void showAddBuddy(String address, String nick) {
        AddBuddyForm add = new AddBuddyForm();
        add.setValues(address, nick);
        add.setCommandListener(this);
        showScreen(add);
    }
    
    /**
     * (inherit Javadoc)
     * @see com.evrafen.ui.UiActions#showNewAccount()
     */
    public void showNewAccount() {
        NewAccountForm create = new NewAccountForm();
        create.setCommandListener(this);
        showScreen(create);
    }
                        
    /**
     * Show the presence screen.
     */
    public void showPresenceList() {
        showScreen(presenceScreen);
    }
    
    /**
     * React on commands invoked by the user.
     */
    public void commandAction(Command c, Displayable s) {
        
        // The screen's class decides which branch runs. Within a branch, commands are compared by
        // identity with the shared static Command objects.
        if( s instanceof AboutForm ) {
            if( c == OK_COMMAND ) {
                controller.startLogin();
            }
        }
        
        else if( s instanceof PresenceList ) {
            if( c == OK_COMMAND ) {
                PresenceList selection = (PresenceList) s;
                int show = selection.getPresenceSelection();
                // Presence is sent and the roster title changes only when the chosen value differs
                // from the session's. The user returns home in either case.
                if( show != session.getShow() ) {
                    session.setShow(show);
                    rosterScreen.setBuddyListTitle( session.getShowText() );
                    controller.setPresenceStatus(show);
                }
                showHome(true);
            }
            else if( c == CANCEL_COMMAND ) {
                showHome(true);
            }
        }
        else if( s instanceof SettingsForm ) {
            if( c == OK_COMMAND ) {
                SettingsForm settings = (SettingsForm) s;
                // The selected index 0, 1 or 2 is stored directly as the session status.
                session.setStatus( settings.getRememberSelection() );
                showHome(true);
            }
            else if( c == CANCEL_COMMAND ) {
                showHome(true);
            }
        }
        else if( s instanceof LoginForm ) {
            LoginForm login = (LoginForm) s;
            if( c == LOGIN_COMMAND ) {
                // TextField.getString returns an empty string rather than null, so these checks
                // reject empty fields by their length.
                if( login.getUsername().length() > 0 && login.getPassword().length() > 0 && login.getServer().length() > 0 && login.getResource().length() > 0 ) {
                    // connectAndLogin reads server, username, password and resource from the
                    // session, so these must be stored before the call.
                    session.setUsername( login.getUsername() );
                    session.setPassword( login.getPassword() );
                    session.setServer( login.getServer() );
                    session.setResource( login.getResource() );
                    controller.connectAndLogin();
                }
                else {
                    showNotice(Constants.ERR_REQUIRED_FIELDS);
                }
            }
            else if( c == CREATE_ACCOUNT_COMMAND ) {
                showNewAccount();
            }
        }
        else if( s instanceof BuddyList ) {
            BuddyList roster = (BuddyList) s;
            if( c == WRITE_COMMAND ) {
                // The roster's selected row is used as an index into the session's contact vector,
                // so BuddyList rows must stay in the same order. An index outside the vector makes
                // elementAt throw ArrayIndexOutOfBoundsException.
                Contact buddy = (Contact) session.getContacts().elementAt( roster.getSelectedIndex() );
                showComposer(buddy);
            }
            else if( c == PRESENCE_COMMAND ) {
                showPresenceList();
            }
            else if( c == SETTINGS_COMMAND ) {
                showSettings();
            }
            else if( c == ADD_BUDDY_COMMAND ) {
                showAddBuddy(Constants.EMPTY_TEXT, Constants.EMPTY_TEXT);
            }
            else if( c == DELETE_BUDDY_COMMAND ) {
                Contact buddy = (Contact) session.getContacts().elementAt( roster.getSelectedIndex() );
                // Only the controller is called here. The roster screen itself is left unchanged
                // by this handler.
                controller.deleteBuddy(buddy);
            }
        }
        else if( s instanceof AddBuddyForm ) {
            AddBuddyForm add = (AddBuddyForm) s;
            if( c == ADD_COMMAND ) {
                // The duplicate check runs before the empty check.
                if( session.findContact(add.getJid()) != null ) {
                    showNotice(Constants.ERR_BUDDY_EXISTS);
                }
                else if( add.getJid().length() == 0 ) {
                    showNotice(Constants.ERR_REQUIRED_FIELDS);
                }
                else {
                    // The nick may be empty; EvraFen.addBuddy then uses the address as the nick.
                    controller.addBuddy(add.getJid(), add.getNick());
                    showHome(true);
                }
            }
            else if( c == CANCEL_COMMAND ) {
                showHome(true);
            }
        }
        else if( s instanceof NewAccountForm ) {
            NewAccountForm create = (NewAccountForm) s;
            if( c == CREATE_COMMAND ) {
                // Unlike the login check, the nick is also required here.
                if( create.getUsername().length() > 0 && create.getPassword().length() > 0 && create.getServer().length() > 0 && create.getResource().length() > 0 && create.getNick().length() > 0) {
                    // registerAccount reads server, username and password from the session, so
                    // these are stored before it runs.
                    session.setUsername( create.getUsername() );
                    session.setPassword( create.getPassword() );
                    session.setServer( create.getServer() );
                    session.setResource( create.getResource() );
                    controller.registerAccount(create.getNick());
                }
                else {
                    showNotice(Constants.ERR_REQUIRED_FIELDS);
                }
            }
        }
        else if( s instanceof MessageView ) {
            MessageView message = (MessageView) s;
            if( c == REPLY_COMMAND ) {
                // A sender not on the roster gets a Contact built from its address, so the
                // composer always has a buddy to title itself with and to send to.
                Contact buddy = session.findContact( message.getMessage().getJid() );
                if( buddy == null ) {
                    buddy = new Contact( message.getMessage().getJid() );
                }
                // The message is removed from the pending list on both Reply and Cancel.
                session.removePendingRequest( message.getMessage() );
                showComposer(buddy);
            }
            else if( c == CANCEL_COMMAND ) {
                session.removePendingRequest( message.getMessage() );
                showHome(true);
            }
        }
        else if( s instanceof SubscriptionForm ) {
            SubscriptionForm subscription = (SubscriptionForm) s;
            if( c == ACCEPT_COMMAND ) {
                // The notice is removed before accepting, and EvraFen then subscribes back when
                // the existing contact's subscription is none or from. An unknown requester opens
                // the add-buddy form prefilled with its bare address and display name. A known one
                // goes home.
                String jid = subscription.getRequester();
                session.removeNotice( jid );
                controller.acceptSubscription(jid);
                if (session.findContact(jid) == null) {
                    Contact buddy = new Contact(jid);
                    showAddBuddy(buddy.getBareJid(), buddy.getDisplayName());
                } else {
                    showHome(true);
                }
            }
            else if( c == DENY_COMMAND ) {
                // Deny removes the notice as well, so the request is not offered again.
                session.removeNotice( subscription.getRequester() );
                controller.denySubscription( subscription.getRequester() );
                showHome(true);
            }
        }
        else if( s instanceof MessageComposer ) {
            MessageComposer compose = (MessageComposer) s;
            if( c == SEND_COMMAND ) {
                // The text is sent as typed, up to the composer's MAX_LENGTH characters, to the
                // buddy's bare address.
                controller.sendChatMessage(compose.getBuddy().getBareJid(), compose.getString());
                showHome(true);
            }
            else if( c == CANCEL_COMMAND ) {
                showHome(true);
            }
        }
        // listen to this commands anytime
        if( c == CANCEL_COMMAND ) {
            // This check sits outside the if-else chain, so it runs for every screen, including
            // those whose branch above already called showHome(true).
            showHome(true);
        }
        if( c == EXIT_COMMAND ) {
            // Exit from any screen, such as the splash, login, new-account or information form,
            // ends the application through the controller's quit.
            controller.quit();
        }
    }
}
