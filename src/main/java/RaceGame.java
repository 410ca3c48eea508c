/*
 * Runs a pseudo-3D road race screen as a state machine driven once per frame by paint. Each frame
 * first checks the lap clock and the finish distance, then switches on gameState.state to draw a
 * message, the intro, or a full driving frame. A driving frame runs its update steps (road bends,
 * player physics, the roaming target car, speed dial, clamping) before the draw steps, and all of
 * them read and write one shared set of static fields such as distance, speed, roadOffset and the
 * two edge bends playerDistance and rivalDistance. Key handlers only set flags (steerDirection,
 * throttle, attacking), which updatePhysics and updateAttack use on the next frame. Progress is
 * stored in a record store named GAME through gameState.save and gameState.load, and resetLevel
 * returns the per-lap fields to their start values before each lap.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Race screen and game logic held as a singleton with static state. gameState.state is the current
 * state: 8 intro, 1 ready, 4 race, 9 final race, 2 lap done, 10 time out, 6 out of fuel, 7 won, 11
 * lost.
 */
public final class RaceGame implements GameConstants {

    /**
     * Created on the first getInstance call; almost all race data is static, so the instance
     * itself mainly holds the state timers and the sprite references.
     */
    private static RaceGame instance = null;
    /**
     * Time of the last one-second countdown step in state 4; paint subtracts a second whenever
     * more than 1000 ms have passed since this value.
     */
    private long lastCountdownTime;
    /**
     * Seconds left on the lap clock: resetLevel sets 300, or 350 on level 3. At 0 or below paint
     * switches to state 10, and on a finished lap the seconds still left are added to the score.
     */
    public static int countdown;

    /**
     * Set by setState. The 2 s message waits, the 3 s ready wait and the intro timeline all
     * measure from it.
     */
    private long stateStartTime = Long.MIN_VALUE;
    private long lastTickTime = Long.MIN_VALUE;
    private long lastFrameTime = Long.MIN_VALUE;

    /**
     * Shared game record: the state code, paused flag, score, difficulty and the slots array of
     * roadside counters live here, and it is what gets saved and loaded.
     */
    public static final GameState gameState = new GameState();

    /**
     * Slopes of the left and right road edges, recomputed every frame in updateScroll. drawTrack
     * uses i * slope / 100 per row, so 300 moves an edge 3 px per row.
     */
    private static int trackSlopeA = 300;
    private static int trackSlopeB = 300;
    private static int trackCurve;
    /**
     * Bend amounts of the left and right road edges. drawTrack divides them by the row index, so a
     * bend shifts rows near the horizon (small i) far more than rows near the bottom.
     */
    private static int playerDistance;
    private static int rivalDistance;
    /**
     * Horizontal shift of the whole road in pixels, added to both edges; steering, edge contact,
     * bends and pushes from the target all change it.
     */
    private static int roadOffset;
    /**
     * Horizon row. Road rows, scenery, newly spawned objects and the target's visibility checks
     * are measured from it.
     */
    public static int horizonY = 50;
    /**
     * Race progress in distance units, advanced in drawTrack. The value 0 also means no race is
     * held in memory, which continueGame relies on.
     */
    private static long distance;
    /**
     * Background offset changed by steering: left steps it up while it is 0 or less and right
     * steps it down while it is above -44, so it stays within -44..1.
     */
    private static int carLean;
    /**
     * -1 left, 1 right, 0 none; set by steerLeft and steerRight, cleared by the release methods.
     */
    private static int steerDirection;
    /**
     * At most one bend runs at a time, because updateScroll only starts a new one while both flags
     * are false.
     */
    private static boolean slideLeft = false;
    private static boolean slideRight = false;
    /**
     * Distance at which the last bend ended; updateScroll waits 50 units past it before starting
     * another. slideStartTime and slideFinishTime hold the planned start and end of the running
     * bend.
     */
    private static long slideEndTime = 0;
    private static long slideStartTime = 0;
    private static long slideFinishTime = 0;
    /**
     * Initialised from spriteIndex, which is 0 at class load; drawPlayerSprite reloads it every
     * frame.
     */
    private Sprite playerSprite = Assets.flashFrames[spriteIndex];
    /**
     * Roadside objects along the left and right edge. updateRoadside caps each list at 20 entries,
     * and drawObjects removes entries once they reach y 208.
     */
    private static Vector obstacles = new Vector();
    private static Vector rivalObstacles = new Vector();
    /**
     * Player speed, kept in 0..240 in steps of 5 by updatePhysics; many formulas use speed / 10 as
     * the movement for one frame.
     */
    private static int speed;
    private static int shakeAmount;
    /**
     * 1 accelerate, -1 brake, 0 coast. An empty tank forces -1.
     */
    private static int throttle;
    /**
     * Steering accumulator. roadOffset moves by tilt / 5 on each steering frame, and tilt restarts
     * once it is above 5, so the road shifts in small steps that grow with speed.
     */
    private static int tilt;
    /**
     * Extra sideways drift during a bend, built up from speed in takeBoost.
     */
    private static int boostAmount;
    /**
     * Bend accumulator: each whole 121 in it moves roadOffset by 1 px during a bend.
     */
    private static int bumpOffset;
    /**
     * Speed-driven step for the roadside objects moving down the screen; updateRoadside resets it
     * above 20, and it is zeroed when the car stops.
     */
    private static int scrollAccum;
    private static long lastSlideTime;
    /**
     * Ever-growing scroll position of the ground tiles; drawGround uses it modulo the tile height.
     */
    private static long groundOffset;
    /**
     * True while a fuel station (enemyActive) or a repair point (bonusActive) is on the road.
     */
    private static boolean enemyActive;
    private static boolean bonusActive;
    /**
     * Each Counter here uses total as the object's screen y and index as its screen x, as
     * drawObjects, drawEnemies and drawBonus read them.
     */
    private static final Counter enemyCar = new Counter();
    private static final Counter enemyTarget = new Counter();
    private static final Counter bonusItem = new Counter();
    /**
     * Speed accumulators for the fuel station and the repair point, reset above 20 after use.
     */
    private static int enemyTimer;
    private static int bonusTimer;
    /**
     * heatFlag is true while the fuel station is in the near zone and bonusFlag while the repair
     * point is; updatePhysics refuels or repairs only while they are set.
     */
    private static boolean heatFlag;
    private static boolean bonusFlag;
    private static long enemyLastTime;
    private static long bonusLastTime;
    /**
     * The single car currently on the road, or null between cars. updateTargetState creates the
     * next one 50 distance units after the last wreck.
     */
    private static VehicleState target = null;
    /**
     * Growing step for the target's sideways moves; each move method resets it once it passes its
     * own limit of 10, 20 or 50.
     */
    private static int targetPower;
    /**
     * Time of the last behaviour pick: a new one is drawn after 3 s, or after 5 s while the target
     * is attacking.
     */
    public static long behaviourTime = System.currentTimeMillis();
    /**
     * Push direction after contact (1 right, -1 left, 0 none). clampTarget starts a push, and
     * updateTargetState stops it once targetSteerAccum passes 9 either way, which takes two steps
     * of 5.
     */
    private static int targetSteer;
    private static int targetSteerAccum;
    /**
     * Distance at which the last target was wrecked; the next spawn waits 50 units from here.
     */
    private static long targetLastTime;
    /**
     * Frame counter of the target wreck animation, 0..15, advanced once per drawTargetWreck call.
     */
    private static short crashFrame;
    /**
     * Offsets of the speed needle tip, each kept in 0..80 by updateNeedle.
     */
    private static int needleX = 0;
    private static int needleY = 0;
    /**
     * Index into Assets.flashFrames for the player: 0 straight, 1 left, 2 right, higher values are
     * attack frames offset by level * 6.
     */
    private static int spriteIndex = 0;
    private static int lastSpriteIndex = 0;
    /**
     * Set by attack and cleared when an attack chain reaches its last frame or no target exists.
     */
    private static boolean attacking;
    private static short attackDelay;
    /**
     * Player health 0..100. At 0 or below the wreck animation replaces driving.
     */
    public static int health = 100;
    /**
     * Counter of the player wreck animation; reaching 15 loses the race.
     */
    private static short crashTimer;
    /**
     * Fuel 0..1500: drained in drawTrack by the distance gained, refilled at a fuel station.
     */
    private static short fuel = 1500;
    /**
     * level picks the asset set and the level rules, 0..3. lap counts 0..3 within a level, and
     * level 3 lap 3 is the final race.
     */
    public static int level;
    public static int lap;
    private static int timeLimit = 300000;
    /**
     * Distance that ends a lap: 2000 plus 150 per difficulty step, read once when the class loads,
     * so difficulty 2 gives 2300.
     */
    private static final int finishDistance = 2000 + GameScreen.difficulty * 150;
    /**
     * Rivals still waiting in the final race: spawnRival uses 4..1 for the small rivals and 0 for
     * the last car, decrementing each time, so -1 means all have been sent. updateScroll also
     * stops starting bends once it is below 0.
     */
    private static int opponentCount = 4;
    /**
     * Timestamps used to space out the boom, hit and ready sounds.
     */
    private static long lastBoomTime = System.currentTimeMillis();
    private static long lastTapTime = System.currentTimeMillis();
    /**
     * Frame chosen for the target in the last drawTarget call.
     */
    Sprite targetSprite = null;

    private RaceGame() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static RaceGame getInstance() {
        if (instance == null) {
            instance = new RaceGame();
        }
        return instance;
    }

    /**
     * True when a record store named GAME exists, as reported by Util.hasStore.
     */
    public static boolean isSaved() {
        return Util.hasStore("GAME");
    }

    private static void deleteSave() {
        Util.deleteStore("GAME");
    }

    /**
     * distance 0 means no race is held in memory, so the saved game is loaded. Otherwise play
     * resumes and one second is added to a running countdown.
     */
    public final void continueGame() {
        System.out.println("dist" + distance + "");
        Util.log("continueGame()");
        final GameScreen stage = GameScreen.getInstance();
        gameState.difficulty = stage.getDifficulty();
        // With nothing in memory the save is loaded; loadGame itself falls back to startNewGame
        // when no store exists.
        if (distance == 0) {
            this.loadGame();
        } else {
            if (countdown > 0) {
                countdown++;

            }

        }
        // Checked again after loadGame. Its resetLevel sets distance to 0, so a loaded game always
        // replays the intro, while a race still in memory resumes in its current state.
        if (distance == 0) {
            setState(8);
        }

        // The scene switch comes last, so the state is already set when scene 7 starts drawing.
        stage.setScene(7);
    }

    /**
     * Starts from a fresh gameState at level 0, lap 0, with the current difficulty, then shows the
     * intro (state 8).
     */
    public final void startNewGame() {
        Util.log("startNewGame()");
        gameState.initialize();
        final GameScreen stage = GameScreen.getInstance();
        gameState.difficulty = stage.getDifficulty();

        launchDefaultGame();

        setState(8);

        stage.setScene(7);
    }

    /**
     * Returns to the first level and lap with all five final-race opponents waiting (opponentCount
     * 4 down to 0).
     */
    private void launchDefaultGame() {
        level = 0;
        lap = 0;
        opponentCount = 4;
        resetLevel();

    }

    /**
     * Puts every per-lap field back to its start value. level, lap, opponentCount and the score in
     * gameState are left as they are, and the obstacle lists are replaced by new empty Vectors.
     */
    private void resetLevel() {
        if (level == 3) {
            countdown = 350;
        } else {
            countdown = 300;
        }
        lastCountdownTime = System.currentTimeMillis();
        needleX = 0;
        needleY = 0;
        trackSlopeA = 300;
        trackSlopeB = 300;
        trackCurve = 0;
        playerDistance = 0;
        rivalDistance = 0;
        roadOffset = 0;
        horizonY = 50;
        distance = 0l;
        carLean = 0;
        steerDirection = 0;
        slideLeft = false;
        slideRight = false;
        slideEndTime = 0;
        slideStartTime = 0;
        slideFinishTime = 0;
        obstacles = new Vector();
        rivalObstacles = new Vector();
        speed = 0;
        shakeAmount = 0;
        throttle = 0;
        tilt = 0;
        boostAmount = 0;
        bumpOffset = 0;
        scrollAccum = 0;
        lastSlideTime = 0l;
        groundOffset = 0l;
        enemyActive = false;
        bonusActive = false;
        enemyTimer = 0;
        bonusTimer = 0;
        heatFlag = false;
        bonusFlag = false;
        enemyLastTime = 0l;
        // y 208 is the bottom of the 208 px screen, and objects at or past it count as gone, so
        // the repair point starts hidden.
        bonusItem.total = 208;
        bonusLastTime = 0l;
        target = null;
        targetPower = 0;
        behaviourTime = System.currentTimeMillis();
        targetSteer = 0;
        targetSteerAccum = 0;
        targetLastTime = 0l;
        target = null;
        crashFrame = 0;
        crashTimer = 0;
        spriteIndex = 0;
        lastSpriteIndex = 0;
        attacking = false;
        attackDelay = 0;
        fuel = 1500;
        health = 100;
    }

    /**
     * Stores the new state and its start time, then does one-off entry work for some states:
     * winning (7) and losing (11) delete the save, ready (1) sets timeLimit and plays the ready
     * sound, and lap done (2) resets gameState.
     */
    private final void setState(int i) {

        Util.log("Game.setState(" + i + ")");
        gameState.state = i;
        stateStartTime = System.currentTimeMillis();

        switch (gameState.state) {
            case 7: {
                deleteSave();
                break;
            }

            case 1: {
                // The final race gets ten times the normal limit: 3,000,000 ms instead of 300,000.
                if (level == 3 && lap == 3) {
                    timeLimit = 3000 * 1000;
                } else {
                    timeLimit = 300 * 1000;
                }
                readySound.play();
                break;
            }

            case 8: {
                System.out.println("ZASTAVKA");
                break;
            }
            case 11: {
                deleteSave();
                // Losing also sets distance to 0, so a later continueGame loads a save instead of
                // resuming this race.
                distance = 0;
                break;
            }
            case 2: {
                gameState.reset();
                break;
            }
        }
    }

    private final long stateElapsed() {
        return System.currentTimeMillis() - stateStartTime;
    }

    /**
     * Reads record 1 of the GAME store into gameState, or starts a new game when no store exists.
     * On a store error the store is closed, the error is logged and the race keeps the state it
     * had.
     */
    private void loadGame() {
        Util.log("load_game()");
        if (!isSaved()) {
            startNewGame();
            return;
        }
        RecordStore saveSlot = null;
        try {
            // With false, openRecordStore does not create the store; it throws if the store is
            // missing.
            saveSlot = RecordStore.openRecordStore("GAME", false);
            gameState.load(saveSlot.getRecord(1));
            saveSlot.closeRecordStore();
            // A stored race goes on with a fresh lap clock and the stored health.
            final int storedHealth = health;
            resetLevel();
            health = storedHealth;
        } catch (RecordStoreException e) {
            Util.closeStore(saveSlot);
            Util.log(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Deletes the old store first, so the new save is the first record of a fresh store and gets
     * ID 1, the record loadGame reads.
     */
    private void saveGame() {
        Util.log("save_game()");
        deleteSave();
        RecordStore saveSlot = null;
        try {
            saveSlot = RecordStore.openRecordStore("GAME", true);
            byte[] arr = gameState.save();
            saveSlot.addRecord(arr, 0, arr.length);
            saveSlot.closeRecordStore();
        } catch (RecordStoreException e) {
            Util.closeStore(saveSlot);
            Util.log(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Leaves the race for scene 0: a lost race (state 11) is ignored, any other race is unpaused
     * and saved.
     */
    public final void leaveGame() {
        if (gameState.state == 11) {
            return;
        }
        if (gameState.paused) {
            this.togglePause();
        }
        if (gameState.state == 11) {
            deleteSave();
        } else {
            saveGame();
        }
        final GameScreen stage = GameScreen.getInstance();
        stage.setScene(0);
        stage.selection = 0;
    }

    /**
     * Returning from a hidden screen always unpauses and clears wasHidden. Otherwise pause toggles
     * only in the driving states 4 and 9.
     */
    public final void togglePause() {
        if (GameScreen.wasHidden) {
            GameScreen.wasHidden = false;
            gameState.paused = false;
        } else if (gameState.state == 4 || gameState.state == 9) {
            gameState.paused = !gameState.paused;
        }
    }

    /**
     * Has no effect; input reaches the race through the steer, speed, attack and release methods.
     */
    public final void handleKey(final int keyCode, final int action) {
    }

    /**
     * Ignored while paused or after losing. Otherwise the direction stays set, and updatePhysics
     * applies it every frame until releaseLeft.
     */
    public final void steerLeft() {
        if (gameState.paused || gameState.state == 11) {
            return;
        }
        steerDirection = -1;
    }

    public final void steerRight() {
        if (gameState.paused || gameState.state == 11) {
            return;
        }
        steerDirection = 1;
    }

    public void speedUp() {
        if (gameState.paused || gameState.state == 11) {
            return;
        }
        // The ready sound plays only if the last boom sound is over 500 ms old and the last tap
        // over 750 ms old, so repeated taps do not stack sounds.
        if (System.currentTimeMillis() - lastBoomTime > 500l && System.currentTimeMillis() - lastTapTime > 750) {
            readySound.play();
        }
        lastTapTime = System.currentTimeMillis();
        // throttle stays 1 until releaseUp, so holding the key adds 5 speed every frame up to 240
        // while fuel lasts.
        throttle = 1;

    }

    public final void slowDown() {
        if (gameState.paused || gameState.state == 11) {
            return;
        }
        throttle = -1;
    }

    /**
     * Only raises the flag. updatePhysics runs updateAttack every frame while it is set.
     */
    public final void attack() throws Exception {
        if (gameState.paused || gameState.state == 11) {
            return;
        }
        attacking = true;

    }

    /**
     * Both steering releases do the same thing: no steering and the straight player frame.
     */
    public static final void releaseLeft() {
        spriteIndex = 0;
        steerDirection = 0;
    }

    public static final void releaseRight() {
        spriteIndex = 0;
        steerDirection = 0;
    }

    public static final void releaseUp() {
        // Both throttle releases set coasting, so speed then only changes through edges, targets
        // or an empty tank.
        throttle = 0;
    }

    public static final void releaseDown() {

        throttle = 0;

    }

    /**
     * Does nothing; an attack, once started, runs its chain to the end.
     */
    public static final void releaseFire() {
    }

    public void paint(final Graphics graphics, final Rect rect) throws Exception {

        try {

            // While paused or hidden only the message and footer are drawn, and no update runs, so
            // the race stays frozen.
            if (gameState.paused || GameScreen.wasHidden) {
                Util.drawSubtitle((gameState.paused ? Util.texts[8] : Util.texts[8]), graphics);
                graphics.setColor(0xffffff);
                Util.drawFooterRight(Util.texts[82], graphics);
                return;
            } else {
                // Running out of countdown seconds fails the lap (state 10). Reaching
                // finishDistance exactly finishes it (state 2), and the seconds left are added to
                // the score. The final race (state 9) has no finish: it ends with the last rival.
                if (countdown <= 0 && gameState.state != 10 && gameState.state != 2) {
                    // setState also records the state's start time, which the 2 s time-out message
                    // counts from.
                    gameState.state = 10;
                    setState(10);
                } else if (distance == finishDistance && gameState.state != 10 && gameState.state != 2 && gameState.state != 9) {
                    gameState.state = 2;
                    setState(2);
                    gameState.score += countdown;
                }

                switch (gameState.state) {
                    // Won: the message stays up, and after 2 s every frame drawn in this state
                    // hands the score to checkHighscore.
                    case 7: {
                        Util.drawSubtitle((Util.texts[3]), graphics);
                        distance = 0;
                        deleteSave();
                        if (System.currentTimeMillis() - stateStartTime > 2000) {
                            GameScreen.getInstance().checkHighscore(gameState.score);
                        }
                        return;
                    }
                    // Lap done: laps 0..3 are played on each level. After lap 3, lap goes back to
                    // 0, level goes up by one and the new level's intro runs. In both cases
                    // resetLevel clears the lap fields first.
                    case 2: {
                        Util.drawSubtitle((Util.texts[2]), graphics);
                        if (lap < 3) {
                            lap++;
                            resetLevel();
                            setState(1);
                        } else {
                            lap = 0;
                            level++;
                            resetLevel();
                            stateStartTime = System.currentTimeMillis();
                            setState(8);
                        }

                        return;
                    }

                    // Ready: the road is drawn without physics, so the car stands still under the
                    // lap caption, which shows lap + 1 (lap 0 reads as 1). After 3 s state 4
                    // starts, or state 9 on level 3, lap 3.
                    case 1: {

                        updateScroll();
                        drawGround(graphics, rect);

                        drawTrack(graphics,
                                rect);

                        drawScenery(graphics, rect);
                        drawHud(graphics,
                                rect);
                        Util.drawSubtitle(((Util.texts[4]) + (lap + 1) + (Util.texts[5])), graphics);
                        if (System.currentTimeMillis() - stateStartTime > 3000) {
                            if (level == 3 && lap == 3) {
                                setState(9);
                            } else {
                                setState(4);
                            }
                        }
                        return;
                    }

                    // Final race frame: the same pipeline as state 4 but with no lap clock and no
                    // resetCounters, plus the queue of waiting rivals drawn while any remain.
                    case 9: {

                        updateScroll();
                        updatePhysics();
                        updateTargetState();

                        updateSpeedDial();
                        clampTarget();
                        drawGround(graphics, rect);
                        drawTrack(graphics, rect);
                        drawScenery(graphics, rect);
                        updateRoadside();
                        updateEnemies();
                        updateBonus();
                        drawTarget(graphics, rect);
                        drawPlayerSprite(graphics, rect);
                        drawObjects(graphics, rect, obstacles);
                        drawObjects(graphics, rect, rivalObstacles);
                        drawEnemies(graphics, rect);
                        drawBonus(graphics, rect);
                        if (opponentCount != -1) {
                            drawRivalsAhead(graphics, rect);
                        }
                        drawHud(graphics, rect);
                        return;
                    }
                    // Time out: after a 2 s message the same lap restarts from scratch; lap and
                    // level stay the same.
                    case 10: {
                        Util.drawSubtitle((Util.texts[7]), graphics);
                        if (System.currentTimeMillis() - stateStartTime > 2000) {
                            resetLevel();
                            setState(1);
                        }
                        return;
                    }
                    // Normal race frame. The update steps run before the draws that read their
                    // results, and the roadside, fuel-station and repair-point updates sit between
                    // the scenery and object draws.
                    case 4: {

                        // The clock only ticks here, which is why the final race shows no time and
                        // no message state loses seconds.
                        if (System.currentTimeMillis() - lastCountdownTime > 1000) {
                            countdown--;

                            lastCountdownTime = System.currentTimeMillis();
                        }

                        updateScroll();
                        updatePhysics();
                        resetCounters();
                        updateTargetState();

                        updateSpeedDial();
                        clampTarget();

                        drawGround(graphics, rect);

                        drawTrack(graphics,
                                rect);

                        drawScenery(graphics,
                                rect);
                        updateRoadside();

                        updateEnemies();
                        updateBonus();

                        drawTarget(graphics, rect);

                        drawPlayerSprite(graphics, rect);
                        drawObjects(graphics, rect, obstacles);
                        drawObjects(graphics, rect, rivalObstacles);
                        drawEnemies(graphics, rect);
                        drawBonus(graphics, rect);

                        drawHud(graphics, rect);

                        return;
                    }

                    // Out of fuel: the same 2 s message and lap restart as a time out.
                    case 6: {
                        Util.drawSubtitle((Util.texts[6]), graphics);
                        if (System.currentTimeMillis() - stateStartTime > 2000) {
                            resetLevel();
                            setState(1);
                        }
                        return;
                    }

                    // Lost: after 2 s every frame drawn in this state hands the score to
                    // checkHighscore.
                    case 11: {

                        Util.drawSubtitle((Util.texts[1]), graphics);

                        if (System.currentTimeMillis() - stateStartTime > 2000) {

                            final GameScreen stage = GameScreen.getInstance();

                            stage.checkHighscore(gameState.score);

                        }
                        return;

                    }

                    case 8: {
                        drawIntro(graphics,
                                rect);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // A failing frame is printed and replaced by a small status text that includes the
            // free memory in KB, so exceptions inside the frame do not leave this method.
            e.printStackTrace();
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Distance " + Midlet.loadedCount, 10, 10,
                    0);
            graphics.drawString("Speed ", 10, 20,
                    0);
            graphics.drawString("fr mem " + Runtime.getRuntime().freeMemory() / 1024, 10, 30,
                    0);
            if (target != null) {
                graphics.drawString("used mem " + target.type, 10, 40,
                        0);
            }
        }

    }

    /**
     * Intro timeline counted from the state start: the backdrop every frame, four 2 s captions
     * between 1 s and 9 s that alternate between speaker 0 and a second speaker, and the ready
     * state after 11 s. Level 2 uses face 2 for the second speaker instead of face 1.
     */
    private final void drawIntro(final Graphics graphics, final Rect rect) {
        try {

            int backgroundIdx = 1;
            drawIntroBackdrop(graphics, rect);
            if (level == 2) {
                backgroundIdx = 2;
            }
            if (stateElapsed() > 1000 && stateElapsed() < 3000) {
                drawIntroCaption(graphics, rect, 0, 0);
            } else if (stateElapsed() > 3000 && stateElapsed() < 5000) {
                drawIntroCaption(graphics, rect, backgroundIdx, 1);
            } else if (stateElapsed() > 5000 && stateElapsed() < 7000) {
                drawIntroCaption(graphics, rect, 0, 2);
            } else if (stateElapsed() > 7000 && stateElapsed() < 9000) {
                drawIntroCaption(graphics, rect, backgroundIdx, 3);
            }
            if (stateElapsed() > 11000) {
                setState(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void drawScenery(final Graphics graphics, final Rect rect) {
        // x runs from -88 to -43 over carLean's -44..1 range, so steering slides the backdrop,
        // whose y sits 70 px above the horizon.
        Assets.fonsFrames[level].draw(graphics, -44 + carLean, horizonY - 70, 0, 0, rect);
    }

    /**
     * Draws each road edge as a column of edge sprites on 45 rows 3 px apart, from row 45 (y
     * horizonY + 115) up to row 1 (y horizonY - 17). A row's x is a base plus bend * 10 / row,
     * with the slope times the row subtracted on the left and added on the right. The method also
     * advances distance and fuel for the frame.
     */
    private void drawTrack(final Graphics graphics, final Rect rect) throws Exception {
        final int n = 45;
        for (int i = n; i > 0; --i) {
            try {

                int n7 = 0;
                int n9 = 0;
                // n10 and n3 are the left edge x at this row and the row below; with no bend or
                // offset, slope 300 and i 10 give 70 - 30 = 40. n11 and n5 are the right edge,
                // starting from 106 with the slope added.
                final int n10 = playerDistance * 10 / i + roadOffset + 70 - i * trackSlopeA / 100;
                final int n3 = playerDistance * 10 / (i + 1) + roadOffset + 70 - (i + 1) * trackSlopeA / 100;

                final int n11 = rivalDistance * 10 / i + roadOffset + 106 + i * trackSlopeB / 100;
                final int n5 = rivalDistance * 10 / (i + 1) + roadOffset + 106 + (i + 1) * trackSlopeB / 100;

                // Where the edge jumps more than 8 px between rows, extra sprites fill the gap
                // every 8 px toward this row, each lifted by n7 / 8 px. A 20 px gap draws at n3
                // and n3 + 8, then stops at n7 16, because 20 - 16 is not above 8.
                if (Math.abs(n10 - n3) > 8) {
                    for (int n2 = n10 - n3; Math.abs(n2 - n7) > 8; n2 = n10 - n3) {
                        Assets.roadsideFrames[level][0].draw(graphics, n3 + n7, horizonY - 20 + (i + 1) * 3 - Math.abs(n7 / 8), 2, 0, rect);

                        if (n10 - n3 > 0) {

                            n7 += 8;
                        } else {

                            n7 -= 8;
                        }
                    }
                } else {
                    // Small step: one sprite at this row's x.
                    Assets.roadsideFrames[level][0].draw(graphics, playerDistance * 10 / i + roadOffset + 70 - i * trackSlopeA / 100, horizonY - 20 + i * 3, 2, 0, rect);
                }
                // Same gap filling for the right edge, drawn with anchor value 0 instead of 2.
                if (Math.abs(n11 - n5) > 8) {
                    for (int n4 = n11 - n5; Math.abs(n4 - n9) > 8; n4 = n11 - n5) {
                        Assets.roadsideFrames[level][0].draw(graphics, n5 + n9, horizonY - 20 + (i + 1) * 3 - Math.abs(n9 / 8), 0, 0, rect);
                        if (n11 - n5 > 0) {
                            n9 += 8;
                        } else {
                            n9 -= 8;
                        }
                    }
                } else {
                    Assets.roadsideFrames[level][0].draw(graphics, rivalDistance * 10 / i + roadOffset + 106 + i * trackSlopeB / 100, horizonY - 20 + i * 3, 0, 0, rect);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shakeAmount builds up by speed/10 each frame and is turned into distance in steps of
        // shakeAmount/20. At speed 100 it goes 10, then 20: the second frame adds 1 to distance
        // and resets, so distance grows by 1 every two frames.
        shakeAmount += speed / 10;
        distance += shakeAmount / 20;
        // Fuel drains at the same rate as distance advances, so a stopped car uses no fuel.
        fuel -= shakeAmount / 20;
        if (shakeAmount >= 20) {
            shakeAmount = 0;
        }
    }

    /**
     * Each slope is rebuilt from its edge's x at row 22 minus 88, times -4 on the left and 4 on
     * the right, using its own previous value. With no bend and no offset, A goes 300 to 336 to
     * 364 and settles near 600, where A = 72 + 0.88 * A; negative results become 0.
     */
    private void updateScroll() {
        trackSlopeA = (playerDistance * 10 / 22 + roadOffset + 70 - 22 * trackSlopeA / 100 - 88) * -4;
        if (trackSlopeA < 0) {
            trackSlopeA = 0;
        }
        trackSlopeB = (rivalDistance * 10 / 22 + roadOffset + 106 + 22 * trackSlopeB / 100 - 88) * 4;
        if (trackSlopeB < 0) {
            trackSlopeB = 0;
        }

        trackCurve = (rivalDistance * 10 / 22 + roadOffset + 88 + 22 * trackCurve / 100 - 88) * 4;

        // A new slide may only start 50 distance units after the last one ended and while none is
        // running. Util.randomUpTo(4) picks a value where 1 starts a right slide, 2 a left slide,
        // and anything else keeps the road straight.
        if (distance - slideEndTime > 50 && !slideLeft && !slideRight && opponentCount >= 0) {
            int slide = Util.randomUpTo(4);

            switch (slide) {
                case 1: {
                    slideStartTime = distance;
                    // Slide length is 50 plus a random 0 to 100 distance units; applySlide*
                    // treats the midpoint as the turn from bending out to bending back.
                    slideFinishTime = distance + Util.randomUpTo(100) + 50L;
                    slideRight = true;
                    break;
                }

                case 2:
                    slideStartTime = distance;
                    slideFinishTime = distance + Util.randomUpTo(100) + 50L;
                    slideLeft = true;
                    break;

            }
        }

        if (slideLeft) {
            applySlideLeft(slideStartTime, slideFinishTime);

        }
        if (slideRight) {
            applySlideRight(slideStartTime, slideFinishTime);

        }

    }

    /**
     * During a bend, adds 2 * (speed / 10 - 5) to boostAmount and keeps it at 0 or more. Speed 100
     * adds 10 and speed 30 subtracts 4, so only speeds above 50 make the callers drift the road,
     * by a tenth of the amount, clearing it once it passes 10.
     */
    private static int takeBoost() {

        if (slideLeft || slideRight) {
            boostAmount += (speed / 10 - 5) * 2L;

        }
        if (boostAmount < 0) {
            boostAmount = 0;
        }
        return boostAmount;
    }

    private void drawPlayerSprite(final Graphics graphics, final Rect rect) {
        playerSprite = Assets.flashFrames[spriteIndex];

        // These frame indices are drawn from x 105 with anchor value 10, all others from x 71 with
        // value 8, both at y 138.
        if (spriteIndex == 5 || spriteIndex == 11 || spriteIndex == 17 || spriteIndex == 23 || spriteIndex == 4 || spriteIndex == 3 || spriteIndex == 21 || spriteIndex == 22) {

            playerSprite.draw(graphics, 105, 138, 10, 0, rect);
        } else {

            playerSprite.draw(graphics, 71, 138, 8, 0, rect);
        }

        // No health left runs the player's wreck instead of driving; the sound repeats at most once
        // per second.
        if (health <= 0) {
            if (System.currentTimeMillis() - lastBoomTime > 1000l) {
                boomSound.play();
            }
            // lastBoomTime is refreshed on every wreck frame, so the boom sounds on the first one
            // and repeats only if frames come more than a second apart.
            lastBoomTime = System.currentTimeMillis();
            drawCrash(graphics, rect);
        }

        drawHealthBar(graphics, rect);
    }

    /**
     * Player driving step; it runs only while health is above 0. Speed changes
     * by 5 per frame within 0..240, and throttle cannot add speed once fuel is empty.
     */
    private void updatePhysics() {
        if (health > 0) {
            if (throttle == 1 && speed < 240 && fuel > 0) {
                speed += 5;
            }
            if (throttle == -1 && speed - 5 >= 0) {
                speed -= 5;
            }

            // Steering left moves the road only while the left edge at row 22 is left of x 83. At
            // speed 100, tilt goes 0 to 12 on the first frame without moving, then each later
            // frame shifts the road 2 px and restarts tilt at 12.
            if (steerDirection == -1 && playerDistance * 10 / 22 + roadOffset + 70 - 22 * trackSlopeA / 100 < 83) {
                roadOffset += tilt / 5L;
                if (tilt > 5L) {
                    tilt = 00;
                }
                tilt += speed / 10 + 2;
                if (carLean <= 0) {
                    ++carLean;
                }

                spriteIndex = 1;
            } else if (steerDirection == 1 && rivalDistance * 10 / 22 + roadOffset + 106 + 22 * trackSlopeB / 100 > 88) {
                roadOffset -= tilt / 5L;
                if (tilt > 5L) {
                    tilt = 0;
                }
                tilt += speed / 10 + 2;
                if (carLean > -44) {
                    --carLean;

                }

                spriteIndex = 2;
            } else {
                spriteIndex = 0;
            }

            // The left edge at row 22 reaching x 88, half of the 176 px screen width, costs 30
            // speed (or sets speed to 10 if that would reach 0) and pushes the road back 5 px.
            if (playerDistance * 10 / 22 + roadOffset + 70 - 22 * trackSlopeA / 100 >= 88) {
                if (speed - 30 > 0) {
                    speed -= 30;
                } else {
                    speed = 10;
                }
                roadOffset -= 5;
                spriteIndex = 2;

            }

            // The right edge at row 22 reaching x 88 or less is the mirror case, pushing the road
            // 5 px the other way.
            if (rivalDistance * 10 / 22 + roadOffset + 106 + 22 * trackSlopeB / 100 <= 88) {
                if (speed - 30 > 0) {
                    speed -= 30;
                } else {
                    speed = 10;
                }
                roadOffset += 5;
                spriteIndex = 1;
            }
            if (attacking) {
                updateAttack();
            }
        }
        // Running out of fuel forces reverse, and below the state switches to 6, which restarts the
        // lap after a message.
        if (fuel <= 0) {
            throttle = -1;
        }
        // Refuelling (heatFlag) and repairing (bonusFlag) happen only while nearly stopped: below
        // speed 5, +10 fuel up to 1500 or +1 health up to 100 per frame.
        if (speed < 5 && heatFlag && fuel < 1500) {
            fuel += 10;
        }
        if (speed < 5 && bonusFlag && health < 100) {
            health++;
        }
        // Checked after refuelling, so a car stopped at a fuel station when the tank hits 0 gets
        // 10 back and keeps racing.
        if (fuel <= 0) {
            setState(6);
        }
    }

    /**
     * Two 70 px bars: the player's health grows from x 10 (100 -> 70 px). The target's health bar
     * is anchored to the right end at x 166: it starts at 96 + (70 - health*7/10) and is health*7/10
     * wide. It is only shown once the target is more than 5 px below the horizon.
     */
    private static final void drawHealthBar(final Graphics graphics, final Rect rect) {

        // Both bars are drawn only while a target exists and sits more than 5 px below the
        // horizon.
        if (target != null && target.speed > horizonY + 5) {
            graphics.setClip(10, 16, 166, 15);

            graphics.setColor(0xF51B25);
            graphics.fillRect(10, 17, health * 7 / 10, 4);
            graphics.setColor(0x000000);
            graphics.drawRect(10, 17, health * 7 / 10, 4);
            graphics.setColor(0xF51B25);
            graphics.fillRect(70 + 26 + (70 - target.health * 7 / 10), 17, 70 - (70 - target.health * 7 / 10), 4);
            graphics.setColor(0x000000);
            graphics.drawRect(70 + 26 + (70 - target.health * 7 / 10), 17, 70 - (70 - target.health * 7 / 10), 4);
        }
    }

    /**
     * Attack animation, advanced once every two calls (attackDelay). Frames for each level sit
     * level*6 apart in flashFrames, so the cases list the same frame for all four levels (e.g. 3,
     * 9, 15, 21). The two chains run 3->4->5->rest and 6->7->8->rest; the middle frame of each
     * deals damage.
     */
    private static final void updateAttack() {
        final int n = level * 6;

        if (attackDelay > 1 && target != null) {
            switch (lastSpriteIndex) {
                case 0:
                case 1:
                case 2: {
                    // From a straight or steering frame the chain side follows the target: right
                    // of x 88 starts the 6-chain, otherwise the 3-chain.
                    if (target.frame > 88) {
                        spriteIndex = 6 + n;
                    } else {
                        spriteIndex = 3 + n;
                    }
                    break;
                }
                case 15:
                case 9:
                case 3:
                case 21: {
                    spriteIndex = 4 + n;
                    break;
                }

                case 4:
                case 10:
                case 16:
                case 22: {
                    spriteIndex = 5 + n;

                    switch (level) {
                        case 0: {
                            // target.speed is the target's screen y and target.frame its x. On
                            // levels 0 to 2, the hit needs the target low on screen (y over 130)
                            // and reaching past x 38, and the damage grows with the level: 5, 10,
                            // 20.
                            if (target.frame + target.width > 38 && target.speed > 130) {
                                target.health -= 5;
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                            }
                            break;
                        }
                        case 1: {
                            if (target.frame + target.width > 38 && target.speed > 130) {
                                target.health -= 10;
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (target.frame + target.width > 38 && target.speed > 130) {
                                target.health -= 20;
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                            }
                            break;
                        }
                        // Level 3 uses the fire sound and hits any target lower than y 130 for 10,
                        // with no check on its x.
                        case 3: {
                            if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                fireSound.play();
                            }
                            if (target.speed > 130) {
                                target.health -= 10;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 11:
                case 17:
                case 5:
                case 23: {
                    spriteIndex = 0;
                    attacking = false;
                    break;

                }
                case 24:
                case 18:
                case 12:
                case 6: {
                    spriteIndex = 7 + n;
                    break;
                }
                case 19:
                case 25:
                case 7:
                case 13: {
                    spriteIndex = 8 + n;

                    switch (level) {
                        case 0: {
                            // The left chain's hit needs the target's x below 138 instead.
                            if (target.frame < 138 && target.speed > 130) {
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                                target.health -= 5;
                            }
                            break;
                        }
                        case 1: {
                            if (target.frame < 138 && target.speed > 130) {
                                target.health -= 10;
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (target.frame < 138 && target.speed > 130) {
                                target.health -= 20;
                                if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                    hitSound.play();
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (System.currentTimeMillis() - lastBoomTime > 500l) {
                                fireSound.play();
                            }
                            if (target.speed > 130) {
                                target.health -= 10;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 8:
                case 26:
                case 20:
                case 14: {
                    spriteIndex = 0;
                    attacking = false;

                    break;
                }
            }

            // Remembers the frame just chosen so the next step continues the chain; attackDelay
            // restarts the two-call delay.
            lastSpriteIndex = spriteIndex;
            attackDelay = 0;
        } else {
            // Between steps the last chosen frame is kept, overriding the steering frame
            // updatePhysics set earlier in the same frame.
            spriteIndex = lastSpriteIndex;
        }
        ++attackDelay;
        // Without a target the attack is dropped at once, so firing with no car on the road only
        // shows the straight frame.
        if (target == null) {
            spriteIndex = 0;
            lastSpriteIndex = 0;
            attacking = false;

        }
    }

    // Player wreck animation; switches to the game-over state once it has played.
    private final void drawCrash(final Graphics graphics, final Rect rect) {
        // crashTimer counts 0..15. Frames are crashTimer/5, i.e. bikeBoomFrames 0..3; at 15 the
        // game is lost.
        if (crashFrame < 15) {
            spriteIndex = 0;
            Assets.bikeBoomFrames[crashTimer / 5].draw(graphics, 68, 93, 0, 0, rect);
        }

        if (crashTimer < 15) {
            crashTimer++;

        } else {
            setState(11);
        }
    }

    /**
     * The HUD strip covers y 148..208. The fuel gauge is fuel*6/100 wide, anchored at x 143:
     * 1500 gives a full 90 px. The black cover over the energy icon is 40 - health*10/25 wide, so
     * health 100 hides nothing and health 50 hides 20 px.
     */
    private static final void drawHud(final Graphics graphics, final Rect rect) {

        graphics.setClip(0, 148, 176, 60);
        graphics.setColor(0x0);
        graphics.fillRect(0, 148, 176, 60);

        graphics.setClip(0, 148, 176, 60);
        graphics.setColor(0xFFFFFF);
        // Speed needle from (161,180); its tip follows needleX/Y set in updateNeedle.
        graphics.drawLine(161, 180, 145 + needleX,
                198 - needleY);

        graphics.setClip(0, 148, 176, 60);
        graphics.setColor(0xD1CF6F);
        graphics.fillRect(53 + (90 - fuel * 6 / 100), 158, 90 - (90 - fuel * 6 / 100), 10);

        Assets.torpedoRegion.draw(graphics, 0, 148, 0, 0, rect);

        Assets.energyRegion.draw(graphics, 35, 174, 0, 0, rect);
        graphics.setColor(0x0);
        graphics.fillRect(35, 174, 40 - health * 10 / 25, 20);

        Assets.gunFrames[level].draw(graphics, 90, 170, 0, 0, screenRect);

        Assets.slimMenuRegion.draw(graphics, 0, 0, 0, 0, screenRect);
        graphics.setClip(0, 0, 176, 50);
        graphics.setColor(0xDE0953);
        graphics.setFont(smallFont);

        // The final race shows a dash instead of the clock, because the clock does not run in
        // state 9.
        if (level == 3 && lap == 3) {
            graphics.drawString((" - "), 24, 0, 0);
        } else {
            graphics.drawString(("" + countdown), 24, 0, 0);

        }

        // Progress marker: 58 + distance*100/finishDistance, so it moves 100 px from start to
        // finish; halfway puts it at x 108.
        graphics.fillRect(58 + (int) ((distance * 100L) / (finishDistance)), 4, 5, 4);

    }

    private final void updateSpeedDial() {
        updateNeedle();
    }

    /**
     * Maps speed 0..240 onto three sides of the dial: up to 80 the tip rises, up to 160 it moves
     * right, after that it comes down. Speed 120 gives X 40, Y 80; speed 200 gives X 80, Y 40.
     */
    private static final void updateNeedle() {

        if (speed <= 80) {
            needleY = speed;
            needleX = 0;
        } else if (speed <= 160) {
            needleX = speed - 80;
            needleY = 80;
        } else {
            needleY = 240 - speed;
            needleX = 80;
        }
    }

    /**
     * Left slide: until the midpoint, both edge distances grow by the distance passed since the
     * last step, bending the road. After the midpoint they shrink back toward 0.
     */
    private static void applySlideLeft(final long n, final long n2) {

        if (slideLeft) {
            final long n3 = (n + n2) / 2L;

            // The edges bend only while the car moves at speed 10 or more. A gap of more than 15
            // units since lastSlideTime counts as 1, so the first step of a bend moves the edges
            // by 1 rather than by everything since the last bend.
            if (distance < n3 && speed / 10 > 0) {
                if (distance - lastSlideTime > 15) {
                    lastSlideTime = distance - 1L;
                }

                playerDistance = (int) (playerDistance + (distance - lastSlideTime));
                rivalDistance = (int) (rivalDistance + (distance - lastSlideTime));
                lastSlideTime = distance;
                // At speed 100 bumpOffset gains 50 per step and reaches 150 every third step,
                // which moves the road 1 px and restarts the count.
                roadOffset -= bumpOffset / 121L;

                if (bumpOffset >= 121L) {
                    bumpOffset = 0;
                }
                bumpOffset += speed / 10 * 5L;

            }
            if (distance < n2 && distance >= n3) {

                roadOffset += bumpOffset / 121L;
                if (bumpOffset >= 121L) {
                    bumpOffset = 0;
                }
                // The return half adds only speed / 10 * 3 per step, so the road drifts back more
                // slowly than it bent out.
                bumpOffset += speed / 10 * 3L;

            }
            roadOffset += takeBoost() / 10L;

            if (boostAmount > 10) {
                boostAmount = 0;
            }
            // After the midpoint each edge moves back toward 0 by the distance gained, but only
            // when that step would not take it below 0.
            if (distance >= (n + n2) / 2L && playerDistance - (distance - lastSlideTime) >= 0L) {
                playerDistance = (int) (playerDistance - (distance - lastSlideTime));
            }
            if (distance >= (n + n2) / 2L && rivalDistance - (distance - lastSlideTime) >= 0L) {
                rivalDistance = (int) (rivalDistance - (distance - lastSlideTime));
                lastSlideTime = distance;
            }
            // The bend ends only once the left edge value is exactly 0 and the planned end is
            // passed; slideEndTime then starts updateScroll's 50-unit wait.
            if (playerDistance == 0) {
                if (distance >= n2) {
                    slideLeft = false;
                    slideEndTime = distance;
                }
            }
        }
    }

    /**
     * Mirror of applySlideLeft: the edges bend to negative values and the road shifts the other
     * way, with the same midpoint, step cap and end rules.
     */
    private static void applySlideRight(final long n, final long n2) {

        if (slideRight) {
            final long n3 = (n + n2) / 2L;
            if (slideRight && distance < n3 && speed / 10 > 0) {
                if (distance - lastSlideTime > 15) {
                    lastSlideTime = distance - 1L;
                }

                playerDistance = (int) (playerDistance - (distance - lastSlideTime));
                rivalDistance = (int) (rivalDistance - (distance - lastSlideTime));
                lastSlideTime = distance;

                roadOffset += bumpOffset / 121L;
                if (bumpOffset >= 121L) {
                    bumpOffset = 0;
                }
                bumpOffset += speed / 10 * 5L;

            }
            if (slideRight && distance < n2 && distance >= n3) {

                roadOffset -= bumpOffset / 121L;
                if (bumpOffset >= 121L) {
                    bumpOffset = 0;
                }
                bumpOffset += speed / 10 * 3;
            }
            if (slideRight) {

                roadOffset -= takeBoost() / 10L;
                if (boostAmount > 10) {
                    boostAmount = 0;
                }
            }
            if (distance >= (n + n2) / 2L && playerDistance + (distance - lastSlideTime) <= 0L && slideRight) {
                playerDistance = (int) (playerDistance + (distance - lastSlideTime));
            }
            if (distance >= (n + n2) / 2L && rivalDistance + (distance - lastSlideTime) <= 0L && slideRight) {
                rivalDistance = (int) (rivalDistance + (distance - lastSlideTime));
                lastSlideTime = distance;
            }
            if (playerDistance == 0) {
                if (slideRight && distance >= n2) {
                    slideRight = false;
                    slideEndTime = distance;
                }
            }

        }
    }

    /**
     * Draws one list of roadside counters from the newest entry to the oldest, picking a size by
     * y: below 75 the far frame, below 110 the middle one, else the near one. Entries at y 208 or
     * lower on screen are removed instead of drawn, and counting down keeps the remaining indices
     * valid during removal.
     */
    private static void drawObjects(final Graphics graphics, final Rect rect, Vector vector1) {

        try {
            int counted = vector1.size();
            for (int i = counted - 1; i >= 0; i--) {

                final Counter c5 = (Counter) vector1.elementAt(i);
                Sprite slopeFrame = null;

                if (c5.total < 75) {
                    slopeFrame = Assets.obstacleFrames[level][0];

                } else if (c5.total < 110) {
                    slopeFrame = Assets.obstacleFrames[level][1];

                } else {
                    slopeFrame = Assets.obstacleFrames[level][2];

                }
                int n5 = slopeFrame.getWidth() / 2;

                if (c5.total >= 208) {
                    vector1.removeElement(c5);
                } else {
                    slopeFrame.draw(graphics, c5.index - n5, c5.total, 8, 0, rect);
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Moves the roadside objects held in gameState.slots: the first half follows the left edge,
     * the second half the right edge. An idle slot (y 208 or more) respawns at the horizon when
     * Util.randomUpTo(100) returns 3 while the car moves, and is appended to its list, dropping
     * the oldest entry once 20 are listed. Left-side respawns also wait while a fuel station is on
     * the road.
     */
    private void updateRoadside() {
        try {
            scrollAccum += speed / 10 * 2L;
            if (speed == 0) {
                scrollAccum = 0;
            }

            for (int i = 0; i < gameState.slots.length; i++) {
                if (i < gameState.slots.length / 2) {

                    final Counter c3 = gameState.slots[i];
                    if (c3.total < 208) {
                        // Objects move more slowly near the horizon: scrollAccum / 15 above y 85
                        // and / 10 below.
                        if (c3.total < 85) {
                            c3.total += scrollAccum / 15;
                        } else {
                            c3.total += scrollAccum / 10;
                        }

                        // x follows the left edge formula of drawTrack with a row number taken
                        // from y, minus 30 px so the object stands outside the edge.
                        c3.index = playerDistance * 10 / ((c3.total - horizonY) / 3 + 1) + roadOffset + 70 - ((c3.total - horizonY + 5) / 3 + 1) * trackSlopeA / 100 - 30;
                    } else if (Util.randomUpTo(100)
                            == 3 && !enemyActive && speed > 0) {
                        c3.total = horizonY;

                        c3.index = playerDistance * 10 / ((c3.total - horizonY) / 3 + 1) + roadOffset + 70 - ((c3.total - horizonY + 5) / 3 + 1) * trackSlopeA / 100 - 30;

                        if (obstacles.size() < 20) {
                            obstacles.addElement(c3);
                        } else {
                            obstacles.removeElementAt(0);
                            obstacles.addElement(c3);
                        }
                    }
                } else {
                    final Counter c3 = gameState.slots[i];
                    if (c3.total < 208) {

                        if (c3.total < 85) {
                            c3.total += scrollAccum / 15;
                        } else {
                            c3.total += scrollAccum / 10;
                        }

                        // Right-side objects follow the right edge formula, plus 30 px.
                        c3.index = rivalDistance * 10 / ((c3.total - horizonY) / 3 + 1) + roadOffset + 106 + ((c3.total - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + 30;
                    } else if (Util.randomUpTo(100) == 3 && speed > 0) {
                        c3.total = horizonY;

                        c3.index = rivalDistance * 10 / ((c3.total - horizonY) / 3 + 1) + roadOffset + 106 + ((c3.total - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + 30;
                        if (rivalObstacles.size() < 20) {

                            rivalObstacles.addElement(c3);
                        } else {
                            rivalObstacles.removeElementAt(0);

                            rivalObstacles.addElement(c3);
                        }
                    }
                }
            }
            // Reset only after every slot has used it this frame, so all objects on screen move by
            // the same step.
            if (scrollAccum > 20) {
                scrollAccum = 0;
            }
        } catch (Exception e) {

            System.out.println("update_background_things()");

        }

    }

    /**
     * Draws the repair point with its bottom at total, only while it is between the horizon and y
     * 208, using the small frame above y 75.
     */
    private void drawBonus(final Graphics graphics, final Rect rect) {

        try {
            if (bonusItem.total < 208) {
                Sprite slopeFrame5 = null;

                if (bonusItem.total < 75) {
                    slopeFrame5 = Assets.sisterFrames[0];

                } else {
                    slopeFrame5 = Assets.sisterFrames[1];

                }
                final int n2 = slopeFrame5.getHeight();

                if (bonusItem.total >= horizonY) {

                    slopeFrame5.draw(graphics, bonusItem.index, bonusItem.total - n2, 2, 0, rect);
                }
            }
        } catch (Exception e) {

            System.out.println(e.toString());

        }

    }

    /**
     * The repair point appears 300 distance units after the last one passed and gives bonusFlag
     * while it is in the near zone (y 85..208).
     */
    private void updateBonus() {
        if (distance - bonusLastTime > 300l && !bonusActive) {
            // total 0 marks a repair point that has just been created; the block below moves it to
            // the horizon.
            bonusItem.total = 0;

            bonusActive = true;
        }

        bonusTimer += speed / 10 * 2L;
        try {
            if (bonusActive) {
                // Passing y 208 ends the repair point, clears the repair flag and starts the
                // 300-unit wait from this distance.
                if (bonusItem.total > 208) {
                    bonusActive = false;

                    bonusLastTime = distance;
                    bonusFlag = false;
                }

                if (bonusItem.total == 0) {
                    bonusItem.total = horizonY;
                }

                if (bonusItem.total != 0) {

                    if (bonusItem.total < 85) {
                        if (speed > 0) {
                            // It moves only while the car moves, by bonusTimer / 15 above y 85 and
                            // / 10 below.
                            bonusItem.total += bonusTimer / 15L;
                        }
                    } else {
                        if (speed > 0) {
                            bonusItem.total += bonusTimer / 10L;
                        }
                        if (bonusItem.total < 208) {
                            bonusFlag = true;
                        }
                    }

                    // x follows the right edge at its row, plus 25 px.
                    bonusItem.index = rivalDistance * 10 / ((bonusItem.total - horizonY) / 3 + 1) + roadOffset + 106 + ((bonusItem.total - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + 25;
                }
            }
        } catch (Exception e) {

            System.out.println(e.toString());

        }
        if (bonusTimer > 20) {
            bonusTimer = 0;
        }

    }

    /**
     * Draws the fuel station and its sign, each picking one of three sizes by y (below 75, below
     * 100, else). The station is hidden until it is below the horizon; the sign is drawn while the
     * event is active.
     */
    private void drawEnemies(final Graphics graphics, final Rect rect) {
        if (enemyActive) {
            try {
                Sprite slopeFrame4 = null;
                Sprite slopeFrame6 = null;

                if (enemyCar.total < 75) {
                    slopeFrame4 = Assets.gasFrames[0];
                } else if (enemyCar.total < 100) {
                    slopeFrame4 = Assets.gasFrames[1];

                } else {
                    slopeFrame4 = Assets.gasFrames[2];

                }

                if (enemyTarget.total < 75) {
                    slopeFrame6 = Assets.znakFrames[0];

                } else if (enemyTarget.total < 100) {
                    slopeFrame6 = Assets.znakFrames[1];
                } else {
                    slopeFrame6 = Assets.znakFrames[2];

                }
                final int n2 = slopeFrame4.getHeight();
                final int n3 = slopeFrame6.getHeight();
                final int n5 = slopeFrame6.getWidth() / 2;
                if (enemyCar.total >= horizonY) {
                    slopeFrame4.draw(graphics, enemyCar.index, enemyCar.total - n2, 2, 0, rect);
                }

                slopeFrame6.draw(graphics, enemyTarget.index - n5, enemyTarget.total - n3, 0, 0, rect);

            } catch (Exception e) {

                System.out.println(e.toString());

            }
        }
    }

    /**
     * The fuel station appears 500 distance units after the last one. Its sign (enemyTarget)
     * travels first, and the station itself only starts once the sign reaches y 120.
     */
    private void updateEnemies() {
        if (distance - enemyLastTime > 500l && !enemyActive) {
            enemyCar.total = 0;

            enemyActive = true;
            enemyTarget.total = horizonY;
        }
        enemyTimer += speed / 10 * 2L;
        try {

            if (enemyActive) {

                // Passing y 208 ends the station, clears the refuel flag and starts the 500-unit
                // wait from this distance.
                if (enemyCar.total > 208) {
                    enemyActive = false;

                    enemyLastTime = distance;
                    heatFlag = false;
                }

                // The station starts at the horizon once its sign is at y 120 or lower.
                if (enemyTarget.total >= 120 && enemyCar.total == 0) {
                    enemyCar.total = horizonY;

                }

                if (enemyCar.total != 0) {

                    if (enemyCar.total < 85) {
                        if (speed > 0) {
                            enemyCar.total += enemyTimer / 15L;
                        }
                    } else {
                        if (speed > 0) {
                            enemyCar.total += enemyTimer / 10L;
                        }
                        if (enemyCar.total < 208) {
                            heatFlag = true;
                        }
                    }

                    // x follows the left edge at its row, minus 5 px.
                    enemyCar.index = playerDistance * 10 / ((enemyCar.total - horizonY) / 3 + 1) + roadOffset + 70
                            - ((enemyCar.total - horizonY + 5) / 3 + 1) * trackSlopeA / 100 - 5;
                }
                // The sign moves without the speed check the station uses; it still stops when
                // enemyTimer is 0, which resetCounters ensures at speed 5 or less in state 4.
                if (enemyTarget.total < 85) {
                    enemyTarget.total += enemyTimer / 15L;
                } else {
                    enemyTarget.total += enemyTimer / 10L;
                }

                enemyTarget.index = playerDistance * 10 / ((enemyTarget.total - horizonY) / 3 + 1) + roadOffset + 70
                        - ((enemyTarget.total - horizonY + 5) / 3 + 1) * trackSlopeA / 100 - 5;
            }
        } catch (Exception e) {

            System.out.println(e.toString());

        }
        if (enemyTimer > 20) {
            enemyTimer = 0;
        }
    }

    /**
     * Tiles the level's ground image from y 50 down to about y 198, scrolled by groundOffset. With
     * a 40 px tile and offset 95 the remainder is 15, the start shifts up one tile to -25, and
     * tiles land at y 25, 65, 105, 145 and 185, so the top is always covered. Errors are ignored.
     */
    private static void drawGround(final Graphics graphics, final Rect rect) {

        int n = 50;

        try {

            groundOffset += speed / 10;

            final Sprite sprite = Assets.groundFrames[level];

            final int n2 = sprite.getHeight();

            int n3 = (int) (groundOffset % n2);
            int n4 = n3 + ((n3 > 0) ? (-n2) : 0);
            for (
                    ;
                    n4 < 148; n4 += n2) {
                if (n4 + n2 < rect.top) {
                    continue;
                }
                sprite.draw(graphics, 0, n + n4, 0, 0, rect);
                if (n4 + n2 > rect.bottom) {
                    break;
                }
            }

        } catch (Exception e1) {
        }
    }

    /**
     * New target for a normal lap. The type range widens with level: 0..1, 0..3, 0..5.
     * Health = type*10 + 10 and damage = type + 4; type 3 has 40 health and deals 7.
     */
    private static final void spawnTarget() {
        target = new VehicleState();
        switch (level) {
            case 0: {
                target.type = Util.randomUpTo(2);
                break;
            }
            case 1: {
                target.type = Util.randomUpTo(4);
                break;
            }
            case 2: {
                target.type = Util.randomUpTo(6);
                break;
            }
            case 3: {
                target.type = Util.randomUpTo(6);
                break;
            }
        }

        target.health = target.type * 10 + 10;
        target.isActive = true;

        target.damage = target.type + 4;
        target.shove = target.type;

        // x starts midway between the two edges at the row matching the target's y, which it keeps
        // while approaching.
        target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                * trackSlopeA / 100)) / 2;

        target.lane = 0;
        // width and attackWidth hold sprite widths used later for edge checks and to draw mirrored
        // frames.
        target.width = Assets.carFrames[target.type][0].getWidth();
        switch (target.type) {
            case 4:
            case 5: {
                target.attackWidth = Assets.carFrames[target.type][6].getWidth();
                break;
            }
            case 0:
            case 1:
            case 2:
            case 3: {
                target.attackWidth = Assets.carFrames[target.type][5].getWidth();
                break;
            }
        }
    }

    /**
     * Spawns the next final-race opponent. Counts 4 to 1 give a type 6 car with 80 health and
     * damage 15, 25 px left or right of the road middle at y 60 or 70; count 0 gives the type 7
     * car with 100 health and damage 20 at the horizon. Every call decrements opponentCount, so
     * after five calls it is -1.
     */
    private static final void spawnRival() {
        int n7 = (rivalDistance * 10 / 1 + roadOffset + 106 + 2 * trackSlopeB / 100 + (playerDistance * 10 / 1 + roadOffset + 70 - 2
                * trackSlopeA / 100)) / 2;

        target = new VehicleState();
        switch (opponentCount) {

            case 0: {
                target.type = 7;
                target.health = 100;
                target.isActive = true;

                target.damage = 20;
                target.shove = 8;

                target.frame = n7;
                target.speed = horizonY;
                target.lane = 0;
                target.width = Assets.carFrames[target.type][1].getWidth();
                target.attackWidth = Assets.carFrames[target.type][1].getWidth();
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                target.type = 6;
                target.health = 80;
                target.isActive = true;

                target.damage = 15;
                target.shove = 7;

                switch (opponentCount) {
                    case 1: {
                        target.frame = n7 - 25;
                        target.speed = 60;
                        break;
                    }
                    case 2: {
                        target.frame = n7 + 25;
                        target.speed = 60;
                        break;
                    }
                    case 3: {
                        target.frame = n7 - 25;
                        target.speed = 70;
                        break;
                    }
                    case 4: {
                        target.frame = n7 + 25;
                        target.speed = 70;
                        break;
                    }
                }
                target.lane = 0;
                target.width = Assets.carFrames[target.type][1].getWidth();
                target.attackWidth = 74;
                break;
            }
            default: {
                break;
            }
        }
        opponentCount--;
    }

    public void drawTarget(final Graphics graphics, final Rect rect) {

        // target.lane doubles as the frame index into carFrames[type]. The far codes 21 and 20 set
        // in updateTargetState are turned here into each type's distant frames, 10 and 9 for types
        // 0 to 3 and 7, 12 and 11 for types 4 and 5.
        if (target != null && target.speed >= horizonY + 5) {
            switch (target.type) {
                case 7:
                case 0:
                case 1:
                case 2:
                case 3: {
                    if (target.lane == 21) {
                        target.lane = 10;
                        break;
                    }
                    if (target.lane == 20) {
                        target.lane = 9;
                    }
                    break;
                }
                case 4:
                case 5: {
                    if (target.lane == 21) {
                        target.lane = 12;
                        break;
                    }
                    if (target.lane == 20) {
                        target.lane = 11;
                    }
                    break;
                }
                // Type 6 moves its attack frames 6..8 down to 3..5 and uses 6 and 7 for the far
                // codes.
                case 6: {
                    switch (target.lane) {
                        case 6:
                        case 7:
                        case 8: {
                            target.lane -= 3;
                            break;
                        }
                        case 20: {
                            target.lane = 6;
                            break;
                        }
                        case 21: {
                            target.lane = 7;
                            break;
                        }
                    }
                    break;
                }
            }
            targetSprite = null;
            targetSprite = Assets.carFrames[target.type][target.lane];
            // Frame 6 for types 4 and 5, and frame 5 for types 0 to 3, is drawn from x + width
            // with anchor value 10; the others are drawn from x with value 8, or 9 for type 6.
            switch (target.type) {
                case 4:
                case 5: {
                    if (target.lane != 6) {
                        targetSprite.draw(graphics, target.frame, target.speed, 8, 0, rect);
                        break;
                    }
                    targetSprite.draw(graphics, target.frame + target.width, target.speed, 10, 0, rect);
                    break;
                }
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 7: {
                    if (target.lane == 5 && target.type != 7 && target.type != 6) {

                        targetSprite.draw(graphics, target.frame + target.width, target.speed, 10, 0, rect);
                        break;
                    }
                    if (target.type == 6) {
                        targetSprite.draw(graphics, target.frame, target.speed
                                , 9, 0, rect);
                    } else {
                        targetSprite.draw(graphics, target.frame,
                                target.speed, 8, 0, rect);

                    }
                    break;
                }
            }

            // behaviour 5 marks a destroyed target. drawTargetWreck may clear target, so it is
            // checked again.
            if (target.behaviour == 5) {
                drawTargetWreck(graphics, rect);
                if (target == null) {
                    return;
                }
            }

        }
    }

    /**
     * Behaviour 1: the target drifts toward the edge it is already nearer to, using targetPower as
     * a growing step (reset above 50). offset holds its distance from the road centre.
     */
    private static final void driftTarget() {

        // Right of x 88 and more than 10 px inside the right edge at its row, offset grows by
        // targetPower / 20 and frame 2 shows. Left of 88 and more than 10 px inside the left edge,
        // offset shrinks and frame 1 shows.
        if (target.frame > 88 && target.frame < rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106
                + ((target.speed - horizonY + 5) / 3 + 1) * trackSlopeB / 100 - 10) {
            target.offset += targetPower / 20;
            // x is always rebuilt as the edge midpoint at the target's row plus offset, so the
            // target moves with road bends as well as its own steps.
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106
                    + ((target.speed - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1)
                    + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1) * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 2;

            if (targetPower > 50) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else if (target.frame < 88 && target.frame > playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70
                - ((target.speed - horizonY + 5) / 3 + 1) * trackSlopeA / 100 + 10) {

            target.offset -= targetPower / 20;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 1;

            if (targetPower > 50) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else {

            // Near an edge, or exactly at x 88, it only keeps its place relative to the road and
            // shows the straight frame.
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 0;
        }

    }

    /**
     * Pulls a target back toward the middle: right of x 107 its offset shrinks by targetPower /
     * 10, and a target whose right end is left of x 69 has its offset grown. targetPower restarts
     * above 10, so the steps stay small; frame 1 shows while it moves left, frame 2 while it moves
     * right.
     */
    private static final void recentreTarget() {

        if (target.frame > 88 && target.frame > 107) {
            target.offset -= targetPower / 10;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 1;

            if (targetPower > 10) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else if (target.frame < 88 && target.frame + target.width < 69) {
            target.offset += targetPower / 10;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 2;

            if (targetPower > 10) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else {

            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 0;
        }

    }

    /**
     * Same as recentreTarget with a narrower dead zone, x 103 and 73, and half-size steps of
     * targetPower / 20, reset above 20.
     */
    private static final void recentreTargetSlowly() {

        if (target.frame > 88 && target.frame > 103) {
            target.offset -= targetPower / 20;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 1;

            if (targetPower > 20) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else if (target.frame < 88 && target.frame + target.width < 73) {
            target.offset += targetPower / 20;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 2;

            if (targetPower > 20) {
                targetPower = 0;
            }
            targetPower += speed / 10 + 2;
        } else {

            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;
            target.lane = 0;
            System.out.println("ne tak");
        }

    }

    /**
     * Attack for types 4 and 5: far from centre it re-centres through recentreTarget. Otherwise it
     * steps a lane animation every second call; lane 6 (right) or 9 (left) deals its damage to
     * health.
     */
    private final void attackSlowly() {
        // A target too far from the middle (x over 108, or its right end under 67) while not
        // mid-attack (lane 0 to 2) first closes in.
        if ((target.frame > 88 && target.frame > 108 || target.frame < 88 && target.frame + target.width < 67) && target.lane <= 2) {
            recentreTarget();
        } else {
            if (target.attackDelay > 1) {

                target.attackDelay = 0;
                // Right chain 3 to 4 to 5 to 6 and back to 3, hitting at 6; left chain 7 to 8 to 9
                // to 10 and back to 7, hitting at 9. Any other lane picks a chain by side, so the
                // attack keeps repeating while behaviour 3 lasts.
                switch (target.lane) {
                    case 3: {
                        target.lane = 4;
                        break;
                    }
                    case 4: {
                        target.lane = 5;
                        break;
                    }
                    case 5: {
                        target.lane = 6;
                        break;
                    }
                    case 6: {
                        hitSound.play();
                        health -= target.damage;
                        target.lane = 3;
                        break;
                    }
                    case 7: {
                        target.lane = 8;
                        break;
                    }
                    case 8: {
                        target.lane = 9;
                        break;
                    }
                    case 9: {
                        health -= target.damage;
                        hitSound.play();
                        target.lane = 10;
                        break;
                    }
                    case 10: {
                        target.lane = 7;
                        break;
                    }
                    case 0: {
                        if (target.frame > 88) {
                            target.lane = 3;
                        } else {
                            target.lane = 7;

                        }
                        break;
                    }
                    default: {
                        if (target.frame > 88) {
                            target.lane = 3;
                        } else {
                            target.lane = 7;

                        }
                        break;
                    }
                }
            }

            target.attackDelay++;

        }
        target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                * trackSlopeA / 100)) / 2 + target.offset;
    }

    /**
     * Attack for the other types: it steps every call, and the last frame of each chain (5 on the
     * right, 8 on the left) deals its damage and returns to lane 0.
     */
    private final void attackQuickly() {
        // Outside x 56..120 while not mid-attack, the target closes in first.
        if (target.frame > 88 && target.frame >= 120 && target.lane <= 2) {
            recentreTarget();
        } else if (target.frame < 88 && target.frame + target.width <= 56 && target.lane <= 2) {
            recentreTarget();
        } else {

            // Right chain 3 to 4 to 5, left chain 6 to 7 to 8, both ending in lane 0. Types 2 and
            // 7 play the fire sound on the hit, the others the hit sound.
            switch (target.lane) {
                case 6: {
                    target.lane = 7;
                    break;
                }
                case 0:
                case 1:
                case 2: {
                    if (target.frame > 88) {
                        target.lane = 3;
                        break;
                    }
                    target.lane = 6;
                    break;
                }

                case 3: {
                    target.lane = 4;
                    break;
                }

                case 4: {
                    target.lane = 5;
                    break;
                }
                case 5: {
                    target.lane = 0;
                    if (target.type == 2 || target.type == 7) {
                        fireSound.play();
                    } else {
                        hitSound.play();
                    }
                    health -= target.damage;
                    break;
                }

                case 7: {
                    target.lane = 8;
                    break;
                }
                case 8: {
                    health -= target.damage;

                    if (target.type == 2 || target.type == 7) {
                        fireSound.play();
                    } else {
                        hitSound.play();
                    }
                    target.lane = 0;
                    break;
                }
                default: {
                    if (target.frame > 88) {
                        target.lane = 0;
                        break;
                    }
                    target.lane = 0;
                    break;
                }
            }

            target.attackDelay++;

        }
        target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                * trackSlopeA / 100)) / 2 + target.offset;

    }

    /**
     * Chooses the attack style by type: types 4 and 5 step every second call, all other types
     * every call.
     */
    private final void attackPlayer() {
        switch (target.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7: {
                attackQuickly();
                break;
            }
            case 4:
            case 5: {
                attackSlowly();
                break;
            }
        }
    }

    /**
     * Spawns a new target 50 distance units after the last wreck: rivals in the final race (state
     * 9), normal cars otherwise.
     */
    private final void updateTargetState() {

        int step = 0;
        if (distance - targetLastTime >= 50l && target == null && gameState.state != 9) {
            spawnTarget();
        }
        if (distance - targetLastTime >= 50l && target == null && gameState.state == 9) {
            spawnRival();

        }

        if (target != null) {

            // Close (y 138 or lower on screen) and alive: the behaviour is redrawn after 3 s,
            // except that an attack (3) lasts 5 s.
            if (target.speed >= 138 && target.health > 0) {

                if (System.currentTimeMillis() - behaviourTime > 3000 && target.behaviour != 3) {
                    target.behaviour = Util.randomUpTo(3);
                    behaviourTime = System.currentTimeMillis();
                    System.out.println("state: " + target.behaviour);
                }
                if (target.behaviour == 3 && System.currentTimeMillis() - behaviourTime > 5000) {

                    target.behaviour = Util.randomUpTo(3);
                    behaviourTime = System.currentTimeMillis();
                }
                switch (target.behaviour) {
                    case 0: {

                        recentreTarget();
                        break;
                    }
                    case 1: {

                        driftTarget();
                        break;
                    }
                    case 2: {

                        recentreTargetSlowly();

                        break;
                    }

                    case 3: {

                        attackPlayer();

                        break;
                    }
                }

                // After contact, set by clampTarget, the target moves 5 px and the road 3 px in
                // the push direction until targetSteerAccum passes 9, two steps after the last
                // contact frame.
                if (targetSteer == 1) {
                    target.offset += 5;
                    roadOffset += 3L;
                    targetSteerAccum += 5;
                    if (targetSteerAccum > 9) {
                        targetSteer = 0;
                    }

                    target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106
                            + ((target.speed - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70
                            - (((target.speed - horizonY) + 5) / 3 + 1) * trackSlopeA / 100)) / 2 + target.offset;
                } else if (targetSteer == -1) {
                    target.offset -= 5;
                    roadOffset -= 3L;
                    targetSteerAccum -= 5;
                    if (targetSteerAccum < -9) {
                        targetSteer = 0;
                    }

                    target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                            * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                            * trackSlopeA / 100)) / 2 + target.offset;
                }
            } else if (target.speed < 138 && target.health > 0) {

                // Still approaching: the far frame code is 21 above y 80 and 20 above y 100. While
                // the player goes over 50 and no push runs, it comes down 1 px per frame; at 50 or
                // less it backs toward the horizon, and once there the player loses 1 speed per
                // frame down to 20.
                if (target.speed < 80) {
                    target.lane = 21;
                    step = 1;
                } else if (target.speed < 100) {
                    target.lane = 20;
                    step = 1;
                } else {
                    target.lane = 0;
                    step = 1;
                }

                if (speed > 50) {
                    if (targetSteer == 0) {
                        target.speed += step;
                    }
                } else if (target.speed > horizonY) {
                    target.speed -= step;
                } else if (speed > 20) {
                    --speed;
                }
                // While approaching, x is the edge midpoint at its row with no offset.
                if (target.speed > horizonY) {

                    target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106
                            + ((target.speed - horizonY + 5) / 3 + 1) * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70
                            - (((target.speed - horizonY) + 5) / 3 + 1) * trackSlopeA / 100)) / 2;
                }

            } else {
                // Health at 0 or below means the target is destroyed; drawTarget then runs the
                // wreck.
                target.behaviour = 5;

            }

        }
    }

    // Wreck animation of the current target; removes it and awards points when finished.
    private void drawTargetWreck(final Graphics graphics, final Rect rect) {
        if (System.currentTimeMillis() - lastBoomTime > 2000l) {
            boomSound.play();
        }
        lastBoomTime = System.currentTimeMillis();
        // 15 frames: the wreck slides down 2 px per frame while bikeBoomFrames[crashFrame / 5]
        // plays over its middle, 25 px above its y.
        if (crashFrame < 15) {

            target.lane = 0;
            target.frame = (rivalDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 106 + ((target.speed - horizonY + 5) / 3 + 1)
                    * trackSlopeB / 100 + (playerDistance * 10 / ((target.speed - horizonY) / 3 + 1) + roadOffset + 70 - (((target.speed - horizonY) + 5) / 3 + 1)
                    * trackSlopeA / 100)) / 2 + target.offset;

            target.speed += 2;

            Assets.bikeBoomFrames[crashFrame / 5].draw(graphics, target.frame + target.width / 2, target.speed - 25, 5, 0, rect);

            crashFrame++;

        } else {
            // The type 7 car is the last final-race opponent spawnRival sends, so its wreck wins
            // the race.
            if (target.type == 7) {

                setState(7);
            }
            target = null;
            crashFrame = 0;
            // Starts the 50-unit gap before the next spawn; each destroyed car adds 10 to the
            // score.
            targetLastTime = distance;
            gameState.score = gameState.score + 10;
        }
    }

    /**
     * Keeps the target between the road edges at row 22, 1 px inside. Contact close to the car at
     * x 88 (within 107 on the right, 69 on the left at y 138) shoves the road by shove + 2 and
     * starts the push in updateTargetState.
     */
    private static final void clampTarget() {
        if (target != null) {
            if (target.frame < playerDistance * 10 / 22 + roadOffset + 70 - 22 * trackSlopeA / 100) {
                target.frame = playerDistance * 10 / 22 + roadOffset + 70 - 22 * trackSlopeA / 100 + 1;
            } else if (target.frame + target.width > rivalDistance * 10 / 22 + roadOffset + 106 + 22 * trackSlopeB / 100) {
                target.frame = rivalDistance * 10 / 22 + roadOffset + 106 + 22 * trackSlopeB / 100 - 1 - target.width;
            }

            if (target.frame > 88 && target.frame <= 107 && target.speed >= 138) {
                targetSteer = 1;
                targetSteerAccum = 0;
                roadOffset += target.shove + 2;
            } else if (target.frame < 88 && target.frame + target.width >= 69 && target.speed >= 138) {
                targetSteer = -1;
                targetSteerAccum = 0;
                roadOffset -= target.shove + 2;
            } else if (target.frame > 88 && target.frame <= 104 && target.speed >= 98) {
                targetSteer = 1;
                targetSteerAccum = 0;

            } else {
                targetSteer = 0;
                if (target.frame < 88 && target.frame + target.width >= 72 && target.speed >= 98) {
                    targetSteer = -1;
                    targetSteerAccum = 0;

                } else {
                    targetSteer = 0;
                }
            }
        }
    }

    /**
     * Clears the 176 x 208 screen to black and draws the level's backdrop at y 163 with anchor
     * value 8.
     */
    private static final void drawIntroBackdrop(final Graphics graphics, final Rect rect) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 176, 208);
        Assets.backgroundFrames[level].draw(graphics, 0, 163, 8, 0,
                rect);

    }

    /**
     * Draws one intro caption. Speaker 0 shows face 0 at the right with the level's lines from
     * texts 9 to 19; speaker 1 or 2 shows that face at the left. n2 is the caption step 0..3 from
     * drawIntro and picks between each speaker's two texts. Speaker 1 has no level 2 case, because
     * drawIntro passes speaker 2 on that level.
     */
    private final static void drawIntroCaption(final Graphics graphics, final Rect rect, final int n, final int n2) {

        graphics.setFont(smallFont);

        switch (n) {
            case 0: {
                Assets.faceFrames[0].draw(graphics, 166, 198, 10, 0, rect);
                switch (level) {
                    case 0: {
                        if (n2 == 0) {
                            Util.drawShadowText(Util.texts[9], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[10], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[11], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                    case 1: {
                        if (n2 == 0) {
                            Util.drawShadowText(Util.texts[12], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[13], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                    case 2: {
                        if (n2 == 0) {
                            Util.drawShadowText(Util.texts[14], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[15], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[16], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[17], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                    case 3: {
                        if (n2 == 0) {
                            Util.drawShadowText(Util.texts[18], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[19], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                Assets.faceFrames[n].draw(graphics, 10, 198, 8, 0,
                        rect);
                switch (level) {
                    case 0: {
                        if (n2 == 1) {
                            Util.drawShadowText(Util.texts[20], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[21], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[22], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                    case 1: {
                        if (n2 == 1) {
                            Util.drawShadowText(Util.texts[23], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[24], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[25], graphics, 88, 178, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[26], graphics, 88, 188, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[27], graphics, 88, 198, 5,
                                    -1);
                        }
                        break;
                    }
                    case 3: {
                        if (n2 == 1) {
                            Util.drawShadowText(Util.texts[28], graphics, 88, 180, 5,
                                    -1);
                            Util.drawShadowText(Util.texts[29], graphics, 88, 190, 5,
                                    -1);
                        } else {
                            Util.drawShadowText(Util.texts[30], graphics, 88, 190, 5,
                                    -1);
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                Assets.faceFrames[n].draw(graphics, 10, 198, 8, 0,
                        rect);

                if (n2 == 1) {
                    Util.drawShadowText(Util.texts[31], graphics, 88, 178, 5,
                            -1);
                    Util.drawShadowText(Util.texts[32], graphics, 88, 188, 5,
                            -1);
                    Util.drawShadowText(Util.texts[33], graphics, 88, 198, 5,
                            -1);
                } else {
                    Util.drawShadowText(Util.texts[34], graphics, 88, 190, 5,
                            -1);
                }
                break;
            }
        }
    }

    // Shows the opponents still waiting ahead in the final race.
    private static void drawRivalsAhead(final Graphics graphics, final Rect rect) {
        // n3 is the road middle near the horizon. The waiting type 7 car sits at its centre, and
        // each type 6 rival still to come adds a sprite at 25 or 28 px either side: count 4 shows
        // all five cars, count 0 only the type 7 car.
        int n3 = (rivalDistance * 10 / 1 + roadOffset + 106 + 2 * trackSlopeB / 100 + (playerDistance * 10 / 1 + roadOffset + 70 - 2 * trackSlopeA / 100)) / 2;

        switch (opponentCount) {
            case 0: {
                Assets.carFrames[7][10].draw(graphics, n3, 25, 5, 0, rect);

                break;
            }
            case 1: {
                Assets.carFrames[7][10].draw(graphics, n3, 25, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 25, 20, 5, 0, rect);

                break;
            }
            case 2: {
                Assets.carFrames[7][10].draw(graphics, n3, 25, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 25, 20, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 + 25, 20, 5, 0, rect);

                break;
            }
            case 3: {
                Assets.carFrames[7][10].draw(graphics, n3, 25, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 25, 20, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 + 25, 20, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 28, 30, 5, 0, rect);

                break;
            }
            case 4: {
                Assets.carFrames[7][10].draw(graphics, n3, 25, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 25, 20, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 + 25, 20, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 - 28, 30, 5, 0, rect);

                Assets.carFrames[6][7].draw(graphics, n3 + 28, 30, 5, 0, rect);

                break;
            }
        }

    }

    /**
     * At speed 5 or less the three scroll accumulators are zeroed, so roadside objects, the fuel
     * station and the repair point stop with the car; only state 4 calls it.
     */
    private void resetCounters() {
        if (speed <= 5) {
            enemyTimer = 0;
            bonusTimer = 0;
            scrollAccum = 0;
        }
    }

}
