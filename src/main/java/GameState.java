/*
 * Keeps per-run game state: a header Counter, a fixed array of 40 Counter slots, and run fields
 * such as state, difficulty, score and a paused flag. The constructor fills the slots through
 * initialize, and that has to happen before reset because reset writes into slot objects that
 * already exist. save packs three static RaceGame fields and two of its own into bytes, and load
 * reads them back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds per-run state; load and save cover only level, lap, health, difficulty and score, and
 * always in that order.
 */
public final class GameState {

    public final Rect rect = new Rect();

    public int state = 0;

    public long timestamp;

    public boolean paused;

    private int cursor;

    public int difficulty;

    private int offset;

    public int score = 0;

    public final Counter header;

    public final Counter[] slots;

    public GameState(){
        header = new Counter();
        slots = new Counter[40];
        // Creates every slot; without this, reset would dereference null array entries.
        initialize();
    }

    public final void reset(){
        paused = false;
        header.index = 88;
        header.total = 156;
        for (int i = 0; i < slots.length; i++) {
            slots[i].count = 0;
            slots[i].total = Integer.MAX_VALUE;
        }
    }

    public final void initialize(){
        state = 8;
        timestamp = 0L;
        cursor = 0;
        difficulty = 0;
        offset = 0;
        score = 0;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Counter();
            slots[i].total = Integer.MAX_VALUE;
        }
    }

    /**
     * Any IOException is logged and swallowed, including running out of data when the array holds
     * fewer than twenty bytes. Fields read before the failure keep their new values, and the rest
     * stay unchanged.
     */
    public void load(byte[] data) {
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(input);
            RaceGame.level = in.readInt();
            RaceGame.lap = in.readInt();
            RaceGame.health = in.readInt();
            difficulty = in.readInt();
            score = in.readInt();
        } catch (IOException ex) {
            Util.log(ex.toString());
            ex.printStackTrace();
        }
    }

    public byte[] save() {
        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(1000);
            DataOutputStream out = new DataOutputStream(output);
            out.writeInt(RaceGame.level);
            out.writeInt(RaceGame.lap);
            out.writeInt(RaceGame.health);
            out.writeInt(difficulty);
            out.writeInt(score);
            // Five big-endian ints make a 20-byte array; if an IOException occurs, result stays
            // null and null is returned.
            result = output.toByteArray();
        } catch (IOException ex) {
            Util.log(ex.toString());
            ex.printStackTrace();
        }
        return result;
    }
}
