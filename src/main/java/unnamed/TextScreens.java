/*
 * Builds a titled form holding one string item filled with text read from a resource, and attaches
 * the given listener.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

/** 
 * Utility class to create text form
 */
public final class TextScreens {
    private TextScreens() {}

    public static Screen createTextForm(
        String filename, String title, CommandListener listener) 
    {
        Form form = new Form(title);

        StringItem sitem = new StringItem("", "");
        String content = ResourceText.readResourceText(filename, 1024); 
        sitem.setText(content);
        form.append(sitem);
        // No commands are added here, so the caller has to add them for the listener to receive
        // any.
        form.setCommandListener(listener);

        return form;
    }
}
