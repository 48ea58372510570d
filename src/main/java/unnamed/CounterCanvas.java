package unnamed;

import de.alnemex.counter.CountMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 
* The <code>CounterCanvas</code> class displays all 10 keys with 
* their corresponding labels, counts and optionally drawn bars. It 
* handles keypresses and corresponding drawing operations.
*/
public final class CounterCanvas extends Canvas implements CommandListener {

    /**
    * The corresponding midlet of this canvas. It is called for back
    * commands.
    */
    public CountMidlet midlet;

    /** Home of the data to draw */
    public CounterModel model;

    /** width of the canvas. Initialized in the constructor. */
    public int width;

    /** height of the canvas . Initialized in the constructor. */
    public int height;

    /**
    * The y-position of the first label.
    * Is 0 or below.
    */
    public int scrollY;

    /** 
    * Height of each charts line.
    * Autmatically calculated using the current font size.
    */
    public int rowHeight = 18;
    
    /** Single scroll steps. */
    public int scrollStep = 10;

    /**
    * Offset of the bar below the top of a row, one pixel below
    * the font baseline.
    * Automatically adjusted for the current font.
    */
    public int baseline = 0;

    public Command resetCommand;

    public String[] labels = { 
        "1:", "2:", "3:", "4:", "5:", "6:", "7:", "8:", "9:", "0:" 
    };

    public int labelX = 2;

    public int barX = 10 * 4;

    public int percentX = 10 * 12;

    public int textColor = 0x000000;

    // Shadow, here 0 or 0xFFFFFF
    public int shadowColor = 0xFFFFFF;

    // Background color 
    public int backgroundColor = 0xEEEEEE; // greyish


    // Pressed key, drawn in highlightColor.
    public int pressedIndex = -1;

    public int highlightColor = 0x000000; 
    public boolean pieMode = false;

    public boolean mapKeys = true;

    public Command pieCommand;

    public Command barCommand;

    /** Constructor sets midlet responsible for <i>Back</i> command. */
    public CounterCanvas(CountMidlet midlet, CounterModel model) {
            // The key map, metrics and commands below read the model and midlet fields set first,
            // so these two assignments come before them.
            super();
            this.midlet = midlet;
            this.model = model;
            setTitle(Localizer.translate("Title_Counting"));
            width = getWidth();
            height = getHeight();
            scrollY = 0;
            // Overwrites the default rowHeight, labelX, barX and percentX with values for the
            // default font.
            updateMetrics();
            try {
                    setCommandListener(this);
                    addCommand(new Command(Localizer.translate("Menu_Back"),Command.BACK,1));
                    pieCommand = new Command(Localizer.translate("Menu_Pie"),Command.SCREEN,2);
                    addCommand(pieCommand);
                    // The bar chart command is only created here. toggleChart adds it while pie
                    // mode is on, so the menu offers just one of the two chart commands.
                    barCommand = new Command(Localizer.translate("Menu_BarChart"),Command.SCREEN,2);
                    resetCommand = new Command(Localizer.translate("Menu_Reset"),Command.SCREEN,4);
                    addCommand(resetCommand);
            } catch (Exception e) { e.printStackTrace(); }
    } // Constructor
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Update width and height and update layout values to suit font size.
    */
    public final void sizeChanged(int w, int h) {
        // The cached size is compared, then re-read from the canvas. The metrics are only
        // recomputed when the size really changes.
        if ((w != width) || (h != height)) {
           width = getWidth();
           height = getHeight();
           updateMetrics();
       }
    } // sizeChanged
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Adjusts baseline, rowHeight, labelX, barX and percentX to the
    * current font.
    * 1. baseline is one pixel below the font baseline.<br/>
    * 2. rowHeight = font height + border(=2)<br/>
    * 3. percentX = width - rowHeight/4
    */
    private void updateMetrics() {
        Font font = Font.getDefaultFont();
        // For example, a baseline at 13 gives 14, so the bar starts one pixel below the text.
        baseline = font.getBaselinePosition() + 1;
        // For example, a font 16 pixels high gives rows 18 pixels apart.
        rowHeight = 2 + font.getHeight();
        int m = font.charWidth('m');
        labelX = rowHeight/4;
        // The label column holds labels such as "1:" and is about two 'm' widths wide. The color
        // boxes end two pixels before barX.
        barX = labelX + 2*m; 
        // percentX is a right-aligned anchor, so counts and percents end a quarter row short of
        // the right edge.
        percentX = width - rowHeight/4;
    } // updateMetrics
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Maps the non-number keys to the keys '0' to '9' and '#'.
    *
    * The qwerty letters w,e,r / s,d,f / y,x,c stand for '1' to '9',
    * a few further key codes for '0' and '#'.
    */
    private static int translateKey(int keyCode)
    {
        // Keys that are not in this table are returned unchanged, so real digit keys still pass
        // through.
        final int translations[][] = {
            {'w','1'},{'e','2'},{'r','3'},{'s','4'},{'d','5'},
            {'f','6'},{'y','7'},{'x','8'},{'c','9'},{0x89, '0'},
            {'q','#'},
            {0x08,'#'}
        };
        for (int i=0; i < translations.length; ++i)
        {
            int[] ki = translations[i];
            if (keyCode==ki[0])
                return ki[1];
        }
        return keyCode;
    }
    //------------------------------------------------------------------

    
    //------------------------------------------------------------------
    /** Map keys from 0-9 to pressedIndex. We may here draw the touched
    * bar representation in the highlight color.
    */
    public final void keyPressed(int keyCode) {
            // Automatically map the qwerty letters under 
            // the numerical keys to those.
            if (mapKeys)
                keyCode = translateKey(keyCode);
            // Switch on keyCode and map it to the pressedIndex for highlighting.
            boolean repaint = false;
            // Pressing only sets the highlight. The count changes on release, so a held key stays
            // highlighted until it is let go.
            switch (keyCode) {
                    case '1': pressedIndex = 0; repaint = true; break;
                    case '2': pressedIndex = 1; repaint = true; break;
                    case '3': pressedIndex = 2; repaint = true; break;
                    case '4': pressedIndex = 3; repaint = true; break;
                    case '5': pressedIndex = 4; repaint = true; break;
                    case '6': pressedIndex = 5; repaint = true; break;
                    case '7': pressedIndex = 6; repaint = true; break;
                    case '8': pressedIndex = 7; repaint = true; break;
                    case '9': pressedIndex = 8; repaint = true; break;
                    case '0': pressedIndex = 9; repaint = true; break;
                    case Canvas.KEY_POUND: pressedIndex = 0; repaint = true;    
                    default: pressedIndex = -1;
            }
            if (repaint)
                repaint();
    } // keyPressed
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Call model.increment(0..9) depending on the key, '#' undoes
    * the last increment, other keys scroll. Then call 
    * repaint to display the new values.
    */
    public final void keyReleased(int keyCode) {
        boolean scroll = false;
        boolean repaint = false;
        // Releasing any key clears the highlight that keyPressed set.
        pressedIndex = -1;
        if (mapKeys)
            keyCode = translateKey(keyCode);
        switch (keyCode) {
                    // The index runs 0..9 for keys '1'..'9' and then '0', matching the labels
                    // array.
                    case '1': model.increment(0); repaint = true; break;
                    case '2': model.increment(1); repaint = true; break;
                    case '3': model.increment(2); repaint = true; break;
                    case '4': model.increment(3); repaint = true; break;
                    case '5': model.increment(4); repaint = true; break;
                    case '6': model.increment(5); repaint = true; break;
                    case '7': model.increment(6); repaint = true; break;
                    case '8': model.increment(7); repaint = true; break;
                    case '9': model.increment(8); repaint = true; break;
                    case '0': model.increment(9); repaint = true; break;
                    case Canvas.KEY_POUND: model.releaseLast(); repaint = true; 
                    default: scroll = true; break;
            }
            // Here we are adjusting scrolling
            if (scroll) {
                // Keys that are not digits are turned into game actions, so the device's up and
                // down keys scroll.
                int action = getGameAction(keyCode);
                if (action == UP) {
                 scrollY += scrollStep;
                 // scrollY stays at 0 or below, so content never moves down past the top edge.
                 if (scrollY > 0) {
                     scrollY = 0;
                 }
                 repaint = true;
                } else
                 if (action == DOWN) {
                     // Scrolling down has no lower bound here.
                     scrollY -= scrollStep;
                     repaint = true;
                 }
            }    
            if (repaint)
                repaint();
    } // keyReleased
    //------------------------------------------------------------------


    // --------------------------------------------------------------
    /** Draws the text in the text color over a shadow in the
    *  shadow color, shifted by one pixel.
    */
    private void drawShadowedText(Graphics g, String str, int x, int y, int align) {
        // Shadow first
        g.setColor( shadowColor );
        // The shadow is drawn first so the text lies on top of it, offset one pixel up and left.
        g.drawString(str, x+1, y+1, align);
        g.setColor( textColor );
        g.drawString(str, x, y, align);
    } // drawShadowedText
    // --------------------------------------------------------------

    private StringBuffer sb;

    //------------------------------------------------------------------
    /** Formats a per-mille value as percent with one decimal. */
    private String intToString(int x) { 
        // One buffer is reused for every call to avoid allocating during paint. The returned
        // String is a separate copy.
        if (sb == null) {
           sb = new StringBuffer(8);
        } else {
           sb.delete(0, sb.length());
        }
        // The value is per mille. For example, 333 gives "33.3%" and 1000 gives "100.0%".
        int percent = x/10;
        int tenths = x % 10;
        sb.append(percent);
        sb.append('.');
        sb.append(tenths);
        sb.append('%');
        return sb.toString(); 
    } // intToString
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    private void drawPieChart(Graphics g) {
        // What is the size of the pie
        int xmid = width/2 + barX/2;
        int ymid = height/2;
        int radius = xmid > ymid ? ymid : xmid;
        // For example, width 240, barX 40 and height 320 give xmid 140 and ymid 160, so the radius
        // is 140*7/8 = 122.
        radius = radius*7/8;
        // Start angle 0 to end at 360
        int angle = 0;
        // ---------------------------------

        // Pie chart
        int total = model.getTotal();
        // With no counts at all, no pie is drawn and the percent column is skipped. This avoids
        // dividing by zero.
        if (total > 0) {
           for (int i = 0; i < 10; i++) {
               // Integer degrees are rounded down. For example, seven equal counts give 51 degrees
               // each, 357 in total, so the slices can leave a small gap before 360.
               int arc = 360 * model.getCount(i) / total; 
               // Zero counts get no slice. angle only advances over drawn slices, so each slice
               // starts where the previous one ended.
               if (arc > 0) {
                  g.setColor(model.getColor(i));
                  g.fillArc(xmid-radius,ymid-radius,2*radius,2*radius,angle,arc);
                  int borderColor = 0x444444;
                  g.setColor(borderColor);
                  g.drawArc(xmid-radius,ymid-radius,2*radius,2*radius,angle,arc);

                  angle += arc;
               } 
           }
        }

        // ---------------------------------
        // Labels over the pie chart
        for (int i=0; i < 10; ++i) {
            // In pie mode there is no description row, so key i sits on row i.
            int y = i*rowHeight + scrollY;
            // Only counted keys get a color box
            int count = model.getCount(i);
            if (count > 0) {
               g.setColor(
                   (this.pressedIndex == i) ? 
                       this.highlightColor  
                       : 
                       model.getColor(i) 
               );
               g.fillRect(0, y, barX-2, rowHeight-2);
            }
            // Draw Labels
            drawShadowedText(g, labels[i], labelX, y, Graphics.LEFT|Graphics.TOP );
            drawShadowedText(g, model.getLabel(i), barX, y, Graphics.LEFT|Graphics.TOP );
            if (total > 0) {
            // For example, count 1 of total 3 gives 1000/3 = 333 per mille, shown as "33.3%".
            drawShadowedText(g, intToString(model.getCount(i)*1000/total), percentX, y, Graphics.RIGHT|Graphics.TOP );
            }
        } 
    } // drawPieChart
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    private void toggleChart() {
            // Switch between bar and pie mode    
            pieMode = !pieMode;
            // The command for the current mode is swapped for the one that switches back.
            if (pieMode) {
                removeCommand(pieCommand);
                addCommand(barCommand);
            } else {
                removeCommand(barCommand);
                addCommand(pieCommand);
            }
    } // toggleChart
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Draws or pie or bar chart depending on <i>this.pieMode</i>
    * For the bar chart first the graph and than the labels are drawn.
    */
    public final void paint(Graphics g) {
           // The whole canvas is cleared first because both chart modes draw only parts of it.
           g.setColor(backgroundColor);
           g.fillRect(0,0,width,height);
           if (pieMode) {
               drawPieChart(g);
               return;
           }
           // The description occupies row 0, so bar i is drawn at row 1+i.
           int y0 = scrollY;           
           // description
           // ---------------------------------
           g.setColor(textColor);
           g.drawString(model.description, barX, y0, 
               Graphics.LEFT|Graphics.TOP);
           // ---------------------------------

           // ---------------------------------
           // 1. All the bars 
           // ---------------------------------

           // Re-read the count total
           int total = model.getTotal();
           for (int i = 0; i < 10; i++) {
           int count = model.getCount(i);
           int col = model.getColor(i);
           int y = y0 + (1+i)*rowHeight;
           g.setColor( 
               (this.pressedIndex == i) ? 
                       this.highlightColor  
                       : 
                       col
               );
           // The color box is drawn before the white separator, which overwrites its top two
           // pixels.
           g.fillRect(0, y, barX-2, rowHeight-2);
           // ------------------------
           // 1.1 White separator line above each row.
           // ------------------------
           g.setColor(0xFFFFFF);
           g.fillRect(0, y, width, 2);
           // ------------------------
           // Set the color for all labels, percents and fraction
           g.setColor(textColor);
           // ------------------------
           // 1.2 Bar label, e.g. 1: 2: 3:
           // ------------------------
           drawShadowedText(g,labels[i],labelX,y, Graphics.LEFT|Graphics.TOP);
           // ------------------------
           // 1.3 Bar description
           // ------------------------
           drawShadowedText(g, model.getLabel(i), barX, y, 
               Graphics.LEFT|Graphics.TOP);
           // ------------------------
           // 1.4 Right side text, 
           // ------------------------ 
           drawShadowedText(g, Integer.toString(count), percentX, y, 
               Graphics.RIGHT|Graphics.TOP);
           // Bars are only drawn when some key has been counted, which keeps the division below
           // off zero.
           if (total > 0) {
                g.setColor(col);

                // ---- now create the bar ----
                int x = barX;

                int w = getWidth()-barX;
                // Bar width
                w = w*count/total;
                // The bar sits just below the text baseline, two pixels high, with a one-pixel
                // black shadow under it.
                g.fillRect(x, y + baseline, w, 2);
                // Shadow
                g.setColor(0x000000);
                g.fillRect(x, y + baseline + 2,w,1);
            }
        }
    } // paint
    //------------------------------------------------------------------


    //------------------------------------------------------------------
    /** Depending on the command type call different methods.
    * 1. BACK ->  the midlet leaves the counting screen
    * 2. or reset the counts, or toggle the chart
    */
    public final void commandAction(Command command, Displayable screen) {
            // Response to back commands.
            if (command.getCommandType()==Command.BACK) {
                    // No repaint here, since the midlet shows another screen.
                    midlet.goToMainMenu();
                    return;
            } else if (command == resetCommand ) {
                model.resetCounts();
            } else if (command == pieCommand || command==barCommand) {
                toggleChart();
            } else return;
            repaint();
    } // commandAction
    //------------------------------------------------------------------
}
