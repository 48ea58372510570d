package de.alnemex.counter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the real CountMidlet in MicroEmulator, in-process with no window as
 * org.microemu.app.Headless does, and drives it as a user does: keys,
 * the pointer and commands. MicroEmulator loads the MIDlet through its own
 * class loader, so its members are reached by reflection.
 */
public final class Phone {
    /**
     * Negative codes for the navigation keys; character keys are sent as their char values, as in
     * key('5').
     */
    public static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;

    private final Common emulator;

    public Phone() {
        // No window: NoUiDisplayComponent draws nowhere, and platformRequest opens nothing.
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent displayComponent = new NoUiDisplayComponent();
            private InputMethod inputMethod = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // Resources such as device.xml come from the test class path.
            public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        emulator = new Common(context);
        List params = new ArrayList();
        // Record stores live in memory, so nothing goes to disk, and start() again sees what the
        // last run stored.
        params.add("--rms");
        params.add("memory");
        params.add(CountMidlet.class.getName());
        emulator.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** Starts Counter (again: the record stores stay) and waits for the splash. */
    public void start() {
        emulator.initMIDlet(true);
        screen("SplashCanvas");
    }

    /** Starts Counter and passes the splash with a key. */
    public void startToMenu() {
        start();
        // Any key passes the splash.
        key('5');
        screen("MenuCanvas");
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the screen shown is of the class named, and returns it. */
    public Displayable screen(String className) {
        // Screens change on the emulator's thread, so this polls every 20 ms for up to 10 s.
        // endsWith matches the simple name, so a name must not be the ending of another screen's
        // name.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable current = display().getCurrent();
            if (current != null && current.getClass().getName().endsWith(className)) {
                return current;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + className + " but saw " + current);
            }
            sleep(20);
        }
    }

    /** Presses and releases a key, as a hand does: the screen it shows comes up in between. */
    public void key(int keyCode) {
        // Settling between press and release lets a screen opened by the press be current when the
        // release arrives.
        display().keyPressed(keyCode);
        settle();
        display().keyReleased(keyCode);
        settle();
    }

    public void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Gives the current screen's command with this label. */
    public void command(String label) {
        Displayable current = display().getCurrent();
        // Commands are read by reflection, like the MIDlet's own members.
        Vector commands = (Vector) call(current, "getCommands", new Object[0]);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // The first command with this label wins.
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current);
    }

    /** Enters text in the text box shown and confirms it with OK. */
    public void enter(String text) {
        ((TextBox) screen("TextBox")).setString(text);
        command("OK");
    }

    /** Activates the item at this index of the menu shown. */
    public void choose(int index) {
        Object menu = screen("MenuCanvas");
        // At most nine steps toward the index; if it is not reached by then, FIRE activates
        // whatever is selected.
        for (int i = 0; i < 9; i++) {
            int selected = ((Integer) get(menu, "selectedIndex")).intValue();
            if (selected == index) {
                break;
            }
            key(selected < index ? DOWN : UP);
        }
        key(FIRE);
    }

    public Object model() {
        // The MIDlet's "store" field holds the counts, labels, colours and description.
        return get(MIDletBridge.getMIDletAccess().midlet, "store");
    }

    public int count(int key) {
        return ((Integer) call(model(), "getCount", new Object[] { new Integer(key) })).intValue();
    }

    public String label(int key) {
        return (String) call(model(), "getLabel", new Object[] { new Integer(key) });
    }

    public static Object get(Object target, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses, unlike
            // call.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object call(Object target, String name, Object[] args) {
        for (Class cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            Method[] methods = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                // Matches by name and argument count only: the first fit wins, searching
                // subclasses before superclasses.
                if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                    try {
                        methods[i].setAccessible(true);
                        return methods[i].invoke(target, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** Waits until MicroEmulator has handled the events given so far. */
    private void settle() {
        // twice: a screen set while handling an event is shown by an event of its own
        final Object done = new Object();
        final Runnable second = new Runnable() {
            public void run() {
                synchronized (done) {
                    done.notifyAll();
                }
            }
        };
        // The lock is held before queueing, so notifyAll cannot run before wait starts.
        synchronized (done) {
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    display().getDisplay().callSerially(second);
                }
            });
            try {
                // After 5 s this returns quietly even if never notified.
                done.wait(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
