/*
 * Checks start-up: at least three seconds of splash, the SCENE lines printed as scenes change, a
 * loaded count of 47, and the menu resting on item 1. The scene order is read from everything
 * Phone.printed has captured since start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLoadingThenMainMenu() throws Exception {
        long started = System.currentTimeMillis();
        Phone.start();

        // The clock was read before start, so the splash time is included.
        assertTrue("the splash shows for three seconds", System.currentTimeMillis() - started >= 3000);
        StringBuilder scenes = new StringBuilder();
        for (String line : Phone.printed.toString().split("\n")) {
            if (line.startsWith("SCENE")) {
                scenes.append(line.trim()).append(' ');
            }
        }
        assertEquals("SCENE-1 SCENE-1 SCENE8 SCENE0 ", scenes.toString());
        assertEquals(47, Midlet.loadedCount);
        assertEquals(1, GameScreen.getInstance().selection);
        Phone.assertNothingFailed();
    }
}
