/*
 * Opens name entry directly through checkHighscore and checks the multi-tap keypad. Repeated
 * presses cycle a key's letters, and the pending letter commits half a second after the last
 * press, or at once when another key is pressed. Key 0 adds a space, and the name stops at eight
 * characters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameEntryTest {

    private static String name() throws Exception {
        return Phone.get(GameScreen.getInstance(), "nameBuffer").toString();
    }

    private static int pending(String field) throws Exception {
        return (Integer) Phone.get(GameScreen.getInstance(), field);
    }

    @Test
    public void multiTapCommitsAfterHalfASecondAndTheNameHoldsEightLetters() throws Exception {
        Phone.start();
        Phone.run(() -> GameScreen.getInstance().checkHighscore(5));
        assertEquals(1, Phone.scene());

        // Three quick presses of key 3 leave index 2 pending, which commits as F.
        Phone.key('3', '3', '3');
        assertEquals("pressed again in time, the key cycles its letters", 3, pending("pendingKey"));
        assertEquals(2, pending("pendingCharIndex"));
        Phone.waitFor("the letter to commit", () -> name().equals("F"));
        long committed = System.currentTimeMillis();
        long lastPress = (Long) Phone.get(GameScreen.getInstance(), "lastKeyTime");
        assertTrue(committed - lastPress >= 500);
        assertEquals(-1, pending("pendingKey"));

        // The fourth press of a three-letter key wraps back to index 0, giving A.
        Phone.key('2', '2', '2', '2');
        Phone.waitFor("the cycle to wrap to its first letter", () -> name().equals("FA"));
        // Two presses of 7 leave Q pending, and pressing 3 commits it and starts D pending.
        Phone.key('7', '7', '3');
        assertEquals("another key commits the pending letter at once", "FAQ", name());
        Phone.waitFor("the other key's letter", () -> name().equals("FAQD"));
        Phone.key('0');
        assertEquals("key 0 gives a space at once", "FAQD ", name());

        // FAQD and a space make five characters, so ten fires on the grid add only three A's,
        // filling eight.
        for (int i = 0; i < 10; i++) {
            Phone.key(Phone.FIRE);
        }
        assertEquals("FAQD AAA", name());
        Phone.key('2');
        assertEquals("a full name takes no more letters", -1, pending("pendingKey"));
        Phone.assertNothingFailed();
    }
}
