import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceControlsTest {

    private static int staticInt(String name) throws Exception {
        return (Integer) Phone.get(RaceGame.class, name);
    }

    @Test
    public void upSpeedsWhileHeldSteeringAttackAndCountdown() throws Exception {
        Phone.start();
        Phone.newRace();
        // A new race starts standing.
        assertEquals(0, Phone.speed());

        Phone.speedUpTo(60);
        final int released = Phone.speed();
        final long then = Phone.distance();
        // More than 3 units of distance, so several frames pass with up released.
        Phone.waitFor("the car to drive on", () -> Phone.distance() > then + 3);
        assertTrue("no speed is gained once up is released", Phone.speed() <= released);

        Phone.waitFor("a car to fight", () -> Phone.get(RaceGame.class, "target") != null);
        assertTrue(staticInt("lastSpriteIndex") < 3);
        // Fire is sent on every poll until an attack frame shows, since an attack needs a target
        // in reach.
        Phone.waitFor("the attack frames", () -> {
            Phone.key(Phone.FIRE);
            return staticInt("lastSpriteIndex") >= 3;
        });

        Phone.press(Phone.RIGHT);
        // Right makes carLean negative; below -3 shows the lean under way.
        Phone.waitFor("the car to lean right", () -> staticInt("carLean") < -3);
        Phone.release(Phone.RIGHT);
        // Releasing clears the direction but keeps the lean, so left is measured from it.
        assertEquals(0, staticInt("steerDirection"));
        final int lean = staticInt("carLean");
        Phone.press(Phone.LEFT);
        Phone.waitFor("the car to lean back left", () -> staticInt("carLean") > lean);
        Phone.release(Phone.LEFT);

        // Below speed 5 the car stands still and uses no fuel, so the lap is not cut short while
        // the clock runs. Down takes 5 a frame and stops short of a negative speed, so a speed
        // that the horizon's slowing has left off the steps of 5 ends between 1 and 4.
        Phone.press(Phone.DOWN);
        Phone.waitFor("the car to stop", () -> Phone.speed() < 5);
        Phone.release(Phone.DOWN);
        final int count = RaceGame.countdown;
        Phone.waitFor("a second to pass", () -> RaceGame.countdown < count);
        // Read after each tick, so the two values are one countdown step apart.
        long first = (Long) Phone.get(RaceGame.getInstance(), "lastCountdownTime");
        Phone.waitFor("another second to pass", () -> RaceGame.countdown < count - 1);
        long second = (Long) Phone.get(RaceGame.getInstance(), "lastCountdownTime");
        assertEquals(count - 2, RaceGame.countdown);
        // The margin covers polling and frame timing around the one-second tick.
        assertTrue("one second apart: " + (second - first), second - first > 1000 && second - first < 2500);
        Phone.assertNothingFailed();
    }
}
