/*
 * Continues a stored race at level 3, lap 3 and drives it past the finish distance, checking that
 * the final race (state 9) goes on and the level stays 3. The intro and ready-screen waits are
 * skipped by backdating their start time.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FinalRaceTest {

    @Test
    public void finalRaceGoesOnPastTheFinishDistance() throws Exception {
        Phone.start();
        Phone.storeRace(3, 3, 100, 0, 0);
        // With a saved race, left from New game reaches Continue, which fire opens.
        Phone.key(Phone.LEFT, Phone.FIRE);
        Phone.waitFor("the stored race's intro", () -> Phone.scene() == 7 && Phone.state() == 8);
        Phone.skipStateTime();
        Phone.waitFor("the ready screen", () -> Phone.state() == 1);
        Phone.skipStateTime();
        Phone.waitFor("the final race", () -> Phone.state() == 9);

        final int finish = (Integer) Phone.get(RaceGame.class, "finishDistance");
        // Two units short of the finish, so a short hold on up crosses it.
        Phone.set(RaceGame.class, "distance", (long) finish - 2);
        Phone.press(Phone.UP);
        // The wait also ends if the state changes, so that case reaches the assertion below rather
        // than timing out.
        Phone.waitFor("the finish distance to pass", () -> Phone.distance() > finish || Phone.state() != 9);
        Phone.release(Phone.UP);
        assertEquals("the final race ends only with the last rival", 9, Phone.state());
        assertEquals(3, RaceGame.level);
        Phone.assertNothingFailed();
    }
}
