/**
 * Mutable per-vehicle record of ints and an active flag; speed is copied from RaceGame.horizonY
 * when each instance is created.
 */
public final class VehicleState {
    public int health;
    public int type;
    public int damage;
    public int shove;
    public int frame;
    public int speed = RaceGame.horizonY;
    public int lane;
    public int attackDelay;
    public int width;
    public int attackWidth;
    public int offset;
    public int behaviour;
    public boolean isActive;
}
