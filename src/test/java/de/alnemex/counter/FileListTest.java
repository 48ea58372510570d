/*
 * Tests the file list under Settings: Select loading a chosen file, New creating an empty one, and
 * Duplicate copying one. Files are told apart by the label of slot 0 and by their counts, read
 * through Phone.
 */
package de.alnemex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Settings > Files: Select, New and Duplicate, run in MicroEmulator. */
public class FileListTest {
    private final Phone phone = new Phone();

    /** From the settings menu: Files. */
    private List files() {
        // Item 3 of the settings menu opens the file list.
        phone.choose(3);
        return (List) phone.screen("FileListScreen");
    }

    private static int indexOf(List list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(name)) {
                return i;
            }
        }
        // -1 when no entry has that name.
        return -1;
    }

    /** From the settings menu: a new file whose first key is labelled with its name. */
    private void newFile(String name) {
        files();
        phone.command("New");
        phone.enter(name);
        phone.screen("KeyLabelList");
        // The label list opens with slot 0 selected, so FIRE edits that key's label and label(0)
        // later names the loaded file.
        phone.key(Phone.FIRE);
        phone.enter(name);
        phone.command("Back");
    }

    @Test
    public void selectLoadsTheChosenFileWhateverTheOrder() {
        phone.startToMenu();
        phone.choose(1);
        newFile("zulu");
        newFile("mike");
        newFile("alpha");
        // Back to the main menu, whose item 4 is Exit; startToMenu then starts Counter again on
        // the stores the files were written to.
        phone.command("Back");
        phone.choose(4);
        phone.startToMenu();
        phone.choose(1);
        List list = files();
        int loaded = indexOf(list, "default");
        // The loaded file must not be first, so choosing entry 0 really switches files; it is also
        // preselected and alone in having an image.
        assertTrue("a file is listed before the loaded one", loaded > 0);
        assertEquals(loaded, list.getSelectedIndex());
        assertNotNull(list.getImage(loaded));
        assertNull(list.getImage(0));

        String chosen = list.getString(0);
        list.setSelectedIndex(0, true);
        phone.command("Select");
        phone.screen("MenuCanvas");
        assertEquals(chosen, phone.label(0));
        // Reopened, the list preselects the file just loaded.
        assertEquals(0, files().getSelectedIndex());
    }

    @Test
    public void newCreatesAnEmptyFileAndKeepsTheOneLeft() {
        phone.startToMenu();
        phone.choose(0);
        phone.key('1');
        phone.command("Back");
        phone.choose(1);
        int before = files().size();
        phone.command("New");
        // An empty name makes no file, so the list keeps its size.
        phone.enter("");
        phone.command("Back");
        assertEquals(before, files().size());
        phone.command("New");
        // A name already in use leaves the loaded file in place, as its count on slot 0 shows.
        phone.enter("default");
        assertEquals("the loaded file is kept", 1, phone.count(0));
        phone.command("Back");
        files();

        phone.command("New");
        phone.enter("fresh");
        phone.screen("KeyLabelList");
        // A new file starts with no counts and is loaded at once.
        assertEquals(0, phone.count(0));
        phone.command("Back");
        List list = files();
        assertTrue(indexOf(list, "fresh") >= 0);
        list.setSelectedIndex(indexOf(list, "default"), true);
        // FIRE on an entry loads it as Select does.
        phone.key(Phone.FIRE);
        phone.screen("MenuCanvas");
        assertEquals(1, phone.count(0));
    }

    @Test
    public void duplicateCopiesTheSelectedFileAndLeavesItUnchanged() {
        phone.startToMenu();
        phone.choose(0);
        phone.key('2');
        phone.command("Back");
        phone.choose(1);
        phone.choose(1);
        phone.key(Phone.FIRE);
        phone.enter("orig");
        phone.command("Back");
        files();
        phone.command("Duplicate");
        phone.enter("copy");
        List labels = (List) phone.screen("KeyLabelList");
        // The copy has the original's label and count; editing its label then must not reach the
        // original.
        assertEquals("1. orig", labels.getString(0));
        assertEquals(1, phone.count(1));
        phone.key(Phone.FIRE);
        phone.enter("changed");
        phone.command("Back");

        List list = files();
        // The copy is the loaded file, so the list preselects it.
        assertEquals("copy", list.getString(list.getSelectedIndex()));
        list.setSelectedIndex(indexOf(list, "default"), true);
        phone.command("Select");
        assertEquals("orig", phone.label(0));
        assertEquals(1, phone.count(1));
    }
}
