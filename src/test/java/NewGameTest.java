/*
 * Fire on the default item starts a new game. Without skipping any waits, the test passes through
 * the intro (state 8), where level, lap and the 300 countdown are reset, then the ready screen
 * (state 1) and the race (state 4).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void introThenReadyScreenThenRace() throws Exception {
        Phone.start();
        Phone.key(Phone.FIRE);

        Phone.waitFor("the intro", () -> Phone.state() == 8 && Phone.scene() == 7);
        assertEquals(0, RaceGame.level);
        assertEquals(0, RaceGame.lap);
        assertEquals(300, RaceGame.countdown);
        Phone.waitFor("the lap's ready screen", () -> Phone.state() == 1);
        Phone.waitFor("the race", () -> Phone.state() == 4);
        assertEquals(7, Phone.scene());
        Phone.assertNothingFailed();
    }
}
