import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpAndCreditsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static int page() throws Exception {
        return (Integer) Phone.get(GameScreen.getInstance(), "helpPage");
    }

    @Test
    public void helpTurnsFourPagesAndStopsAtBothEnds() throws Exception {
        Phone.openMenuItem(4);
        Phone.waitForScene(4);
        assertEquals(0, page());
        Phone.key(Phone.UP);
        assertEquals(0, page());
        Phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(2, page());
        Phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(3, page());
        Phone.key(Phone.UP);
        assertEquals(2, page());
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
    }

    @Test
    public void creditsOpenAndTheRightSoftKeyReturns() throws Exception {
        Phone.openMenuItem(5);
        Phone.waitForScene(5);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(0);
    }
}
