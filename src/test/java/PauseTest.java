/*
 * Checks pause two ways during a race. The right soft key freezes the countdown and driving until
 * it is pressed again. Showing another Displayable pauses the game and sets wasHidden, and it
 * stays paused when shown again until the right soft key clears both. The star key toggles sound
 * twice, back to where it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    @Test
    public void rightSoftKeyAndHidingPauseStarTogglesSound() throws Exception {
        Phone.start();
        Phone.newRace();

        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(RaceGame.gameState.paused);
        final int count = RaceGame.countdown;
        // Longer than the countdown's one-second step, so an unchanged count shows the clock
        // stopped.
        long until = System.currentTimeMillis() + 1500;
        Phone.waitFor("a second and a half", () -> System.currentTimeMillis() > until);
        assertEquals("the countdown stands still while paused", count, RaceGame.countdown);
        Phone.key(Phone.UP);
        assertEquals("keys do not drive while paused", 0, Phone.speed());
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(RaceGame.gameState.paused);
        Phone.waitFor("the countdown to go on", () -> RaceGame.countdown < count);

        final Display display = Display.getDisplay(Midlet.getInstance());
        // Showing any other Displayable hides the game canvas, as an incoming call would.
        display.setCurrent(new Form("call"));
        Phone.waitFor("the game to be hidden", () -> RaceGame.gameState.paused && GameScreen.wasHidden);
        display.setCurrent(GameScreen.getInstance());
        Phone.waitFor("the game to be shown", () -> GameScreen.getInstance().isShown());
        assertTrue("still paused when shown again", RaceGame.gameState.paused);
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(RaceGame.gameState.paused);
        assertFalse(GameScreen.wasHidden);

        boolean sound = SoundEffect.isEnabled();
        Phone.key(Phone.STAR);
        assertEquals(!sound, SoundEffect.isEnabled());
        Phone.key(Phone.STAR);
        assertEquals(sound, SoundEffect.isEnabled());
        Phone.assertNothingFailed();
    }
}
