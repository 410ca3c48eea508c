/*
 * Wraps a Nokia Sound built from a WAV resource and keeps at most one effect playing. A static
 * enabled flag and the current Sound are shared by every instance; play stops whatever is current
 * before starting its own sound. Each constructor given a resource loads it, then increments
 * Midlet.loadedCount and yields.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundEffect implements GameConstants {

    private static boolean enabled = true;
    private static Sound currentSound = null;
    private static long stopTime = Long.MIN_VALUE;
    private Sound sound = null;
    private long lastPlay = Long.MIN_VALUE;

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void toggle() {
        enabled = !enabled;

        stopCurrent();
    }

    public static synchronized void setEnabled(boolean enabled) {
        // Stops only on a real change, whereas toggle always stops the current sound.
        boolean changed = SoundEffect.enabled != enabled;
        SoundEffect.enabled = enabled;
        if (changed) {
            stopCurrent();
        }
    }

    public SoundEffect() {
    }

    public SoundEffect(String resource) {
        this(resource, Long.MIN_VALUE);
    }

    public SoundEffect(String resource, long duration) {
        try {
            load(resource, duration);
        } catch (Exception e) {
            Util.log(e.toString());
            e.printStackTrace();
        }


        // Counted even when loading failed, because load catches every exception itself.
        Midlet.loadedCount++;
        System.out.println( "a: " + Midlet.loadedCount );
        Thread.yield();
    }

    public synchronized void load(String resource, long duration) {
        try {
            Util.log("loading wav-sound: " + resource);
            // A missing resource gives a null stream; the resulting exception is swallowed below,
            // sound stays null and play does nothing.
            InputStream is = getClass().getResourceAsStream(resource);
            // Only the first 28000 bytes are read; longer files are cut off.
            byte[] data = new byte[28000];
            try {
                int read = 0;
                int n;
                while (read < data.length && (n = is.read(data, read, data.length - read)) > 0) {
                    read += n;
                }
            } finally {
                is.close();
            }
            sound = new Sound(data, Sound.FORMAT_WAV);
            sound.play(1);
            sound.stop();
        } catch (Exception e) {
        }
    }

    public synchronized void play() {
        // A null sound, from the no-argument constructor or a failed load, makes play a no-op just
        // like a disabled flag.
        if (sound == null || !enabled) return;

        stopCurrent();
        try {
            sound.play(1);
            // Assigned only after play succeeds; on IllegalArgumentException currentSound stays
            // null because stopCurrent already cleared it.
            currentSound = sound;
        } catch (IllegalArgumentException e) {
            Util.log(e.toString());
            e.printStackTrace();
        }
    }

    private synchronized static void stopCurrent() {
        try {
            if (currentSound != null) {
                // If stop throws, the field is not cleared, so the next call tries to stop the
                // same sound again.
                currentSound.stop();
                currentSound = null;
                stopTime = Long.MIN_VALUE;
            }
        } catch (Exception e) {
            Util.log(e.toString());
            e.printStackTrace();
        }
    }
}
