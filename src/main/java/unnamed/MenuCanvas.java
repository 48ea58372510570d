/*
 * Draws a vertical menu of text rows, each with an optional icon, and turns key, pointer and
 * command input into an action code that is passed to the midlet. The parallel arrays items and
 * actions are read by paint and activation, so they need to be set before the canvas is shown.
 * selectedIndex marks the highlighted row, and pressed records a fire press so that activation
 * happens on the matching release. The layout values come from the default font in updateMetrics,
 * and setIcons may then move icons down to sit on the text baseline.
 */
package unnamed;

import de.alnemex.counter.CountMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas 
    implements CommandListener 
{ 
    /** Items on the main menu screen. */
    public String[] items;

    /** Values for actions here, not callbacks */
    public int[] actions;

    /** optional icons for each item. */
    private Image[] icons;

    // Geometrical parameters
    public int leftMargin = 10;

    /**
     * Gap from the row's left edge to the icon, and again from the icon to the text; updateMetrics
     * sets it to leftMargin.
     */
    public int iconInset = 10;

    /**
     * Vertical offset of the text inside a row, two tenths of the font height.
     */
    public int textOffsetY = 1;

    public int iconOffsetY = 1;

    /**
     * Height of the most recently loaded icon; setIcons compares it with the font baseline.
     */
    public int iconHeight = 0;

    public int topMargin = 10;

    /**
     * Distance between row tops. With a 14-pixel font, updateMetrics gives rowPitch 21 and
     * itemHeight 18, which leaves a 3-pixel gap between rows.
     */
    public int rowPitch = 20;

    public int itemHeight;

    /**
     * Height of the lighter stripe on the selected row, and also its distance from the row top.
     */
    public int accentHeight;

    public int fontHeight;

    // 1 ok, 2 maybe, 3 too thick.
    public int borderWidth = 1;

    // Selection and press state
    public int selectedIndex = 0;

    // Our colors ...

    public int backgroundColor = 0xFFFFFF;

    public int textColor = 0x000000;
    // Selected text
    public int selectedTextColor = 0xFFFFFF;

    // The background of all deselected items
    public int normalBackground = 0xdddddd;

    // Background of the selected item, blue
    public int selectedBackground = 0x005ecf;

    // Accent stripe on the selected item
    public int accentColor = 0x5ba6ff;

    // Border of the selected item
    public int borderColor = 0x44;

    // Draw depressed border 
    public boolean pressed = false;

    // Commands
    public Command selectCommand;

    public CountMidlet midlet;

 
    /**
     * Replaced by the font's baseline position in updateMetrics.
     */
    private int baseline = 8;

    /** Constructor, adds commands and
    *  adjusts border and top margins
    */
    public MenuCanvas(CountMidlet midlet, boolean mainMenu) {
            super();
            this.midlet = midlet;
            setTitle("Pocket Counter");
            updateMetrics();
            try {
                setCommandListener(this);
                selectCommand = new Command(
                    Localizer.translate("Menu_Select"),
                    Command.ITEM, 1);

                addCommand(selectCommand);
                // A main menu gets an EXIT command and a submenu gets BACK; commandAction tells
                // them apart by command type.
                if (mainMenu)
                    addCommand(new Command (
                        Localizer.translate("Menu_Exit"), Command.EXIT,1));
                else
                addCommand(new Command(
                    Localizer.translate("Menu_Back"), Command.BACK, 1));
            } catch (Exception e) { e.printStackTrace(); }
        } // Constructor MenuCanvas
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void setIcons(String[] names) {
        // Icons that fail to load stay null, and drawItem then draws that row as text only.
        icons = new Image[names.length];
        for (int i=0; i < names.length; ++i) {
            try {
               icons[i] = Image.createImage(names[i]);
               iconHeight = icons[i].getHeight();
            } catch(IOException e) {
               icons[i] = null; 
               e.printStackTrace();
            }
        }
        // Pushes icons that are shorter than the baseline down so their bottoms line up with it:
        // baseline 11, iconHeight 8 and textOffsetY 2 give iconOffsetY 5, so the icon ends at 13,
        // which is 2 + 11.
        if (iconHeight < baseline) {
           iconOffsetY = textOffsetY + baseline - iconHeight; 
        }
    } // setIcons
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    private void updateMetrics() {
        Font font = Font.getDefaultFont();
        fontHeight = font.getHeight();
        baseline = font.getBaselinePosition();

        // For fontHeight 14: itemHeight 18, accentHeight 3, textOffsetY 2, rowPitch 21, and
        // leftMargin and topMargin 7.
        itemHeight = 13 * fontHeight / 10;
        accentHeight = itemHeight / 5;
        textOffsetY = 2 * fontHeight / 10;
        iconOffsetY = textOffsetY;
        rowPitch = 15 * fontHeight/10;
        leftMargin = fontHeight/2;
        iconInset = leftMargin;  
        topMargin = fontHeight/2;
    } // updateMetrics
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void paint(Graphics r) { 
            r.setColor(backgroundColor);
            r.fillRect(0,0, getWidth(), getHeight());
            for(int i=0; i < items.length; ++i)
                {drawItem(r,i);}
    } // paint
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void keyPressed(int key) {
            int action = getGameAction(key);
            switch (action) {
                 // Fire only marks the item as pressed, so drawItem adds the surrounding border;
                 // activation waits for the release.
                 case Canvas.FIRE: 
                     pressed = true;
                     repaint(); 
                     break;
                 default:
                     break;
            }
    } // keyPressed
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void keyReleased(int key) {
            int action = getGameAction(key);
            switch (action) {
                case Canvas.FIRE: 
                    // a key pressed on another screen activates nothing
                    if (!pressed)
                        break;
                    // Cleared before activation, because activation may switch to another screen.
                    pressed = false;
                    activateSelected();
                    break;
                case Canvas.UP: 
                    moveSelection(-1); 
                    repaint(); 
                    break;
                case Canvas.DOWN: 
                    moveSelection(+1); 
                    repaint(); 
                    break;
                default:
                    break;
            }       
    } // keyReleased
    //------------------------------------------------------------------
  
    //------------------------------------------------------------------
    public final void keyRepeated(int key) {} 
    /**
     * Key repeats and drags are ignored, so holding a direction moves the selection by only one
     * step.
     */
    public final void pointerDragged(int x, int y) {}
    //------------------------------------------------------------------

    //------------------------------------------------------------------
    private int itemAt(int x, int y)
    {
        if (x < leftMargin)
            return -1;   
        // Integer division maps each band of rowPitch pixels to one row. With topMargin 7 and
        // rowPitch 21, y = 30 gives 23/21 = 1. The gap below a row counts as that row.
        int index = (y - topMargin ) / rowPitch; 
        // Below the last item nothing is hit.
        if (items != null && index >= items.length)
            return -1;
        return index;
    } // itemAt
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void pointerPressed(int x, int y) {
        // A press only moves the highlight; pointerReleased decides whether to activate.
        int index = itemAt(x, y);
        if (index == -1)
            return;
        // Selected index depressed only.  
        // Call us back on pointerRelease if neccessary.   
        selectedIndex = index;
        repaint();
    } // pointerPressed
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void pointerReleased(int x, int y) { 
        int index = itemAt(x, y);
        if (0 <= index) {
            // A tap that is pressed and released on the same row activates it. Releasing on a
            // different row only moves the selection there.
            if (index == selectedIndex) {
               activateSelected();
               return;
           }
           selectedIndex = index;
           repaint();
        }   
    } // pointerReleased
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void commandAction(Command command, Displayable screen)
    {
         // The three checks are independent, so EXIT, BACK and the select command each have their
         // own branch.
         if (command.getCommandType() == Command.EXIT) {
               midlet.exit();
         } 
         if (command.getCommandType() == Command.BACK) {
               midlet.openMainMenu();
         }
         if (command == selectCommand) {
             activateSelected();
         }
    } // commandAction
    //------------------------------------------------------------------ 


    //------------------------------------------------------------------
    // Mainmenu selection decorated with border and shaded colors.
    private void drawItem(Graphics r, int index)
       { 
        int x =  leftMargin;
        int w = getWidth() - 2*leftMargin;
        // Row tops start at topMargin and advance by rowPitch, the same spacing that itemAt
        // inverts.
        int y = topMargin + index*rowPitch;
        if (selectedIndex == index) {
            // This draws borders around selection for viewability 
            r.setColor(borderColor);
            
            // A border-colored rectangle shifted by borderWidth to the lower right shows as a drop
            // shadow once the item is drawn over it.
            r.fillRect(
                x+borderWidth, 
                y+borderWidth, 
                w, 
                itemHeight);                
            // When the item is pressed, a larger rectangle one borderWidth wider on every side
            // frames the whole item.
            if (pressed)
                r.fillRect(
                    x-borderWidth, 
                    y-borderWidth, 
                    w+2*borderWidth,
                    itemHeight+2*borderWidth); 
            // ------------------------
            r.setColor(selectedBackground);
            r.fillRect(x,y,w,itemHeight);
            r.setColor(accentColor);
            // The lighter stripe starts accentHeight below the top, so the darker selected
            // background stays visible above it.
            r.fillRect(x,y+accentHeight,w,accentHeight);
            // ------------------------
            r.setColor(selectedTextColor);
        } else {
            r.setColor(normalBackground); 
            r.fillRect(x,y,w,itemHeight);
            r.setColor(textColor);
        }

        // iconWidth includes a second inset, so the text starts after the icon plus a gap. For
        // example, x 7, inset 7 and a 16-pixel icon put the icon at 14 and the text at 37.
        int iconWidth = 0;
        if (null != icons && icons[index] != null) {
            r.drawImage(
                icons[index], x + iconInset, 
                y+iconOffsetY, 
                Graphics.LEFT|Graphics.TOP);
            iconWidth = icons[index].getWidth() + iconInset;
        }

        r.drawString(
            items[index], x+iconInset+iconWidth, y+textOffsetY,
            Graphics.LEFT|Graphics.TOP
         ); 
    } // drawItem
    //------------------------------------------------------------------



    //------------------------------------------------------------------ 
    private void moveSelection(int amount) {
        // Clamped to 0 and items.length - 1, so UP on the first row and DOWN on the last row leave
        // the selection unchanged.
        selectedIndex += amount; 
        // Clamp the selection to the item range
        if (selectedIndex < 0)
            selectedIndex = 0;
        else if (!(items.length > selectedIndex)) 
           selectedIndex = items.length - 1;
    } // moveSelection
    //------------------------------------------------------------------ 


    //------------------------------------------------------------------ 
    private void activateSelected()
    {
        // Uses selectedIndex as an index into actions, so actions needs an entry for every item.
        if (0 <= selectedIndex) {
            // Activated
            midlet.actionRequested(actions[selectedIndex]);
        }
    } // activateSelected
    //------------------------------------------------------------------ 
};
