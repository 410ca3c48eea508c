import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real Midlet in MicroEmulator's headless host, sends it the phone's key
 * codes and reads the game's private state.
 */
final class Phone {

    /**
     * Key codes as the host sends them: negatives for navigation and soft keys, and the character
     * code for star (42) and hash (35); digits are passed as their chars.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, HASH = 35;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** What the game and the host print, kept as well as shown. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Phone() {
    }

    /**
     * Copies each byte into printed as well as to the console, so assertNothingFailed and
     * StartTest can read the output.
     */
    private static PrintStream keep(final PrintStream console) {
        return new PrintStream(new OutputStream() {
            public void write(int b) {
                // Locked because game, host and test threads print at once, and readers take the
                // same lock.
                synchronized (printed) {
                    printed.write(b);
                }
                console.write(b);
            }
        }, true);
    }

    /** Starts the MIDlet as the host does, with no record stores, and waits for the main menu. */
    static void start() throws Exception {
        // Set before the host starts, so nothing it prints is missed.
        System.setOut(keep(System.out));
        System.setErr(keep(System.err));
        // Memory record stores make each run start with none; the system class loader puts Midlet
        // in the tests' loader, so the tests read the same static fields the game changes.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Midlet"});
        waitFor("main menu", () -> scene() == 0);
    }

    /** The game catches and prints what fails while it paints or handles a key. */
    static void assertNothingFailed() {
        String output;
        synchronized (printed) {
            output = printed.toString();
        }
        // Any output containing Exception fails the test, showing from 200 chars before it to 2000
        // after.
        int at = output.indexOf("Exception");
        if (at >= 0) {
            throw new AssertionError("the game printed an exception:\n"
                    + output.substring(Math.max(0, at - 200), Math.min(output.length(), at + 2000)));
        }
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 10 ms for up to 30 s; an exception from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the action on the display's event thread, after the events already queued. */
    static void run(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch also means earlier keys
        // were handled.
        Display.getDisplay(Midlet.getInstance()).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not answer");
        }
    }

    static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // The empty run waits until the event thread has handled the press, so state read right
        // after sees it.
        run(() -> { });
    }

    static void release(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        run(() -> { });
    }

    /**
     * Each code is pressed and released, and both are handled before the next code.
     */
    static void key(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            press(keyCode);
            release(keyCode);
        }
    }

    static int scene() throws Exception {
        return (Integer) get(GameScreen.getInstance(), "scene");
    }

    /** Waits for the scene and, where a key opened it, for its first painting. */
    static void waitForScene(final int scene) throws Exception {
        waitFor("scene " + scene, () -> scene() == scene && !paintPending());
    }

    static boolean paintPending() throws Exception {
        return (Boolean) get(GameScreen.getInstance(), "needsRedraw");
    }

    /** Moves the main menu right to the item. */
    static void select(int item) throws Exception {
        // At most 7 rights: the menu holds up to 7 items and wraps, so an offered item comes round
        // within them.
        for (int i = 0; i < 7 && GameScreen.getInstance().selection != item; i++) {
            key(RIGHT);
        }
        if (GameScreen.getInstance().selection != item) {
            throw new AssertionError("the main menu did not reach item " + item);
        }
    }

    static void openMenuItem(int item) throws Exception {
        select(item);
        key(FIRE);
    }

    static int state() {
        return RaceGame.gameState.state;
    }

    /** Ends the state's wait at once, as if its time had passed. */
    static void skipStateTime() throws Exception {
        set(RaceGame.getInstance(), "stateStartTime", System.currentTimeMillis() - 20000);
    }

    /** Starts a new game from the main menu and skips its intro and ready screen. */
    static void newRace() throws Exception {
        // Item 1 is New game.
        openMenuItem(1);
        waitFor("intro", () -> state() == 8 && scene() == 7);
        skipStateTime();
        waitFor("ready screen", () -> state() == 1);
        skipStateTime();
        waitFor("race", () -> state() == 4);
    }

    static int speed() throws Exception {
        return (Integer) get(RaceGame.class, "speed");
    }

    static long distance() throws Exception {
        return (Long) get(RaceGame.class, "distance");
    }

    /** Holds up until the car is faster than the speed. */
    static void speedUpTo(final int speed) throws Exception {
        press(UP);
        waitFor("speed " + speed, () -> speed() > speed);
        release(UP);
    }

    static byte[] record(String store) throws Exception {
        // false: the store must already exist; only record 1, the first one added, is read.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    static void writeRecord(String store, ByteArrayOutputStream data) throws Exception {
        // Creates the store if needed; on a new store the record gets id 1, which record() reads.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        rs.addRecord(data.toByteArray(), 0, data.size());
        rs.closeRecordStore();
    }

    /** Writes the stored race as GameState lays it out: level, lap, health, difficulty, score. */
    static void storeRace(int... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each value is a 4-byte big-endian int, so five values make 20 bytes.
        for (int value : values) {
            out.writeInt(value);
        }
        writeRecord("GAME", bytes);
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null instance.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getDeclaredField finds only fields declared on that class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
