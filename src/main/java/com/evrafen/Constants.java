/*
 * Holds the fixed texts and numbers the client shows or sends: screen titles, field and command
 * labels, progress and error messages, icon resource paths, presence show values and connection
 * defaults. It declares only constants, so other classes read them as Constants.NAME and share no
 * state through it.
 */
package com.evrafen;

/**
 * Interface containing the constants of evraFen.
 */
public interface Constants {
        
        /** Package name */
        public static final String PACKAGE_NAME	        = "com.evrafen";
        
        /** Maximum length of a message */
        public static final int    MAX_LENGTH		= 512;
        
        /** Default port of the Jabber server */
        public static final int    DEFAULT_PORT         = 5222;
        
        /** Default server name */
        public static final String DEFAULT_SERVER       = "jabber.org";
        
        /** Default name of the resource */
        public static final String DEFAULT_RESOURCE	= "mobile";
        
        /** Empty text */
        public static final String EMPTY_TEXT		= "";
        
        /** Separator string */
        public static final String SEPARATOR            = "---";        
        
        /** Values for the presence status */
        public static final String PRESENCE_CHAT	= "chat";
        /**
         * The values are sent as presence show text. PresenceList entries 2..5 map to chat, away,
         * xa and dnd in EvraFen.setPresenceStatus.
         */
        public static final String PRESENCE_AWAY	= "away";
        public static final String PRESENCE_XA		= "xa";
        public static final String PRESENCE_DND		= "dnd";
        
        /** The title of the evraFen application */
        public static final String APP_TITLE            = "mobile Jabber";
        
        /** Text constants for the titles of the screens of evraFen */
        public static final String TITLE_LOGIN          = "Login";
        /**
         * Screen titles: TITLE_SETTINGS heads SettingsForm, TITLE_PRESENCE the PresenceList and
         * TITLE_INSTANT_MESSAGE the MessageView; TITLE_NEW_MESSAGE heads the composer only until
         * setBuddy replaces it with the buddy's display name.
         */
        public static final String TITLE_BUDDIES	= "Buddies";	
        public static final String TITLE_SETTINGS	= "Settings";	
        public static final String TITLE_PRESENCE	= "Presence";	
        public static final String TITLE_NEW_MESSAGE    = "New Message";
        public static final String TITLE_INSTANT_MESSAGE= "Instant Message";
        /**
         * TITLE_NOTICE heads the modal alerts from ScreenManager.showNotice, and TITLE_INFORMATION
         * heads the progress form that showInfo builds anew on each call.
         */
        public static final String TITLE_NOTICE         = "Notice";
        public static final String TITLE_INFORMATION    = "Information";
        public static final String TITLE_NEW_ACCOUNT    = "New Account";
        public static final String TITLE_ADD_BUDDY      = "Add new Buddy";
        public static final String TITLE_SUBSCRIPTION_REQUEST = "Subscription Request";
        
        /** Text constants for the labels of the settings in evraFen */
        public static final String LABEL_NICK           = "Nick";
        /**
         * LABEL_JABBER_ID and LABEL_NICK label the add-buddy form, and LABEL_NICK also labels the
         * first field of the new-account form. The username, password, server and resource labels
         * appear on both the login form and the new-account form.
         */
        public static final String LABEL_JABBER_ID      = "Jabber-ID";
        public static final String LABEL_USERNAME	= "Username";
        public static final String LABEL_PASSWORD	= "Password";
        public static final String LABEL_SERVER		= "Jabber Server";
        public static final String LABEL_RESOURCE	= "Resource";
        /**
         * Heads the SettingsForm choice group that holds the three remember options below, which
         * is why the label names the password.
         */
        public static final String LABEL_PASSWORD_COLON = "Password:";
        /**
         * The order of these three options gives the stored status values 0, 1 and 2. Status 2
         * triggers autologin in EvraFen.startLogin.
         */
        public static final String OPTION_NO_REMEMBER	= "Do not remember";
        public static final String OPTION_REMEMBER	= "Remember";
        public static final String OPTION_REMEMBER_AUTOLOGIN = "Remember and autologin";
        public static final String LABEL_PRESENCE	= "Presence:";
        /**
         * PresenceList appends the five status texts in this order and reports the row index plus
         * one, so Available is show value 1 and Do not Disturb is 5.
         */
        public static final String STATUS_AVAILABLE	= "Available";
        public static final String STATUS_FREE_FOR_CHAT = "Free for Chat";
        public static final String STATUS_AWAY          = "Away";
        public static final String STATUS_EXTENDED_AWAY = "Extended Away";
        public static final String STATUS_DND           = "Do not Disturb";
        
        /** Text constants for the commands of evraFen */
        public static final String COMMAND_OK           = "Ok";
        /**
         * These are labels only. ScreenManager wraps each one in a Command and compares commands
         * by object identity, so changing a label does not change which handler runs.
         */
        public static final String COMMAND_LOGIN	= "Login";
        public static final String COMMAND_SEND         = "Send Msg";
        public static final String COMMAND_WRITE        = "Write Msg";
        public static final String COMMAND_CANCEL       = "Cancel";
        public static final String COMMAND_EXIT         = "Exit";
        public static final String COMMAND_CREATE_ACCOUNT = "Create New Account";
        public static final String COMMAND_REPLY        = "Reply";
        public static final String COMMAND_SETTINGS	= "Settings";	
        public static final String COMMAND_PRESENCE	= "Presence";
        public static final String COMMAND_CREATE       = "Create";
        public static final String COMMAND_ADD_BUDDY    = "Add a new Buddy";
        public static final String COMMAND_DELETE_BUDDY = "Delete this Buddy";
        public static final String COMMAND_ADD          = "Add";
        /**
         * COMMAND_DENY becomes a Command of type EXIT, but it is a separate object from the Exit
         * command, so choosing Deny does not quit.
         */
        public static final String COMMAND_DENY         = "Deny";
        public static final String COMMAND_ACCEPT       = "Accept";
        
        /** Text constants of messages delivered by evraFen */
        public static final String MSG_CONNECTED	= "Connected to server. Please wait...";
        /**
         * EvraFen puts MSG_LOGGING_ON, MSG_REGISTERING and MSG_LOADING_ROSTER on an information
         * form through showInfo just before it starts the matching request.
         */
        public static final String MSG_DISCONNECT	= "Disconnect from server.";
        public static final String MSG_REGISTERING	= "Registering. Please wait...";
        public static final String MSG_LOGGING_ON	= "Logging on. Please wait...";
        public static final String MSG_LOADING_ROSTER	= "Loading Buddylist. Please wait...";
        
        /** Text constants of error messages delivered by evraFen */
        public static final String ERR_NOT_LOGGED_IN    = "You are not logged in";
        public static final String ERR_SENDING          = "Error while sending";
        public static final String ERR_TERMINATED	= "Connection has been terminated";
        public static final String ERR_LOGIN		= "Unable to login";
        public static final String ERR_CONNECT		= "Unable to connect to server";
        public static final String ERR_DISCONNECT	= "Unable to disconnect to server";
        public static final String ERR_ROSTER		= "Loading Roster failed";
        public static final String ERR_REGISTER		= "Unable to register";
        /**
         * ERR_BUDDY_EXISTS appears when the typed address is already among the session's contacts.
         * ERR_REQUIRED_FIELDS appears when ScreenManager finds an empty field on the login,
         * new-account or add-buddy form.
         */
        public static final String ERR_BUDDY_EXISTS     = "Buddy already exists";
        public static final String ERR_REQUIRED_FIELDS  = "Not all required fields are filled with data";
        
        /** Text constants of additional messages delivered by evraFen */
        public static final String ICON_ONLINE          = "/icons/on.png";
        public static final String ICON_OFFLINE         = "/icons/off.png";
        public static final String ICON_PENDING         = "/icons/pend.png";
        /**
         * The leading slash makes Image.createImage look the path up from the root of the
         * application's resources. AboutForm loads ICON_START inside a try block.
         */
        public static final String ICON_START           = "/start.png";
        public static final String LABEL_JABBER_ADDRESS = "Jabber Address";
        public static final String LABEL_NICKNAME       = "Nickname";
        /**
         * MessageView places WORD_SAYS between the sender's name and a colon and newline, ahead of
         * the message text.
         */
        public static final String WORD_SAYS            = "says";
        /**
         * AboutForm appends MSG_WELCOME, MSG_VERSION and MSG_COPYRIGHT in that order below the
         * splash image.
         */
        public static final String MSG_WELCOME          = "Welcome to evraFen, the mobile J2ME Jabber-Client.";
        public static final String MSG_VERSION          = "evraFen v1.0 - Freeware from www.messenger.example";
        public static final String MSG_COPYRIGHT        = "Copyright (c) 2002 Sam Example, All rights reserved.";
        /**
         * SubscriptionForm shows this text after the requester's address and one space.
         */
        public static final String MSG_SUBSCRIPTION_TEXT= "is requesting to view your online presence";
}
