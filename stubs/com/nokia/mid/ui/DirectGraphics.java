// Stand-in for the Nokia phone's UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Graphics with image manipulation: 0x2000 flips horizontally, 0x4000 vertically, and 90, 180 or
 * 270 rotates by that many degrees counter-clockwise.
 */
public interface DirectGraphics {

    /**
     * Nokia's DirectGraphics has more methods.
     */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
