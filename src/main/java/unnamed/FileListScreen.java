/*
 * Lists the store's file names in an implicit List, marks the active one with an icon and
 * preselects it. Commands are translated into CountMidlet action codes. For Duplicate and Select,
 * the highlighted index is first passed to store.selectStore so that the midlet then acts on that
 * file.
 */
package unnamed;

import de.alnemex.counter.CountMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileListScreen
        extends List
        implements CommandListener {
    public CountMidlet midlet;
    public CounterModel store;

    public Command backCommand;
    public Command selectCommand;
    public Command newCommand;
    public Command duplicateCommand;

    public FileListScreen(CountMidlet midlet, CounterModel store) {
        // IMPLICIT means activating an item fires List.SELECT_COMMAND, which commandAction treats
        // like selectCommand.
        super("Files", Choice.IMPLICIT);

        this.midlet = midlet;
        this.store = store;

        backCommand =
                new Command("Back", Command.BACK, 1);
        selectCommand =
                new Command("Select", Command.OK, 1);
        newCommand =
                new Command("New", Command.SCREEN, 2);
        duplicateCommand =
                new Command("Duplicate", Command.SCREEN, 3);
        addCommand(backCommand);
        addCommand(selectCommand);
        addCommand(newCommand);
        addCommand(duplicateCommand);
        setCommandListener(this);
        populate();
    }

    private void populate() {
        Image loadedIcon = null;
        try {
            // If the icon cannot be loaded it stays null and the active file is listed without a
            // mark.
            loadedIcon = Image.createImage("/ic/loaded.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        String[] names = store.getStoreNames();
        // A negative currentStore leaves no item marked and skips the preselection below.
        int activeIndex = store.currentStore;
        for (int i = 0; i <
                names.length; i++) {
            Image icon = (i == activeIndex)
                    ? loadedIcon : null;
            append(names[i], icon);
        }

        if (activeIndex >= 0) {
            setSelectedIndex(activeIndex, true);
        }
    }

    public final void commandAction(Command cmd, Displayable src) {
        // Any BACK-type command returns to the settings menu.
        if (cmd.getCommandType() ==
                Command.BACK) {
            midlet.actionRequested(CountMidlet.ACTION_SHOW_PARAMETERDISPLAY);
        }
        else if (cmd == newCommand) {
            midlet.actionRequested(CountMidlet.ACTION_FILE_NEW);
        }
        else if (cmd == duplicateCommand) {
            // On an empty list getSelectedIndex returns -1, and that value reaches selectStore
            // unchanged.
            int selected = getSelectedIndex();
            store.selectStore(selected);
            midlet.actionRequested(CountMidlet.ACTION_FILE_DUP);
        }
        else if (cmd == selectCommand || cmd == SELECT_COMMAND) {
            int selected = getSelectedIndex();
            store.selectStore(selected);
            midlet.actionRequested(CountMidlet.ACTION_FILE_SELECT);
        }
    }
}
