// Host set-up, not part of the game: starts MicroEmulator's window paced at 20 frames a second,
// as a phone paints, since the race moves one step a frame.
public class PacedEmulator {
    public static void main(String[] args) {
        org.microemu.device.ui.EventDispatcher.maxFps = 20;
        org.microemu.app.Main.main(args);
    }
}
