/*
 * Drives the counter application's screen flow and owns the shared CounterModel. On the first
 * startApp it initialises localisation, creates the store and shows a splash screen. The splash
 * later calls back to open the main menu. Menus and the files screen report choices through
 * actionRequested with the ACTION_ codes. Text boxes report through commandAction, which writes
 * the entered text into the store and moves to the next screen. The duplicating flag is set by
 * actionRequested before the filename box opens and is read when that box is submitted. The store
 * is saved both on pause and on destroy.
 */
package de.alnemex.counter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.CounterCanvas;
import unnamed.CounterModel;
import unnamed.FileListScreen;
import unnamed.KeyColorCanvas;
import unnamed.KeyLabelList;
import unnamed.Localizer;
import unnamed.MenuCanvas;
import unnamed.SplashCanvas;
import unnamed.TextScreens;

public class CountMidlet extends MIDlet implements CommandListener {
    /**
     * Shown as the body of the About alert.
     */
    private static String creditsText = "Counter 1.0.3 (c) 2006-2007 by Example Software";

    private Display display;
    /**
     * Created once in showSplash and handed to every screen that edits or lists data, so all
     * screens see the same model.
     */
    public CounterModel store;

    private Command exitCommand;
    /**
     * okCommand and submitCommand share the same label, type and priority, so commandAction tells
     * them apart only by object identity: okCommand returns to the main menu and submitCommand
     * commits a text box.
     */
    private Command okCommand;
    private Command submitCommand;

    /**
     * Both menus are built on first use and then reused, while the labels, colors and files
     * screens are rebuilt each time they are shown.
     */
    private MenuCanvas mainMenu;
    private MenuCanvas settingsMenu;
    private KeyLabelList labelsScreen;
    private CounterCanvas countCanvas;
    private Canvas colorsScreen;
    private FileListScreen filesScreen;

    private TextBox assignKeyBox;
    private TextBox filenameBox;

    private TextBox descriptionBox;

    /**
     * False until the first startApp, so a later startApp after pauseApp resumes at the main menu
     * instead of replaying the splash.
     */
    private boolean started = false;

    // the filename box copies the loaded file instead of creating an empty one
    private boolean duplicating = false;

    /**
     * Codes passed to actionRequested; the two arrays below give them to MenuCanvas together with
     * the item labels split from the translated menu strings.
     */
    public static final int ACTION_SHOW_COUNTCANVAS = 1;
    public static final int ACTION_SHOW_PARAMETERDISPLAY = 2;
    public static final int ACTION_SHOW_HELP = 3;
    public static final int ACTION_SHOW_ABOUT = 4;
    public static final int ACTION_EXIT = 5;
    public static final int ACTION_SHOW_LABELS = 6;
    public static final int ACTION_SHOW_COLORS = 7;
    public static final int ACTION_SHOW_MAINMENU = 8;
    public static final int ACTION_SHOW_FILES = 9;
    public static final int ACTION_FILE_NEW = 10;
    public static final int ACTION_FILE_SELECT = 11;
    public static final int ACTION_FILE_DUP = 12;
    public static final int ACTION_SHOW_DESCRIPTION = 13;

    private int[] mainMenuActions = { ACTION_SHOW_COUNTCANVAS, ACTION_SHOW_PARAMETERDISPLAY, ACTION_SHOW_HELP, ACTION_SHOW_ABOUT, ACTION_EXIT };
    private int[] settingsMenuActions = { ACTION_SHOW_DESCRIPTION, ACTION_SHOW_LABELS, ACTION_SHOW_COLORS, ACTION_SHOW_FILES, ACTION_SHOW_MAINMENU };

    /**
     * Only the main menu gets icons; the settings menu is built without them.
     */
    private String[] mainMenuIcons = { "/ic/start.png", "/ic/setting.png", "/ic/help.png", "/ic/info.png", "/ic/exit.png" };

    private String splashImagePath;

    /**
     * Display is not fetched here; startApp does that before any screen is shown.
     */
    public CountMidlet() {
        splashImagePath = "/im/splash120.png";
        okCommand = new Command("OK", Command.OK, 1);
        submitCommand = new Command("OK", Command.OK, 1);
    }

    /**
     * Shows the splash screen on first launch.
     */
    private void showSplash() {
        // Runs before any Localizer.translate call, because the first launch always passes through
        // here before a menu or text screen is built.
        Localizer.initialize();

        // Kept if it already exists, so an existing store is never replaced.
        if (store == null) {
            store = new CounterModel();
        }

        SplashCanvas splash = new SplashCanvas(this, splashImagePath);
        display.setCurrent(splash);

        // The splash dismisses itself after its timer or on a key press and then calls
        // startScreenDone.
        splash.scheduleDismiss();
    }

    /**
     *
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public void startApp() {
        display = Display.getDisplay(this);

        // The first start shows the splash; any later start goes straight to the cached main menu.
        if (!started) {
            showSplash();
            started = true;
        } else {
            // resume
            showMainMenu();
        }
    }

    private void showMainMenu() {
        // Built once, so the translated items and icons are set only on first display.
        if (mainMenu == null) {
            mainMenu = new MenuCanvas(this, true);
            // menu items are localized
            String menuString = Localizer.translate("Menu_StartMenu");
            String[] menuItems = Localizer.split(menuString, '|');
            mainMenu.items = menuItems;
            mainMenu.setIcons(mainMenuIcons);
            mainMenu.actions = mainMenuActions;
        }
        display.setCurrent(mainMenu);
    }

    private void showSettingsMenu() {
        if (settingsMenu == null) {
            settingsMenu = new MenuCanvas(this, false);
            // menu items are localized
            String menuString = Localizer.translate("Menu_SettingMenu");
            String[] menuItems = Localizer.split(menuString, '|');
            settingsMenu.items = menuItems;
            settingsMenu.actions = settingsMenuActions;
        }
        display.setCurrent(settingsMenu);
    }

    private void createCountCanvas() {
        if (countCanvas == null) {
            countCanvas = new CounterCanvas(this, store);
        }
    }


    /**
     * Saving here and in destroyApp means data is written both when the platform pauses the MIDlet
     * and when it ends it.
     */
    public void pauseApp() {
        // save store in all cases
        if (store != null) {
            store.save();
        }
    }

    /**
     *
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public void destroyApp(boolean unconditional) {
        // save store in all cases
        if (store != null) {
            store.save();
        }

        // Called after the save so the store is written before the platform tears the MIDlet down;
        // exit() and the EXIT command both come through here.
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
        // global command
        // is exit
        if ((command == exitCommand) || (command.getCommandType() == Command.EXIT)) {
            destroyApp(true);
        } else if (command == okCommand) {
            // back from page, go to main menu
            goToMainMenu();
        } else if (command == submitCommand) {
            // The submitting box is recognised by comparing the displayable against each stored
            // TextBox reference.
            if (displayable == assignKeyBox) {
                String value = assignKeyBox.getString();

                store.setLabel(value);

                // back to label page
                returnToLabels();
            } else if (displayable == descriptionBox) {
                String description = descriptionBox.getString();
                store.description = description;

                // back to label page
                showLabels();
                // Dropped after use; showDescriptionBox builds a new box every time.
                descriptionBox = null;
            } else if (displayable == filenameBox) {
                String filename = filenameBox.getString();

                // The second argument is true for the New action and false for Duplicate, taken
                // from the flag actionRequested set before opening this box.
                store.createStore(filename, !duplicating);
                showLabels();
            }
        }
    }

    public final void exit() {
        destroyApp(true);
    }

    public final void showCountCanvas() {
        // create counter screen
        createCountCanvas();
        display.setCurrent(countCanvas);
    }

    public final void showLabels() {
        // A new list is built on every call so it reflects the store's current contents, including
        // a newly created or selected file.
        labelsScreen = new KeyLabelList(this, store);
        display.setCurrent(labelsScreen);
    }

    private void returnToLabels() {
        labelsScreen.refreshItem();
        display.setCurrent(labelsScreen);
    }

    public final void showHelp() {
        Screen help = TextScreens.createTextForm(Localizer
         .translate("File_Help"),
         Localizer.translate("Title_Help"), this);
        // okCommand is the command that commandAction maps to goToMainMenu.
        help.addCommand(okCommand);
        display.setCurrent(help);
    }

    public final void showAbout() {
        Alert screen = new Alert(Localizer.translate("Title_About"),
         creditsText, null, AlertType.INFO);
        // With FOREVER the alert stays until the user dismisses it, after which the display
        // returns to the screen that was current when About was chosen.
        screen.setTimeout(Alert.FOREVER);
        Displayable next = display.getCurrent();
        display.setCurrent(screen, next);
    }

    public final void goToMainMenu() {
        showMainMenu();
    }

    public final void showAssignKey(int tappedColumn) {
        // Prefilled with the column's current label and limited to 31 characters.
        assignKeyBox = new TextBox(
         Localizer.translate("Title_AssignKey"), store
         .getLabel(tappedColumn),
         31, TextField.ANY);
        assignKeyBox.addCommand(submitCommand);
        assignKeyBox.setCommandListener(this);

        //create text form
        display.setCurrent(assignKeyBox);
    }

    public final void showDescriptionBox() {
        // Prefilled with the store's current description and limited to 63 characters.
        descriptionBox =
         new TextBox(Localizer.translate("Title_Description"),
          store.description, 63, TextField.ANY);
        descriptionBox.addCommand(submitCommand);
        descriptionBox.setCommandListener(this);

        //create text form
        display.setCurrent(descriptionBox);
    }

    public final void showFilenameBox() {
        // Starts with the default name "survey" and accepts at most 16 characters.
        filenameBox =
         new TextBox(Localizer.translate("Title_Filename"),
          "survey", 16, TextField.ANY);
        filenameBox.addCommand(submitCommand);
        filenameBox.setCommandListener(this);

        //create text form
        display.setCurrent(filenameBox);
    }

    private void showColors() {
        colorsScreen = new KeyColorCanvas(this, store);
        display.setCurrent(colorsScreen);
    }

    private void showFiles() {
        filesScreen = new FileListScreen(this, store);
        display.setCurrent(filesScreen);
    }

    // called by the splash screen when it is dismissed
    public void startScreenDone() {
        showMainMenu();
    }

    /**
     * Unknown codes match no case and are ignored.
     */
    public void actionRequested(int action) {
        switch (action) {
        case ACTION_SHOW_COUNTCANVAS:
            showCountCanvas();
            break;
        case ACTION_SHOW_PARAMETERDISPLAY:
            showSettingsMenu();
            break;
        case ACTION_SHOW_HELP:
            showHelp();
            break;
        case ACTION_SHOW_ABOUT:
            showAbout();
            break;
        case ACTION_EXIT:
            exit();
            break;
        case ACTION_SHOW_LABELS:
            showLabels();
            break;
        case ACTION_SHOW_COLORS:
            showColors();
            break;
        case ACTION_SHOW_MAINMENU:
            showMainMenu();
            break;
        case ACTION_SHOW_FILES:
            showFiles();
            break;

        case ACTION_FILE_NEW:
            // The flag must be set before showFilenameBox so the later submit knows whether to
            // create or duplicate.
            duplicating = false;
            showFilenameBox();
            break;
        case ACTION_FILE_SELECT:
            // FileListScreen has already called store.selectStore before sending this code, so
            // only the screen changes here.
            showSettingsMenu();
            break;
        case ACTION_FILE_DUP:
            duplicating = true;
            showFilenameBox();
            break;
        case ACTION_SHOW_DESCRIPTION:
            showDescriptionBox();
            break;
        }
    }

    public final void openMainMenu() {
        showMainMenu();
    }
}
