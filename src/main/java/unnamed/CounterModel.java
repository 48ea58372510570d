package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
* The data class for the count midlet.
*/
public final class CounterModel {

    // ---------------------------------

    /**
    * Counts are increased here using the increment(index) command.
    */ 
    private int[] counts;

    /**
    * The labels are displayed to the left of the counts.
    */ 
    private String[] labels;

    /**
    * RGB values of the 32 selectable colors.
    * Each bar can get it's own color from this list.
    */
    public int[] colors = {
        // Color | name
        0x04347a, //  0 Dark Blue                    
        0x0056d2, //  1 Blue                         
        0x62a1ff, //  2 Sky Blue                     
        0x9ec5fc, //  3 Light Blue                   
        0x028e8f, //  4 Dark Cyan                    
        0x04e7eb, //  5 Cyan                         
        0x79fdff, //  6 Light Cyan                   
        0xc4f6f7, //  7 Pale Cyan                    
        0x397501, //  8 Dark Green                   
        0x5ab602, //  9 Green                        
        0xa8fc59, // 10 Light Green                  
        0xd4f9b2, // 11 Pale Green                   
        0x7d6f00, // 12 Olive                        
        0xdec700, // 13 Gold                         
        0xffee5d, // 14 Yellow                       
        0xf9f1a6, // 15 Pale Yellow                  
        0x8a4000, // 16 Brown                        
        0xff7700, // 17 Orange                       
        0xffa454, // 18 Light Orange
        0xfad3b1, // 19 Peach                        
        0x900000, // 20 Dark Red                     
        0xff0000, // 21 Red                          
        0xff6161, // 22 Light Red                    
        0xfac2c2, // 23 Pink                         
        0x50005b, // 24 Dark Purple                  
        0xa500bd, // 25 Purple                       
        0xe242fa, // 26 Violet                       
        0xf5abff, // 27 Lavender                     
        0x404040, // 28 Dark Gray                    
        0x7f7f7f, // 29 Gray                         
        0xa5a5a5, // 30 Light Gray                   
        0xdbdbdb  // 31 Very Light Gray
     }; 

     private String fileName;

    // A list of all stores
    private String[] storeNames;
    
    // The currently loaded store name.
    public int currentStore = 0;
    public String description;

    // ---------------------------------

    public int[] slotColors = {
        1,5,9,13,17,21,25,29,
        2,10,
        -1,-1
    };

    // ---------------------------------
    public int selectedIndex; 

    // ---------------------------------
    public CounterModel() {
        this.fileName = "default.cnt";
        // Twelve slots are kept, though the screens use only the first ten. All twelve are saved,
        // loaded and summed in getTotal.
        this.counts = new int[12];
        this.labels = new String[12];
        for (int i=0; i < this.labels.length; ++i) {
            this.labels[i] = "";
        }
        this.description = Localizer.translate("Default_Description");
        // Counts start at zero. If a saved record is found, load then overwrites them.
        resetCounts();
        this.load();
    } // constructor


    // ---------------------------------
    private int lastPressed = -1;
    public final void increment(int index) {
        // Only the latest increment is remembered, so '#' can undo a single step.
        counts[index]++;
        lastPressed = index;
    }

    // ---------------------------------
    public final void releaseLast() {
        if (lastPressed >= 0) {
            // lastPressed is cleared after one undo, so a second '#' changes nothing and a count
            // is never lowered twice.
            counts[lastPressed]--;
            lastPressed = -1;
        }
    }


    // ---------------------------------
    /**
    * Zero the counts.
    */
    public final void resetCounts() {
            for (int i = 0; i < counts.length; ++i)
                counts[i] = 0;
            // After a reset there is nothing left to undo.
            lastPressed = -1;
    }

    // ---------------------------------
    /**
    * Clear the labels and reset the colors of the first 10 slots.
    */
    private void resetLabelsAndColors() {
            for (int i = 0; i < labels.length; ++i) {
                labels[i] = "";
            }    
            // Only the ten visible slots get default colors 0..9. Slots 10 and 11 keep their
            // values.
            for (int i = 0; i < 10; ++i) {
                slotColors[i] = i;
            }    
    }

    // ---------------------------------
    /**
    * Return count for key index.
    */
    public final int getCount(int key) {
           return counts[key];
    }

    // ---------------------------------
    /**
    * Return label for key index.
    */
    public final String getLabel(int key) {
           return labels[key];
    }
    // ---------------------------------
    public final void setLabel(String label) {
           // The slot is chosen by selectedIndex, which KeyLabelList sets before the edit screen
           // is shown.
           labels[selectedIndex] = label;
    }

    // ---------------------------------
    private void load() {
        RecordStorage storage = new RecordStorage();
        // Read record contents
        byte[] record = storage.readRecord(this.fileName);

        // No contents
        if (null == record)
            return;

        ByteArrayInputStream bis = new ByteArrayInputStream(record);
        DataInputStream input = new DataInputStream(bis);
        int dataVersion = 0;
        try {
        // Version
        dataVersion = input.readInt();
        // Record format 4 is: the version int, 12 UTF labels, 12 int counts, 12 int color indexes,
        // and a UTF description. Any other version is ignored and the current values are kept.
        if (dataVersion == 4) {
            for(int i=0;i<labels.length;++i) {
               labels[i] = input.readUTF();
            }
            for(int i=0;i<counts.length;++i) {
               counts[i] = input.readInt();
            }
            for(int i=0;i<counts.length;++i) {
               this.slotColors[i] = input.readInt();
            }
            this.description = input.readUTF();
        }
        } catch(IOException ex) { ex.printStackTrace(); }
    } // load

    //------------------------------------------------------------------
    /** Store to RMS */
    public final void save() { 
        RecordStorage storage = new RecordStorage();
        // The record is written under fileName. Changing fileName first, as createStore and
        // selectStore do, saves under the new name.
        storage.openOrCreate(this.fileName);


        ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
        DataOutputStream dos = new DataOutputStream(bos);
        try {
          int dataVersion = 4;

          dos.writeInt(dataVersion);

          for(int i=0;i<this.labels.length;++i) {
             dos.writeUTF(labels[i]);                
          }
          for(int i=0;i<this.counts.length;++i) {
             dos.writeInt(counts[i]);
          }
          for(int i=0;i<this.counts.length;++i) {
             dos.writeInt(this.slotColors[i]);
          }
          dos.writeUTF(this.description);
        } catch (IOException ex) { ex.printStackTrace(); }
        storage.writeRecord(bos.toByteArray());
        storage.close();
    } // save
    //------------------------------------------------------------------



    //------------------------------------------------------------------
    /** Return the total count for all events */
    public final int getTotal() { 
           int total = 0;
           for (int i = 0; i < counts.length; ++i)
                total += counts[i];   
           return total;
    } // getTotal
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    public final int getColor(int slot) { 
            // A slot color is an index into colors. A negative index, as in the two spare slots,
            // gives plain gray.
            int index = this.slotColors[slot]; 
            if (index >= 0)
                return colors[index];
            else
                return 0x888888;
    } // getColor
    //------------------------------------------------------------------
    
    //------------------------------------------------------------------
    public final void setSlotColor(int colorIndex, int slot) {
           this.slotColors[slot] = colorIndex; 
    } // setSlotColor 
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** 
    * Populate the private array of store names.
    * 
    */
    private void refreshStoreNames() {
            String[] all = RecordStore.listRecordStores();
            if (all != null) {
                Vector list = new Vector(all.length);
                {for(int i=0; i < all.length; ++i)
                    if (all[i].endsWith(".cnt")) {
                        list.addElement(all[i]);
                    }
                }
                if (list.size() <= 0) {
                    // With no saved stores, the list still offers "default", which matches the
                    // initial fileName "default.cnt".
                    storeNames = new String[1];
                    storeNames[0] = "default";
                } 
                else {
                    // Copy to array
                    storeNames = new String[list.size()];
                    for (int i=0; i < list.size(); ++i) {
                        String fname = (String)list.elementAt(i);
                        // Chop ".cnt"
                        fname = fname.substring(0, 
                            fname.length()-4);
                            storeNames[i] = fname;
                        }
                    }
            } else {
            storeNames = new String[1];
            storeNames[0] = "default";
        }
        // Mark the loaded store, whatever the order of the names
        currentStore = -1;
        for (int i=0; i < storeNames.length; ++i) {
            if (fileName.equals(storeNames[i] + ".cnt")) {
                currentStore = i;
            }
        }
    }   // refreshStoreNames
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** @returns a list of all store names, generated fresh from
    *      RecordStore.listRecordStores() 
    */
    public final String[] getStoreNames() { 
        refreshStoreNames();
        return storeNames;
    } // getStoreNames
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** A new store, empty or a copy of the loaded one, is created and saved,
    *  unless a store of that name exists. */            
    public final void createStore(String name, boolean empty) {
            if (name.length() == 0)
                return;                
            // an existing store is not overwritten
            String[] names = getStoreNames();
            for (int i=0; i < names.length; ++i) {
                // Names are compared without the ".cnt" suffix, as the list returns them.
                if (names[i].equals(name))
                    return;
            }

            // keep the loaded store, as selectStore does
            this.save();
            this.fileName = name + ".cnt";
            // A store that is not empty is a copy: the current counts, labels and colors are saved
            // under the new name.
            if (empty) {
                this.resetCounts();
                this.resetLabelsAndColors();
            }
            this.save();
            // -1 marks the index as unknown until the next refreshStoreNames finds the new name.
            this.currentStore = - 1;
    } // createStore
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** New store is loaded, saving the current one. */            
    public final void selectStore(int store) {

           // Selecting the store that is already loaded neither saves nor reloads.
           if (this.currentStore != store) {
                this.save();

                // The index refers to the list from the last getStoreNames call, so that must have
                // run first.
                this.fileName = storeNames[store] + ".cnt";
                // Counts are cleared so that a store without a record starts at zero.
                this.resetCounts();
                this.load();
                this.currentStore = store;
           };
    } // selectStore
    //------------------------------------------------------------------

}
