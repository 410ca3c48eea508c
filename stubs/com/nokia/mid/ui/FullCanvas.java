// Stand-in for the Nokia phone's UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen, so the soft keys reach keyPressed as -6 (left) and -7
 * (right) instead of serving commands.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Commands still attach here; Nokia's FullCanvas throws on addCommand.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
