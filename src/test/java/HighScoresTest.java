/*
 * Seeds the high-score store with nine names scoring 90 down to 10 and checks that the table
 * screen reads them. A new score must beat the ninth to open name entry and is inserted in order,
 * pushing the last entry out. The table is written back in the same layout when it is left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class HighScoresTest {

    /**
     * checkHighscore runs on the event thread so it does not race the game's own key and paint
     * handling, and the one-element array carries the result out of the lambda.
     */
    private static boolean check(final int score) throws Exception {
        final boolean[] result = new boolean[1];
        Phone.run(() -> result[0] = GameScreen.getInstance().checkHighscore(score));
        return result[0];
    }

    @Test
    public void tableIsReadFromItsStoreKeptSortedAndWrittenWhenLeft() throws Exception {
        Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Nine pairs of UTF name and int score, the layout read back at the end.
        for (int i = 0; i < 9; i++) {
            out.writeUTF("N" + (i + 1));
            out.writeInt(90 - 10 * i);
        }
        Phone.writeRecord(Util.texts[42], bytes);

        Phone.openMenuItem(2);
        Phone.waitForScene(3);
        String[] names = (String[]) Phone.get(GameScreen.class, "names");
        int[] scores = (int[]) Phone.get(GameScreen.class, "scores");
        assertEquals("N1", names[0]);
        assertEquals(10, scores[8]);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);

        assertFalse("a tie with the ninth does not qualify", check(10));
        assertEquals(0, Phone.scene());
        // 55 qualifies and switches straight to name entry, scene 1.
        assertTrue(check(55));
        assertEquals(1, Phone.scene());
        // Fire enters one letter, A, and the right soft key saves and shows the table.
        Phone.key(Phone.FIRE, Phone.RIGHT_SOFT);
        Phone.waitForScene(3);
        // 55 falls between 60 and 50, so it takes index 4, and N9, the old last entry, drops off.
        assertEquals(4, Phone.get(GameScreen.getInstance(), "highlightRank"));
        // These are the arrays fetched earlier, so the assertion holds only if the game fills them
        // in place.
        assertArrayEquals(new int[] {90, 80, 70, 60, 55, 50, 40, 30, 20}, scores);
        assertArrayEquals(new String[] {"N1", "N2", "N3", "N4", "A", "N5", "N6", "N7", "N8"}, names);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.record(Util.texts[42])));
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], in.readUTF());
            assertEquals(scores[i], in.readInt());
        }
        Phone.assertNothingFailed();
    }
}
