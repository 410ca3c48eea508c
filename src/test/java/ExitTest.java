/*
 * Checks that Exit from the main menu writes the settings store and ends the MIDlet. The star key
 * turns sound off without writing any store, and the store only appears once Exit has run, holding
 * that setting.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitSavesChangedSettingsAndEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.key(Phone.STAR);
        assertFalse(SoundEffect.isEnabled());
        assertFalse(Util.hasStore(Util.texts[43]));

        Phone.select(6);
        // Sent without waiting on the event thread, which ends with the MIDlet.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", () -> Midlet.destroyed);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.record(Util.texts[43])));
        // The first value of the settings record is the sound flag.
        assertFalse("the sound setting was saved", in.readBoolean());
        assertTrue(Util.hasStore(Util.texts[43]));
        Phone.assertNothingFailed();
    }
}
