/*
 * Steps the main menu with left, right and both soft keys, checking that it wraps between New game
 * (1) and Exit (6). Continue (0) joins the ring once a saved race exists. The test ends by opening
 * two items with fire.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    private static int selection() {
        return GameScreen.getInstance().selection;
    }

    @Test
    public void leftAndRightWrapAndContinueNeedsASavedRace() throws Exception {
        Phone.start();

        Phone.key(Phone.LEFT);
        assertEquals("without a saved race, left from New game wraps to Exit", 6, selection());
        Phone.key(Phone.RIGHT);
        assertEquals("and right from Exit wraps to New game", 1, selection());
        Phone.key(Phone.RIGHT, Phone.RIGHT);
        assertEquals(3, selection());
        Phone.key(Phone.LEFT_SOFT);
        assertEquals("the left soft key moves left", 2, selection());
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("the right soft key moves right", 3, selection());

        // Stored after the menu is shown, yet the next steps reach Continue, so the menu sees a
        // race saved later.
        Phone.storeRace(0, 1, 80, 0, 0);
        Phone.key(Phone.LEFT, Phone.LEFT);
        assertEquals(1, selection());
        Phone.key(Phone.LEFT);
        assertEquals("with a saved race, left from New game reaches Continue", 0, selection());
        Phone.key(Phone.LEFT);
        assertEquals(6, selection());
        Phone.key(Phone.RIGHT);
        assertEquals("and right from Exit wraps to Continue", 0, selection());

        // From Continue, two steps right reach item 2, which opens scene 3. Returning keeps item
        // 2, so one more right opens item 3, scene 2.
        Phone.key(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.waitForScene(3);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        Phone.waitForScene(2);
        Phone.assertNothingFailed();
    }
}
