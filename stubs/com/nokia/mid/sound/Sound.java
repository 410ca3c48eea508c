// Stand-in for the Nokia phone's sound API (com.nokia.mid.sound), which no registry serves.
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays sound data through the emulator's MMAPI. A machine with no audio line fails here, in
 * createPlayer.
 */
public class Sound {

    public static final int FORMAT_WAV = 5;

    private final Player player;

    public Sound(byte[] data, int type) {
        try {
            // Ignores type and always reads WAV; the Nokia class also plays tones.
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void play(int loops) {
        try {
            player.setLoopCount(loops);
            player.start();
        } catch (MediaException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (MediaException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }
}
