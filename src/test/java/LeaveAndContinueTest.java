/*
 * Stores a race, continues it and checks that level, lap, health and score come from the store and
 * that the ready screen restarts the lap clock at 300. Mid-race, the left soft key returns to the
 * menu and writes the race back with the current health. Continue then resumes the race still in
 * memory, at no higher speed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class LeaveAndContinueTest {

    @Test
    public void continueLoadsTheStoreLeaveSavesItAndContinueResumes() throws Exception {
        Phone.start();
        // Level 2, lap 3, health 57, difficulty 0, score 40, in GameState's order.
        Phone.storeRace(2, 3, 57, 0, 40);

        Phone.key(Phone.LEFT);
        assertEquals(0, GameScreen.getInstance().selection);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the stored race's intro", () -> Phone.scene() == 7 && Phone.state() == 8);
        assertEquals(2, RaceGame.level);
        assertEquals(3, RaceGame.lap);
        assertEquals(57, RaceGame.health);
        assertEquals(40, RaceGame.gameState.score);
        Phone.skipStateTime();
        Phone.waitFor("the ready screen", () -> Phone.state() == 1);
        assertEquals("a fresh lap clock", 300, RaceGame.countdown);
        assertEquals("with the stored health", 57, RaceGame.health);
        Phone.skipStateTime();
        Phone.waitFor("the race", () -> Phone.state() == 4);
        Phone.speedUpTo(60);
        // Health is changed in memory so the record shows whether leaving writes the live value.
        RaceGame.health = 33;

        Phone.key(Phone.LEFT_SOFT);
        assertEquals(0, Phone.scene());
        assertEquals("continue is selected", 0, GameScreen.getInstance().selection);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(Phone.record("GAME")));
        int[] values = new int[5];
        for (int i = 0; i < values.length; i++) {
            values[i] = saved.readInt();
        }
        // The fourth value is compared with whatever difficulty the game holds.
        assertArrayEquals(new int[] {2, 3, 33, RaceGame.gameState.difficulty, 40}, values);
        int speed = Phone.speed();

        Phone.key(Phone.FIRE);
        assertEquals(7, Phone.scene());
        assertEquals("the race in memory goes on", 4, Phone.state());
        // Speed may drop while away, but it must stay above zero and no higher than on leaving.
        assertTrue(Phone.speed() > 0 && Phone.speed() <= speed);
        Phone.assertNothingFailed();
    }
}
