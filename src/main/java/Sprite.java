/*
 * Draws one rectangular region of a shared image at an aligned screen position, optionally rotated
 * or mirrored. The constructor records the region in bounds and swaps width and height for quarter
 * turns, so the getters report the on-screen size. draw builds the aligned box, intersects it with
 * the caller's clip and clips Graphics to the result. It then offsets the whole image so only the
 * region shows there.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite implements GameConstants {

    private final Image image;
    private final Rect clipRect = new Rect();
    private final Rect bounds = new Rect();
    private final int transform;

    public Sprite(Image image, int x, int y, int width, int height) {
        this(image, x, y, width, height, 0);
    }

    public Sprite(Image image, int x, int y, int width, int height, int transform) {
        this.image = image;
        // With a 90 or 270 rotation the frame is stored with width and height swapped, so a region
        // 10 wide and 20 high reports width 20 and height 10.
        int rotation = transform & 0x1fe;
        if (rotation == 90 || rotation == 270) {
            bounds.setFrame(x, y, height, width);
        } else {
            bounds.setFrame(x, y, width, height);
        }
        this.transform = transform;
    }

    public final int getWidth() {
        return bounds.getWidth();
    }

    public final int getHeight() {
        return bounds.getHeight();
    }

    private final void placeRect(int x, int y, int align, int extra, Rect clip) {
        clip.setFrame(x + Util.alignOffset(align, bounds.getWidth()), y + Util.alignOffset(align >> 2, bounds.getHeight()), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Synchronized because clipRect is shared scratch space reused on every call. Nothing is drawn
     * when the aligned box misses clip.
     */
    public synchronized void draw(Graphics g, int x, int y, int align, int transform, Rect clip) {
        int originX = x + Util.alignOffset(align, bounds.getWidth());
        int originY = y + Util.alignOffset(align >> 2, bounds.getHeight());
        placeRect(x, y, align, transform, clipRect);
        if (Rect.intersect(clipRect, clip, clipRect)) {
            g.setClip(clipRect.left, clipRect.top, clipRect.getWidth(), clipRect.getHeight());
            // The sprite's own transform and the per-call transform are merged; a result of 0 uses
            // plain Graphics.drawImage, and the offsets below follow the merged transform.
            int combined = Util.combineTransform(this.transform, transform);
            // 0x2000 = horizontal flip, 0x4000 = vertical flip, 0x1fe = rotation in degrees
            int rot = combined & 0x1fe;
            int rotation;
            if (rot == 90) {
                rotation = 90;
            } else if (rot == 180) {
                rotation = 180;
            } else if (rot == 270) {
                rotation = 270;
            } else {
                rotation = 0;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            boolean flipX = (combined & 8192) == 8192;
            boolean flipY = (combined & 16384) == 16384;
            int dx, dy;
            // Each case moves the image so that the region, as placed by the merged transform,
            // starts at the origin. For example, with no rotation or flip and bounds at left 16,
            // top 8, the image is drawn at originX - 16, originY - 8.
            switch (rotation) {
                case 90:
                    dx = -bounds.top;
                    dy = -(width - bounds.right);
                    break;
                case 180:
                    dx = -(width - bounds.right);
                    dy = -(height - bounds.bottom);
                    break;
                case 270:
                    dx = -(height - bounds.bottom);
                    dy = -bounds.left;
                    break;
                case 0:
                default:
                    // A horizontal flip mirrors the region so it starts at width - right. For a
                    // 64-wide image with left 16 and right 32, dx = -16 + (16 - 32) = -32.
                    dx = -bounds.left + (flipX ? bounds.left - (width - bounds.right) : 0);
                    dy = -bounds.top + (flipY ? bounds.top - (height - bounds.bottom) : 0);
                    break;
            }
            if (combined == 0) {
                g.drawImage(image, originX + dx, originY + dy, 0);
            } else {
                DirectUtils.getDirectGraphics(g).drawImage(image, originX + dx, originY + dy, 0, combined);
            }
        }
    }

}
