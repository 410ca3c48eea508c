/*
 * Static helpers for the game: loading images into Sprite regions while counting loads in
 * Midlet.loadedCount, cutting equal tiles, combining Sprite transform flags, drawing aligned and
 * shadowed text clipped to the 176 by 208 screen, finding and deleting record stores, bounded
 * random numbers, and reading the string table. The loading helpers catch their own exceptions and
 * return null. log has an empty body, so every log call does nothing.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Util implements GameConstants
{

    public static final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1000);
    /**
     * Writes go through to byteBuffer and accumulate there until it is reset.
     */
    public static final DataOutputStream dataOut = new DataOutputStream(byteBuffer);

    /**
     * An array of UTF-8 strings read from /text.txt.
     */
    public static String[] texts;

    private static Random random = new Random(System.currentTimeMillis());

    public static void log(String msg)
    {
    }

    public static Image loadImage(String fileName)
    {

        Image res = null;
        try {
            log("loading image: " + fileName);
            res = Image.createImage(fileName);

            // Only a successful createImage advances the counter; the yield lets other threads run
            // between loads.
            Midlet.loadedCount++;
            Thread.yield();

        } catch (IOException e) {
            log(e.toString());
            e.printStackTrace();
        }
        return res;
    }

    public static Sprite loadRegion(String resource)
    {
        Sprite res = null;
        try {
            Image img = loadImage(resource);
            // If loadImage returned null, getWidth throws, the exception is caught and null is
            // returned, though the failed load was never counted.
            res = new Sprite(img, 0, 0, img.getWidth(), img.getHeight());

            Thread.yield();

        } catch (Exception e) {
            log(e.toString());
            e.printStackTrace();
        }
        return res;
    }

    public static Sprite makeFrame(Image image, int cols, int rows, int frameId)
    {
        return makeFrameWithFlags(image, cols, rows, frameId, 0);
    }

    /**
     * Makes region from equal tiled image.
     */
    public static Sprite makeFrameWithFlags(Image image, int cols, int rows, int frameId, int flags)
    {
        Sprite res = null;
        try {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            // frameId runs row by row: x = frameId % cols, y = frameId / cols. Multiplying before
            // dividing spreads the rounding, e.g. width 100 over 3 columns gives lefts 0, 33 and
            // 66, each 33 wide.
            int x = frameId % cols;
            int y = frameId / cols;

            int l = x * imageWidth / cols;
            int t = y * imageHeight / rows;
            int r = imageWidth / cols;
            int b = imageHeight / rows;
            res = new Sprite(image, l, t, r, b, flags);
        } catch (Exception e) {
            log(e.toString());
            e.printStackTrace();
        }
        return res;
    }

    public static void clipScreen(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
    }

    public static void clipTo(Graphics g, Rect rect)
    {
        g.setClip(rect.left, rect.top, rect.getWidth(), rect.getHeight());
    }

    public static int combineTransform(int t1, int t2)
    {
        int res = 0;
        if (t1 == 0) {
            res = t2;
        } else if (t2 == 0) {
            res = t1;
        } else {
            // set each mirror flag when exactly one operand mirrors; two mirrors cancel
            if ((t1 & 0x2000) != (t2 & 0x2000)) {
                res |= 0x2000;
            }
            if ((t1 & 0x4000) != (t2 & 0x4000)) {
                res |= 0x4000;
            }

            int angles = 0;
            // Rotation is stored as the plain angle in bits 1 to 8 (0x5a is 90, 0xb4 is 180, 0x10e
            // is 270); any other value there counts as no rotation. Example: 90 combined with 270
            // sums to 360, wraps to 0, and leaves only mirror bits.
            int c = t1 & 0x1FE;
            if (c == 270) {
                angles += 270;
            } else if (c == 180) {
                angles += 180;
            } else if (c == 90) {
                angles += 90;
            }
            c = t2 & 0x1FE;
            if (c == 270) {
                angles += 270;
            } else if (c == 180) {
                angles += 180;
            } else if (c == 90) {
                angles += 90;
            }

            angles %= 360;
            if (angles == 90) {
                res |= 0x5a;
            } else if (angles == 180) {
                res |= 0xb4;
            } else if (angles == 270) {
                res |= 0x10e;
            }
        }
        return res;
    }

    /**
     * @param anchor alignment bits: 1 centers, 2 aligns to the far side
     * @param side one of size coordinates (width, height)
     * @return offset to add to the coordinate
     */
    public static int alignOffset(int anchor, int side)
    {
        int offset;
        // Centering wins when both bits are set; side 41 gives -20 because integer division
        // truncates toward zero.
        if ((anchor & Graphics.HCENTER) != 0) {
            offset = -side / 2;
        } else if ((anchor & 2) != 0) {
            offset = -side;
        } else {
            offset = 0;
        }
        return offset;
    }

    /**
     * Draws text with a black shadow using the currently selected font.
     * @param anchor alignment bits for x, and shifted left by 2 for y
     */
    public static void drawShadowText(String str, Graphics g, int x, int y, int anchor, int color)
    {
        Font font = g.getFont();
        int w = font.stringWidth(str);
        int h = font.getHeight();

        x += alignOffset(anchor, w);
        // Example: anchor 5 centers on x (bit 1) and, after the shift, on y as well, while anchor
        // 1 shifted gives 0, so y stays the top.
        y += alignOffset(anchor >> 2, h);

        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        // The shadow is drawn first, one pixel down and right, so the text covers it; the clip and
        // colour are left changed after the call.
        g.drawString(str, x + 1, y + 1, 0);
        g.setColor(color);
        g.drawString(str, x, y, 0);
    }

    /**
     * Draws title in menu.
     */
    public static void drawTitle(String title, Graphics g)
    {
        // draw shadow
        g.setFont(smallBoldFont);
        drawShadowText(title, g, 88, 27, 1, 0xffffff);
    }

    /**
     * Draws unaligned text in the footer.
     */
    public static void drawFooterLeft(String text, Graphics g)
    {
        // No colour is set, so the text uses whatever colour the Graphics already holds.
        g.setFont(smallBoldFont);
        g.setClip(0, 0, 176, 208);
        g.drawString(text, 15, 188, 0);
    }

    /**
     * Draws right-aligned text in the footer.
     */
    public static void drawFooterRight(String text, Graphics g)
    {
        g.setFont(smallBoldFont);
        g.setClip(0, 0, 176, 208);
        // Anchor 2 puts the right edge at x 161; setColor uses only the low 24 bits, so this is
        // white.
        drawAlignedText(text, g, 161, 188, 2, 0xffffffff);
    }

    /**
     * Draws aligned text.
     */
    public static void drawAlignedText(String text, Graphics g, int x, int y, int anchor, int color)
    {
        Font font = g.getFont();
        int w = font.stringWidth(text);
        int h = font.getHeight();

        x += alignOffset(anchor, w);
        y += alignOffset(anchor >> 2, h);

        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        g.drawString(text, x, y, 0);
    }

    /**
     * Draws subtitle in menu.
     */
    public static void drawSubtitle(String title, Graphics g)
    {
        // draw shadow
        g.setFont(tinyBoldFont);
        drawShadowText(title, g, (176 / 2), 104, 5, 0xb0b0ff);
    }

    public static void deleteStore(String name)
    {
        log("deleteRS(" + name + ")");
        try {
            // Checking first means a missing name is a silent no-op instead of a thrown exception.
            if (hasStore(name)) {
                RecordStore.deleteRecordStore(name);
            }
        } catch (RecordStoreException e) {
            log(e.toString());
            e.printStackTrace();
        }
    }

    /** Closes a store left open by a failure; a null or already closed store is left alone. */
    public static void closeStore(RecordStore rs)
    {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    public static boolean hasStore(String name)
    {
        log("hasRS(" + name + ")");
        boolean found = false;
        try {
            // listRecordStores returns null when the suite has no stores; names are compared
            // exactly, and any exception counts as not found.
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames != null) {
                for (int index = 0; index < storeNames.length; index++) {
                    if (storeNames[index].equals(name)) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log(e.toString());
            e.printStackTrace();
        }
        log("hasRS() return " + found);

        return found;
    }

    /**
     * Returns random number from [0 to max] interval.
     */
    public static int randomUpTo(int to)
    {
        int res = 0;
        if (to > 0) {
            // The mask clears the sign bit so the remainder is never negative, giving 0 to `to`
            // inclusive, e.g. `to` 5 yields 0 to 5; `to` of 0 or less returns 0.
            res = (random.nextInt() & 0x7fffffff) % (to + 1);
        }
        return res;
    }

    /**
     * Reads array of strings from /text.txt in the jar.
     */
    public static void loadTexts(Object mid) throws IOException
    {
        // Expects an unsigned 16-bit count followed by that many modified UTF-8 strings. If the
        // stream ends early, texts is already the new array and the unread entries stay null.
        InputStream in = mid.getClass().getResourceAsStream("/text.txt");
        DataInputStream dis = new DataInputStream(in);
        try {
            int length = dis.readUnsignedShort();
            texts = new String[length];
            for (int index = 0; index < length; index++) {
                texts[index] = dis.readUTF();
            }
        } finally {
            dis.close();
        }
    }
}
