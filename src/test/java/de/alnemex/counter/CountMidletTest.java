/*
 * Drives Counter through its menus, counting screen, settings, help, about, exit and locale, one
 * test per job. Each step goes through Phone, which presses keys, taps or gives a command and then
 * waits for the named screen class. Menu items, scroll offset and the model's counts, labels and
 * colours are read by reflection through Phone.get and Phone.call, since the emulator loads the
 * MIDlet with its own class loader. Count slots are numbered from 0, so digit key d counts on slot
 * d-1.
 */
package de.alnemex.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Each job of Counter, run in MicroEmulator as a user does it. */
public class CountMidletTest {
    private final Phone phone = new Phone();

    /**
     * Reads a slot's colour from the model by reflection and unboxes the returned Integer.
     */
    private int color(int slot) {
        return ((Integer) Phone.call(phone.model(), "getColor", new Object[] { new Integer(slot) })).intValue();
    }

    @Test
    public void splashGivesWayToTheMainMenuWithIcons() {
        phone.start();
        // No key is pressed here, so the splash must leave on its own within the 10 s that screen
        // waits.
        Object menu = phone.screen("MenuCanvas");
        assertArrayEquals(new String[] { "Start", "Settings", "Help", "About", "Exit" }, (String[]) Phone.get(menu, "items"));
        assertNotNull(((Object[]) Phone.get(menu, "icons"))[4]);
    }

    @Test
    public void menusAreWorkedByKeysSelectAndPointer() {
        phone.startToMenu();
        // UP on the first item must not move the selection, so the DOWN after it lands on
        // Settings, whose first item is Description.
        phone.key(Phone.UP);
        phone.key(Phone.DOWN);
        phone.command("Select");
        Object settings = phone.screen("MenuCanvas");
        assertEquals("Description", ((String[]) Phone.get(settings, "items"))[0]);
        // down past the last item stays on Back
        for (int i = 0; i < 9; i++) {
            phone.key(Phone.DOWN);
        }
        phone.key(Phone.FIRE);
        Object menu = phone.screen("MenuCanvas");
        assertEquals("Start", ((String[]) Phone.get(menu, "items"))[0]);
        // The margins locate the first row; tapping 5 px right and 2 px below its corner hits
        // Start, which opens the counting screen.
        int top = ((Integer) Phone.get(menu, "topMargin")).intValue();
        int left = ((Integer) Phone.get(menu, "leftMargin")).intValue();
        phone.tap(left + 5, top + 2);
        phone.screen("CounterCanvas");
    }

    @Test
    public void keysCountAndTheChartsShowThem() {
        phone.startToMenu();
        phone.choose(0);
        Object canvas = phone.screen("CounterCanvas");
        // Digit d counts on slot d-1, so '1' and '0' land on slots 0 and 9; the two letters make
        // up the second count on slot 0 and the one on slot 8.
        phone.key('1');
        phone.key('w');
        phone.key('c');
        phone.key('0');
        assertEquals(2, phone.count(0));
        assertEquals(1, phone.count(8));
        assertEquals(1, phone.count(9));
        // '#' takes back the last count, the '0' on slot 9.
        phone.key('#');
        assertEquals(0, phone.count(9));

        // One DOWN scrolls by 10 pixels; the second UP must stay at 0, so scrolling stops at the
        // top.
        phone.key(Phone.DOWN);
        assertEquals(new Integer(-10), Phone.get(canvas, "scrollY"));
        phone.key(Phone.UP);
        phone.key(Phone.UP);
        assertEquals(new Integer(0), Phone.get(canvas, "scrollY"));

        // Painting into an offscreen 176x220 image runs each chart's drawing code directly; the
        // test only needs neither paint to throw.
        Graphics g = Image.createImage(176, 220).getGraphics();
        phone.command("Pie");
        assertEquals(Boolean.TRUE, Phone.get(canvas, "pieMode"));
        Phone.call(canvas, "paint", new Object[] { g });
        phone.command("Bars");
        assertEquals(Boolean.FALSE, Phone.get(canvas, "pieMode"));
        Phone.call(canvas, "paint", new Object[] { g });

        phone.command("Reset");
        assertEquals(0, phone.count(0) + phone.count(8));
        phone.command("Back");
        phone.screen("MenuCanvas");
    }

    @Test
    public void poundTakesBackTheLastCountOnlyOnce() {
        phone.startToMenu();
        phone.choose(0);
        phone.screen("CounterCanvas");
        phone.key('2');
        phone.key('2');
        // The second '#' has nothing left to take back, so the two presses of '2' leave a count of
        // 1.
        phone.key('#');
        phone.key('#');
        assertEquals(1, phone.count(1));
        // nothing to take back after Reset
        phone.key('3');
        phone.command("Reset");
        phone.key('#');
        assertEquals(0, phone.count(2));
    }

    @Test
    public void descriptionEnteredHeadsTheCountingScreen() {
        phone.startToMenu();
        phone.choose(1);
        phone.choose(0);
        phone.enter("Exit poll");
        // Confirming the description goes on to the key label list.
        phone.screen("KeyLabelList");
        assertEquals("Exit poll", Phone.get(phone.model(), "description"));
    }

    @Test
    public void keyLabelShowsInTheListAndBesideItsCounter() {
        phone.startToMenu();
        phone.choose(1);
        phone.choose(1);
        List list = (List) phone.screen("KeyLabelList");
        list.setSelectedIndex(2, true);
        phone.key(Phone.FIRE); // Edit
        phone.enter("Yes");
        phone.screen("KeyLabelList");
        // Entry 2 belongs to slot 2, so the new label shows both in the list and in the model.
        assertEquals("Yes", list.getString(2));
        assertEquals("Yes", phone.label(2));
    }

    @Test
    public void keyTakesTheColourChosenFromTheGrid() {
        phone.startToMenu();
        phone.choose(1);
        phone.choose(2);
        phone.screen("KeyColorCanvas");
        assertEquals(0x888888, color(10)); // '*' has no colour
        // The first FIRE takes the key under the cursor, moved from slot 0 to slot 1 by RIGHT; the
        // second takes the grid colour two rows down and one column right.
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        phone.key(Phone.DOWN);
        phone.key(Phone.DOWN);
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        assertEquals(0x5ab602, color(1));
    }

    @Test
    public void helpShowsTheHelpText() {
        phone.startToMenu();
        phone.choose(2);
        Form help = (Form) phone.screen("Form");
        assertEquals("Help", help.getTitle());
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Counter tallies"));
        phone.command("OK");
        phone.screen("MenuCanvas");
    }

    @Test
    public void aboutShowsTheCredits() {
        phone.startToMenu();
        phone.choose(3);
        Alert about = (Alert) phone.screen("Alert");
        assertEquals("Counter 1.0.3 (c) 2006-2007 by Example Software", about.getString());
        phone.command("OK");
        phone.screen("MenuCanvas");
    }

    @Test
    public void exitKeepsCountsLabelsColoursAndDescription() {
        phone.startToMenu();
        phone.choose(0);
        phone.screen("CounterCanvas");
        phone.key('4');
        phone.command("Back");
        phone.choose(1);
        phone.choose(0);
        phone.enter("Kept");
        // After the description is confirmed, the label list opens with its first entry selected,
        // so FIRE edits slot 0's label.
        phone.key(Phone.FIRE); // Edit
        phone.enter("First");
        phone.command("Back");
        phone.choose(2);
        // FIRE takes slot 0, DOWN moves one row in the grid, and FIRE gives slot 0 that colour.
        phone.key(Phone.FIRE);
        phone.key(Phone.DOWN);
        phone.key(Phone.FIRE);
        phone.command("Back");
        phone.choose(4);

        // startToMenu runs initMIDlet again on the same emulator, whose in-memory record stores
        // stay, so each value below must have been saved and read back.
        phone.startToMenu();
        assertEquals(1, phone.count(3));
        assertEquals("First", phone.label(0));
        assertEquals(0x028e8f, color(0));
        assertEquals("Kept", Phone.get(phone.model(), "description"));
    }

    @Test
    public void germanLocaleGivesGermanTexts() {
        Locale english = Locale.getDefault();
        // The texts are expected to follow the JVM's default locale; it is put back in finally so
        // later tests in the same JVM see the saved one.
        Locale.setDefault(Locale.GERMAN);
        try {
            phone.startToMenu();
            assertEquals("Einstellungen", ((String[]) Phone.get(phone.screen("MenuCanvas"), "items"))[1]);
            phone.choose(2);
            Form help = (Form) phone.screen("Form");
            assertEquals("Hilfe", help.getTitle());
            assertTrue(((StringItem) help.get(0)).getText().startsWith("Counter zählt"));
        } finally {
            Locale.setDefault(english);
        }
    }
}
