package com.evrafen.model;

/**
 * This class represents a jabber contact
 */
public class Contact {

    // Presence Show values

    public static final int SHOW_OFFLINE = 0;
    public static final int SHOW_ONLINE = 1;
    public static final int SHOW_CHAT = 2;
    public static final int SHOW_AWAY = 3;
    public static final int SHOW_XA = 4;
    public static final int SHOW_DND = 5;
    private int show = SHOW_OFFLINE;
    // Contact's Jabber ID : user[@domain[/resource]]
    private String user;
    private String domain;
    private String resource;
    // Internal attributes
    private String jid;
    private String displayName;
    private String subscription;

    /**
     * Constructor for jid
     */
    public Contact(String jid) {
        // The display name is reset to the parsed user part, e.g. "bob@host/pc" shows as "bob".
        this(jid, jid);
        this.displayName = this.user;
    }

    /**
     * Constructor for jid and display name
     */
    public Contact(String jid, String displayName) {
        // The fields are first set to non-null defaults with the subscription "none", and parseJid
        // then overwrites user, domain and resource.
        this("", "", "", displayName, SHOW_OFFLINE, "none");
        parseJid(jid);
    }

    /**
     * Constructor for jid, display name and subscription
     */
    public Contact(String jid, String displayName, String subscription) {
        this("", "", "", displayName, SHOW_OFFLINE, subscription);
        parseJid(jid);
    }

    /**
     * Constructor for whole parameters
     *
     * @see #SHOW_OFFLINE
     * @see #SHOW_ONLINE
     * @see #SHOW_CHAT
     * @see #SHOW_AWAY
     * @see #SHOW_XA
     * @see #SHOW_DND
     */
    public Contact(String user, String domain, String resource,
            String displayName, int show, String subscription) {
        // All string arguments are copied with new String, so null throws a NullPointerException.
        this.user = new String(user);
        this.domain = new String(domain);
        this.resource = new String(resource);
        this.displayName = new String(displayName);
        this.show = show;
        this.subscription = new String(subscription);
    }

    /**
     * Build jid as user@domain/resource
     */
    public String toString() {
        return new StringBuffer()
                .append(this.user)
                .append("@")
                .append(this.domain)
                .append("/")
                .append(this.resource)
                .toString();
    }

    /**
     * Build jid as user@domain
     */
    public String getBareJid() {
        // The resource is omitted, e.g. user "bob" and domain "host" give "bob@host". This is the
        // key SessionStore uses to match contacts.
        return new StringBuffer()
                .append(this.user)
                .append("@")
                .append(this.domain)
                .toString();
    }

    /**
     * JID Parsing: splits a string jabber:user@domain/res into user, domain
     * and resource.
     *
     * @param jid Jabber ID to parse ("user@domain/resource" or "jabber:user@domain/resource")
     */
    public void parseJid(final String jid) {
        /* Local parameters */
        String userdomain = "";
        String resource = "";
        int start = 0;
        /*
         * First move to start of user portion, this looks to see if there's a
         * jabber: at the beginning of the jid and skips past it.
         */
        if (jid.toUpperCase().startsWith("JABBER:")) {
            start = 7;
        }
        /* Next look for the @ */
        int at = jid.indexOf("@", start);
        /* If we found an @, cut it off there */
        if (at > -1) {
            // Without "@" the whole input, including any prefix, becomes the user. The domain then
            // starts at index 0, so "host/pc" yields both user and domain text from the same
            // string.
            this.user = jid.substring(start, at);
        } else {
            /* No user.. so just go to the end */
            this.user = jid;
        }
        /* Look for a slash after the @ */
        int slash = jid.indexOf("/", at);
        /* If we found a slash */
        if (slash > -1) {
            /* Then grab up to that slash */
            this.domain = jid.substring(at + 1, slash);
            /* And everything after that slash */
            this.resource = jid.substring(slash + 1);
        } else {
            /* No slash so grab up to the end */
            this.domain = jid.substring(at + 1);
            /* And return an empty resource */
            this.resource = "";
        }
    }

    /*---- Internal attributes ----*/
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public int getShow() {
        return show;
    }

    public String getShowText() {
        String showText = "";
        switch (show) {
            case SHOW_CHAT:
                showText = "chat";
                break;
            case SHOW_AWAY:
                showText = "away";
                break;
            case SHOW_XA:
                showText = "xa";
                break;
            case SHOW_DND:
                showText = "dnd";
                break;
			// Online and offline share an empty text, so the buddy list shows nothing after the
			// name for those two states.
			case SHOW_ONLINE:
			case SHOW_OFFLINE:
                showText = "";
                break;
        }
        return showText;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
