/*
 * Loses races by setting health to zero. A score of 0 goes back to the main menu, while 30 opens
 * name entry. The test then edits the name with the letter grid and the keypad, and checks that it
 * lands first in the table, reading the name reflectively from the screen's buffer.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {

    private static String name() throws Exception {
        return Phone.get(GameScreen.getInstance(), "nameBuffer").toString();
    }

    /**
     * The score is set before health reaches zero, so it is in place when the race ends.
     */
    private static void loseRace(int score) throws Exception {
        Phone.newRace();
        RaceGame.gameState.score = score;
        RaceGame.health = 0;
        Phone.waitFor("game over", () -> Phone.state() == 11);
    }

    @Test
    public void lostRaceGoesToNameEntryOnlyWithAHighScore() throws Exception {
        Phone.start();
        loseRace(0);
        Phone.waitForScene(0);

        loseRace(30);
        Phone.waitForScene(1);
        // Fire enters the grid's current letter, and right moves one cell before the next fire,
        // giving AB.
        Phone.key(Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        assertEquals("AB", name());
        Phone.key('2', '2', '2');
        Phone.waitFor("the tapped letter", () -> name().equals("ABC"));
        Phone.key(Phone.HASH);
        assertEquals("AB", name());
        Phone.key(Phone.UP, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        assertEquals("the grid's last cell deletes", "A", name());
        Phone.key(Phone.DOWN, Phone.FIRE);
        assertEquals("AG", name());

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(3);
        // Saving puts the new entry at rank 0, and highlightRank marks that row.
        String[] names = (String[]) Phone.get(GameScreen.class, "names");
        int[] scores = (int[]) Phone.get(GameScreen.class, "scores");
        assertEquals("AG", names[0]);
        assertEquals(30, scores[0]);
        assertEquals(0, Phone.get(GameScreen.getInstance(), "highlightRank"));
        Phone.assertNothingFailed();
    }
}
