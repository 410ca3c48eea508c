/*
 * Opens Help and Credits from the main menu: help pages step with up and down between 0 and 3, and
 * the right soft key returns from both screens. Both tests share one emulator start, so each must
 * end on the main menu for the other to select items from it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpAndCreditsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** The page shown once the keys are handled and the page is painted. */
    private static int page(int... keys) throws Exception {
        Phone.key(keys);
        // helpPage is read only after the redraw flag clears, so the key's handling is finished.
        Phone.waitFor("the page to be painted", () -> !Phone.paintPending());
        return (Integer) Phone.get(GameScreen.getInstance(), "helpPage");
    }

    @Test
    public void helpTurnsFourPagesAndStopsAtBothEnds() throws Exception {
        Phone.openMenuItem(4);
        Phone.waitForScene(4);
        assertEquals(0, page());
        assertEquals("the first page stops", 0, page(Phone.UP));
        assertEquals(1, page(Phone.DOWN));
        assertEquals(2, page(Phone.DOWN));
        assertEquals(3, page(Phone.DOWN));
        assertEquals("the last page stops", 3, page(Phone.DOWN));
        assertEquals(2, page(Phone.UP));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
        Phone.assertNothingFailed();
    }

    @Test
    public void creditsOpenAndTheRightSoftKeyReturns() throws Exception {
        Phone.openMenuItem(5);
        Phone.waitForScene(5);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
        Phone.assertNothingFailed();
    }
}
