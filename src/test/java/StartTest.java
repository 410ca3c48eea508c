import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLoadingThenMainMenu() throws Exception {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true));
        long started = System.currentTimeMillis();
        Phone.start();

        assertTrue("the splash shows for three seconds", System.currentTimeMillis() - started >= 3000);
        StringBuilder scenes = new StringBuilder();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("SCENE")) {
                scenes.append(line.trim()).append(' ');
            }
        }
        assertEquals("SCENE-1 SCENE-1 SCENE8 SCENE0 ", scenes.toString());
        assertEquals(47, Midlet.loadedCount);
        assertEquals(1, GameScreen.getInstance().selection);
    }
}
