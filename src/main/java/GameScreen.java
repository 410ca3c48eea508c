/*
 * Runs the whole front end of a racing game on one full-screen canvas: splash, asset loading, main
 * menu, options, high scores, help, credits, name entry and the race itself. The int scene chooses
 * both what paint draws and how keyPressed routes each key, and setScene is the single place that
 * changes it, first saving any dirty data of the scene being left and then preparing the new one.
 * paint ends by calling repaint, so frames keep coming and the timed moves (splash to loading,
 * loading to menu, multi-tap letter commit) happen inside drawing. Settings and the nine-entry
 * high score table persist as one RecordStore record each, written and read in matching field
 * orders. Name entry accepts both multi-tap number keys and a cursor moved over a 7 by 4 letter
 * grid.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Meant to be reached through getInstance; names and scores are static, so the high score table is
 * shared by any instance.
 */
public final class GameScreen extends FullCanvas implements GameConstants, Runnable
{
    /**
     * Created lazily on the first getInstance call.
     */
    private static GameScreen instance = null;

    /**
     * Scene codes, as paint dispatches them: -2 select player, -1 splash, 0 main menu, 1 name
     * entry, 2 options, 3 high scores, 4 help, 5 credits, 7 race, 8 loading. It starts at -1, so
     * the constructor's setScene(-1) finds nothing to save.
     */
    private int scene = -1;
    private boolean visible = true;
    /**
     * Starts true, so paint draws nothing until showNotify first clears it.
     */
    private boolean hidden = true;
    /**
     * Set by setScene, showNotify and help paging, and cleared after each paint. drawHelp draws
     * only while it is set, and drawSelectPlayer uses it to choose a full redraw over a
     * selection-only update.
     */
    private boolean needsRedraw = true;

    private final int baseLevel = 0;

    /**
     * Row that drawSelectPlayer must repaint as unselected; 0 means no row needs erasing.
     */
    private int prevSelection = 0;
    /**
     * Counts name-entry frames. The caret is drawn when the value before the increment is 3, 4 or
     * 5, and the counter resets after reaching 6, giving three frames on and three off.
     */
    private byte cursorBlink = 0;
    /**
     * Only the array length is read, to set menuCount.
     */
    private static final String[] menuLabels = {
        Util.texts[35],
        Util.texts[36],
        Util.texts[37],
        Util.texts[38],
        Util.texts[39],
        Util.texts[40],
        Util.texts[41]
    };
    /**
     * Number of main-menu items; selection wraps within 0 to menuCount - 1.
     */
    private int menuCount = 0;
    /**
     * Item that was shown before the last left or right move.
     */
    private int prevIndex = 0;
    /**
     * Main-menu item. pressFire maps 0 continue, 1 new game, 2 high scores, 3 options, 4 help, 5
     * credits, 6 exit, and the wrap logic reaches 0 only when RaceGame.isSaved() is true.
     */
    public int selection = 1;
    /**
     * -1 after a left move and +1 after a right move; its sign picks the slide direction in
     * drawMainMenu.
     */
    private int slideDirection = 0;
    /**
     * While true, drawMainMenu draws the left arrow with its other frame; keyReleased clears it.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;

    /**
     * Name of the record store holding the high score table.
     */
    private static final String highscoreStore = Util.texts[42];
    /**
     * Stays false when the store is absent or reading fails, so later visits try loading again.
     */
    private boolean highscoresLoaded = false;
    /**
     * Set by insertHighscore and written out by setScene when scene 3 is left.
     */
    private boolean highscoresDirty = false;
    /**
     * Parallel with scores; index 0 is the top rank and index 8 the lowest kept entry.
     */
    private static final String[] names = new String[9];
    private static final int[] scores = new int[9];
    /**
     * Rank drawn in yellow by drawHighscores; -1 highlights none.
     */
    private int highlightRank = -1;
    /**
     * Score held by checkHighscore until insertHighscore places it with the entered name.
     */
    private int pendingScore = 0;

    /**
     * Set whenever the canvas is hidden; nothing in this class clears it.
     */
    public static boolean wasHidden = false;

    private static String settingsStore = Util.texts[43];
    private boolean settingsLoaded = false;
    private boolean settingsDirty = false;
    /**
     * Chosen difficulty, 0 to 2, matching the first three options rows.
     */
    public static int difficulty = 0;
    /**
     * Options cursor, 0 to optionCount - 1; rows 0 to 2 are difficulty and row 3 is sound.
     */
    private int optionIndex = 0;
    /**
     * Read from and written back to the settings record; nothing here changes it.
     */
    private boolean savedFlag = false;
    private static final String[] optionLabels = {
        Util.texts[44],
        Util.texts[45],
        Util.texts[46],
        Util.texts[47]
    };
    /**
     * Four, one per options row.
     */
    private final int optionCount = optionLabels.length;
    /**
     * Clip area for the help page body text.
     */
    private static final Rect clipRect = new Rect(0, 12, 175, 207);

    /**
     * Help page, kept within 0 to 3 by pressUp and pressDown.
     */
    private int helpPage = 0;
    /**
     * Grid column 0 to 6; with letterRow 0 to 3 it picks character letterCol + letterRow * 7 of
     * the 28-character grid.
     */
    private int letterCol = 0;
    private int letterRow = 0;
    private final int nameX = 18;
    private final int nameY = 45;
    private final int rowSpacing = 20;
    private final int keypadY = 67;
    /**
     * Committed name characters, at most maxNameLength of them.
     */
    private final StringBuffer nameBuffer = new StringBuffer("");
    private final int maxNameLength = 8;
    // Letters reachable through each number key, indexed by digit
    private static final String[] keypadLetters = {" ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    /**
     * Digit whose letter is still being cycled by repeated presses, or -1 when nothing is pending.
     */
    private int pendingKey = -1;
    /**
     * Position of the pending letter within keypadLetters[pendingKey].
     */
    private int pendingCharIndex = -1;
    /**
     * Time of the last digit press; drawNameEntry commits the pending letter once more than 500 ms
     * have passed.
     */
    private long lastKeyTime = Long.MIN_VALUE;
    /**
     * Reused on every name-entry frame to build the committed name plus any pending letter.
     */
    final StringBuffer displayBuffer = new StringBuffer();

    /**
     * Filled with empty Rect objects by the constructor.
     */
    private final Rect[] cells = new Rect[100];

    private final int noSelection = -1;

    private int slideStep = 0;

    private final int baseIndex = 0;

    /**
     * Reset when the splash scene starts; paint leaves the splash 3000 ms later.
     */
    private static long startTime = System.currentTimeMillis();
    /**
     * The single 176 by 36 panel drawn at y 164 on the loading screen.
     */
    private static final Sprite[] menuSprites = {
        new Sprite(Util.loadImage("/menu_panel.png"), 0, 0, 176, 36),
    };

    /**
     * Full 176 by 208 screen image used behind the main menu and the loading screen.
     */
    private static final Sprite backgroundSprite = new Sprite(Util.loadImage("/background.png"), 0, 0, 176, 208);

    /**
     * x position at which drawCursor places the options cursor.
     */
    private static int cursorX = 110;

    /**
     * Any exception is logged and swallowed, so construction still completes and getInstance still
     * returns an object.
     */
    public GameScreen()
    {
        try
        {
            for (int i = 0; i < cells.length; i++)
            {
                cells[i] = new Rect();
            }

            // Blank names and zero scores form the table used until a stored one loads; any score
            // above 0 beats the ninth entry.
            for (int i = 0; i < 9; i++)
            {
                names[i] = "";
                scores[i] = 0;
            }

            // Restores sound and difficulty before anything is drawn.
            loadSettings();
            // scene is already -1, so this only restarts the splash timer and requests a redraw.
            setScene(-1);
        }
        catch (Exception ex)
        {
            Util.log(ex.toString());
            ex.printStackTrace();
        }
    }

    public static GameScreen getInstance()
    {
        if (instance == null)
        {
            instance = new GameScreen();
        }

        return instance;
    }

    /**
     * Order matters: the first switch reads the outgoing this.scene, so scene must be assigned
     * only after it. The second switch loads data or starts work for the incoming scene.
     */
    public void setScene(int newScene)
    {
        System.out.println("SCENE"+ newScene);

        System.gc();

        // Report memory usage
        Util.log("mem:  " + Runtime.getRuntime().freeMemory() + "/"
                + Runtime.getRuntime().totalMemory());

        // Save anything changed in the scene being left
        switch (this.scene)
        {
            case 2: // options
                if (settingsDirty)
                {
                    saveSettings();
                }
                break;
            case 3: // high scores
                if (highscoresDirty)
                {
                    saveHighscores();
                }
                // Cleared so the next visit to the table highlights nothing unless insertHighscore
                // sets it again.
                highlightRank = -1;
                break;
        }

        // Initialize the destination scene
        switch (newScene)
        {
            case -1: // splash
                // paint compares against this to leave the splash after three seconds.
                startTime = System.currentTimeMillis();
                break;

            case 0: // main menu
                if (RaceGame.isSaved())
                {
                    menuCount = menuLabels.length;
                } else
                {
                    menuCount = menuLabels.length;
                }
                GameConstants.readySound.play();
                break;

            case 2: // options
                // Loads only when an earlier attempt did not succeed.
                if (!settingsLoaded)
                {
                    loadSettings();
                }
                break;

            case 3: // high scores
                if (!highscoresLoaded)
                {
                    loadHighscores();
                }
                break;

            // Starts the asset-loading thread (run), while paint keeps drawing progress from
            // Midlet.loadedCount.
            case 8: // loading
                GameConstants.readySound.play();
                (new Thread(this)).start();
                break;

            default:
                // Do nothing
                break;
        }

        // Switch to the new screen
        scene = newScene;
        // Forces a full redraw of the new scene on the next paint.
        needsRedraw = true;
    }

    /**
     * Maps the number keys 4, 6, 2, 8 and 5 to the same actions as the joystick so both work
     * alike. Star yields 0, which matches none of the action cases, so callers fall through to
     * their key-code checks; any other key uses the platform mapping from getGameAction.
     */
    private int keyToAction(int keyCode)
    {
        int retAction;
        if (keyCode == KEY_NUM4)
        {
            retAction = LEFT;
        } 
        else if (keyCode == KEY_NUM6)
        {
            retAction = RIGHT;
        } 
        else if (keyCode == KEY_NUM2)
        {
            retAction = UP;
        } 
        else if (keyCode == KEY_NUM8)
        {
            retAction = DOWN;
        } 
        else if (keyCode == KEY_NUM5)
        {
            retAction = FIRE;
        } 
        else if (keyCode == KEY_STAR)
        {
            retAction = 0;
        }
        else
        {
            retAction = getGameAction(keyCode);
        }

        return retAction;
    }

    /**
     * Three routes: name entry reads raw key codes, the race passes every key to RaceGame and then
     * acts on the mapped action and soft keys, and the other scenes use the mapped action,
     * checking soft keys and star only when no action was recognised.
     */
    protected final void keyPressed(int keyCode)
    {
        if (scene == 1)
        {
            // In name entry, -5 and -6 both call pressFire, -1 to -4 move the grid cursor, and -7
            // submits the name.
            if (keyCode == -7)
            {
                pressRightSoftKey();
            } 
            else if (keyCode == -6 || keyCode == -5)
            {
                pressFire();
            } 
            else if (keyCode == -4)
            {
                pressRight();
            } 
            else if (keyCode == -3)
            {
                pressLeft();
            } 
            else if (keyCode == -2)
            {
                pressDown();
            } 
            else if (keyCode == -1)
            {
                pressUp();
            } 
            else if (keyCode == KEY_STAR)
            {
                toggleSound();
            } 
            else if (keyCode == KEY_POUND)
            {
                if (nameBuffer.length() > 0)
                {
                    nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                }
            }

            // Digits are ignored once the name holds 8 characters.
            if (nameBuffer.length() < maxNameLength)
            {
                if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
                {
                    // With no letter pending, a digit starts a new pending letter at the first
                    // character of its group. Key 0 holds a single space, so it commits at once.
                    // Key 1 has no letters; its call to commitPendingChar does nothing because no
                    // key is pending. A different key commits the pending letter first.
                    if (pendingKey != keyCode - KEY_NUM0)
                    {
                        commitPendingChar();
                    }
                    // Example with key 2 (ABC): the first press sets pending 'A'; further presses
                    // of 2 give 'B', then 'C', then wrap back to 'A'. A press of 3 commits the
                    // shown letter and starts 'D' pending.
                    if (pendingKey == -1)
                    {
                        // This is the first press, so remember the key

                        int count = keypadLetters[keyCode - KEY_NUM0].length();
                        if (count > 0)
                        {
                            // Set the pending key press to this first one
                            pendingKey = keyCode - KEY_NUM0;
                            pendingCharIndex = 0;

                            // Key 0 has only a space, so it commits at once and each press of 0
                            // adds one space.
                            if (count == 1)
                            {
                                commitPendingChar();
                            }

                        } else
                        {
                            commitPendingChar();
                        }
                    } else
                    {
                        // Already pending key so get the next char in the group and don't commit it
                        int count = keypadLetters[keyCode - KEY_NUM0].length();
                        if (count > 0)
                        {
                            if (pendingCharIndex == (count - 1))
                            {
                                // cycle back to first char
                                pendingCharIndex = 0;
                            } else
                            {
                                pendingCharIndex += 1;
                            }
                        }
                    }
                    // Remember time of last key press so we can timeout for it being committed
                    lastKeyTime = System.currentTimeMillis();
                }
            }
        } else if (scene == 7)
        {
            boolean checkSoftKeys = true;
            int action = keyToAction(keyCode);

            // RaceGame gets the raw code first, then the mapped action below calls the matching
            // RaceGame method.
            RaceGame.getInstance().handleKey(keyCode, action);

            switch (action)
            {
                case UP:
                    RaceGame.getInstance().speedUp();
                    break;
                case LEFT:
                    RaceGame.getInstance().steerLeft();
                    break;
                case RIGHT:
                    RaceGame.getInstance().steerRight();
                    break;
                case DOWN:
                    RaceGame.getInstance().slowDown();
                    break;
                case FIRE:
                    try
                    {
                        RaceGame.getInstance().attack();
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
            }

            // Soft keys are checked after every game action
            if (checkSoftKeys)
            {
                // -7 pauses or resumes the race, -6 leaves it, and star toggles sound without
                // marking the settings dirty.
                switch (keyCode)
                {
                    case -7:
                    RaceGame.getInstance().togglePause();
                    break;//right soft key
                    case -6:
                    RaceGame.getInstance().leaveGame();
                    break; // Left soft key
                    case KEY_STAR:
                   SoundEffect.toggle();
                    break;
                }
            }
        } else
        {
            // Handle menu navigation
            int action = keyToAction(keyCode);
            // Becomes false when the key maps to no action, so only those keys reach the soft-key
            // checks.
            boolean consumed = true;

            switch (action)
            {
                case UP:
                    pressUp();
                    break;
                case DOWN:
                    pressDown();
                    break;
                case LEFT:
                    pressLeft();
                    break;
                case RIGHT:
                    pressRight();
                    break;
                case FIRE:
                    pressFire();
                    break;
                default:
                    consumed = false;
                    break;
            }

            if (!consumed)
            {
                switch (keyCode)
                {
                    case -7:
                        pressRightSoftKey();
                        break;
                    // On the main menu the left soft key moves the selection left like the left
                    // arrow.
                    case -6:
                        if (scene == 0)
                        {
                            pressLeft();
                        }
                        break;
                    case KEY_STAR:
                        toggleSound();
                        break;
                }
            }
        }
    }

    /**
     * Releasing left or right clears the arrow highlights drawn by drawMainMenu. In the race, each
     * release resets the matching RaceGame input.
     */
    protected final void keyReleased(int keyCode)
    {
        int action = keyToAction(keyCode);
        switch (scene)
        {
            case -2:
            case 0:
                switch (action)
                {
                    case LEFT:
                        leftPressed = false;
                        break;
                    case RIGHT:
                        rightPressed = false;
                        break;
                }
                break;
            case 7:
                switch (action)
                {
                    case LEFT:
                        RaceGame.getInstance().releaseLeft();
                        break;
                    case RIGHT:
                        RaceGame.getInstance().releaseRight();
                        break;
                    case DOWN:
                        RaceGame.getInstance().releaseDown();
                        break;
                    case UP:
                        RaceGame.getInstance().releaseUp();
                        break;
                    case FIRE:
                        try
                        {
                            RaceGame.getInstance().releaseFire();
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the pending letter only while there is room, but clears the pending key either way,
     * so a letter is dropped once the name is full.
     */
    private void commitPendingChar()
    {
        if (pendingKey != -1)
        {
            // There was a pending char, so commit it
            if (nameBuffer.length() < maxNameLength)
            {
                nameBuffer.append(keypadLetters[pendingKey].charAt(pendingCharIndex));
            }

            // Clear pending key
            pendingKey = -1;
        }
    }

    /**
     * A held key repeats as presses; on a digit in name entry this keeps cycling the letters of
     * that key.
     */
    protected final void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }

    /**
     * Main menu: moves the selection back, wrapping. From item 1 it goes to 0 only when a saved
     * game exists, else to the last item; with 7 items and no save, 1 becomes 6. Name entry: moves
     * the grid column left, wrapping 0 to 6.
     */
    private void pressLeft()
    {
        Util.log("press_left()");
        switch (scene)
        {
            case 0:
                prevIndex = selection;
                if (selection > 1)
                {
                    selection = selection - 1;
                } else if (selection == 1)
                {
                    if (RaceGame.isSaved())
                    {
                        selection = 0;
                    } else
                    {
                        selection = menuCount - 1;
                    }
                } else if (selection == 0)
                {
                    selection = menuCount - 1;
                }

                // Records the direction and arrow highlight for drawMainMenu and plays the move
                // sound.
                slideDirection = -1;
                leftPressed = true;
                GameConstants.hitSound.play();
                break;
            case 1:
                if (letterCol <= 0)
                {
                    letterCol = 6;
                } else
                {
                    letterCol--;
                }
                break;
        }
    }

    /**
     * Main menu: moves the selection forward; past the last item it wraps to 0 when a saved game
     * exists, otherwise to 1, so item 0 stays out of reach without a save. With 7 items, 6 becomes
     * 0 or 1. Name entry: moves the grid column right, wrapping 6 to 0.
     */
    private void pressRight()
    {
        Util.log("press_right()");
        switch (scene)
        {
            case 0:
                System.out.println("saved game " + RaceGame.isSaved());
                prevIndex = selection;
                if (selection < (menuCount - 1))
                {
                    selection = selection + 1;
                } else if (RaceGame.isSaved())
                {
                    selection = 0;
                } else
                {
                    selection = 1;
                }

                slideDirection = 1;
                rightPressed = true;
                GameConstants.hitSound.play();
                break;
            case 1:
                if (letterCol == 6)
                {
                    letterCol = 0;
                } else
                {
                    letterCol++;
                }
                break;
        }
    }

    /**
     * Name entry wraps row 0 to 3, options wrap index 0 to 3, and help stops at page 0.
     */
    private void pressUp()
    {
        switch (scene)
        {
            case 1:
                if (letterRow <= 0)
                {
                    letterRow = 3;
                } else
                {
                    letterRow--;
                }
                break;
            case 2:
                if (optionIndex <= 0)
                {
                    optionIndex = optionCount - 1;
                } else
                {
                    optionIndex--;
                }
                break;
            case 4:
                // drawHelp draws only while needsRedraw is set, so paging must set it.
                needsRedraw = true;
                helpPage = Math.max(0, helpPage - 1);
                break;

            default:
        }
    }

    /**
     * Mirrors pressUp: rows and options wrap back to 0, and help stops at page 3.
     */
    private void pressDown()
    {
        switch (scene)
        {
            case 1:
                if (letterRow == 3)
                {
                    letterRow = 0;
                } else
                {
                    letterRow++;
                }
                break;
            case 2:
                if (optionIndex == (optionCount - 1))
                {
                    optionIndex = 0;
                } else
                {
                    optionIndex++;
                }
                System.out.println("PRESS DOWN" + optionIndex);
                break;
            case 4:
                needsRedraw = true;
                helpPage = Math.min(3, helpPage + 1);
                break;

            default:
        }
    }

    /**
     * Acts on the current item of each scene. Scene -2 starts a new race, scene 0 opens the
     * selected item, scene 1 types the grid letter, and scene 2 applies the selected option.
     */
    private void pressFire()
    {
        switch (scene)
        {
            case -2:
                RaceGame.getInstance().startNewGame();
                break;
            case 0:
                GameConstants.fireSound.play();
                switch (selection)
                {
                    case 0:

                        RaceGame.getInstance().continueGame();
                        break;
                    case 1:
                        RaceGame.getInstance().startNewGame();
                        break;
                    case 2:
                        setScene(3);
                        break;
                    case 3:
                        setScene(2);
                        break;
                    case 4:
                        setScene(4);
                        break;
                    case 5:
                        setScene(5);
                        break;

                    // Before exiting, unsaved settings are written and hideNotify pauses the race
                    // state, then the MIDlet is destroyed unconditionally.
                    case 6:
                        try
                        {
                            if (settingsDirty)
                            {
                                saveSettings();
                            }
                            hideNotify();
                            Midlet.getInstance().destroyApp(true);

                        } catch (MIDletStateChangeException ex)
                        {
                            Util.log(ex.toString());
                            ex.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // The last grid cell (column 6, row 3) deletes. Other cells add character
                // letterCol + letterRow * 7; for example column 2, row 1 gives index 9, 'J', and
                // column 5, row 3 gives index 26, a space.
                if (letterCol == 6 && letterRow == 3)
                {
                    // Handle delete
                    if (nameBuffer.length() > 0)
                    {
                        nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                    }
                } else
                {
                    if (nameBuffer.length() < maxNameLength)
                    {
                        nameBuffer.append(
                                "ABCDEFGHIJKLMNOPQRSTUVWXYZ <".charAt(letterCol + (letterRow * 7)));
                    }
                }
                break;
            case 2:
                // Options 0 to 2 pick difficulty and mark the settings dirty only when the choice
                // changes. Option 3 toggles sound through toggleSound.
                if (optionIndex < 3)
                {
                    if (difficulty != optionIndex)
                    {
                        difficulty = optionIndex;
                        settingsDirty = true;
                    }
                } else if (optionIndex == 3)
                {
                    toggleSound();
                    settingsDirty = true;
                }
                GameConstants.fireSound.play();
                break;

        }
    }

    /**
     * Flips sound, marks settings for saving on the next exit from options or from the menu's exit
     * item, and redraws at once so the on/off button changes.
     */
    public void toggleSound()
    {
        SoundEffect.toggle();
        settingsDirty = true;
        needsRedraw = true;
        repaint();
    }

    public final int getDifficulty()
    {
        return difficulty;
    }

    /**
     * The record layout is: a boolean for sound enabled, an int for difficulty, then a boolean for
     * savedFlag. It must match saveSettings exactly. If the store is missing, the current defaults
     * are kept and settingsLoaded stays false.
     */
    private final void loadSettings()
    {
        Util.log("load_settings");
        RecordStore rs = null;

        try
        {
            if (Util.hasStore(settingsStore))
            {
                // Opened without creating it; only record ID 1 is read, the single record
                // saveSettings writes into a freshly created store.
                rs = RecordStore.openRecordStore(settingsStore, false);

                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                SoundEffect.setEnabled(dis.readBoolean());
                difficulty = dis.readInt();
                savedFlag = dis.readBoolean();
                rs.closeRecordStore();
                // Set only after all three fields are read, so a partial or failed read leaves it
                // false for a later retry.
                settingsLoaded = true;
            }
        } catch (Exception ex)
        {
            // Closes whatever store was opened so a failed read does not leave it open.
            Util.closeStore(rs);
            ex.printStackTrace();
        }
    }

    /**
     * Deletes and recreates the store so the record written is the first and only one, keeping it
     * at the ID 1 that loadSettings reads. The layout, a boolean, an int and a boolean, 6 bytes,
     * must stay in step with loadSettings.
     */
    public void saveSettings()
    {
        Util.log("save_settings");
        RecordStore rs = null;
        try
        {
            try
            {
                if (Util.hasStore(settingsStore))
                {
                    RecordStore.deleteRecordStore(settingsStore);
                }
            } catch (RecordStoreException ex)
            {
                ex.printStackTrace();
            }

            rs = RecordStore.openRecordStore(settingsStore, true);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(20);
            DataOutputStream dos = new DataOutputStream(outputStream);
            dos.writeBoolean(SoundEffect.isEnabled());
            dos.writeInt(difficulty);
            dos.writeBoolean(savedFlag);
            rs.addRecord(outputStream.toByteArray(), 0, outputStream.size());
            rs.closeRecordStore();
            // Cleared only after a successful write, so a failure leaves the settings dirty and
            // they are written again later.
            settingsDirty = false;
        } catch (Exception ex)
        {
            Util.closeStore(rs);
            ex.printStackTrace();
        }
    }

    /**
     * Select player goes to the main menu, the main menu moves right, the options, high scores,
     * help and credits screens return to the menu, and name entry submits the typed name.
     */
    private void pressRightSoftKey()
    {
        switch (scene)
        {
            case -2:
                setScene(0);
                break;
            case 0:
                pressRight();
                break;
            case 2:
            case 3:
            case 4:
            case 5:

                setScene(0);
                break;
            case 1:
                insertHighscore(nameBuffer.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Takes the first rank whose score is strictly lower than pendingScore, so ties stay below
     * older entries, then shifts lower entries down one place and drops the ninth. Example: scores
     * 900, 800, ... 100 and a new 850 give rank 1; ranks 1 to 7 move to 2 to 8 and 100 is dropped.
     * checkHighscore only enters name entry when the score beats rank 8, so a rank is always
     * found.
     */
    private final void insertHighscore(String name)
    {
        for (int i = 0; i < 9; i++)
        {
            if (pendingScore > scores[i])
            {
                highlightRank = i;
                break;
            }
        }

        for (int i = 8; i > highlightRank; i--)
        {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }

        names[highlightRank] = name;
        scores[highlightRank] = pendingScore;

        highscoresDirty = true;
        // Resets the menu selection to new game for the return to the main menu.
        selection = 1;
        // Shows the table with the new entry highlighted; leaving it saves the changed table.
        setScene(3);
    }

    /**
     * Loads the table if needed and compares the score strictly against the ninth entry: a higher
     * score goes to name entry and returns true, otherwise the main menu is shown. With an empty
     * table, a score of 0 does not qualify.
     */
    public boolean checkHighscore(int newScore)
    {
        boolean retVal = false;
        if (!highscoresLoaded)
        {
            loadHighscores();
        }
        // Clear the highlightRank
        highlightRank = -1;

        if (newScore > scores[8])
        {
            pendingScore = newScore;
            setScene(1);
            retVal = true;
        } else
        {
            setScene(0);
        }

        return retVal;

    }

    protected void showNotify()
    {
        super.showNotify();
        // Allows paint to draw again and forces a full redraw.
        hidden = false;
        needsRedraw = true;
    }

    /**
     * Any hide pauses the race state and records that the canvas was hidden; pressFire also calls
     * it directly before exiting.
     */
    protected final void hideNotify()
    {
        if (!RaceGame.gameState.paused)
        {
            RaceGame.gameState.paused = true;
        }
        wasHidden = true;
        super.hideNotify();
        hidden = true;
    }

    private void loadHighscores()
    {
        Util.log("load_highscores()");
        // Without a stored table the blank in-memory table stays, and highscoresLoaded stays
        // false.
        if (!Util.hasStore(highscoreStore))
        {
            return;
        }

        // Read the high score table from persistent storage
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(highscoreStore, false);
            ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            // Nine pairs of a UTF name followed by an int score, the same order saveHighscores
            // writes.
            for (int i = 0; i < 9; i++)
            {
                names[i] = dis.readUTF();
                scores[i] = dis.readInt();
            }

            rs.closeRecordStore();
            highscoresLoaded = true;
        } catch (Exception ex)
        {
            Util.closeStore(rs);
            Util.log(ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the store with a single record of nine name and score pairs. The initial buffer
     * capacity is only a starting size; the stream grows for longer names.
     */
    private void saveHighscores()
    {
        Util.log("save_highscores()");
        Util.deleteStore(highscoreStore);
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(highscoreStore, true);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(10 * 20);
            DataOutputStream dos = new DataOutputStream(outputStream);

            for (int i = 0; i < 9; i++)
            {
                dos.writeUTF(names[i]);
                dos.writeInt(scores[i]);
            }

            rs.addRecord(outputStream.toByteArray(), 0, outputStream.size());
            rs.closeRecordStore();
            // Cleared only after a successful write, so a failure leaves the table dirty and it is
            // saved again when scene 3 is left next time.
            highscoresDirty = false;
        } catch (Exception ex)
        {
            Util.closeStore(rs);
            Util.log(ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * A full redraw paints three rows 15 pixels apart starting at y 12, each with two side caps
     * and a wide bar, row 0 bright and rows 1 and 2 dim. Otherwise only the row in prevSelection
     * is repainted dim and row 0 bright.
     */
    private void drawSelectPlayer(Graphics g)
    {
        int bgColor;
        int textColor;
        int y1;

        if (needsRedraw)
        {
            drawBackground(g);

            Util.drawTitle("Select Player", g);

            Util.drawShadowText("Start", g, 1, 207, 8, 0xffffff);
            Util.drawShadowText(Util.texts[48], g, 173, 207, 10, 0xffffff);

            y1 = 0x000c;

            for (int i = 0; i < 3; i++)
            {
                if (i == 0)
                {
                    bgColor = 0x404040;
                    textColor = 0xffffff;
                } else
                {
                    bgColor = 0x202020;
                    textColor = 0xb0b0b0;
                }

                // draw menu item bg
                Util.clipScreen(g);
                g.setColor(textColor);
                g.fillRoundRect(0x0024, y1, 10, 16, 10, 14);
                g.setColor(textColor);
                g.fillRoundRect(0x0082, y1, 10, 16, 10, 14);
                g.setColor(bgColor);
                g.fillRoundRect(0x0028, y1, 96, 16, 10, 14);

                y1 += 0x000f;
            }
        } else
        {
            if (prevSelection != 0)
            {
                // Erase the old selection by redrawing the menu item
                y1 = 0x000c + (prevSelection * 0x000f);

                Util.clipScreen(g);
                g.setColor(0xb0b0b0);
                g.fillRoundRect(0x0024, y1, 10, 16, 10, 14);
                g.setColor(0xb0b0b0);
                g.fillRoundRect(0x0082, y1, 10, 16, 10, 14);
                g.setColor(0x202020);
                g.fillRoundRect(0x0028, y1, 96, 16, 10, 14);

                prevSelection = 0;
            }

            ///// Draw the current selection

            y1 = 0x000c + (0 * 0x000f);

            Util.clipScreen(g);
            g.setColor(0xffffff);
            g.fillRoundRect(0x0024, y1, 10, 16, 10, 14);
            g.setColor(0xffffff);
            g.fillRoundRect(0x0082, y1, 10, 16, 10, 14);
            g.setColor(0x707070);
            g.fillRoundRect(0x0028, y1, 96, 16, 10, 14);
        }

    }

    /**
     * Draws the full background, then the left and right arrows at y 168, swapping each arrow's
     * frame while its key is held, then the selected item's image at (47, 180).
     */
    public void drawMainMenu(Graphics g, Rect r)
    {
        try
        {
            backgroundSprite.draw(g, 0, 0, 0, 0, r);
            g.setColor(0);
            g.setClip(0, 0, 176, 208);
            if (leftPressed)
            {
                Assets.spinFrames[1].draw(g, 13, 168, 0, 0, r);
            } else
            {
                Assets.spinFrames[0].draw(g, 13, 168, 0, 0, r);
            }

            if (rightPressed)
            {
                Assets.spinFrames[0].draw(g, 133, 168, 0, 0, r);
            } else
            {
                Assets.spinFrames[1].draw(g, 133, 168, 0, 0, r);
            }

            if (slideStep < 0)
            {
                Sprite previous = Assets.menuItemRegions[prevIndex];
                Sprite current = Assets.menuItemRegions[selection];
                int frameWidth = current.getWidth();
                int steppedWidth = frameWidth * slideStep / 0;
                if (slideDirection < 0)
                {
                    previous.draw(g, 47 + steppedWidth, 180, 0, 0, r);
                    current.draw(g, (47 - frameWidth) + steppedWidth, 180, 0, 0, r);
                } else if (slideDirection > 0)
                {
                    previous.draw(g, 47 - steppedWidth, 180, 0, 0, r);
                    current.draw(g, (47 + frameWidth) - steppedWidth, 180, 0, 0, r);
                }
                slideStep++;
            } else
            {
                Assets.menuItemRegions[selection].draw(g, 47, 180, 0, 0, r);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Redraws the whole table each frame. Rows start at y 50 and step by the bold font height;
     * with a 12-pixel font the third row sits at y 74. Each row shows the rank, name and score, in
     * yellow for highlightRank and grey otherwise, with a separator line under it.
     */
    protected void drawHighscores(Graphics g)
    {
        try
        {
            String sc;
            String nme;
            int lineHeight;
            int y, color;

            drawBackground(g);
            Assets.highScoresText.draw(g, 88, 30, Graphics.HCENTER, 0, GameConstants.screenRect);
            g.setFont(smallBoldFont);

            for (int i = 0; i < 9; i++)
            {
                lineHeight = smallBoldFont.getHeight();
                // Row position
                y = 50 + (i * lineHeight);

                sc = "" + scores[i];
                nme = names[i];

                if (i == highlightRank)
                {
                    // Render the high score text highlighted
                    color = 0xffff00; // yellow
                } else
                {
                    color = 0xd0d0d0; // light grey
                }

                Util.clipScreen(g);

                Util.drawShadowText(("" + (i + 1)), g, 30, y, 2, color);
                Util.drawShadowText(nme, g, 35, y, 0, color); // NAMES
                Util.drawShadowText(sc, g, 155, y, 2, color);
                Assets.lineHighRegion.draw(g, 88, (y + smallBoldFont.getHeight())-2, 9, 0, GameConstants.screenRect);
            }

            Util.drawFooterRight(Util.texts[49], g);
        } catch (Exception ex)
        {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Places the cursor image at cursorX, 5 pixels above the given y.
     */
    private void drawCursor(Graphics g, int y, int height)
    {
        Assets.menuTitle.draw(g, cursorX, y - 5, 0, 0, GameConstants.screenRect);
        repaint();
    }

    /**
     * Draws the three difficulty rows, then a 20-pixel gap, then the sound row. Each row is as
     * tall as the larger of the button and the label, with the label centred in it: a 20-pixel
     * button and a 12-pixel label give a 4-pixel offset. Rows advance by their height plus 6.
     */
    protected void drawOptions(Graphics g)
    {
        try
        {
            drawBackground(g);

            Util.drawTitle(Util.texts[50], g);

            g.setFont(smallBoldFont);
            int y = 50;

            // Draw the three choice rows
            for (int i = 0; i < (3); i++)
            {
                // Work out required row height
                int rowHeight = Math.max(Assets.menuButtons[0].getHeight(),
                        Assets.menuTextRegions[i].getHeight());

                // Cursor rendering
                if (optionIndex == i)
                {
                    // Draw cursor
                    drawCursor(g, y + ((rowHeight - Assets.menuTextRegions[i].getHeight()) / 2), rowHeight);
                }

                // Point label
                Assets.menuTextRegions[i].draw(g, 70, y + ((rowHeight - Assets.menuTextRegions[i].getHeight()) / 2),
                        2, 0, GameConstants.screenRect);

                // Button frame 0 marks the chosen difficulty and frame 1 the others; the sound row
                // uses frame 0 for on.
                int btnIndex = (i == difficulty) ? 0 : 1;
                //Render Onbutton
                Assets.menuButtons[btnIndex].draw(g, 90, y, Graphics.HCENTER, 0, GameConstants.screenRect);

                y += rowHeight + 6;
            }

            y += 20;

            // Draw the sound on/off selector
            for (int i = 3; i < 4; i++)
            {
                // Work out required row height
                int rowHeight = Math.max(Assets.menuButtons[0].getHeight(),
                        Assets.menuTextRegions[i].getHeight());

                // Cursor rendering
                if (optionIndex == i)
                {
                    // Draw cursor
                    drawCursor(g, y + ((rowHeight - Assets.menuTextRegions[i].getHeight()) / 2), rowHeight);

                }

                // Point label
                Assets.menuTextRegions[i].draw(g, 70, y + ((rowHeight - Assets.menuTextRegions[i].getHeight()) / 2),
                        2, 0, GameConstants.screenRect);
                // Draw option button
                int btnIndex = (SoundEffect.isEnabled()) ? 0 : 1;
                Assets.menuButtons[btnIndex].draw(g, 90, y, Graphics.HCENTER, 0, GameConstants.screenRect);

                y += rowHeight + 6;
            }

            // Render footers
            Util.drawFooterLeft(Util.texts[81], g);
            Util.drawFooterRight(Util.texts[51], g);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Draws only once per change because of the needsRedraw check. The up hint appears on pages
     * after the first and the down hint on pages before the last, and the page body is clipped to
     * clipRect.
     */
    protected void drawHelp(Graphics g)
    {
        if (!needsRedraw)
        {
            return;
        }

        // Draw the help page
        drawBackground(g);
        Util.drawTitle(Util.texts[52], g);

        Util.drawFooterRight(Util.texts[53], g);
        if (helpPage > 0)
        {
            // Render a message indicating that the user can scroll up
            Util.clipScreen(g);
            g.setFont(smallBoldFont);
            Util.drawShadowText(Util.texts[54], g, 88, 45, 1, 0xffff00);
        }
        if (helpPage < 3)
        {
            // Render a message indicating that the user can scroll down
            Util.clipScreen(g);

            g.setFont(smallBoldFont);
            Util.drawShadowText(Util.texts[55], g, 88, 164, 1, 0xffff00);

        }

        int y = 60;
        Util.clipTo(g, clipRect);

        switch (helpPage)
        {
            case 0:
                g.setFont(smallBoldFont);
                Util.drawShadowText(Util.texts[56], g, 88, y, 1, -1);
                y += (g.getFont().getHeight() + 5);

                g.setFont(smallFont);
                Util.drawShadowText(Util.texts[57], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 3);

                Util.drawShadowText(Util.texts[58], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 3);

                Util.drawShadowText(Util.texts[59], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 3);

                Util.drawShadowText(Util.texts[60], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 3);

                Util.drawShadowText(Util.texts[61], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 10);
                break;
            case 1:
                g.setFont(smallBoldFont);
                Util.drawShadowText(Util.texts[62], g, 88, y, 1, -1);
                y += (g.getFont().getHeight() + 5);

                g.setFont(smallFont);
                Util.drawShadowText(Util.texts[63], g, 30, y, 0, -1);
                y += (g.getFont().getHeight() + 10);
                break;
            case 2:
                g.setFont(smallBoldFont);
                Util.drawShadowText(Util.texts[64], g, 88, y, 1, -1);
                y += (g.getFont().getHeight() + 1);

                g.setFont(smallFont);

                Assets.energyRegion.draw(g, 30, 75, 0, 0, GameConstants.screenRect);
                Util.drawShadowText(Util.texts[65], g, 80, 71, 0, -1);
                Util.drawShadowText(Util.texts[66], g, 80, 71 + 13, 0, -1);
                Assets.gunFrames[3].draw(g, 30, 105, 0, 0, GameConstants.screenRect);
                Util.drawShadowText(Util.texts[67], g, 80, 103, 0, -1);
                Util.drawShadowText(Util.texts[68], g, 80, 103 + 11, 0, -1);
                // Restores the full-screen clip before the bar fill, which lies beyond clipRect's
                // bottom at y 207.
                g.setClip(0, 0, 176, 208);
                g.setColor(0xD1CF6F);
                g.fillRect(50, 135, 85, 10);
                Assets.torpedoBar.draw(g, 30, 135, 0, 0, GameConstants.screenRect);
                Util.drawShadowText(Util.texts[69], g, 40, 147, 0, -1);
                break;
            case 3:
                g.setFont(smallBoldFont);
                Util.drawShadowText(Util.texts[70], g, 88, y, 1, -1);
                y += (g.getFont().getHeight() + 1);

                g.setFont(smallFont);

                Assets.sisterFrames[0].draw(g, 30, 62, 0, 0, GameConstants.screenRect);
                Util.drawShadowText(Util.texts[71], g, 60, 71, 0, -1);
                Util.drawShadowText(Util.texts[72], g, 60, 84, 0, -1);
                Util.drawShadowText(Util.texts[73], g, 60, 93, 0, -1);
                g.setFont(smallFont);

                Assets.gasFrames[0].draw(g, 20, 120, 0, 0, GameConstants.screenRect);

                Util.drawShadowText(Util.texts[74], g, 60, 121, 0, -1);
                Util.drawShadowText(Util.texts[75], g, 60, 134, 0, -1);
                Util.drawShadowText(Util.texts[76], g, 60, 145, 0, -1);

                g.setFont(smallFont);

                break;
            default:
                break;
        }

    }

    /**
     * Covers the whole screen with the menu background image; every menu draw method starts with
     * it.
     */
    static protected void drawBackground(Graphics g)
    {
        // Fill the background
        Assets.menuRegion.draw(g, 0, 0, 0, 0, GameConstants.screenRect);
    }

    /**
     * Draws the title, the footer and two centred credit blocks at fixed y positions.
     */
    protected void drawCredits(Graphics g)
    {
        drawBackground(g);

        Util.drawTitle(Util.texts[77], g);
        Util.drawFooterRight(Util.texts[78], g);

        g.setFont(smallBoldFont);

        Util.drawShadowText("(c) Publisher:", g, 88, 55, 1, -1);
        Util.drawShadowText("Acme Publishing", g, 88, 70, 1, -1);
        Util.drawShadowText("www.acme-publishing.example", g, 88, 85, 1, -1);

        Util.drawShadowText("(c) Developer:", g, 88, 110, 1, -1);
        Util.drawShadowText("Bluefin Studio TM", g, 88, 125, 1, -1);
        Util.drawShadowText("www.bluefin-studio.example", g, 88, 140, 1, -1);

    }

    /**
     * Each frame clears the name field, commits a pending letter older than 500 ms, draws the
     * committed name plus any pending letter, blinks a caret after it, and draws the 7 by 4 letter
     * grid with a box around the cursor cell.
     */
    protected void drawNameEntry(Graphics g)
    {
        String letters;

        try
        {
            drawBackground(g);

            Util.drawTitle(Util.texts[79], g);

            Util.drawFooterRight(Util.texts[80], g);
            Util.drawFooterLeft(Util.texts[81], g);

            // Clear the field where the user will enter their name
            Util.clipScreen(g);
            g.setColor(0x606060);
            g.setFont(smallBoldFont);

            g.setColor(0);
            g.fillRect(15, 42, 146, 14);
            // Render letters
            g.setFont(smallBoldFont);

            // Check if it's time to commit a pending char

            try
            {
                if (pendingKey != -1)
                {
                    // The timeout is checked only while painting, so commit timing depends on how
                    // often paint runs.
                    if ((System.currentTimeMillis() - lastKeyTime) > 500)
                    {
                        // Time to commit pending key
                        commitPendingChar();
                    }
                }
            } catch (Exception ex)
            {
                Util.log(ex.toString() + "1");
                ex.printStackTrace();
            }

            displayBuffer.setLength(0);
            displayBuffer.append((Object) nameBuffer);
            try
            {
                if (pendingKey != -1)
                {
                    displayBuffer.append(keypadLetters[pendingKey].charAt(
                            pendingCharIndex));
                }
            } catch (Exception ex)
            {
                Util.log(ex.toString() + "2");
                ex.printStackTrace();

            }
            // Render name being entered
            Util.drawShadowText(displayBuffer.toString(), g, nameX, nameY + (0 * rowSpacing),
                    0, 0xffffff);
            // Make the cursor blink 
            int x;
            // The caret sits right after the drawn text, measured in the current bold font.
            x = nameX + g.getFont().stringWidth(displayBuffer.toString());
            if (cursorBlink++ > 2)
            {
                g.drawLine(x, nameY, x, nameY + 10);
            }
            if (cursorBlink > 5)
            {
                cursorBlink = 0;
            }

            int ypos = 0;
            int xpos = 0;
            int index = 0;
            for (int kYPos = 0; kYPos < 4; kYPos++)
            {
                for (int kXPos = 0; kXPos < 7; kXPos++)
                {
                    // Cell (column, row) is drawn at x 27 + 20 * column and y 77 + 17 * row;
                    // column 3, row 2 lands at (87, 111).
                    letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <".substring(index, index + 1);
                    index++;
                    Util.drawShadowText(letters, g, 20 + (kXPos * 20) + 7,
                            keypadY + (kYPos * 17) + 10,
                            5, 0xffffff);
                }
            }
            // del
            Util.drawShadowText("-", g, 150,
                    keypadY + (3 * 17) + 10,
                    5, 0xffffff);

            xpos = (20 + (letterCol * 20) + 7);
            // The box is drawn 3 pixels higher than the cell's text position so it surrounds the
            // glyph.
            ypos = (keypadY + (letterRow * 17) + 10) - 3;

            // Draw the cursor
            g.setColor(0xffffff);
            g.drawRoundRect(xpos - 7, ypos - 6, 13, 14,
                    4, 4);
        } catch (Exception ex)
        {
            Util.log(ex.toString());
            ex.printStackTrace();
        }
    }


    /**
     * Draws nothing while hidden. Otherwise it draws the current scene, clears needsRedraw and
     * calls repaint, which keeps a continuous frame loop running that also drives the timed scene
     * changes.
     */
    protected void paint(Graphics g)
    {
        if (hidden)
        {
            return;
        }

        try
        {
            switch (scene)
            {
                case -2: // select player
                    drawSelectPlayer(g);
                    break;
                case -1: // splash
                    Midlet.logo.draw(g, 0, 0, 0, 0, GameConstants.screenRect);
                    // Leaves the splash for the loading scene once more than 3000 ms have passed
                    // since startTime.
                    if ((System.currentTimeMillis() - startTime) > 3 * 1000)
                    {
                        setScene(8);
                    }
                    break;
                case 0: // main menu
                    drawMainMenu(g, screenRect);
                    break;
                case 1: // name entry
                    drawNameEntry(g);
                    break;
                case 2: // options
                    drawOptions(g);
                    break;
                case 3: // high scores
                    drawHighscores(g);
                    break;
                case 4: // help
                    drawHelp(g);
                    break;
                case 5: // credits
                    drawCredits(g);
                    break;
                case 7: // game
                    RaceGame.getInstance().paint(g, GameConstants.screenRect);
                    break;
                case 8: // loading
                {
                    backgroundSprite.draw(g, 0, 0, 0, 0, GameConstants.screenRect);
                    menuSprites[0].draw(g, 0, 164, 0, 0, GameConstants.screenRect);
                    g.setColor(0);
                    g.setColor(0x00AAFF);
                    g.setFont(smallBoldFont);
                    // Percentage is loadedCount * 100 / 46 and the bar is loadedCount * 90 / 46
                    // pixels wide; 23 loaded gives 50% and a 45-pixel bar.
                    Util.drawShadowText(Midlet.loadedCount * 100 / 46 + "%", g, 140, 176 + 8, 5, 0xd0d0d0);
                    g.fillRect(16, 176, Midlet.loadedCount * 90 / 46, 13);
                    // Moves to the main menu once the count reaches 47 or more.
                    if (Midlet.loadedCount >= 47)
                    {
                        setScene(0);
                    }
                    break;
                }
                default:
                    break;
            }
            needsRedraw = false;
        } catch (Exception ex)
        {
            Util.log(ex.toString());
            ex.printStackTrace();
        }
        repaint();
    }

    /**
     * Runs on the thread started by setScene(8), so asset loading proceeds while paint draws the
     * progress bar.
     */
    public void run()
    {
        Assets.loadAssets();
    }
}
