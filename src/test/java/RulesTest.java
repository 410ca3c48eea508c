/*
 * Checks the game's helper rules on one shared emulator start. The rules are rectangle overlap,
 * alignment offsets, combining transform words, drawing a sprite with its own flip flag, cutting
 * numbered frames from a sheet, and GameState's save and load. The emulator provides the images
 * and graphics, and the game's static state lives in it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void rectIntersectGivesTheOverlapOrNothing() {
        Rect result = new Rect();
        // Rects are left, top, right, bottom. The overlap takes the larger starts and the smaller
        // ends: 30, 10, 50, 40.
        assertTrue(Rect.intersect(new Rect(0, 0, 50, 40), new Rect(30, 10, 80, 60), result));
        assertArrayEquals(new int[] {30, 10, 50, 40}, new int[] {result.left, result.top, result.right, result.bottom});
        assertFalse("edges that only touch", Rect.intersect(new Rect(0, 0, 50, 40), new Rect(50, 0, 90, 40), result));
        assertFalse(Rect.intersect(new Rect(0, 0, 10, 10), new Rect(20, 20, 30, 30), result));
    }

    @Test
    public void alignOffsetCentresOrAlignsToTheFarSide() {
        // With size 15, mode 0 gives 0, mode 1 the negated integer half (-7) and mode 2 the
        // negated full size.
        assertEquals(0, Util.alignOffset(0, 15));
        assertEquals(-7, Util.alignOffset(1, 15));
        assertEquals(-15, Util.alignOffset(2, 15));
        // 5 shifted right by two is 1, so the vertical bits reach the centring case.
        assertEquals("vertical bits sit two places higher", -7, Util.alignOffset(5 >> 2, 15));
    }

    @Test
    public void combineTransformMirrorsWhenOneSideDoesAndWrapsAngles() {
        // The angle sits in the low bits, with 0x2000 and 0x4000 as flags. The expected values
        // follow from flags combined by exclusive or and angles summed modulo 360; for example,
        // 0x6000|90 with 0x2000|270 gives flags 0x4000 and angle 360, which wraps to 0.
        assertEquals(0x2000 | 90, Util.combineTransform(0, 0x2000 | 90));
        assertEquals(0x4000, Util.combineTransform(0x4000, 0));
        assertEquals("two turns mirror nothing", 180, Util.combineTransform(90, 90));
        assertEquals("270 + 180 wraps to 90", 0x2000 | 90, Util.combineTransform(0x2000 | 270, 180));
        assertEquals("two mirrors cancel", 270, Util.combineTransform(0x6000 | 90, 0x6000 | 180));
        assertEquals("a full turn adds no rotation", 0x4000, Util.combineTransform(0x6000 | 90, 0x2000 | 270));
    }

    @Test
    public void spriteWithItsOwnFlipDrawsTheRegionItCuts() {
        Image sheet = Image.createImage(20, 10);
        Graphics g = sheet.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 10, 10);
        g.setColor(0x0000FF);
        g.fillRect(10, 0, 10, 10);
        Image screen = Image.createImage(10, 10);
        // The sheet is red on the left half and blue on the right, and the sprite cuts the 10x10
        // region at x 10, so its own flag must not move the cut.
        new Sprite(sheet, 10, 0, 10, 10, 0x2000).draw(screen.getGraphics(), 0, 0, 0, 0, new Rect(0, 0, 10, 10));
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        // The mask drops the alpha byte that getRGB returns.
        assertEquals("the right, blue half", 0x0000FF, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void makeFrameNumbersFramesRowByRow() throws Exception {
        Image sheet = Image.createImage(90, 40);
        // A 90x40 sheet in 3 columns and 2 rows gives 30x20 frames. Index 4 is row 1, column 1, so
        // 30,20 to 60,40; index 2 is row 0, column 2, so 60,0 to 90,20.
        Sprite frame = Util.makeFrame(sheet, 3, 2, 4);
        Rect bounds = (Rect) Phone.get(frame, "bounds");
        assertArrayEquals(new int[] {30, 20, 60, 40}, new int[] {bounds.left, bounds.top, bounds.right, bounds.bottom});
        bounds = (Rect) Phone.get(Util.makeFrame(sheet, 3, 2, 2), "bounds");
        assertArrayEquals(new int[] {60, 0, 90, 20}, new int[] {bounds.left, bounds.top, bounds.right, bounds.bottom});
    }

    @Test
    public void gameStateSavesTwentyBytesInOrderAndAShortLoadKeepsWhatWasRead() throws Exception {
        // Level, lap and health are RaceGame statics, while difficulty and score belong to the
        // instance. Five ints of four bytes make the 20 bytes.
        GameState state = new GameState();
        RaceGame.level = 1;
        RaceGame.lap = 2;
        RaceGame.health = 77;
        state.difficulty = 3;
        state.score = 120;
        byte[] saved = state.save();
        assertEquals(20, saved.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
        assertArrayEquals(new int[] {1, 2, 77, 3, 120}, new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt()});

        RaceGame.level = 0;
        RaceGame.lap = 0;
        RaceGame.health = 5;
        state.difficulty = 0;
        state.score = 0;
        state.load(saved);
        assertArrayEquals(new int[] {1, 2, 77, 3, 120}, new int[] {RaceGame.level, RaceGame.lap, RaceGame.health, state.difficulty, state.score});

        // Nine bytes hold two whole big-endian ints, 3 and 1, and one byte of a third. Load sets
        // level and lap and keeps health, difficulty and score as they were.
        byte[] shortData = new byte[9];
        shortData[3] = 3;
        shortData[7] = 1;
        RaceGame.health = 50;
        state.load(shortData);
        assertArrayEquals(new int[] {3, 1, 50, 3, 120}, new int[] {RaceGame.level, RaceGame.lap, RaceGame.health, state.difficulty, state.score});
    }
}
