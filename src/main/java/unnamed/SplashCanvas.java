/*
 * Shows a splash logo centred on a background taken from the logo's top-left pixel, with the
 * MIDlet-Version attribute drawn below it when there is room. It is dismissed after a three-second
 * timer or on any key press. Either way it calls midlet.startScreenDone, which opens the main
 * menu.
 */
package unnamed;

import de.alnemex.counter.CountMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas
        extends Canvas {
    private final CountMidlet midlet;
    /**
     * Application attribute read through getAppProperty for the version line.
     */
    private static String versionKey = "MIDlet-Version";
    private int backgroundColor = 0xffffff;
    private Image logo;
    private Timer timer = new Timer();

    public SplashCanvas(CountMidlet midlet, String logoFilename) {
        this.midlet = midlet;
        try {
            logo = Image.createImage(logoFilename);
            // The first pixel's colour becomes the fill, so the logo blends into the screen; if
            // loading fails the background stays white.
            backgroundColor = firstPixelColor(logo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleDismiss() {
        // Cancelling any earlier timer leaves at most one dismissal pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask dismissTask = new TimerTask() {
            public final void run() {
                if (timer != null) {
                    dismiss();
                }
            }
        };
        // Fires once after 3000 ms on the timer's own thread.
        timer.schedule(dismissTask, 3000L);
    }

    private void dismiss() {
        // cancel timer and dismiss
        timer.cancel();
        // done with splash screen
        logo = null;
        // Hands control back so the midlet replaces this screen with the main menu.
        midlet.startScreenDone();
    }

    private static int firstPixelColor(Image img) {
        // read the first pixel into the array
        int[] pixel = new int[4];
        // Reads the single ARGB pixel at (0, 0) into pixel[0].
        img.getRGB(pixel, 0, 1, 0, 0, 1, 1);

        // remove alpha channel
        int transparentColor = pixel[0] & 0xffffff;
        return transparentColor;
    }

    public final void paint(Graphics g) {
        int logoHeight = logo.getHeight();
        int w = getWidth();
        int h = getHeight();
        Font versionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);

        // With h 200, logo 120 and font 14, the 18-pixel version area is reserved, so logoMaxY is
        // 62, the logo top is 31 and the version is drawn at 155.
        int logoMaxY = h - logoHeight;
        if (h >= logoHeight + 4 + versionFont.getHeight()) {
            logoMaxY -= 4 + versionFont.getHeight();
        }
        int logoY = logoMaxY / 2;

        g.drawImage(logo, w / 2, logoY, Graphics.HCENTER | Graphics.TOP);

        int versionY = logoY + (logoHeight + 4);
        if (h >= versionY + versionFont.getHeight()) {
            g.setFont(versionFont);
            g.setColor(0);

            {
                String version = midlet
                 .getAppProperty(versionKey);
                if (version != null) {
                    g.drawString(version, w / 2, versionY, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Any key ends the splash early; pointer events are ignored.
     */
    public final void keyPressed(int keyCode) {
        dismiss();
    }

    public final void keyReleased(int keyCode) {}

    public final void keyRepeated(int keyCode) {}

    public final void pointerDragged(int x, int y) {}

    public final void pointerPressed(int x, int y) {}

    public final void pointerReleased(int x, int y) {}
}
