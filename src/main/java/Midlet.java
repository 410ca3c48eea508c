/*
 * Runs the MIDlet lifecycle. The static logo loads at class initialization, before the constructor
 * body. The constructor reads the text table, checks for a /publisher resource, stores this
 * instance and its Display, then sets the game screen's scene to -1. startApp shows that screen,
 * pauseApp only reports the pause, and destroyApp sets the destroyed flag before notifying.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Midlet extends MIDlet {

    public static int loadedCount = 0;
    public static boolean destroyed = false;
    private static Midlet instance = null;
    private static Display display = null;

    public static boolean isPublisher;

    public static final Sprite logo = new Sprite(Util.loadImage("/logo.png"), 0, 0, 176, 208);

    /**
     * Midlet instance initialization
     */
    public Midlet() {
        super();

        try {
            Util.loadTexts(this);

            InputStream publisher = getClass().getResourceAsStream("/publisher");
            // Only whether the resource exists matters; the stream is closed without being read.
            isPublisher = (null != publisher);
            if (isPublisher) {
                publisher.close();
            }
        } catch (Exception e) {
            // Also reached when loadTexts throws, which skips the publisher check and leaves
            // isPublisher false.
            isPublisher = false;
            e.printStackTrace();
        }

        // Set before setScene is called, so getInstance already returns this object during that
        // call.
        instance = this;
        display = Display.getDisplay(this);
        GameScreen.getInstance().setScene(-1);
    }

    public static Midlet getInstance() {
        return instance;
    }

    protected void startApp() throws MIDletStateChangeException {
        Util.log("startApp()");

        try {
            Util.log("_dispaly=" + display);
            display.setCurrent(GameScreen.getInstance());
        } catch (Exception e) {
            Util.log(e.toString());
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
        Util.log("pauseApp()");
        notifyPaused();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Util.log("destroyApp(" + unconditional + ")");
        destroyed = true;
        notifyDestroyed();
    }
}
