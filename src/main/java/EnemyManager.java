/*
 * Keeps every enemy of the current level as one row of a short table and, each frame, moves,
 * animates and draws those rows along with two lists of short-array projectiles: enemy shots and
 * healing balls. loadLevel picks by LevelMap.level which sprite sheets, frame rectangles, frame
 * sequences and enemy rows to build, so it must run before paintEnemies, which indexes all of them
 * by the type stored in each row's column 3. paintEnemies updates walking enemies, flying chasers
 * and the level-4 boss, appends new shots to enemyShots, and draws health bars and blood through
 * paintEnemyHealthBar, which shares one hitFlashCounter across all enemies. paintEnemyShots and
 * paintEnemyBalls move, draw and expire their own list entries, and a ball heals the hero on
 * contact. reset empties both lists and drops the per-level enemy images.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-level data sits in parallel arrays indexed by enemy type: enemyImages, frameRects and
 * frameSequences must all have the slot that a row's column 3 names.
 */
public class EnemyManager {

    /**
     * Healing balls read by paintEnemyBalls; no method in this class adds to it, and reset empties
     * it.
     */
    public Vector enemyBalls;
    /**
     * Each shot is a short[6]: x, y, frame toggle 0/1, x step, y step and age; paintEnemies
     * appends them and paintEnemyShots removes them once age reaches 30.
     */
    public Vector enemyShots;

    /**
     * {x, y, w, h} source rectangles in enemyShotImage, indexed by a shot's toggle column, so rows
     * 0 and 1 are both needed.
     */
    public byte[][] shotFrames;
    /**
     * {x, y, w, h} rectangles in ballImage; the parity of a ball's age picks row 0 (5x6) or row 1
     * (8x8).
     */
    public byte[][] ballFrames = {
        {0, 0, 5, 6},
        {5, 0, 8, 8}
    };
    
    /**
     * Rectangles in deadEffectImage, one for each ball age 0, 1 and 2, drawn with bottom-left
     * anchoring.
     */
    public byte[][] deadFrames = {
        {0, 0, 13, 22},
        {13, 0, 10, 22},
        {26, 0, 8, 18}
    };
    
    /**
     * One row per enemy. Shared columns: [0] x and [1] y of the bottom-left anchor, [2] facing (0
     * unflipped, 1 flipped), [3] type slot, [8] speed, [9] position in the type's frame sequence,
     * [10] 1 while active and drawn, [15] nonzero shows the bar and blood. Walkers also use [4]
     * pixels left in the current leg, [5] health over [13] maximum, [6] comebacks left, [7]
     * comeback timer, [11] leg length after a turn and [14] shot cooldown.
     */
    public short[][] enemyData;
    /**
     * frameRects[type][k] is an {x, y, w, h} rectangle in enemyImages[type]; frame sequences hold
     * the k values.
     */
    public byte[][][] frameRects;
    /**
     * frameSequences[type] lists, one entry per game frame, which frameRects entry to show;
     * repeating each entry 2 or 3 times shows each drawing for 2 or 3 frames.
     */
    public byte[][] frameSequences;
    
    /**
     * Source of image loading, drawing helpers, the random generator and the hero state used
     * throughout.
     */
    public GameCanvas game;
    
    public Image cachedImage;
    
    public Image ballImage;
    
    /**
     * Built fresh in loadLevel with only the slots that level's rows use; reset sets it to null,
     * so loadLevel has to run again before paintEnemies.
     */
    public Image[] enemyImages;
    /**
     * Drawn as the flash beside a type-2 flyer on its frame 2 and, through shotFrames, for every
     * flying shot.
     */
    public Image enemyShotImage;
    /**
     * Drawn over marked enemies while hitFlashCounter is at most 2, and over active enemies late
     * in the hero's cast.
     */
    public Image bloodImage;
    public Image deadEffectImage;
    
    /**
     * Shared by all enemies: each paintEnemyHealthBar call adds 1, and at 7 it wraps to 0 and
     * clears that enemy's column 15.
     */
    public byte hitFlashCounter = 0;
    
    /**
     * Loads the images used on every level; reset leaves these in place, unlike enemyImages.
     */
    public EnemyManager(GameCanvas gameRef) {
        game = gameRef;
        
        bloodImage = game.loadImage("/blood.png");
        ballImage = game.loadImage("/ball.png");
        deadEffectImage = game.loadImage("/deadEffect.png");
        
        // Both lists are created once and only emptied afterwards, so other code may keep
        // references to them across levels.
        enemyBalls = new Vector();
        enemyShots = new Vector();
    }
    
    /**
     * Empties the projectile lists and drops the per-level enemy images; enemyData, frameRects and
     * frameSequences stay as they are until loadLevel replaces them.
     */
    public void reset() {
        cachedImage = null;
        enemyImages = null;
        
        enemyBalls.removeAllElements();
        enemyShots.removeAllElements();
    }
    
    /**
     * Rebuilds the per-level tables for LevelMap.level 0 to 4; any other level leaves every field
     * unchanged. Each case allocates enemyImages, frameRects and frameSequences fresh and fills
     * only the type slots its rows name, leaving the rest null.
     */
    public void loadLevel() {
        switch(LevelMap.level) {
            case 0:
                // Level 0 uses types 0 and 1; slot 2 stays null, so no level-0 row may have type
                // 2.
                enemyImages = new Image[3];
                frameRects = new byte[3][][];
                frameSequences = new byte[3][];
                
                enemyImages[0] = game.loadImage("/enemy0.png");
                enemyImages[1] = game.loadImage("/enemy1.png");
                // The result of getFlippedCached is discarded here and for every image prepared
                // the same way below.
                game.getFlippedCached(enemyImages[0]);
                game.getFlippedCached(enemyImages[1]);
                
                enemyShotImage = game.loadImage("/enemy1_shot.png");
                game.getFlippedCached(enemyShotImage);
                
                // Add sequences
                frameSequences[0] = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 };
                // Type 1 alternates frames 0 and 1 every three game frames, so its third rectangle
                // is never chosen.
                frameSequences[1] = new byte[] { 0, 0, 0, 1, 1, 1 };
                
                // Add frame rects
                frameRects[0] = new byte[][] {
                    { 0, 0, 27, 34 },
                    { 27, 0, 22, 35 },
                    { 49, 0, 27, 34 }
                };
                // The rows below hold 16 type-0 walkers at speed 1 and 18 type-1 walkers at speed
                // 2, all active with health 100 of 100 and [14] = -1. The first row walks right 1
                // px a frame for 120 frames, to x 324, then turns and walks legs of 72 px.
                frameRects[1] = new byte[][] {
                    { 0, 0, 21, 35 },
                    { 21, 0, 21, 35 },
                    { 42, 0, 26, 35 }
                };
                
                // Set enemy data
                enemyData = new short[][] {
                    { 204, 222, 1, 0, 120, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 249, 301, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 378, 301, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 497, 92, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 699, 93, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 627, 218, 1, 0, 120, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 941, 218, 1, 0, 120, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1312, 97, 1, 0, 80, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1615, 218, 1, 0, 150, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2034, 94, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2194, 218, 1, 0, 150, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2515, 220, 1, 0, 100, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2679, 93, 1, 0, 120, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2909, 96, 1, 0, 150, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2786, 220, 1, 0, 80, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 3000, 218, 1, 0, 90, 100, 4, 100, 1, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 371, 220, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 487, 300, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 738, 217, 1, 1, 120, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 860, 96, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1074, 219, 1, 1, 140, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1206, 217, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1403, 220, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1778, 217, 1, 1, 105, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 1886, 217, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2094, 94, 1, 1, 80, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2037, 301, 1, 1, 80, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2303, 218, 1, 1, 80, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2578, 301, 1, 1, 80, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 2760, 93, 1, 1, 100, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 3025, 96, 1, 1, 90, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 3167, 219, 1, 1, 150, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 3231, 303, 1, 1, 80, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 },
                    { 3348, 302, 1, 1, 90, 100, 4, 100, 2, 0, 1, 72, 1, 100, -1, 0, 3 }
                };
                break;
            // Level 1 uses types 0 and 2 with slot 1 left null; it has two type-2 flyers that
            // start active and 22 type-0 walkers with health 200.
            case 1:
                enemyImages = new Image[3];
                frameRects = new byte[3][][];
                frameSequences = new byte[3][];
                
                enemyShotImage = game.loadImage("/enemy1_shot.png");
                game.getFlippedCached(enemyShotImage);
                
                enemyImages[0] = game.loadImage("/enemy0.png");
                game.getFlippedCached(enemyImages[0]);
                
                frameSequences[0] = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 };
                frameRects[0] = new byte[][] {
                    { 0, 0, 27, 34 },
                    { 27, 0, 22, 35 },
                    { 49, 0, 27, 34 }
                };
                
                // Type 2's sheet has the same three rectangles as type 1, but its sequence only
                // uses frames 0 and 1 until paintEnemies swaps in one that includes frame 2.
                enemyImages[2] = game.loadImage("/enemy1_blue.png");
                game.getFlippedCached(enemyImages[2]);
                
                frameSequences[2] = new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
                frameRects[2] = new byte[][] {
                    { 0, 0, 21, 35 },
                    { 21, 0, 21, 35 },
                    { 42, 0, 26, 35 }
                };
                
                // Set enemy data
                enemyData = new short[][] {
                    { 800, 200, 0, 2, 100, 300, 5, 100, 3, 0, 1, -1, 1, 300, -1, 0, 1 },
                    { 1600, 150, 0, 2, 100, 300, 5, 100, 3, 0, 1, -1, 1, 300, -1, 0, 1 },
                    { 171, 111, 1, 0, 150, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 169, 190, 1, 0, 100, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 344, 187, 1, 0, 120, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 452, 124, 1, 0, 60, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 536, 188, 1, 0, 60, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 739, 187, 1, 0, 160, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 830, 188, 1, 0, 100, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 862, 124, 1, 0, 40, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1046, 187, 1, 0, 80, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1416, 189, 1, 0, 80, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1499, 190, 1, 0, 100, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1568, 189, 1, 0, 60, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1729, 189, 1, 0, 150, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1892, 187, 1, 0, 160, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1824, 189, 1, 0, 140, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 1987, 189, 1, 0, 80, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 2196, 187, 1, 0, 100, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 2326, 189, 1, 0, 150, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 2470, 188, 1, 0, 60, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 2750, 187, 1, 0, 150, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 2869, 189, 1, 0, 140, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 },
                    { 3334, 190, 1, 0, 100, 200, 4, 100, 1, 0, 1, 72, 1, 200, -1, 0, 3 }
                };
                break;
            // Level 2 uses types 1 and 2 with slot 0 left null: two type-2 flyers and 29 type-1
            // walkers with health 400.
            case 2:
                enemyImages = new Image[3];
                frameRects = new byte[3][][];
                frameSequences = new byte[3][];
                
                enemyShotImage = game.loadImage("/enemy1_shot.png");
                game.getFlippedCached(enemyShotImage);
                
                enemyImages[1] = game.loadImage("/enemy1.png");
                enemyImages[2] = game.loadImage("/enemy1_blue.png");
                game.getFlippedCached(enemyImages[1]);
                game.getFlippedCached(enemyImages[2]);
                
                // Add sequences
                frameSequences[1] = new byte[] { 0, 0, 0, 1, 1, 1 };
                frameSequences[2] = new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
                
                // Add frame rects
                frameRects[1] = new byte[][] {
                    { 0, 0, 21, 35 },
                    { 21, 0, 21, 35 },
                    { 42, 0, 26, 35 }
                };
                frameRects[2] = new byte[][] {
                    { 0, 0, 21, 35 },
                    { 21, 0, 21, 35 },
                    { 42, 0, 26, 35 }
                };
                
                // The row at x 3286 has [4] = 0, so on its first frame it turns and starts a 72 px
                // leg without moving.
                enemyData = new short[][] {
                    { 450, 130, 0, 2, 100, 300, 5, 100, 3, 0, 1, -1, 1, 300, -1, 0, 1 },
                    { 800, 200, 0, 2, 100, 300, 5, 100, 3, 0, 1, -1, 1, 300, -1, 0, 1 },
                    { 77, 183, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 168, 112, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 254, 181, 1, 1, 200, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 322, 112, 1, 1, 40, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 637, 187, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 846, 182, 1, 1, 150, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 997, 181, 1, 1, 102, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1198, 65, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1413, 113, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1623, 73, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1781, 110, 1, 1, 150, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1801, 184, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1965, 183, 1, 1, 120, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 1976, 120, 1, 1, 50, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2270, 182, 1, 1, 120, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2119, 136, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2402, 95, 1, 1, 150, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2545, 182, 1, 1, 150, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2647, 109, 1, 1, 120, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2729, 184, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2826, 181, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 2879, 111, 1, 1, 120, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3000, 94, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3042, 183, 1, 1, 140, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3108, 133, 1, 1, 100, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3223, 117, 1, 1, 70, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3286, 98, 1, 1, 0, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3283, 182, 1, 1, 90, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 },
                    { 3387, 181, 1, 1, 60, 400, 4, 100, 1, 0, 1, 72, 1, 400, -1, 0, 3 }
                };
                break;
            // Level 3 holds a single type-2 flyer, so only slot 2 is filled.
            case 3:
                enemyImages = new Image[3];
                frameRects = new byte[3][][];
                frameSequences = new byte[3][];
                
                enemyShotImage = game.loadImage("/enemy1_shot.png");
                game.getFlippedCached(enemyShotImage);
                
                enemyImages[2] = game.loadImage("/enemy1_blue.png");
                game.getFlippedCached(enemyImages[2]);
                
                // Add sequences
                frameSequences[2] = new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
                
                // Add frame rects
                frameRects[2] = new byte[][] {
                    { 0, 0, 21, 35 },
                    { 21, 0, 21, 35 },
                    { 42, 0, 26, 35 }
                };
                
                // Set enemy data
                enemyData = new short[][] {
                    { 300, 200, 0, 2, 100, 300, 5, 100, 3, 0, 1, -1, 1, 300, -1, 0, 1 }
                };
                break;
            // Level 4 sizes the arrays for five types but fills only slot 3, the boss.
            case 4:
                enemyImages = new Image[5];
                frameRects = new byte[5][][];
                frameSequences = new byte[5][];
                
                enemyImages[3] = game.loadImage("/enemy3.png");
                // The boss sheet has eight pieces that paintBoss puts together; the starting
                // sequence cycles poses 0 to 2, two frames each.
                game.getFlippedCached(enemyImages[3]);
                
                // Add sequences
                frameSequences[3] = new byte[] { 0, 0, 1, 1, 2, 2 };
                
                // Add frame rects
                frameRects[3] = new byte[][] {
                    { 0, 0, 46, 50 },
                    { 46, 0, 43, 70 },
                    { 0, 50, 30, 43 },
                    { 0, 93, 10, 19 },
                    { 10, 93, 15, 18 },
                    { 30, 70, 30, 32 },
                    { 59, 70, 30, 37 },
                    { 28, 102, 25, 19 }
                };
                
                // The boss row has 19 columns: [5] health and [18] its maximum (both 15380), [7]
                // state starting at 2 (pause) and [6] the state's tick; [13] and [14] hold its
                // movement target.
                enemyData = new short[][] {
                    { 200, 200, 0, 3, 0, 15380, 0, 2, 4, 0, 1, -1, -1, 0, -1, -1, -1, -1, 15380 }
                };
                break;
            default:
                break;
        }
    }
    
    /**
     * Runs one frame of update and paint for every row of enemyData. The update part is skipped
     * while the hero is casting.
     */
    public void paintEnemies(Graphics g) {
        // Per-row scratch values, refilled for every row except offset.
        byte animFrameCount = 0;
        byte frameX = 0;
        byte frameY = 0;
        byte frameWidth = 0;
        byte frameHeight = 0;
        int xPos = 0;
        int yPos = 0;
        // Drawing offset; carried over to the next enemy until it is reset after a paint
        int offset = 0;
        byte enemyType = 0;
        byte velocity = 0;
        byte frame = 0;
        short[] newBall;
        
        // Each row's type slot must have been filled by loadLevel, or the frame lookup below hits
        // a null array.
        for(int i=0; i<enemyData.length; i++) {
            // Type, speed and frame index are read before the update, so a sequence switch made
            // during the update is drawn this frame with the old frame index.
            enemyType = (byte) enemyData[i][3];
            velocity = (byte) enemyData[i][8];
            frame = (byte) enemyData[i][9];
            
            // Update enemy; everything is frozen while the hero is casting
            if(game.hero.action != game.hero.ACTION_CASTING) {
                // Type 2 flies and chases, type 3 is the boss, and every other type walks back and
                // forth and may fire.
                switch(enemyType) {
                    case 2:
                        // An inactive flyer lowers [7] by 1 to 4 each frame; starting from 100 it
                        // reaches 50 within 13 to 50 frames and then activates.
                        if(enemyData[i][10] == 0) {
                            enemyData[i][7] -= Math.abs(game.random.nextInt() % 4) + 1;
                            if(enemyData[i][7] <= 50) {
                                enemyData[i][10] = 1;
                                enemyData[i][7] = 100;
                                
                                // Restores the plain flight loop, replacing the close-range
                                // sequence that the branch below may have installed.
                                frameSequences[2] = new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
                                
                                // Fly to hero's sky
                                enemyData[i][0] = (short) (game.hero.posX + (game.random.nextInt() % 2 == 0 ? 176*2 : -176*2));
                                enemyData[i][1] = 30;
                            }
                        }
                        else {
                            // Chases only while within 528 px (3 × 176) of the hero on x; farther
                            // away it stays in place but keeps animating.
                            if(Math.abs(enemyData[i][0] - game.hero.posX) < 176*3) {
                                // Within 38 px, positions 9 to 11 of the sequence become frame 2,
                                // the frame on which enemyShotImage is also drawn beside the
                                // flyer.
                                if(Math.abs(enemyData[i][0] - game.hero.posX) < 38) frameSequences[2] = new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
                                // An enemy more than 10 px right of the hero faces 0 and aims at
                                // hero.posX + 23. Otherwise it faces 1 and aims at hero.posX - 20.
                                if(enemyData[i][0] > game.hero.posX + 10) {
                                    enemyData[i][2] = 0;
                                    // The y step is computed after x has moved, so it aims from
                                    // the new x; this side uses y speed 3 and the other side 5.
                                    enemyData[i][0] += game.computeVelocity(enemyData[i][0], enemyData[i][1], game.hero.posX + 23, game.hero.posY + 30, 5)[0];
                                    enemyData[i][1] += game.computeVelocity(enemyData[i][0], enemyData[i][1], game.hero.posX + 23, game.hero.posY + 30, 3)[1];
                                }
                                else {
                                    enemyData[i][2] = 1;
                                    enemyData[i][0] += game.computeVelocity(enemyData[i][0], enemyData[i][1], game.hero.posX - 20, game.hero.posY + 30, 5)[0];
                                    enemyData[i][1] += game.computeVelocity(enemyData[i][0], enemyData[i][1], game.hero.posX - 20, game.hero.posY + 30, 5)[1];
                                }
                            }
                        }
                        break;
                    case 3:
                        // Faces 0 when its x + 15 lies right of hero.posX + 13; states 1 and 3
                        // then force 0 while moving, so facing 1 shows only in states 0 and 2.
                        enemyData[i][2] = (short) ((enemyData[i][0] + 15 > game.hero.posX + 13) ? 0 : 1);
                        
                        // Boss logic
                        switch(enemyData[i][7]) {
                            // Stand idle
                            case 0:
                                // A tick of 0 means the state has just started, so it installs the
                                // state's sequence and restarts the animation.
                                if(enemyData[i][6] == 0) {
                                    frameSequences[3] = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
                                    enemyData[i][9] = 0;
                                }
                                // Ticks 0 to 24 count up and tick 25 hands over to state 1, so
                                // idling lasts 26 frames.
                                if(enemyData[i][6] <= 24) {
                                    enemyData[i][6]++;
                                }
                                else {
                                    enemyData[i][6] = 0;
                                    enemyData[i][7] = 1;
                                }
                                break;
                            // Run to random position
                            case 1:
                                if(enemyData[i][6] == 0) {
                                    frameSequences[3] = new byte[] { 0, 0, 1, 1, 2, 2 };
                                    enemyData[i][9] = 0;
                                    
                                    // The target is 0 to 199 px right of and below the camera
                                    // origin.
                                    enemyData[i][13] = (short) (Math.abs(game.random.nextInt() % 200) + LevelMap.cameraX);
                                    enemyData[i][14] = (short) (Math.abs(game.random.nextInt() % 200) + LevelMap.cameraY);
                                    
                                    // Setting the tick to 1 keeps this setup from running again
                                    // while the boss moves.
                                    enemyData[i][6] = 1;
                                }
                                // Moves only while both axes are more than 5 px off; as soon as
                                // either one is within 5 px, the state ends.
                                if(Math.abs(enemyData[i][0] - enemyData[i][13]) > 5 && Math.abs(enemyData[i][1] - enemyData[i][14]) > 5) {
                                    enemyData[i][2] = 0;
                                    enemyData[i][0] += game.computeVelocity(enemyData[i][0], enemyData[i][1], enemyData[i][13], enemyData[i][14], 3)[0];
                                    enemyData[i][1] += game.computeVelocity(enemyData[i][0], enemyData[i][1], enemyData[i][13], enemyData[i][14], 3)[1];
                                }
                                else {
                                    enemyData[i][6] = 0;
                                    enemyData[i][7] = 2;
                                }
                                break;
                            // Pause for a random time
                            case 2:
                                if(enemyData[i][6] == 0) {
                                    frameSequences[3] = new byte[] { 0, 0, 1, 1, 2, 2 };
                                    enemyData[i][9] = 0;
                                }
                                if(enemyData[i][6] <= 10) {
                                    // nextInt() % 3 ranges from -2 to 2 and is clamped to 0 to 2,
                                    // so the pause lasts at least 7 frames. A 0 leaves the tick at
                                    // 0, which reruns the setup above.
                                    enemyData[i][6] += Math.max(game.random.nextInt() % 3 , 0);
                                }
                                else {
                                    enemyData[i][6] = 0;
                                    enemyData[i][7] = 3;
                                }
                                break;
                            // Run to hero
                            case 3:
                                if(enemyData[i][6] == 0) {
                                    frameSequences[3] = new byte[] { 0, 0, 1, 1, 2, 2 };
                                    enemyData[i][9] = 0;
            
                                    // The target is fixed when the state starts: hero.posX, plus 5
                                    // when facing 0, and 10 px above hero.posY. The boss does not
                                    // re-aim if the hero moves.
                                    enemyData[i][13] = (short) (game.hero.posX + (enemyData[i][2] == 0 ? 5 : 0));
                                    enemyData[i][14] = (short) (game.hero.posY - 10);

                                    enemyData[i][6] = 1;
                                }
                                if(Math.abs(enemyData[i][0] - enemyData[i][13]) > 5 && Math.abs(enemyData[i][1] - enemyData[i][14]) > 5) {
                                    enemyData[i][2] = 0;
                                    // x moves at speed 5 and y at speed 3, with y computed from
                                    // the x already moved; on arrival the cycle returns to idle.
                                    enemyData[i][0] += game.computeVelocity(enemyData[i][0], enemyData[i][1], enemyData[i][13], enemyData[i][14], 5)[0];

                                    enemyData[i][1] += game.computeVelocity(enemyData[i][0], enemyData[i][1], enemyData[i][13], enemyData[i][14], 3)[1];
                                }
                                else {
                                    enemyData[i][6] = 0;
                                    enemyData[i][7] = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // An inactive walker lowers [7] by 2 each frame; at 0 or below it spends
                        // one of [6] and, if any remain, comes back with health refilled from
                        // [13]. With [6] = 4 a row can return three times, 50 frames after [7] was
                        // set to 100.
                        if((enemyData[i][10] == 0)) {
                            if((enemyData[i][7] -= 2) <= 0) {
                                if((--enemyData[i][6]) > 0) {
                                    enemyData[i][7] = 100;
                                    enemyData[i][10] = 1;
                                    enemyData[i][5] = enemyData[i][13];
                                }
                            }
                        }
                        // [4] counts the pixels left in this leg; facing 0 moves toward smaller x.
                        if(enemyData[i][4] > 0) {
                            if(enemyData[i][2] == 0) { 
                                enemyData[i][0] -= velocity; 
                            }
                            else {
                                enemyData[i][0] += velocity; 
                            }
                            enemyData[i][4] -= velocity;
                        }
                        else {
                            // A turn reloads the leg length from [11] and, for an inactive walker,
                            // takes 20 more off [7]; a comeback on this path resets the timer to
                            // 80, not 100.
                            enemyData[i][4] = enemyData[i][11];
                            if((enemyData[i][10] == 0)) {
                                if((enemyData[i][7] -= 20) <= 0) {
                                    if((--enemyData[i][6]) > 0) {
                                        enemyData[i][7] = 80;
                                        enemyData[i][10] = 1;
                                    }
                                }
                            }
                            if(enemyData[i][2] == 0) { enemyData[i][2] = 1; } else { enemyData[i][2] = 0; }
                        }
                        // [14] is the shot cooldown: values 1 to 69 rise by 1 or 2 a frame and
                        // wrap to 0 at 70, taking 35 to 69 frames; 0 fires; a negative value never
                        // changes, so rows loaded with -1 never shoot.
                        if(enemyData[i][10] == 1) {
                            if (enemyData[i][14] >= 1) {
                                enemyData[i][14] += (Math.abs(game.random.nextInt() % 2)+1);
                                if (enemyData[i][14] >= 70) {
                                     enemyData[i][14] = 0;
                                }
                            } else if (enemyData[i][14] == 0) {
                                // Shoot enemy bullet
                                newBall = new short[] { enemyData[i][0], (short) (enemyData[i][1] - 17), 0, 0, 0, 0 };
                                // The shot starts 17 px above the enemy's anchor; facing 0 shoots
                                // left at 6 px a frame with a y step toward the hero's bottom
                                // edge.
                                if (enemyData[i][2] == 0) {
                                    newBall[3] = -6;
                                    // The vertical gap to hero.posY + hero.height, less 17, is
                                    // spread over 15 frames: with the hero's bottom at 250 and the
                                    // shot at y 183, the gap is 50 and the step is 3. Gaps under 5
                                    // give 0.
                                    newBall[4] = Math.abs(game.hero.posY + game.hero.height - newBall[1] - 17) < 5 ? 0 : (short) ((game.hero.posY + game.hero.height - newBall[1] - 17) / 15);
                                } else {
                                    // Facing 1 shoots right along a flat line with no aim.
                                    newBall[3] = 6;
                                    newBall[4] = 0;
                                }

                                enemyShots.addElement(newBall);
                                newBall = null;

                                // Restarts the cooldown right after firing.
                                enemyData[i][14] = 1;
                            }
                        }
                }
            }
            
            // Length of the type's sequence as it stands after the update, used below to wrap [9].
            animFrameCount = (byte) frameSequences[enemyType].length;
            
            // frame picks a position in the sequence, and the value stored there picks the source
            // rectangle.
            frameX = frameRects[enemyType][frameSequences[enemyType][frame]][0];
            frameY = frameRects[enemyType][frameSequences[enemyType][frame]][1];
            frameWidth = frameRects[enemyType][frameSequences[enemyType][frame]][2];
            frameHeight = frameRects[enemyType][frameSequences[enemyType][frame]][3];
            
            xPos = enemyData[i][0];
            yPos = enemyData[i][1];   
            
            // Small per-level shifts to the left for certain facing and frame pairs; in level 0,
            // for example, a flipped type-0 enemy moves 5 px left on its 27-px-wide frames 0 and
            // 2.
            switch(LevelMap.level) {
                case 0:
                    if(enemyType == 0 && enemyData[i][2] != 0 && (frameSequences[enemyType][frame] == 0 || frameSequences[0][frame] == 2)) {
                        offset = -5;
                    }
                    if(enemyType == 2 && enemyData[i][2] == 0 && frameSequences[enemyType][frame] == 2) {
                        offset = -5;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if(enemyType == 0 && enemyData[i][2] == 0) {
                        if(frameSequences[enemyType][frame] == 1) {
                            offset = -5;
                        }
                        if(frameSequences[enemyType][frame] == 3) {
                            offset = -10;
                        }
                    }
                    if(enemyType == 3 && enemyData[i][2] == 0) { }
                    break;
                default:
                    break;
            }
            
            // Outside level 4 a marked enemy gets the shared health bar and, while hitFlashCounter
            // is 2 or less, blood; level 4 draws the boss bar on every pass instead.
            if(LevelMap.level != 4) {
                if(enemyData[i][15] != 0) {
                    // draw bar
                    paintEnemyHealthBar(g, xPos, yPos, i);
                    if(hitFlashCounter <= 2) {
                        game.drawSpriteClipped(g, bloodImage, xPos - 7 + offset, yPos - 19, 0, 0, bloodImage.getWidth(), bloodImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    }	
                }
            }
            else {
                g.setColor(0xFF0000);
                g.fillRect(20 + LevelMap.cameraX, 30 + LevelMap.cameraY, 130, 3);
                g.setColor(0xFFFF00);
                // The yellow width is 130 × health / maximum health of row 0: at 7690 of 15380 it
                // is 65 px. The product stays within int.
                g.fillRect(20 + LevelMap.cameraX, 30 + LevelMap.cameraY, (130 * enemyData[0][5])/enemyData[0][18], 3);
            }
            
            // Painting enemy
            if(enemyData[i][10] == 1) {
                // Facing 0 draws the sheet as is and facing 1 through drawFlippedSprite; a type-2
                // flyer on frame 2 also draws enemyShotImage 13 px out on the side it faces.
                if(enemyType != 3) {
                    if(enemyData[i][2] == 0) {
                        if(enemyType == 2 && frameSequences[enemyType][frame] == 2) game.drawImageAligned(g, enemyShotImage, (xPos + offset - 13), (yPos - 15), Graphics.BOTTOM | Graphics.LEFT);
                        game.drawSpriteClipped(g, enemyImages[enemyType], (xPos + offset), yPos, frameX, frameY, frameWidth, frameHeight, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    else {
                        if(enemyType == 2 && frameSequences[enemyType][frame] == 2) game.drawImageAligned(g, enemyShotImage, (xPos + offset + 13), (yPos - 15), Graphics.BOTTOM | Graphics.LEFT);
                        game.drawFlippedSprite(g, enemyImages[enemyType], (xPos + offset), yPos, frameX, frameY, frameWidth, frameHeight, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                else {
                    // Poses 1 and 4 use the 70-px-tall body piece and shift up 20 px; pose 2
                    // resets to 0 and other poses leave offset as it is.
                    switch(frameSequences[3][frame]) {
                        case 1: offset = -20; break;
                        case 2: offset = 0; break;
                        case 4: offset = -20; break;
                        default: break;
                    }
                    
                    // The boss is drawn only while row 0 has health left. Its position is clamped
                    // to x 0 to 312 (176 × 2 − 40) and y 0 to 272 (208 × 3 / 2 − 40); the clamp
                    // changes only where it is drawn, not enemyData.
                    if(enemyData[0][5] > 0) {
                        xPos = (short) Math.max(xPos, 0);
                        yPos = (short) Math.max(yPos, 0);
                        
                        xPos = (short) Math.min(xPos, 176*2 - 40);
                        yPos = (short) Math.min(yPos, 208*3/2 - 40);
                        
                        paintBoss(g, frameSequences[3][frame], xPos, yPos + offset, enemyData[i][2]);
                    }
                }
                // Resetting here, and only for active rows, is what lets an inactive row's offset
                // carry over to the next row.
                offset = 0;
                // While the hero is casting, blood is drawn over each active enemy once the
                // hero's castTick is past 15 and at least hero.frames.length - 3 (21).
                if(game.hero.action == game.hero.ACTION_CASTING) {
                    if(game.hero.castTick > 15) {
                        if(game.hero.castTick >= (game.hero.frames.length - 3)) {
                            game.drawSpriteClipped(g, bloodImage, xPos - 7 , yPos - 19, 0, 0, bloodImage.getWidth(), bloodImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                        }
                        switch(game.hero.activeSkill) {
                            default: break;
                        }
                    }
                }
                // END Painting enemy
                
            }
            else if (enemyData[i][15] == 1) {
                enemyData[i][15] = 0;
            }
            
            // Switch sequence
            if(game.hero.action != game.hero.ACTION_CASTING) {
                // The frame index wraps at the sequence length and stays put while the hero is
                // casting.
                if((++enemyData[i][9]) == animFrameCount) enemyData[i][9] = 0;
            }
        }
    }
    
    /**
     * Moves each shot by its step before drawing it, so a new shot is first drawn one step from
     * where it spawned. [2] flips every frame to alternate the two shotFrames rows, and [5] ages
     * by 1 or 2, so a shot lives 15 to 30 frames.
     */
    public void paintEnemyShots(Graphics g) {
        //paint shots    
        short[] shotData;
        for(int z=0; z<enemyShots.size(); z++) {
            shotData = (short[]) enemyShots.elementAt(z);
            shotData[0] += shotData[3];
            shotData[1] += shotData[4];
            game.drawSpriteClipped(g, enemyShotImage, shotData[0], shotData[1], shotFrames[shotData[2]][0], shotFrames[shotData[2]][1], shotFrames[shotData[2]][2], shotFrames[shotData[2]][3], Graphics.BOTTOM | Graphics.LEFT);
            if(shotData[2] == 1) {
                shotData[2] = 0;
            }
            else {
                shotData[2] = 1;
            }
            shotData[5] += Math.abs(game.random.nextInt() % 2) + 1;
            // Removing at z and then stepping z back keeps the following shot from being skipped.
            if(shotData[5] >= 30) enemyShots.removeElementAt(z--);
            shotData = null;
        }
    }
    
    /**
     * Each ball is a short[] with [0] x, [1] y and [3] age. Ages 0–2 draw deadFrames[age], which
     * has exactly three rows. From age 3 the ball rises 2 px per frame for ten frames. After that
     * it homes on the point (hero.posX + 12, hero.posY + 20) at speed 3.
     */
    public void paintEnemyBalls(Graphics g) {
        // paint balls
        short bX;
        short bY;
        short[] ballData;
        short frame = 0;
        short rnd = 0;

        for(int g1=0; g1<enemyBalls.size(); g1++) {
            ballData = (short[]) enemyBalls.elementAt(g1);

            bX = ballData[0];
            bY = ballData[1];

            // frame holds the age from before the increment, so the test below means old age 3 or
            // more, and ages 0 to 2 index deadFrames.
            frame = ballData[3];
            ballData[3]++;
            if(ballData[3] > 3) {
                // Age parity picks the ball frame, alternating every frame; for row 0 the drawn
                // point moves 2 px right and 2 px up.
                rnd = (short) (frame % 2);
                if(ballData[3] < 14) {
                    ballData[1] -= 2;
                }
                else {
                    // The y step is computed after x has moved, so it aims from the new x.
                    ballData[0] += game.computeVelocity(ballData[0], ballData[1], game.hero.posX + 12, game.hero.posY + 20, 3)[0];
                    ballData[1] += game.computeVelocity(ballData[0], ballData[1], game.hero.posX + 12, game.hero.posY + 20, 3)[1];
                }

                bX = ballData[0];
                bY = ballData[1];

                if (rnd == 0) {
                    bX += 2;
                    bY -= 2;
                }

                game.drawSpriteBytes(g, ballImage, bX, bY, ballFrames[rnd], Graphics.TOP | Graphics.LEFT);
            }
            else {
                game.drawSpriteClipped(g, deadEffectImage, (bX), (bY), deadFrames[frame][0], deadFrames[frame][1], deadFrames[frame][2], deadFrames[frame][3], Graphics.BOTTOM | Graphics.LEFT);
            }

            // The pickup test uses the drawn point, including the 2 px shift, and also runs on
            // death-effect frames; a pickup adds 15 health, capped at 100, and removes the ball.
            if(Hero.nearRect(bX, bY, game.hero.posX, game.hero.posY)) {
                game.hero.health += 15;
                if(game.hero.health >= 100) game.hero.health = 100;
                // Stepping g1 back keeps the next ball from being skipped.
                enemyBalls.removeElementAt(g1--);
            }

            ballData = null;
        }
    }
    
    /**
     * Draws one bar at a fixed spot 155, 200 from the camera origin. Its full width is the width
     * of the type's first frame rectangle and the yellow part is that width × [5] / [13]: a type-0
     * enemy at 50 of 100 fills 27 × 50 / 100 = 13 px.
     */
    public void paintEnemyHealthBar(Graphics g, int xPos, int yPos, int enemyIndex) {
        g.setColor(0xFF0000);
        g.fillRect(155 + LevelMap.cameraX, 200 + LevelMap.cameraY, frameRects[enemyData[enemyIndex][3]][0][2], 3);
        g.setColor(0xFFFF00);

        g.fillRect(155 + LevelMap.cameraX, 200 + LevelMap.cameraY, (frameRects[enemyData[enemyIndex][3]][0][2] * enemyData[enemyIndex][5]) / (enemyData[enemyIndex][13]), 3);
        // On the seventh call the counter wraps to 0 and clears this enemy's mark. paintEnemies
        // checks the counter after this call, so with one marked enemy blood shows on calls 1, 2
        // and 7.
        hitFlashCounter++;
        if(hitFlashCounter >= 7) {
            hitFlashCounter = 0;
            enemyData[enemyIndex][15] = 0;
        }
    }
    
    /**
     * Builds a boss pose from pieces of enemyImages[3] anchored TOP|LEFT. Poses 0 to 2 draw body
     * rectangle 0, 1 or 2 plus rectangle 3; poses 3 to 5 add a third piece (6, 5 or 7) and use
     * rectangle 4 instead of 3. h = 0 draws unflipped with the extra piece left of xPos; any other
     * h draws flipped with the offsets mirrored to the right. Poses outside 0 to 5 draw nothing.
     */
    public void paintBoss(Graphics g, int frameIndex, int xPos, int yPos, int h) {
        switch(frameIndex) {
            default: break;
            case 0:
                // Unflipped, the body sits 4 px right of xPos and the lower piece 13 px down at
                // xPos; flipped, the lower piece moves to xPos + 40.
                if(h == 0) {
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 4), yPos, frameRects[3][0][0], frameRects[3][0][1], frameRects[3][0][2], frameRects[3][0][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), (yPos + 13), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), yPos, frameRects[3][0][0], frameRects[3][0][1], frameRects[3][0][2], frameRects[3][0][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 40), (yPos + 13), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 1:
                if(h == 0) {
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 7), yPos, frameRects[3][1][0], frameRects[3][1][1], frameRects[3][1][2], frameRects[3][1][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), (yPos + 33), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), yPos, frameRects[3][1][0], frameRects[3][1][1], frameRects[3][1][2], frameRects[3][1][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 40), (yPos + 33), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                if(h == 0) {
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 10), yPos, frameRects[3][2][0], frameRects[3][2][1], frameRects[3][2][2], frameRects[3][2][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), (yPos + 2), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), yPos, frameRects[3][2][0], frameRects[3][2][1], frameRects[3][2][2], frameRects[3][2][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 30), (yPos + 2), frameRects[3][3][0], frameRects[3][3][1], frameRects[3][3][2], frameRects[3][3][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 3:
                if(h == 0) {
                    // Pose 3 draws the extra piece first, 22 px left and 22 px down, so the body
                    // and lower piece are drawn over it.
                    game.drawSpriteClipped(g, enemyImages[3], (xPos - 22), (yPos + 22), frameRects[3][6][0], frameRects[3][6][1], frameRects[3][6][2], frameRects[3][6][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 7), yPos, frameRects[3][0][0], frameRects[3][0][1], frameRects[3][0][2], frameRects[3][0][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), (yPos + 12), frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 47), (yPos + 22), frameRects[3][6][0], frameRects[3][6][1], frameRects[3][6][2], frameRects[3][6][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), yPos, frameRects[3][0][0], frameRects[3][0][1], frameRects[3][0][2], frameRects[3][0][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 40), (yPos + 10), frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 4:
                if(h == 0) {
                    // Pose 4 places its extra piece 42 px down to match the taller body;
                    // paintEnemies has already shifted the whole pose up 20 px.
                    game.drawSpriteClipped(g, enemyImages[3], (xPos - 24), (yPos + 42), frameRects[3][5][0], frameRects[3][5][1], frameRects[3][5][2], frameRects[3][5][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 12), yPos, frameRects[3][1][0], frameRects[3][1][1], frameRects[3][1][2], frameRects[3][1][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), (yPos + 30), frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 47), (yPos + 42), frameRects[3][5][0], frameRects[3][5][1], frameRects[3][5][2], frameRects[3][5][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), yPos, frameRects[3][1][0], frameRects[3][1][1], frameRects[3][1][2], frameRects[3][1][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 40), (yPos + 28), frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 5:
                if(h == 0) {
                    game.drawSpriteClipped(g, enemyImages[3], (xPos - 24), (yPos + 12), frameRects[3][7][0], frameRects[3][7][1], frameRects[3][7][2], frameRects[3][7][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos + 15), (yPos + 1), frameRects[3][2][0], frameRects[3][2][1], frameRects[3][2][2], frameRects[3][2][3], Graphics.TOP | Graphics.LEFT);
                    game.drawSpriteClipped(g, enemyImages[3], (xPos), yPos, frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                else {
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 44), (yPos + 12), frameRects[3][7][0], frameRects[3][7][1], frameRects[3][7][2], frameRects[3][7][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos), (yPos + 1), frameRects[3][2][0], frameRects[3][2][1], frameRects[3][2][2], frameRects[3][2][3], Graphics.TOP | Graphics.LEFT);
                    game.drawFlippedSprite(g, enemyImages[3], (xPos + 30), yPos, frameRects[3][4][0], frameRects[3][4][1], frameRects[3][4][2], frameRects[3][4][3], Graphics.TOP | Graphics.LEFT);
                }
                break;
        }
    }
}
