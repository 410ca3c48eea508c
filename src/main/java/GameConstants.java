/*
 * Shared constants for classes that implement this interface: a platform flag, screen rectangles,
 * system fonts and sound effects. The fields are set when the interface is initialized, so each
 * SoundEffect built with a resource loads it then and advances Midlet.loadedCount.
 */
import javax.microedition.lcdui.Font;

public interface GameConstants {

    public static final boolean isNokia3650 = System.getProperty("microedition.platform").equals("Nokia3650");
    /**
     * Rect takes right and bottom, so this is a 176 by 208 area at the origin, the same area Util
     * clips to.
     */
    public static final Rect screenRect = new Rect(0, 0, 176, 208);
    /**
     * Right 208 and bottom 240 make a 208 by 240 area, larger than screenRect on both axes.
     */
    public static final Rect fullRect = new Rect(0, 0, 208, 240);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static final Font tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font tinyBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM + Font.SIZE_LARGE);
    public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM + Font.SIZE_LARGE);

    /**
     * Built without a resource, so its sound stays null, play returns at once, and loadedCount is
     * not advanced.
     */
    public static final SoundEffect emptySound = new SoundEffect();
    public static final SoundEffect readySound = new SoundEffect("/sounds/ready.amr");
    public static final SoundEffect boomSound = new SoundEffect("/sounds/boom.amr");

    public static final SoundEffect fireSound = new SoundEffect("/sounds/fire.amr");
    public static final SoundEffect hitSound = new SoundEffect("/sounds/hit.amr");
}
