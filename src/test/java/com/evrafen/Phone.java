package com.evrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in MicroEmulator headless inside the test JVM and works its
 * screens the way a user does with the soft keys. One MIDlet per JVM.
 */
public class Phone {

    /**
     * 15 s for the expected screen to appear.
     */
    private static final long TIMEOUT = 15000;

    /**
     * Starts the MIDlet and waits for the splash screen. The first start in a JVM gives the phone a
     * record store of its own; a later one, after Exit, is a restart that keeps it.
     */
    public static void start() {
        // No emulator yet: this is the first start in this JVM.
        if (MIDletBridge.getMicroEmulator() == null) {
            // A new user.home, so the file record store starts out empty; nanoTime keeps separate
            // runs apart.
            System.setProperty("user.home", new File("target/home-" + System.nanoTime()).getAbsolutePath());
            // Headless.main runs on a thread of its own so that start can go on to wait for the
            // splash.
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] { "--rms", "file", "com.evrafen.EvraFen" });
                }
            }).start();
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // Both paths end on the splash, which is titled with the app name.
        expect(Constants.APP_TITLE, null);
    }

    private static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** Waits until the current screen has this title and, unless null, shows this text. */
    public static void expect(String title, String text) {
        waitFor(title, text, false);
    }

    /** Waits until the current screen has this title and no longer shows this text. */
    public static void expectGone(String title, String text) {
        waitFor(title, text, true);
    }

    /**
     * Polls every 50 ms. The title must match exactly. When gone is false the text must be shown,
     * when true it must be absent; a null text checks only the title.
     */
    private static void waitFor(String title, String text, boolean gone) {
        long end = System.currentTimeMillis() + TIMEOUT;
        Displayable d = null;
        while (System.currentTimeMillis() < end) {
            d = current();
            if (d != null && title.equals(d.getTitle())
                    && (text == null || (text().indexOf(text) == -1) == gone)) {
                return;
            }
            sleep(50);
        }
        // Reports the last screen seen, with its texts.
        fail("expected '" + title + "' " + (gone ? "without" : "showing") + " '" + text + "', but the phone shows '"
                + (d == null ? null : d.getTitle()) + "': " + text());
    }

    /** From the splash screen, logs in on the project's prosody and waits for the buddy list. */
    public static void login(String username) {
        login(username, "secret", Prosody.SERVER);
        expect(Constants.TITLE_BUDDIES, null);
    }

    /** From the splash screen, fills in the login form and presses Login. */
    public static void login(String username, String password, String server) {
        press(Constants.COMMAND_OK);
        expect(Constants.TITLE_LOGIN, null);
        type(Constants.LABEL_USERNAME, username);
        type(Constants.LABEL_PASSWORD, password);
        type(Constants.LABEL_SERVER, server);
        press(Constants.COMMAND_LOGIN);
    }

    /** The texts of the current screen, one per line. */
    public static String text() {
        Displayable d = current();
        StringBuffer sb = new StringBuffer();
        // An alert gives its string only; a list gives one line per entry.
        if (d instanceof Alert) {
            sb.append(((Alert) d).getString());
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                sb.append(((List) d).getString(i)).append('\n');
            }
        } else if (d instanceof TextBox) {
            sb.append(((TextBox) d).getString());
        } else if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                if (form.get(i) instanceof StringItem) {
                    sb.append(((StringItem) form.get(i)).getText());
                } else if (form.get(i) instanceof TextField) {
                    // Text fields read as Label=value, as in Username=bob.
                    sb.append(form.get(i).getLabel()).append('=').append(((TextField) form.get(i)).getString());
                } else if (form.get(i) instanceof ChoiceGroup) {
                    ChoiceGroup choice = (ChoiceGroup) form.get(i);
                    // A choice group gives only its selected entry.
                    sb.append(choice.getString(choice.getSelectedIndex()));
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** Presses the soft key with this label on the current screen. */
    public static void press(String label) {
        Displayable d = current();
        try {
            // getCommands is not public on Displayable, so it is reached by reflection.
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            Vector commands = (Vector) getCommands.invoke(d);
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                // The first command whose label matches exactly is pressed, as its soft key would
                // be.
                if (command.getLabel().equals(label)) {
                    display().commandAction(command, d);
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fail("no command '" + label + "' on '" + d.getTitle() + "'");
    }

    /** Types into the text field with this label, or into the text box when the label is null. */
    public static void type(String label, String text) {
        Displayable d = current();
        // A text box takes the text whatever the label is.
        if (d instanceof TextBox) {
            ((TextBox) d).setString(text);
            return;
        }
        // Any screen other than a text box or a form fails here with a ClassCastException.
        Form form = (Form) d;
        for (int i = 0; i < form.size(); i++) {
            // The field carrying this label must be a TextField.
            if (label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(text);
                return;
            }
        }
        fail("no field '" + label + "' on '" + d.getTitle() + "'");
    }

    /** Selects the entry of a list, or of the first choice group, that starts with this text. */
    public static void select(String entry) {
        Displayable d = current();
        // On a form only the first item is looked at, and it must be a choice group.
        javax.microedition.lcdui.Choice choice = d instanceof List ? (List) d : (ChoiceGroup) ((Form) d).get(0);
        for (int i = 0; i < choice.size(); i++) {
            // Prefix match, because entries may carry a status after the name.
            if (choice.getString(i).startsWith(entry)) {
                choice.setSelectedIndex(i, true);
                return;
            }
        }
        fail("no entry '" + entry + "' on '" + d.getTitle() + "'");
    }

    /** The app's packet dispatcher threads that are alive, one for each stream it reads. */
    public static int dispatchers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by exact class name, so subclasses are not counted.
            if (thread.getClass().getName().equals("xml.stream.PacketDispatcher")) {
                n++;
            }
        }
        return n;
    }

    /** Waits until this many packet dispatcher threads are alive. */
    public static void expectDispatchers(int n) {
        // Up to 40 × 50 ms = 2 s for threads to end or start.
        for (int i = 0; i < 40 && dispatchers() != n; i++) {
            sleep(50);
        }
        assertEquals("packet dispatcher threads", n, dispatchers());
    }

    public static void sleep(long millis) {
        try {
            // An interrupt only cuts the wait short.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
