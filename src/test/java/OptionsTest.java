/*
 * Seeds the settings store, opens Options and checks that it loads difficulty 2 and sound off. Up
 * and down wrap over four rows, and fire applies the row. Leaving writes the sound flag,
 * difficulty and third flag back in that order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class OptionsTest {

    private static int row() throws Exception {
        return (Integer) Phone.get(GameScreen.getInstance(), "optionIndex");
    }

    @Test
    public void rowsPickDifficultyAndSoundAndAreSavedOnLeaving() throws Exception {
        Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: sound flag, difficulty as an int, then a flag this test only checks is written
        // back false.
        out.writeBoolean(false);
        out.writeInt(2);
        out.writeBoolean(false);
        Phone.writeRecord(Util.texts[43], bytes);

        Phone.openMenuItem(3);
        Phone.waitForScene(2);
        assertEquals("read from the store", 2, GameScreen.difficulty);
        assertFalse(SoundEffect.isEnabled());

        // Up from row 0 wraps to row 3, and down wraps back to 0.
        Phone.key(Phone.UP);
        assertEquals(3, row());
        Phone.key(Phone.DOWN);
        assertEquals(0, row());
        Phone.key(Phone.DOWN, Phone.FIRE);
        assertEquals("row 1 picks normal", 1, GameScreen.difficulty);
        // Row 3 turns sound on from off and leaves the difficulty at 1.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue("row 3 turns the sound on", SoundEffect.isEnabled());
        assertEquals(1, GameScreen.difficulty);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.record(Util.texts[43])));
        assertTrue(in.readBoolean());
        assertEquals(1, in.readInt());
        assertFalse(in.readBoolean());
        Phone.assertNothingFailed();
    }
}
