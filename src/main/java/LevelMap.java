/*
 * Loads and draws the scenery for five levels, which the static level field numbers 0 to 4.
 * changeLevel chooses the level and calls loadLevel. loadLevel first wipes the previous level
 * through clearLevelData, then cuts a tile sheet into tileImages using that level's source
 * rectangles and fills its position tables. render shifts by the static camera offset, draws the
 * level's backgrounds and tile lists through drawScrollingBackground, drawTileRow and
 * drawTileStrips, and then draws enemies and the animation sprites on top. The spark and flower
 * counters advance once per render call, so their timing follows the frame rate.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelMap {

    public GameCanvas game;
    public static long timestamp = 0L;
    /**
     * Camera offset in world pixels, shared by every instance. render translates by its negation,
     * and each culling test compares entry x positions with it.
     */
    public static short cameraX = 0;
    public static short cameraY = 0;
    /**
     * Set by loadLevel to 312 for level 0 and to 208 for every other level.
     */
    public static short levelHeight = 0;
    /**
     * Selects the case in both loadLevel and render. A value outside 0 to 4 matches no case, so
     * nothing level-specific is loaded or drawn.
     */
    public static int level = 0;
    /**
     * Loaded once in the constructor and nulled by neither clearLevelData nor releaseResources, so
     * the animation sprites survive every level change.
     */
    public Image toolsImage;
    public Image mapImage;
    public Image backgroundImage;
    /**
     * Slices of the level's sheet, one per row of tileRects, in the same order. The render cases
     * pick tiles by these indices, so reordering tileRects changes what each list shows.
     */
    public Image[] tileImages;
    public Image groundImage;
    public Image bonusImage;
    public Image lightningImage;
    public Image cloudImage;
    public Image overlayImage;
    /**
     * Rows of {x, y, frame}, drawn by drawAnimations.
     */
    public short[][] animations;
    public byte[][] tileRects;
    /**
     * Rows of {x, y, count} in levels 0 to 2, where drawTileStrips lays count copies of one tile
     * side by side.
     */
    public short[][] floorStrips;
    public short[][] wallStrips;
    public short[][] ceilingStrips;
    /**
     * In level 0 this holds five lists: 0 to 2 are {x, y} rows for drawTileRow, and 3 and 4 are
     * {x, y, count} rows for drawTileStrips.
     */
    public short[][][] layers;
    public byte[][] sparkFrames;
    /**
     * One entry per render call in level 0, indexing sparkFrames; -1 means no lightning on that
     * call.
     */
    public byte[] sparkSequence;
    public byte sparkStep = 0;
    public short[][] bushStrips;
    public short[][] platforms;
    public short[][] stones;
    public short[][] gates;
    public short[][] steps;
    public short[][] ramps;
    public short[][] fences;
    public short[][] bushes;
    public short[][] hills;
    public short[][] rocks;
    public short[][] pipes;
    public short[][] ladders;
    public short[][] pits;
    public short[][] blocks;
    public short[][] bricks;
    public short[][] bonusBlocks;
    public short[][] trees;
    public short[][] lanterns;
    public byte[][] frameRects;
    public byte[][] hitBoxes;
    public short[][] bridges;
    public short[][] sparks;
    public short[][] waterTiles;
    public short[][] decorations;
    public short[][] clouds;
    public short[][] springs;
    public byte[] animFrameIndex;
    /**
     * Current position in flowerFrames, shared by every decoration, so all flowers change
     * together.
     */
    public byte flowerFrame;
    public byte[] flowerFrames;
    public byte[] frameTable;
    /**
     * Five rows of four bytes. drawAnimations passes the row chosen by an animation's frame value
     * to drawSpriteClipped as the part of toolsImage to draw.
     */
    public static final byte[][] animFrameRects;

    static {
        animFrameRects = new byte[][] { {1, 10, 7, 7}, {0, 0, 9, 10}, {0, 17, 9, 10}, {11, 16, 9, 9}, {9, 0, 15, 14}};
    }

    public LevelMap(GameCanvas canvas) {
        game = canvas;
        toolsImage = GameCanvas.loadImage("/tools.png");
    }

    /**
     * Rebuilds the tables for the current level. clearLevelData runs first, but it leaves
     * tileImages, floorStrips, ceilingStrips, sparks and animations alone, so those keep the
     * previous level's values until a case reassigns them.
     */
    public void loadLevel() {
        clearLevelData();
        switch (level) {
            case 0: {
                cameraX = 0;
                cameraY = 104;
                levelHeight = 312;
                if (mapImage == null) {
                    mapImage = GameCanvas.loadImage("/map0.png");
                    lightningImage = GameCanvas.loadImage("/lightning.png");
                }
                // Twelve source rectangles in map0.png. render case 0 refers to the slices only by
                // index, for example 10 for platforms and 1 for floorStrips.
                tileRects = new byte[][] { {0, 0, 74, 31}, {74, 0, 32, 16}, {106, 0, 17, 5}, {74, 16, 32, 29}, {107, 6, 16, 15}, {106, 23, 19, 19}, {0, 31, 37, 17}, {37, 31, 32, 11}, {107, 46, 17, 22}, {0, 48, 93, 70}, {93, 69, 27, 21}, {93, 96, 32, 13}};
                tileImages = game.sliceImages(mapImage, tileRects);
                // The whole sheet is dropped once it is sliced; only the slices in tileImages are
                // drawn from then on.
                mapImage = null;
                // A mutable 74 x 312 buffer, as wide as tile 0. Ten copies of its 31 rows fill 310
                // of the 312 rows.
                groundImage = Image.createImage(74, 312);
                for (int i = 0; i < 10; ++i) {
                    groundImage.getGraphics().drawImage(tileImages[0], 0, i * tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                // Image.createImage(Image) makes an immutable copy of the mutable buffer, and the
                // buffer itself is then no longer referenced.
                groundImage = Image.createImage(groundImage);
                layers = new short[5][][];
                frameRects = new byte[][] { {0, 0, 22, 40}, {23, 0, 25, 48}, {48, 0, 16, 39}};
                wallStrips = new short[][] { {0, 218, 4}, {202, 218, 4}, {367, 218, 4}, {492, 93, 4}, {606, 218, 8}, {694, 93, 4}, {859, 93, 4}, {936, 218, 12}, {1098, 93, 2}, {1310, 93, 4}, {1398, 218, 4}, {1600, 218, 14}, {2027, 93, 6}, {2188, 218, 8}, {2330, 93, 2}, {2516, 218, 4}, {2542, 93, 3}, {2680, 93, 6}, {2692, 218, 2}, {2789, 218, 4}, {2909, 93, 2}, {2999, 218, 4}, {3165, 218, 2}, {3262, 218, 2}};
                floorStrips = new short[][] { {0, 301, 7}, {249, 301, 12}, {729, 301, 4}, {889, 301, 2}, {985, 301, 1}, {1049, 301, 8}, {1350, 301, 2}, {1511, 301, 3}, {1643, 301, 3}, {1852, 301, 4}, {2019, 301, 6}, {2238, 301, 3}, {2441, 301, 3}, {2582, 301, 3}, {2700, 301, 1}, {2760, 301, 2}, {2907, 301, 3}, {3226, 301, 10}};
                // Must stay in ascending x, as must every list passed to drawTileRow or
                // drawTileStrips, because those methods stop at the first entry past the visible
                // range.
                platforms = new short[][] { {136, 279}, {149, 258}, {160, 279}, {162, 237}, {174, 258}, {184, 279}, {392, 197}, {398, 176}, {405, 155}, {415, 197}, {423, 176}, {423, 134}, {439, 197}, {440, 155}, {442, 113}, {450, 176}, {455, 134}, {462, 197}, {472, 154}, {475, 176}, {558, 279}, {564, 258}, {576, 237}, {584, 279}, {589, 258}, {606, 279}, {637, 197}, {648, 176}, {657, 155}, {659, 134}, {662, 197}, {668, 113}, {674, 176}, {682, 134}, {682, 155}, {686, 197}, {700, 176}, {711, 197}, {801, 74}, {926, 279}, {967, 197}, {987, 176}, {1004, 197}, {1005, 155}, {1022, 176}, {1023, 134}, {1041, 197}, {1041, 113}, {1041, 155}, {1057, 176}, {1058, 92}, {1060, 134}, {1077, 113}, {1077, 155}, {1077, 197}, {1093, 134}, {1095, 176}, {1111, 197}, {1112, 155}, {1120, 73}, {1129, 176}, {1137, 52}, {1145, 73}, {1146, 197}, {1359, 284}, {1364, 263}, {1373, 242}, {1386, 284}, {1390, 263}, {1521, 279}, {1539, 258}, {1556, 237}, {1560, 279}, {1571, 258}, {1713, 279}, {1856, 279}, {1912, 196}, {1928, 176}, {1946, 196}, {1948, 155}, {1965, 176}, {1967, 134}, {1980, 196}, {1985, 155}, {1985, 113}, {2000, 176}, {2001, 134}, {2015, 196}, {2130, 279}, {2143, 258}, {2156, 279}, {2158, 237}, {2170, 258}, {2183, 279}, {2247, 197}, {2258, 177}, {2271, 157}, {2274, 197}, {2280, 137}, {2285, 177}, {2295, 117}, {2296, 157}, {2300, 197}, {2304, 279}, {2306, 137}, {2311, 177}, {2322, 157}, {2325, 197}, {2338, 177}, {2341, 72}, {2349, 197}, {2358, 51}, {2368, 72}, {2517, 279}, {2545, 73}, {2590, 196}, {2614, 196}, {2686, 197}, {2695, 176}, {2708, 155}, {2710, 197}, {2722, 176}, {2735, 197}, {2885, 197}, {2949, 280}, {2959, 259}, {2973, 238}, {2975, 280}, {2986, 259}, {3008, 197}, {3047, 197}, {3328, 279}, {3341, 258}, {3355, 279}};
                layers[0] = new short[][] { {30, 235}, {82, 235}, {234, 235}, {1119, 235}, {1199, 235}, {1279, 235}, {1634, 235}, {1903, 235}, {1997, 235}, {2275, 235}, {2573, 235}, {3023, 235}, {3087, 235}};
                layers[1] = new short[][] { {51, 250}, {258, 250}, {421, 250}, {902, 250}, {1661, 250}, {2530, 250}, {2604, 253}, {3196, 250}};
                layers[2] = new short[][] { {113, 39}, {282, 39}, {431, 39}, {595, 39}, {676, 287}, {765, 39}, {1445, 39}, {1453, 287}, {1594, 39}, {1724, 39}, {1761, 287}, {1816, 287}, {1872, 39}, {2022, 39}, {2208, 39}, {2317, 39}, {2376, 287}, {2853, 287}, {2963, 39}, {3056, 287}, {3130, 39}, {3151, 287}, {3278, 39}, {3426, 39}};
                layers[3] = new short[][] { {0, 148, 38}};
                layers[4] = new short[][] { {224, 301, 1}, {633, 301, 3}, {875, 301, 1}, {952, 301, 1}, {1017, 301, 1}, {1305, 301, 2}, {1414, 301, 3}, {1607, 301, 2}, {1739, 301, 4}, {1980, 301, 2}, {2211, 301, 1}, {2334, 301, 4}, {2537, 301, 2}, {2678, 301, 1}, {2732, 301, 1}, {2824, 301, 3}, {3003, 301, 7}};
                bushStrips = new short[][] { {492, 112, 4}, {606, 237, 8}, {694, 112, 4}, {859, 112, 2}, {936, 237, 4}, {1398, 237, 4}, {1728, 237, 4}, {2027, 112, 6}, {2188, 237, 2}, {2316, 237, 4}, {2680, 112, 6}, {2789, 237, 4}};
                // Each point gets tile 8. On calls where sparkSequence allows it, a lightning
                // frame is also drawn 3 pixels right and 23 pixels down from the point.
                sparks = new short[][] { {284, 223}, {451, 223}, {1082, 223}, {1158, 223}, {1236, 223}, {1685, 223}, {1862, 223}, {1944, 223}, {2712, 223}, {3284, 223}};
                animations = new short[][] { {113, 286, 0}, {263, 195, 0}, {294, 284, 0}, {384, 283, 0}, {386, 198, 0}, {491, 283, 0}, {525, 75, 0}, {580, 75, 0}, {734, 200, 0}, {753, 77, 0}, {789, 285, 0}, {802, 200, 0}, {926, 79, 0}, {1095, 283, 0}, {1118, 64, 0}, {1145, 196, 0}, {1158, 281, 0}, {1245, 280, 0}, {1257, 195, 0}, {1423, 195, 0}, {1646, 198, 0}, {1666, 277, 0}, {1817, 198, 0}, {1908, 197, 0}, {1912, 279, 0}, {2069, 73, 0}, {2075, 281, 0}, {2180, 74, 0}, {2265, 281, 0}, {2302, 196, 0}, {2347, 74, 0}, {2393, 198, 0}, {2479, 280, 0}, {2565, 195, 0}, {2589, 78, 0}, {2624, 281, 0}, {2733, 79, 0}, {2786, 283, 0}, {2839, 79, 0}, {2846, 197, 0}, {2924, 283, 0}, {2982, 83, 0}, {3087, 184, 0}, {3103, 80, 0}, {3197, 201, 0}, {3246, 282, 0}, {3291, 199, 0}};
                sparkStep = 0;
                // Fifteen steps, seven of them showing a frame, so at one render per frame the
                // bolt is visible on 7 of every 15 frames, flickering between the two sparkFrames
                // rows.
                sparkSequence = new byte[] { -1, -1, 1, 0, 0, 1, 1, 0, 0, -1, -1, -1, -1, -1, -1};
                sparkFrames = new byte[][] { {0, 0, 11, 62}, {11, 0, 9, 62}};
                break;
            }
            case 1: {
                cameraX = 0;
                cameraY = 0;
                levelHeight = 208;
                // Eleven rectangles in map1.png. render case 1 uses 0, 1, 3, 4, 5, 8 and 9 for
                // lists and bands, and flowerFrames uses 2, 6 and 7.
                tileRects = new byte[][] { {0, 0, 31, 96}, {31, 0, 52, 14}, {35, 14, 8, 14}, {44, 15, 33, 9}, {31, 29, 60, 35}, {31, 65, 60, 40}, {94, 54, 22, 51}, {95, 20, 19, 33}, {84, 0, 35, 21}, {119, 0, 7, 69}, {121, 0, 12, 84}};
                // Unlike level 0, this sheet is loaded with no null check, so every visit reloads
                // it.
                mapImage = GameCanvas.loadImage("/map1.png");
                tileImages = game.sliceImages(mapImage, tileRects);
                mapImage = null;
                backgroundImage = GameCanvas.loadImage("/map1_BG.png");
                // Rows of {x, y} drawn as tile 9.
                clouds = new short[][] { {206, 116}, {663, 116}, {819, 116}, {1115, 116}, {1502, 116}, {1781, 116}, {2125, 116}, {2361, 116}, {2671, 116}, {2891, 116}};
                floorStrips = new short[][] { {0, 187, 4}, {167, 187, 4}, {334, 187, 5}, {535, 187, 4}, {734, 187, 8}, {1041, 187, 4}, {1408, 187, 8}, {1713, 187, 12}, {2189, 187, 12}, {2720, 187, 11}, {3330, 187, 6}};
                wallStrips = new short[][] { {167, 110, 4}, {452, 123, 2}, {580, 123, 1}, {658, 110, 1}, {785, 110, 1}, {865, 122, 2}, {1095, 110, 1}, {1402, 110, 1}, {1480, 110, 1}, {1558, 110, 1}, {1631, 91, 1}, {1760, 108, 1}, {2122, 110, 1}, {2236, 110, 3}, {2413, 110, 1}, {2486, 110, 1}, {2559, 110, 1}, {2651, 110, 1}, {2870, 110, 1}, {3105, 130, 1}, {3183, 130, 1}, {3262, 130, 1}};
                this.ceilingStrips = new short[][] { {104, 91, 1}, {399, 91, 1}, {732, 91, 1}, {1141, 91, 1}, {1197, 91, 1}, {1252, 91, 1}, {1307, 91, 1}, {1358, 91, 1}, {1711, 91, 1}, {2074, 91, 1}, {2188, 91, 1}, {2460, 91, 1}, {2533, 91, 1}, {2606, 91, 1}, {2943, 91, 1}, {2998, 91, 1}, {3053, 91, 1}};
                decorations = new short[][] { {224, 187}, {590, 187}, {951, 187}, {1071, 187}, {1436, 187}, {1631, 187}, {1891, 187}, {1956, 187}, {2018, 187}, {2501, 187}, {2566, 187}, {2969, 187}, {3026, 187}, {3369, 187}};
                animations = new short[][] { {93, 171, 0}, {198, 97, 0}, {438, 173, 0}, {482, 113, 0}, {675, 95, 0}, {803, 98, 0}, {1463, 171, 0}, {1570, 91, 0}, {1583, 170, 0}, {1650, 76, 0}, {1779, 98, 0}, {2138, 94, 0}, {2319, 94, 0}, {2318, 167, 0}, {2426, 94, 0}, {2791, 166, 0}, {3200, 113, 0}};
                flowerFrame = 0;
                // Twenty-four steps: fourteen with no flower, then tiles 2, 7, 6, 7, 2, each held
                // for two render calls.
                flowerFrames = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2, 7, 7, 6, 6, 7, 7, 2, 2};
                break;
            }
            case 2: {
                cameraX = 0;
                cameraY = 0;
                levelHeight = 208;
                // The same rectangles and sheet as level 1; only the two slots replaced below
                // differ.
                tileRects = new byte[][] { {0, 0, 31, 96}, {31, 0, 52, 14}, {35, 14, 8, 14}, {44, 15, 33, 9}, {31, 29, 60, 35}, {31, 65, 60, 40}, {94, 54, 22, 51}, {95, 20, 19, 33}, {84, 0, 35, 21}, {119, 0, 7, 69}, {121, 0, 12, 84}};
                mapImage = GameCanvas.loadImage("/map1.png");
                tileImages = game.sliceImages(mapImage, tileRects);
                mapImage = null;
                backgroundImage = GameCanvas.loadImage("/map1_BG.png");
                // Replaces tile 8, which draws floorStrips, and tile 3, which draws decorations.
                // Nulling each slot first removes the old slice from the array before its
                // replacement is loaded.
                tileImages[8] = null;
                tileImages[8] = GameCanvas.loadImage("/map2_road.png");
                tileImages[3] = null;
                tileImages[3] = GameCanvas.loadImage("/map2_fg.png");
                // The floor row sits at y 180 here rather than 187 as in level 1, and decorations
                // use the same y.
                floorStrips = new short[][] { {0, 180, 3}, {243, 180, 3}, {635, 180, 1}, {730, 180, 1}, {838, 180, 4}, {1468, 180, 2}, {1690, 180, 1}, {1791, 180, 2}, {1962, 180, 2}, {2171, 180, 1}, {2262, 180, 2}, {2527, 180, 1}, {2623, 180, 1}, {2715, 180, 3}, {3039, 180, 1}, {3126, 180, 1}, {3280, 180, 1}, {3372, 180, 2}};
                wallStrips = new short[][] { {167, 110, 1}, {219, 110, 1}, {271, 133, 1}, {323, 110, 1}, {452, 83, 1}, {504, 123, 1}, {575, 110, 1}, {657, 110, 1}, {787, 133, 1}, {953, 133, 1}, {1095, 110, 1}, {1186, 78, 1}, {1226, 62, 1}, {1296, 78, 1}, {1402, 110, 1}, {1441, 133, 1}, {1480, 110, 1}, {1526, 83, 1}, {1558, 110, 1}, {1609, 68, 1}, {1631, 91, 1}, {1760, 108, 1}, {1829, 133, 1}, {1897, 126, 1}, {1972, 116, 1}, {2014, 133, 1}, {2118, 133, 1}, {2226, 126, 1}, {2340, 110, 1}, {2378, 133, 1}, {2413, 110, 1}, {2486, 145, 1}, {2651, 110, 1}, {2704, 110, 1}, {2870, 110, 1}, {2932, 133, 1}, {2948, 108, 1}, {3105, 130, 1}, {3176, 143, 1}, {3221, 166, 1}, {3285, 97, 1}};
                this.ceilingStrips = new short[][] { {399, 91, 1}, {732, 91, 1}, {914, 91, 1}, {1141, 91, 1}, {1252, 91, 1}, {1358, 91, 1}, {1712, 91, 1}, {2074, 91, 1}, {2188, 91, 1}, {2460, 91, 1}, {2533, 91, 1}, {2998, 91, 1}, {3054, 91, 1}, {3348, 91, 1}};
                clouds = new short[][] { {206, 116}, {663, 116}, {790, 140}, {1115, 116}, {1547, 91}, {1630, 76}, {2035, 140}, {2361, 116}, {2671, 116}, {2891, 116}, {3185, 151}};
                decorations = new short[][] { {302, 180}, {859, 180}, {976, 180}, {1048, 180}, {1493, 180}, {1713, 180}, {1985, 180}, {2288, 180}, {2736, 180}, {2815, 180}, {3147, 180}, {3303, 180}};
                animations = new short[][] { {78, 174, 0}, {253, 95, 0}, {258, 174, 0}, {499, 107, 0}, {1128, 169, 0}, {1499, 98, 0}, {1605, 169, 0}, {2107, 172, 0}, {2314, 99, 0}, {2301, 175, 0}, {2834, 174, 0}};
                flowerFrame = 0;
                flowerFrames = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2, 7, 7, 6, 6, 7, 7, 2, 2};
                break;
            }
            case 3: {
                layers = new short[7][][];
                cameraX = 0;
                cameraY = 0;
                levelHeight = 208;
                tileRects = new byte[][] { {0, 0, 43, 41}, {43, 0, 42, 48}, {86, 0, 35, 97}, {0, 41, 33, 17}, {0, 59, 33, 17}, {34, 48, 42, 30}, {78, 49, 4, 40}, {0, 78, 65, 20}};
                mapImage = GameCanvas.loadImage("/map3.png");
                tileImages = game.sliceImages(mapImage, tileRects);
                mapImage = null;
                floorStrips = new short[][] { {0, 191, 200}};
                // In level 3 render draws these rows with drawTileRow, so the third value is not
                // used as a repeat count.
                wallStrips = new short[][] { {198, 103, 1}, {256, 103, 1}, {523, 103, 1}, {909, 103, 1}, {1489, 103, 1}, {1627, 103, 1}, {1805, 103, 1}, {2546, 103, 1}, {2608, 103, 1}, {2670, 103, 1}, {2735, 103, 1}, {3076, 103, 1}, {3348, 103, 1}};
                // Rows of {x, y} drawn as tile 4.
                springs = new short[][] { {335, 191}, {396, 191}, {678, 191}, {736, 191}, {790, 191}, {1031, 191}, {1139, 191}, {1323, 191}, {1560, 191}, {1879, 191}, {2001, 191}, {2096, 191}, {2184, 191}, {2419, 191}, {2578, 191}, {2641, 191}, {2704, 191}};
                // Paired rows at y 103 and 143 share each x, and render draws both as tile 6.
                clouds = new short[][] { {110, 103}, {110, 143}, {519, 103}, {519, 143}, {621, 103}, {621, 143}, {1052, 103}, {1052, 143}, {1404, 103}, {1404, 143}, {1931, 103}, {1931, 143}, {2449, 103}, {2449, 143}, {2985, 103}, {2985, 143}};
                this.ceilingStrips = new short[][] { {114, 103, 1}, {314, 103, 1}, {625, 103, 1}, {690, 103, 1}, {755, 103, 1}, {820, 103, 1}, {964, 126, 1}, {1056, 103, 1}, {1142, 126, 1}, {1225, 126, 1}, {1408, 103, 1}, {1541, 103, 1}, {1935, 103, 1}, {2020, 126, 1}, {2066, 103, 1}, {2112, 126, 1}, {2171, 103, 1}, {2260, 103, 1}, {2298, 126, 1}, {2453, 103, 1}, {2797, 126, 1}, {2989, 103, 1}, {3136, 103, 1}};
                animations = new short[][] { {193, 181, 0}, {473, 178, 0}, {738, 94, 0}, {624, 184, 0}, {863, 182, 0}, {1230, 187, 0}, {1425, 181, 0}, {1704, 188, 0}, {2091, 90, 0}, {2519, 181, 0}, {2928, 187, 0}};
                break;
            }
            case 4: {
                layers = new short[7][][];
                cameraX = 0;
                cameraY = 0;
                levelHeight = 208;
                tileRects = new byte[][] { {0, 0, 43, 41}, {43, 0, 42, 48}, {86, 0, 35, 97}, {0, 41, 33, 17}, {0, 59, 33, 17}, {34, 48, 42, 30}, {78, 49, 4, 40}, {0, 78, 65, 20}};
                mapImage = GameCanvas.loadImage("/map3.png");
                tileImages = game.sliceImages(mapImage, tileRects);
                mapImage = null;
                floorStrips = new short[][] { {0, 191, 100}};
                // A single row at (-300, -300) with frame 0.
                animations = new short[][] { {-300, -300, 0}};
                break;
            }
        }
    }

    /**
     * Draws every row that is not hidden, with no camera test, so these rows need no ordering. A
     * null table draws nothing.
     */
    public void drawAnimations(final Graphics graphics) {
        if (animations == null) {
            return;
        }
        for (int i = 0; i < animations.length; ++i) {
            // -1 hides an entry. Any other value indexes animFrameRects, so it must be 0 to 4.
            if (animations[i][2] != -1) {
                GameCanvas.drawSpriteClipped(graphics, toolsImage, animations[i][0], animations[i][1], LevelMap.animFrameRects[animations[i][2]][0], LevelMap.animFrameRects[animations[i][2]][1], LevelMap.animFrameRects[animations[i][2]][2], LevelMap.animFrameRects[animations[i][2]][3], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void render(final Graphics graphics) {
        // Moves the origin so every following draw uses world coordinates. For example, with
        // cameraX 500 an entry at x 520 lands 20 pixels from the left edge.
        graphics.translate(-LevelMap.cameraX, -LevelMap.cameraY);
        switch (LevelMap.level) {
            case 0: {
                // Starts at the ground copy that contains cameraX. With a width of 74 and cameraX
                // 150, firstCopy is 2, so copies go at x 148, 222, 296 and 370 and cover x 148 to
                // 444.
                final int firstCopy = LevelMap.cameraX / this.groundImage.getWidth();
                for (int i = 0; i < 4; ++i) {
                    GameCanvas.drawWholeImage(graphics, this.groundImage, firstCopy * this.groundImage.getWidth() + i * this.groundImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                }
                if (layers != null) {
                    // Drawn in this order, later calls paint over earlier ones: layers first, then
                    // platforms, floor, walls, bushes and sparks.
                    this.drawTileRow(graphics, 2, layers[0]);
                    this.drawTileRow(graphics, 4, layers[1]);
                    this.drawTileRow(graphics, 5, layers[2]);
                    this.drawTileStrips(graphics, 9, layers[3]);
                    this.drawTileStrips(graphics, 7, layers[4]);
                }
                this.drawTileRow(graphics, 10, platforms);
                this.drawTileStrips(graphics, 1, floorStrips);
                this.drawTileStrips(graphics, 3, wallStrips);
                this.drawTileStrips(graphics, 11, bushStrips);
                this.drawTileRow(graphics, 8, sparks);
                // Every spark uses the same sparkStep, so all bolts flash together.
                for (int j = 0; j < sparks.length; ++j) {
                    if (sparkSequence[sparkStep] != -1) {
                        GameCanvas.drawSpriteClipped(graphics, lightningImage, sparks[j][0] + 3, sparks[j][1] + 23, sparkFrames[sparkSequence[sparkStep]][0], sparkFrames[sparkSequence[sparkStep]][1], sparkFrames[sparkSequence[sparkStep]][2], sparkFrames[sparkSequence[sparkStep]][3], Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Pre-increments and then wraps. From step 14, the increment gives 15, which is
                // not below the length of 15, so the step becomes 0.
                sparkStep = (byte)((++sparkStep >= sparkSequence.length) ? 0 : sparkStep);
                break;
            }
            case 1: {
                // Drawn at (cameraX, cameraY), which the earlier translate maps to screen (0, 0),
                // so this picture stays fixed while everything else scrolls.
                GameCanvas.drawWholeImage(graphics, backgroundImage, LevelMap.cameraX, LevelMap.cameraY, Graphics.TOP | Graphics.LEFT);
                // Tiles 4 and 5 repeat across the view as horizontal bands whose top edges are at
                // y 133 and 168.
                this.drawScrollingBackground(graphics, tileImages[4], 133);
                this.drawScrollingBackground(graphics, tileImages[5], 168);
                this.drawTileStrips(graphics, 8, floorStrips);
                this.drawTileStrips(graphics, 1, wallStrips);
                this.drawTileStrips(graphics, 0, this.ceilingStrips);
                this.drawTileRow(graphics, 3, decorations);
                this.drawTileRow(graphics, 9, clouds);
                for (int i = 0; i < decorations.length; ++i) {
                    // All decorations share one flowerFrame, and -1 draws nothing. The anchor
                    // puts the image's bottom centre at (x + 16, y + 4).
                    if (flowerFrames[flowerFrame] != -1) {
                        graphics.drawImage(tileImages[flowerFrames[flowerFrame]], decorations[i][0] + 16, decorations[i][1] + 4, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                // Wraps the same way as sparkStep: from step 23, the increment reaches 24, the
                // length, and the step returns to 0.
                flowerFrame = (byte)((++flowerFrame >= flowerFrames.length) ? 0 : flowerFrame);
                break;
            }
            case 2: {
                // Same scenery as level 1 in a different order: walls and ceilings before floors,
                // and clouds before decorations, which changes which one covers the other where
                // they overlap.
                GameCanvas.drawWholeImage(graphics, backgroundImage, LevelMap.cameraX, LevelMap.cameraY, Graphics.TOP | Graphics.LEFT);
                this.drawScrollingBackground(graphics, tileImages[4], 133);
                this.drawScrollingBackground(graphics, tileImages[5], 168);
                this.drawTileStrips(graphics, 1, wallStrips);
                this.drawTileStrips(graphics, 0, this.ceilingStrips);
                this.drawTileStrips(graphics, 8, floorStrips);
                this.drawTileRow(graphics, 9, clouds);
                this.drawTileRow(graphics, 3, decorations);
                for (int i = 0; i < decorations.length; ++i) {
                    if (flowerFrames[flowerFrame] != -1) {
                        graphics.drawImage(tileImages[flowerFrames[flowerFrame]], decorations[i][0] + 16, decorations[i][1] + 4, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                flowerFrame = (byte)((++flowerFrame >= flowerFrames.length) ? 0 : flowerFrame);
                break;
            }
            case 3: {
                // Four repeating bands from tiles 0, 1, 5 and 3, drawn back to front at y 83, 124,
                // 161 and 191.
                this.drawScrollingBackground(graphics, tileImages[0], 83);
                this.drawScrollingBackground(graphics, tileImages[1], 124);
                this.drawScrollingBackground(graphics, tileImages[5], 161);
                this.drawScrollingBackground(graphics, tileImages[3], 191);
                this.drawTileRow(graphics, 2, wallStrips);
                this.drawTileRow(graphics, 4, springs);
                this.drawTileRow(graphics, 6, clouds);
                this.drawTileRow(graphics, 7, this.ceilingStrips);
                break;
            }
            case 4: {
                this.drawScrollingBackground(graphics, tileImages[0], 83);
                this.drawScrollingBackground(graphics, tileImages[1], 124);
                this.drawScrollingBackground(graphics, tileImages[5], 161);
                this.drawScrollingBackground(graphics, tileImages[3], 191);
                break;
            }
        }
        // Runs after every level's scenery, so enemies cover the scenery and the animation sprites
        // cover the enemies.
        game.enemies.paintEnemyBalls(graphics);
        game.enemies.paintEnemyShots(graphics);
        this.drawAnimations(graphics);
    }

    /**
     * Draws one tile at each {x, y} row, skipping rows wholly left of the camera and stopping at
     * the first row that starts right of cameraX + 176.
     */
    public void drawTileRow(final Graphics graphics, final int tile, final short[][] entries) {
        for (int i = 0; i < entries.length; ++i) {
            // For example, with cameraX 100 a row at x 277 ends the loop, while a row at x 276 is
            // still tested.
            if (entries[i][0] > LevelMap.cameraX + 176) {
                return;
            }
            // Keeps a row whose right edge reaches the camera. With cameraX 100 and a tile width
            // of 32, a row at x 60 ends at 92 and is skipped, while a row at x 70 ends at 102 and
            // is drawn.
            if (entries[i][0] + this.tileImages[tile].getWidth() >= LevelMap.cameraX) {
                GameCanvas.drawWholeImage(graphics, this.tileImages[tile], entries[i][0], entries[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Like drawTileRow, but each {x, y, count} row lays count copies of the tile in a row starting
     * at x.
     */
    public void drawTileStrips(final Graphics graphics, final int tile, final short[][] entries) {
        for (int i = 0; i < entries.length; ++i) {
            if (entries[i][0] > LevelMap.cameraX + 176) {
                return;
            }
            // The test covers the whole strip, not each copy. With cameraX 100, a tile width of 20
            // and the row {40, y, 3}, 40 + 60 reaches 100, so all three copies at 40, 60 and 80
            // are drawn.
            if (entries[i][0] + entries[i][2] * this.tileImages[tile].getWidth() >= LevelMap.cameraX) {
                for (int j = 0; j < entries[i][2]; ++j) {
                    GameCanvas.drawWholeImage(graphics, this.tileImages[tile], entries[i][0] + j * this.tileImages[tile].getWidth(), entries[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public void drawOverlay(Graphics graphics) {
    }

    /**
     * Repeats one image across the view at height y, starting from the multiple of the image width
     * at or below cameraX.
     */
    public void drawScrollingBackground(final Graphics graphics, Image image, final int y) {
        // Adds two copies beyond what fits in 176 pixels to cover the partial copies at both ends.
        // For example, with a width of 60 and cameraX 130 this gives 4 copies at x 120, 180, 240
        // and 300, reaching 360, past 130 + 176 = 306.
        final int copies = 176 / image.getWidth() + 2;
        int startX = LevelMap.cameraX / image.getWidth() * image.getWidth();
        for (int i = 0; i < copies; ++i) {
            GameCanvas.drawWholeImage(graphics, image, startX + i * image.getWidth(), y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Chooses the level and then reloads it. fromStart either restores the saved level or restarts
     * at 0, while false moves on to the next level.
     */
    public void changeLevel(final boolean fromStart) {
        if (fromStart) {
            // The saved level is read only when the continued flag is set and game.recordStore is
            // not null; otherwise play starts at level 0.
            if (game.continued && game.recordStore != null) {
                LevelMap.level = game.loadProgress()[0];
                game.continued = false;
            } else {
                LevelMap.level = 0;
            }
        } else {
            // Not bounded: after level 4 the value becomes 5, which neither loadLevel nor render
            // handles.
            ++LevelMap.level;
        }
        this.loadLevel();
        // Cleared on every path, so a later call with fromStart set starts from level 0 unless
        // continued is set again.
        game.continued = false;
    }

    public void releaseResources() {
        mapImage = null;
        // Empties each slot but keeps the array and its length.
        if (game.enemies.enemyImages != null) {
            for (int i = 0; i < game.enemies.enemyImages.length; ++i) {
                game.enemies.enemyImages[i] = null;
            }
        }
        clearLevelData();
        // Only a request to the VM; the nulled images are collected whenever it chooses.
        System.gc();
    }

    /**
     * Drops references to per-level images and tables so they can be collected. tileImages,
     * tileRects, floorStrips, ceilingStrips, sparks, animations, groundImage and toolsImage are
     * left as they are.
     */
    public void clearLevelData() {
        backgroundImage = null;
        overlayImage = null;
        layers = null;
        sparkFrames = null;
        sparkSequence = null;
        wallStrips = null;
        bushStrips = null;
        platforms = null;
        stones = null;
        gates = null;
        steps = null;
        ramps = null;
        fences = null;
        bushes = null;
        hills = null;
        rocks = null;
        pipes = null;
        ladders = null;
        pits = null;
        blocks = null;
        bricks = null;
        bonusBlocks = null;
        trees = null;
        lanterns = null;
        frameRects = null;
        hitBoxes = null;
        bridges = null;
        waterTiles = null;
        decorations = null;
        clouds = null;
        layers = null;
        animFrameIndex = null;
        flowerFrames = null;
        frameTable = null;
        bonusImage = null;
        lightningImage = null;
        cloudImage = null;
        springs = null;
    }
}
