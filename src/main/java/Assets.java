/*
 * Loads the game's image sheets and cuts them into Sprite regions kept in public static fields,
 * most of them arrays indexed by frame, by vehicle or by obstacle kind. loadAssets must run before
 * those fields are read; until then they are null. Private Image fields hold each sheet while
 * Sprites are cut from it, and several arrays cut the same sheet. Each loadImage or loadRegion
 * call advances Midlet.loadedCount, so the order of loads sets what that counter means at each
 * step.
 */
import javax.microedition.lcdui.Image;

// Asset Manager
public final class Assets {

    /**
     * Whole-image region: loadRegion sizes the Sprite to the loaded image's own width and height.
     */
    public static Sprite highScoresText;

    private static Image bikeBoomImage;
    public static Sprite bikeBoomFrames[];
    private static Image bmwImage;
    private static Image dodoImage;
    private static Image escortImage;
    private static Image fbiImage;
    private static Image orangeImage;
    private static Image trikeImage;
    private static Image womanImage;
    private static Image limuzinImage;

    /**
     * Indexed as carFrames[vehicle][frame]; rows hold 8, 11 or 13 frames, so a frame index valid
     * in one row can run past the end of a shorter row.
     */
    public static Sprite carFrames[][];


    private static Image flashImage;
    public static Sprite flashFrames[];
    private static Image fonsImage;
    public static Sprite fonsFrames[];
    private static Image groundsImage;
    public static Sprite groundFrames[];

    private static Image countryImage;
    private static Image missionImage;
    private static Image customImage;
    private static Image citiImage;

    public static Sprite backgroundFrames[];

    private static Image bushImage;
    private static Image cactusImage;
    private static Image stolbImage;
    public static Sprite obstacleFrames[][];

    private static Image gasImage;
    private static Image znakImage;
    public static Sprite gasFrames[];
    public static Sprite znakFrames[];

    private static Image facesImage;
    public static Sprite faceFrames[];

    private static Image menu1Image;
    private static Image disksImage;
    public static Sprite spinFrames[];

    public static Sprite menuRegion;
    public static Sprite menuTitle;
    public static Sprite menuButtons[];
    public static Sprite diskFrames[];

    public static Image torpedoImage;
    public static Sprite torpedoRegion;
    public static Sprite torpedoBar;
    public static Sprite energyRegion;

    private static Image gunsImage;
    public static Sprite gunFrames[];

    private static Image bakImage;
    private static Image kustImage;
    private static Image stoneImage;
    public static Sprite roadsideFrames[][];

    public static Sprite lineHighRegion;

    private static Image sisterImage;
    public static Sprite sisterFrames[];

    public static Sprite slimMenuRegion;



    private static Image menuItemsImage;
    public static Sprite[] menuItemRegions;

    // Single menu items
    private static final Sprite easyText = Util.loadRegion("/text/easy.png");
    private static final Sprite normalText = Util.loadRegion("/text/normal.png");
    private static final Sprite hardText = Util.loadRegion("/text/hard.png");
    private static final Sprite soundText = Util.loadRegion("/text/sound.png");

    /**
     * Static initializers run in textual order, so the four fields above are already set when this
     * array is built; moving it above them would fill it with nulls. All four loads happen at
     * class initialization, before loadAssets, and are counted in Midlet.loadedCount ahead of the
     * sheets.
     */
    public static final Sprite menuTextRegions[] = {
        easyText,
        normalText,
        hardText,
        soundText,
    };

    /**
     * Every construction reloads all sheets, replaces the static fields and advances
     * Midlet.loadedCount again.
     */
    public Assets() {
        loadAssets();
    }

    /**
     * Loads run strictly in this order and each loadImage or loadRegion call advances
     * Midlet.loadedCount once, so moving a load changes the count at which each asset becomes
     * available.
     */
    public static void loadAssets() {
        try {
            highScoresText = Util.loadRegion("/text/high-scores.png");
            //Boom ---------------------
            bikeBoomImage = Util.loadImage("/bike_boom.png");
            // Five frames in one strip, each x being the previous x plus the previous width (0,
            // 39, 76, 115, 154), while heights vary from 36 to 45.
            bikeBoomFrames = new Sprite[]{
                new Sprite(bikeBoomImage, 0, 0, 39, 36),
                new Sprite(bikeBoomImage, 39, 0, 37, 45),
                new Sprite(bikeBoomImage, 76, 0, 39, 43),
                new Sprite(bikeBoomImage, 115, 0, 39, 36),
                new Sprite(bikeBoomImage, 154, 0, 41, 45),
            };
            //Cars--------------------
            bmwImage = Util.loadImage("/BMW.png");
            dodoImage = Util.loadImage("/DoDo.png");
            escortImage = Util.loadImage("/Escort.png");
            fbiImage = Util.loadImage("/FBI.png");
            orangeImage = Util.loadImage("/Orange.png");
            trikeImage = Util.loadImage("/Trike.png");
            womanImage = Util.loadImage("/WomanaBita.png");
            limuzinImage = Util.loadImage("/Limuzin.png");

            // Row order differs from load order: row 0 cuts the WomanaBita sheet, then FBI, Trike,
            // DoDo, BMW, Orange, Escort and Limuzin, so the row index, not the field order, picks
            // the vehicle. Within a row the frames mostly abut, x growing by the previous width,
            // with a one-pixel gap in places. The Limuzin row repeats rectangles (entries 0 to 2,
            // 4 and 5, 7 and 8) so it keeps 11 entries from only seven distinct cuts.
            carFrames = new Sprite[][]{
                {
                    new Sprite(womanImage, 0, 0, 25, 57),
                    new Sprite(womanImage, 25, 0, 29, 57),
                    new Sprite(womanImage, 54, 0, 31, 57),
                    new Sprite(womanImage, 85, 0, 31, 57),
                    new Sprite(womanImage, 116, 0, 28, 57),
                    new Sprite(womanImage, 144, 0, 50, 57),
                    new Sprite(womanImage, 195, 0, 33, 57),
                    new Sprite(womanImage, 228, 0, 28, 57),
                    new Sprite(womanImage, 256, 0, 53, 57),
                    new Sprite(womanImage, 309, 0, 19, 57),
                    new Sprite(womanImage, 328, 0, 14, 57),},
                {
                    new Sprite(fbiImage, 0, 0, 28, 60),
                    new Sprite(fbiImage, 28, 0, 33, 60),
                    new Sprite(fbiImage, 61, 0, 33, 60),
                    new Sprite(fbiImage, 94, 0, 38, 60),
                    new Sprite(fbiImage, 132, 0, 33, 60),
                    new Sprite(fbiImage, 165, 0, 61, 60),
                    new Sprite(fbiImage, 226, 0, 38, 60),
                    new Sprite(fbiImage, 264, 0, 33, 60),
                    new Sprite(fbiImage, 297, 0, 61, 60),
                    new Sprite(fbiImage, 358, 0, 24, 60),
                    new Sprite(fbiImage, 382, 0, 20, 60),},
                {
                    new Sprite(trikeImage, 0, 0, 50, 50),
                    new Sprite(trikeImage, 50, 0, 50, 50),
                    new Sprite(trikeImage, 100, 0, 50, 50),
                    new Sprite(trikeImage, 150, 0, 50, 50),
                    new Sprite(trikeImage, 200, 0, 50, 50),
                    new Sprite(trikeImage, 250, 0, 77, 50),
                    new Sprite(trikeImage, 327, 0, 50, 50),
                    new Sprite(trikeImage, 377, 0, 50, 50),
                    new Sprite(trikeImage, 427, 0, 77, 50),
                    new Sprite(trikeImage, 504, 0, 39, 50),
                    new Sprite(trikeImage, 543, 0, 23, 50)},
                {
                    new Sprite(dodoImage, 0, 0, 33, 59),
                    new Sprite(dodoImage, 33, 0, 34, 59),
                    new Sprite(dodoImage, 67, 0, 34, 59),
                    new Sprite(dodoImage, 101, 0, 38, 59),
                    new Sprite(dodoImage, 139, 0, 31, 59),
                    new Sprite(dodoImage, 170, 0, 59, 59),
                    new Sprite(dodoImage, 229, 0, 37, 59),
                    new Sprite(dodoImage, 267, 0, 31, 59),
                    new Sprite(dodoImage, 298, 0, 61, 59),
                    new Sprite(dodoImage, 359, 0, 30, 59),
                    new Sprite(dodoImage, 388, 0, 26, 59)},
                {
                    new Sprite(bmwImage, 0, 0, 28, 49),
                    new Sprite(bmwImage, 28, 0, 29, 49),
                    new Sprite(bmwImage, 57, 0, 29, 49),
                    new Sprite(bmwImage, 86, 0, 37, 49),
                    new Sprite(bmwImage, 123, 0, 43, 49),
                    new Sprite(bmwImage, 166, 0, 36, 49),
                    new Sprite(bmwImage, 202, 0, 61, 49),
                    new Sprite(bmwImage, 263, 0, 37, 49),
                    new Sprite(bmwImage, 300, 0, 43, 49),
                    new Sprite(bmwImage, 343, 0, 36, 49),
                    new Sprite(bmwImage, 379, 0, 61, 49),
                    new Sprite(bmwImage, 440, 0, 19, 49),
                    new Sprite(bmwImage, 459, 0, 15, 49),},
                {
                    new Sprite(orangeImage, 0, 0, 27, 57),
                    new Sprite(orangeImage, 28, 0, 29, 57),
                    new Sprite(orangeImage, 57, 0, 29, 57),
                    new Sprite(orangeImage, 86, 0, 40, 57),
                    new Sprite(orangeImage, 127, 0, 42, 57),
                    new Sprite(orangeImage, 170, 0, 35, 57),
                    new Sprite(orangeImage, 205, 0, 61, 57),
                    new Sprite(orangeImage, 266, 0, 39, 57),
                    new Sprite(orangeImage, 305, 0, 41, 57),
                    new Sprite(orangeImage, 346, 0, 35, 57),
                    new Sprite(orangeImage, 381, 0, 64, 57),
                    new Sprite(orangeImage, 445, 0, 21, 57),
                    new Sprite(orangeImage, 466, 0, 15, 57),},
                {
                    new Sprite(escortImage, 0, 0, 37, 62),
                    new Sprite(escortImage, 37, 0, 41, 62),
                    new Sprite(escortImage, 78, 0, 41, 62),
                    new Sprite(escortImage, 119, 0, 37, 62),
                    new Sprite(escortImage, 156, 0, 37, 62),
                    new Sprite(escortImage, 193, 0, 74, 62),
                    new Sprite(escortImage, 267, 0, 27, 62),
                    new Sprite(escortImage, 294, 0, 17, 62),},
                {
                    new Sprite(limuzinImage, 0, 0, 67, 55),
                    new Sprite(limuzinImage, 0, 0, 67, 55),
                    new Sprite(limuzinImage, 0, 0, 67, 55),
                    new Sprite(limuzinImage, 67, 0, 67, 55),
                    new Sprite(limuzinImage, 134, 0, 67, 55),
                    new Sprite(limuzinImage, 134, 0, 67, 55),
                    new Sprite(limuzinImage, 201, 0, 67, 55),
                    new Sprite(limuzinImage, 268, 0, 67, 55),
                    new Sprite(limuzinImage, 268, 0, 67, 55),
                    new Sprite(limuzinImage, 335, 0, 57, 55),
                    new Sprite(limuzinImage, 392, 0, 44, 55),},};
            //Flash -----------------
            flashImage = Util.loadImage("/flash.png");
            // Thirty frames taken from three horizontal bands of the sheet, with tops near 0, 58
            // and 114 to 123, in an order that jumps between bands, so the list position rather
            // than the sheet layout is the frame index.
            flashFrames = new Sprite[]{
                new Sprite(flashImage, 0, 0, 31, 56),
                new Sprite(flashImage, 30, 0, 33, 56),
                new Sprite(flashImage, 62, 0, 32, 56),
                new Sprite(flashImage, 0, 120, 35, 52),
                new Sprite(flashImage, 420, 64, 35, 56),
                new Sprite(flashImage, 35, 122, 52, 50),
                new Sprite(flashImage, 87, 120, 37, 52),
                new Sprite(flashImage, 455, 64, 35, 56),
                new Sprite(flashImage, 124, 122, 54, 50),
                new Sprite(flashImage, 0, 58, 36, 58),
                new Sprite(flashImage, 35, 58, 33, 58),
                new Sprite(flashImage, 67, 58, 58, 58),
                new Sprite(flashImage, 124, 58, 38, 58),
                new Sprite(flashImage, 163, 58, 31, 58),
                new Sprite(flashImage, 193, 58, 56, 57),
                new Sprite(flashImage, 178, 121, 36, 51),
                new Sprite(flashImage, 214, 114, 32, 58),
                new Sprite(flashImage, 246, 123, 52, 49),
                new Sprite(flashImage, 298, 121, 38, 51),
                new Sprite(flashImage, 336, 114, 34, 58),
                new Sprite(flashImage, 370, 123, 54, 49),
                new Sprite(flashImage, 93, 0, 38, 56),
                new Sprite(flashImage, 130, 0, 36, 56),
                new Sprite(flashImage, 165, 0, 67, 56),
                new Sprite(flashImage, 231, 0, 39, 56),
                new Sprite(flashImage, 269, 0, 37, 56),
                new Sprite(flashImage, 305, 0, 68, 56),
                new Sprite(flashImage, 372, 0, 27, 56),
                new Sprite(flashImage, 398, 0, 22, 56),
                new Sprite(flashImage, 419, 0, 32, 56),};
            //Background -------------
            fonsImage = Util.loadImage("/FONS.png");
            // Four 264 by 70 strips stacked down the sheet; index 2 takes the strip at y 210 and
            // index 3 the one at y 140, so list order is not sheet order.
            fonsFrames = new Sprite[]{
                new Sprite(fonsImage, 0, 0, 264, 70),
                new Sprite(fonsImage, 0, 70, 264, 70),
                new Sprite(fonsImage, 0, 210, 264, 70),
                new Sprite(fonsImage, 0, 140, 264, 70),};
            //GROUNDS --------------
            groundsImage = Util.loadImage("/GROUNDS.png");
            // Four 176-wide tiles side by side, tile i starting at x = 176 * i (0, 176, 352, 528);
            // 176 is the width of GameConstants.screenRect.
            groundFrames = new Sprite[]{
                new Sprite(groundsImage, 0, 0, 176, 50),
                new Sprite(groundsImage, 176, 0, 176, 50),
                new Sprite(groundsImage, 352, 0, 176, 50),
                new Sprite(groundsImage, 528, 0, 176, 50),};
            //Backgrounds --------------
            countryImage = Util.loadImage("/ZCountry.png");
            missionImage = Util.loadImage("/ZMission.png");
            customImage = Util.loadImage("/ZCustom.png");
            citiImage = Util.loadImage("/ZCiti.png");

            // One 176 by 140 region per sheet, each from its top-left corner; indexes 0 to 3
            // follow the load order country, mission, custom, citi.
            backgroundFrames = new Sprite[]{
                new Sprite(countryImage, 0, 0, 176, 140),
                new Sprite(missionImage, 0, 0, 176, 140),
                new Sprite(customImage, 0, 0, 176, 140),
                new Sprite(citiImage, 0, 0, 176, 140),};
            //Obstacles ---------------
            bushImage = Util.loadImage("/Bush.png");
            cactusImage = Util.loadImage("/cactus.png");
            stolbImage = Util.loadImage("/Stolb.png");

            // Indexed obstacleFrames[kind][size]: each row holds three cuts of growing width from
            // one sheet, and rows 0 and 2 are identical Bush cuts, so those two kinds draw the
            // same.
            obstacleFrames = new Sprite[][]{
                {
                    new Sprite(bushImage, 54, 0, 20, 18),
                    new Sprite(bushImage, 50, 18, 31, 32),
                    new Sprite(bushImage, 0, 0, 50, 50),},
                {
                    new Sprite(cactusImage, 30, 1, 14, 19),
                    new Sprite(cactusImage, 26, 19, 21, 30),
                    new Sprite(cactusImage, 0, 0, 26, 49),},
                {
                    new Sprite(bushImage, 54, 0, 20, 18),
                    new Sprite(bushImage, 50, 18, 31, 32),
                    new Sprite(bushImage, 0, 0, 50, 50),},
                {
                    new Sprite(stolbImage, 112, 0, 26, 78),
                    new Sprite(stolbImage, 63, 0, 49, 78),
                    new Sprite(stolbImage, 0, 0, 63, 78),},};
            //Gas / Znak ----------------
            gasImage = Util.loadImage("/Gas.png");
            znakImage = Util.loadImage("/Znak.png");

            // Both arrays follow the obstacle pattern of three cuts with the smallest first,
            // heights 27, 44 and 71 for Gas and 17, 33 and 50 for Znak.
            gasFrames = new Sprite[]{
                new Sprite(gasImage, 76, 0, 50, 27),
                new Sprite(gasImage, 76, 27, 50, 44),
                new Sprite(gasImage, 0, 0, 76, 71),};
            znakFrames = new Sprite[]{
                new Sprite(znakImage, 35, 0, 16, 17),
                new Sprite(znakImage, 31, 17, 24, 33),
                new Sprite(znakImage, 0, 0, 32, 50),};
            //Faces --------------
            facesImage = Util.loadImage("/faces.png");
            // Three faces side by side at x 0, 34 and 71, each 49 tall.
            faceFrames = new Sprite[]{
                new Sprite(facesImage, 0, 0, 34, 49),
                new Sprite(facesImage, 34, 0, 37, 49),
                new Sprite(facesImage, 71, 0, 48, 49),};
            //Menu ----------------
            menuRegion = new Sprite(Util.loadImage("/menu.png"), 0, 0, 176, 208);

            menu1Image = Util.loadImage("/menu1.png");
            menuTitle = new Sprite(menu1Image, 28, 0, 33, 19);
            // List order runs right to left on the sheet: index 0 is the 14-wide cut at x 14,
            // index 1 the one at x 0, and the title sits after both at x 28.
            menuButtons = new Sprite[]{
                new Sprite(menu1Image, 14, 0, 14, 19),
                new Sprite(menu1Image, 0, 0, 14, 19),
            };

            disksImage = Util.loadImage("/disks.png");
            // Two 30 by 31 frames side by side.
            diskFrames = new Sprite[]{
                new Sprite(disksImage, 0, 0, 30, 31),
                new Sprite(disksImage, 30, 0, 30, 31),};
            //Torpedo ---------------
            torpedoImage = Util.loadImage("/torpeda.png");
            // torpedoBar is a 105 by 10 window inside this 176 by 60 area, spanning x 40 to 145
            // and y 12 to 22.
            torpedoRegion = new Sprite(torpedoImage, 0, 0, 176, 60);
            torpedoBar = new Sprite(torpedoImage, 40, 12, 105, 10);
            // The energy sheet is loaded inline, so only this Sprite refers to it.
            energyRegion = new Sprite(Util.loadImage("/energy.png"), 0, 0, 40, 20);
            //Guns ----------------
            gunsImage = Util.loadImage("/guns.png");
            // Four 21-tall cuts in list order x 46, 94, 71 and 19, so an index is not a
            // left-to-right position.
            gunFrames = new Sprite[]{
                new Sprite(gunsImage, 46, 0, 25, 21),
                new Sprite(gunsImage, 94, 0, 23, 21),
                new Sprite(gunsImage, 71, 0, 23, 21),
                new Sprite(gunsImage, 19, 0, 27, 21),};
            //ROADSIDES--------------
            bakImage = Util.loadImage("/bak.png");
            kustImage = Util.loadImage("/kust.png");
            stoneImage = Util.loadImage("/stone.png");

            // Indexed [kind][size] with the smaller cut first; rows 0 and 1 cut kust.png
            // identically, and the bak sheet loaded first ends up in row 3.
            roadsideFrames = new Sprite[][]{
                {
                    new Sprite(kustImage, 22, 0, 13, 19),
                    new Sprite(kustImage, 0, 0, 22, 19),},
                {
                    new Sprite(kustImage, 22, 0, 13, 19),
                    new Sprite(kustImage, 0, 0, 22, 19),},
                {
                    new Sprite(stoneImage, 23, 0, 16, 15),
                    new Sprite(stoneImage, 0, 0, 23, 15),},
                {
                    new Sprite(bakImage, 20, 0, 10, 22),
                    new Sprite(bakImage, 0, 0, 16, 22),},};
            //Disks --------------
            // Same rectangles and image as diskFrames.
            spinFrames = new Sprite[]{
                new Sprite(disksImage, 0, 0, 30, 31),
                new Sprite(disksImage, 30, 0, 30, 31),};
            //line-High --------------------
            lineHighRegion = new Sprite(Util.loadImage("/line_high.png"), 0, 0, 161, 2);

            //sister ------------
            sisterImage = Util.loadImage("/sister.png");
            // Index 0 is the narrower 26-wide cut at x 36, index 1 the 36-wide cut at x 0.
            sisterFrames = new Sprite[]{
                new Sprite(sisterImage, 36, 0, 26, 50),
                new Sprite(sisterImage, 0, 0, 36, 50),};

            //text for menu ------------
            menuItemsImage = Util.loadImage("/menu/items.png");
            // One column and seven rows split the sheet into seven equal horizontal bands; for a
            // 70-pixel-tall sheet band 3 starts at y 30 and is 10 tall. The list swaps the first
            // two pairs, so indexes 0 to 3 hold bands 1, 0, 3 and 2.
            menuItemRegions = new Sprite[]{
                Util.makeFrame(menuItemsImage, 1, 7, 1),
                Util.makeFrame(menuItemsImage, 1, 7, 0),
                Util.makeFrame(menuItemsImage, 1, 7, 3),
                Util.makeFrame(menuItemsImage, 1, 7, 2),
                Util.makeFrame(menuItemsImage, 1, 7, 4),
                Util.makeFrame(menuItemsImage, 1, 7, 5),
                Util.makeFrame(menuItemsImage, 1, 7, 6),
            };
            // Loaded last: the loading screen opens the menu on the 47th load, and the menu draws
            // menuItemRegions, so they must be cut before that load.
            slimMenuRegion = new Sprite(Util.loadImage("/MenySlim.png"), 0, 0, 176, 15);

        } catch (Exception ex) {
            // Any exception stops loading at that point: fields assigned later keep their previous
            // values, null on the first run, and the failure is only printed.
            ex.printStackTrace();
        }
    }
}
