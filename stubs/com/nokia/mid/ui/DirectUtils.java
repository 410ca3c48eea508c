// Stand-in for the Nokia phone's UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Only getDirectGraphics exists here; the Nokia class also creates images.
 */
public final class DirectUtils {

    /** MIDP transforms by clockwise quarter turns, without and with a mirror. */
    private static final int[] TURNS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
    private static final int[] MIRRORED_TURNS = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    private DirectUtils() {
    }

    /**
     * Draws through Graphics.drawRegion. A vertical flip is a mirror turned 180 degrees, and a
     * counter-clockwise turn is the clockwise turn to the same place.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                boolean flipX = (manipulation & 0x2000) != 0;
                boolean flipY = (manipulation & 0x4000) != 0;
                int turns = ((flipY ? 2 : 0) + 4 - (manipulation & 0x1ff) / 90 % 4) % 4;
                int transform = (flipX != flipY) ? MIRRORED_TURNS[turns] : TURNS[turns];
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }
        };
    }
}
