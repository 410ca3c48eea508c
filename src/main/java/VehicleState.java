public final class VehicleState {
    public int xPos;
    public int yPos;
    public int velX;
    public int velY;
    public int frame;
    /**
     * Each new vehicle starts with speed equal to RaceGame.horizonY, read when the object is
     * created.
     */
    public int speed = RaceGame.horizonY;
    public int lane;
    public int score;
    public int state;
    public int angle;
    public int timer;
    public int level;
    public boolean isActive;
}
