/*
 * Lets the user give a colour to each keypad key, working in two modes that share one canvas. In
 * key mode a 4×3 keypad shows each key's current colour from the store. Activating a key switches
 * to palette mode, an 8×4 grid drawn from store.colors. Activating a palette cell calls
 * store.setSlotColor with that cell's index and the key's index, then returns to key mode. Keys
 * move a wrapping cursor in the current grid, and taps are mapped to cells by scaling the pointer
 * position to the grid size.
 */
package unnamed;

import de.alnemex.counter.CountMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class KeyColorCanvas
        extends Canvas
        implements CommandListener {
    /**
     * True while the palette grid is shown; every paint, key and pointer handler branches on it.
     */
    public boolean editing = false;

    /**
     * The palette has 8 × 4 = 32 cells, so colorAt reads indices 0 to 31 of colors.
     */
    private int gridRows = 8;
    private int gridCols = 4;
    /**
     * The palette cursor and key cursor are kept separately, so each grid reopens at its last
     * position.
     */
    private int detailRow = 0;
    private int detailCol = 0;
    private int keyRow = 0;
    private int keyCol = 0;

    private Command selectCommand;
    public int[] colors;
    private CountMidlet midlet;
    private CounterModel store;
    /**
     * Arranged like a phone keypad, 4 rows by 3 columns, matching the key grid.
     */
    private String[][] keyLabels =
            {
                    {
                    "1", "2", "3"}, {
                    "4", "5", "6"}, {
                    "7", "8", "9"}, {
                    "*", "0", "#"}
            };

    public KeyColorCanvas(CountMidlet midlet, CounterModel store) {
        this.midlet = midlet;
        this.store = store;
        setTitle(Localizer.translate("Title_Color"));

        // Holds the store's palette array itself, so the palette is read straight from the store.
        colors = store.colors;

        try {
            setCommandListener(this);
            selectCommand =
                    new Command(Localizer.translate("Menu_Select"),
                            Command.ITEM, 1);
            addCommand(selectCommand);
            // go back
            addCommand(new Command(Localizer.translate("Menu_Back"),
                    Command.BACK, 1));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int colorAt(int row, int col) {
        // Row-major lookup: row 2, column 3 gives 2 × 4 + 3 = 11.
        return colors[row * gridCols + col];
    }

    private int colorOf(int keyIndex) {
        return store.getColor(keyIndex);
    }

    public final void paint(Graphics g) {
        if (editing) {
            paintDetailGrid(g);
        }
        else {
            paintKeyGrid(g);
        }
    }

    private void paintDetailGrid(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // Integer division, so on a 176 × 208 screen each cell is 44 × 26 and any remainder pixels
        // at the right or bottom are not covered.
        int cellW = w / gridCols;
        int cellH = h / gridRows;

        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridCols; col++) {
                g.setColor(colorAt(row, col));
                // fill main square
                g.fillRect(col * cellW, row * cellH, cellW, cellH);
                // draw mark if selected
                if (row == detailRow
                        && col == detailCol) {
                    // A white outline followed by an inner black one keeps the cursor visible on
                    // both light and dark palette colours.
                    g.setColor(0xffffff);
                    g.drawRect(col * cellW, row * cellH, cellW, cellH);
                    g.setColor(0);
                    g.drawRect(col * cellW + 1,
                            row * cellH + 1,
                            cellW - 2,
                            cellH - 2);
                }
            }
        }
    }

    /**
     * Maps a keypad position to the store's key index: digits 1 to 9 give 0 to 8, and the bottom
     * row "*", "0", "#" gives 10, 9, 11, so position (3, 1), the "0" key, is index 9.
     */
    private static int gridIndex(int keyRow, int keyCol) {
        int[][] gridIndices =
                {
                        {
                        0, 1, 2}, {
                        3, 4, 5}, {
                        6, 7, 8}, {
                        10, 9, 11}
                };
        return gridIndices[keyRow][keyCol];
    }

    private void paintKeyGrid(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int cellW = w / 3;
        int cellH = h / 4;

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                int x = col * cellW;
                int y = row * cellH;

                // fill main square
                g.setColor(0xeeeeee);
                g.fillRect(x, y, cellW, cellH);
                // fill color sign
                g.setColor(colorOf(gridIndex(row, col)));
                // The key's colour fills the lower third of the cell; with cellH 52 the strip
                // starts 34 pixels down and is 17 high.
                g.fillRect(x, y + 2 * cellH / 3, cellW, cellH / 3);
                // draw mark if selected
                if (row == keyRow
                        && col == keyCol) {
                    g.setColor(0xffffff);
                    g.drawRect(col * cellW, row * cellH, cellW, cellH);
                    g.setColor(0);
                    g.drawRect(col * cellW + 1,
                            row * cellH + 1,
                            cellW - 2,
                            cellH - 2);
                    g.drawRect(col * cellW + 2,
                            row * cellH + 2,
                            cellW - 4,
                            cellH - 4);
                }
                g.setColor(0);
                // The label is centred horizontally with its baseline at the cell's vertical
                // middle.
                g.drawString(keyLabels[row][col], x + cellW / 2, y + cellH / 2, Graphics.HCENTER | Graphics.BASELINE);
            }
        }
    }

    /**
     * Navigation happens on release only, so a held key does not also act on press or repeat.
     */
    public final void keyPressed(int key) {}

    public final void keyReleased(int key) {
        if (editing) {
            navigateDetail(key);
        }
        else {
            navigateKeys(key);
        }
    }

    /**
     * Handles a single step past either edge: wrap(-1, 3) gives 2 and wrap(3, 3) gives 0.
     */
    private static int wrap(int index, int max) {
        int ret = index;
        if (index < 0) {
            ret = max - 1;
        }
        else {
            ret = index % max;
        }
        return ret;
    }

    private void navigateKeys(int key) {
        switch (getGameAction(key)) {
        case LEFT:
            keyCol = wrap(keyCol - 1, 3);
            break;
        case RIGHT:
            keyCol = wrap(keyCol + 1, 3);
            break;
        case UP:
            keyRow = wrap(keyRow - 1, 4);
            break;
        case DOWN:
            keyRow = wrap(keyRow + 1, 4);
            break;
        case FIRE:
            // Entering palette mode keeps the palette cursor where it was last left.
            editing = true;
            break;
        default:
            // Keys with no game action return early, so no repaint is requested.
            return;
        }
        repaint();
    }

    private void navigateDetail(int key) {
        switch (getGameAction(key)) {
        case LEFT:
            detailCol = wrap(detailCol - 1, gridCols);
            break;
        case RIGHT:
            detailCol = wrap(detailCol + 1,
                    gridCols);
            break;
        case UP:
            detailRow = wrap(detailRow - 1,
                    gridRows);
            break;
        case DOWN:
            detailRow = wrap(detailRow + 1,
                    gridRows);
            break;
        case FIRE:
            // FIRE in palette mode commits the highlighted colour to the selected key and returns
            // to the keypad.
            editing = false;
            applyColor();
            break;
        default:
            return;
        }
        repaint();
    }

    public final void keyRepeated(int key) {}

    private int keyRowAt(int y) {
        // Scales y to a row: on a 208-pixel-high canvas, y = 100 gives 400 / 208 = 1.
        return (y * 4) / getHeight();
    }

    private int keyColAt(int x) {
        return (x * 3) / getWidth();
    }

    private int detailRowAt(int y) {
        return (y * gridRows) /
                getHeight();
    }

    private int detailColAt(int x) {
        return (x * gridCols) /
                getWidth();
    }

    public final void pointerDragged(int x, int y) {}

    /**
     * A press only moves the cursor; pointerReleased decides whether to activate.
     */
    public final void pointerPressed(int x, int y) {
        // select item
        if (editing) {
            detailCol = detailColAt(x);
            detailRow = detailRowAt(y);
        }
        else {
            keyCol = keyColAt(x);
            keyRow = keyRowAt(y);
        }
        repaint();
    }

    /**
     * Because the press has already moved the cursor to the pressed cell, releasing on that same
     * cell always matches, so a single tap both selects and activates, while dragging to another
     * cell before releasing only moves the cursor.
     */
    public final void pointerReleased(int x, int y) {
        // pressing selected toggles
        if (editing) {
            int newCol = detailColAt(x);
            int newRow = detailRowAt(y);
            if (newRow == detailRow
                    && newCol == detailCol) {
                applyColor();
                editing = false;
            }
            else {
                detailCol = newCol;
                detailRow = newRow;
            }
        }
        else {
            int newCol = keyColAt(x);
            int newRow = keyRowAt(y);
            if (newRow == keyRow
                    && newCol == keyCol) {
                editing = true;
            }
            else {
                keyCol = newCol;
                keyRow = newRow;
            }
        }
        repaint();
    }

    public final void commandAction(Command cmd, Displayable src) {
        // back pressed
        if (cmd.getCommandType() ==
                Command.BACK) {
            // Back leaves for the main menu, not the settings menu.
            midlet.goToMainMenu();
        }
        // select color
        else if (cmd == selectCommand) {
            // The select command toggles modes like FIRE, committing the colour when leaving
            // palette mode.
            if (editing) {
                editing = false;
                applyColor();
            }
            else {
                editing = true;
            }
            repaint();
        }
    }

    private int applyColor() {
        // For palette cell row 1, column 2 and the "0" key, this calls setSlotColor(6, 9).
        int colorIndex = detailRow * gridCols + detailCol;
        int keyIndex = gridIndex(keyRow, keyCol);
        store.setSlotColor(colorIndex, keyIndex);
        return 0;
    }
}
