package unnamed;

import de.alnemex.counter.CountMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
* Displays all 10 counters and their labels.
* It is actually derived from a standard j2me
* list. The label can be edited using commands.
*/
public final class KeyLabelList extends List  
   implements CommandListener 
{ 
    public CountMidlet midlet;

    public CounterModel model; 

    public Command editCommand;

    public Command backCommand;
 
    public KeyLabelList(CountMidlet midlet,
        CounterModel model) {
            // Implicit list.
            super(Localizer.translate("Title_KeyLabels"), List.IMPLICIT);
            this.midlet = midlet;
            this.model = model;

            try {

                backCommand = new Command(
                    Localizer.translate("Menu_Back"), Command.BACK,1);
                    
                editCommand = new Command(
                    Localizer.translate("Menu_Edit"),Command.SCREEN,1);

                // The select key then sends editCommand to commandAction, the same as choosing
                // Edit from the menu.
                setSelectCommand(editCommand);

                addCommand(backCommand);
                setCommandListener(this);

            } catch (Exception e) { e.printStackTrace(); }
            populate();
        } // Constructor KeyLabelList
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    private void populate() {
        for (int i=0; i < 10; ++i) {
                // Items are numbered from 1, and each number is followed by the key's label.
                append((i+1) + ". " + model.getLabel(i), null);
        }
    } // populate 
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final void commandAction(Command command, Displayable screen)
    {
         if (command == editCommand)
         {
             editSelected();
             return;
         }
         if (command.getCommandType() == Command.BACK) {
               midlet.actionRequested(CountMidlet.ACTION_SHOW_PARAMETERDISPLAY);
         } 
    } // commandAction
    //------------------------------------------------------------------ 


    // ----------------------------------------------------------------
    /** If the user presses select, operate on the selected item.
     * <br/>
    * Call index assignment canvas using the select index.
    */
    private void editSelected() {
        int index = this.getSelectedIndex();
        // The model must know the slot before the assign screen calls setLabel.
        model.selectedIndex = index;
        midlet.showAssignKey(index);
    } // editSelected 
    // ----------------------------------------------------------------


    // ----------------------------------------------------------------
    /** Refresh the values from
    * the model to the assign list box.
    */
    public final void refreshItem() { 
        // This updates the item that was selected for editing, which is still the list's
        // selection.
        int index = getSelectedIndex();
        set(index, model.getLabel(index), null);
    } // refreshItem     
    // ----------------------------------------------------------------

    
}
