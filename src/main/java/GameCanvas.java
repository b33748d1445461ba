/*
 * Runs the game's screens as a state machine on the static state field. paint draws whatever the
 * current state needs, and many screens move to the next state by counting their own paint calls;
 * keyPressed changes state on soft-key and cursor key codes. The usual path runs splash (0),
 * opening picture (9), main menu (2), loading (11), intro text or straight to the fade-in (10,
 * 16), then play (7), with the in-game menu (3), pause (13), level-end curtain (15), game over (8)
 * and ending text (12) branching off. Play frames hand drawing to LevelMap, EnemyManager and Hero,
 * then move the camera kept in LevelMap's static cameraX and cameraY, which the static draw
 * helpers also read to skip off-screen sprites. Progress is one level byte in record store FN2,
 * written during a fade-in and read when the menu offers to continue.
 */
import com.nokia.mid.ui.DirectUtils;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas {
    /**
     * Shared by the draw methods; drawShadowedText clips each line to 16 pixel rows, so glyphs
     * taller than that are cut off.
     */
    public final static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public final static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Created in loadResources, so it stays null until the first GameCanvas is built.
     */
    public static Random random;
    /**
     * Set true at the end of every paint call, whatever the state; nothing in this class sets it
     * back to false.
     */
    public boolean painted = false;
    /**
     * True after the menu's continue row and false after a new game; both then go through the
     * loading state 11.
     */
    public boolean continued = false;
    /**
     * Current screen, read by both paint and keyPressed. Values used here: 0 splash, 2 main menu,
     * 3 in-game menu, 4 options, 5 help, 6 about, 7 playing, 8 game over, 9 opening picture, 10
     * intro text, 11 loading, 12 ending text, 13 paused, 15 level-end curtain, 16 level fade-in,
     * 17 wait before the ending, 99 the cp picture.
     */
    public static int state = 0;
    public Image imageLifeBar;
    public Image imageSp;
    public Image imageOverlay;
    public Image imageInterface;
    public Image imageMenu;
    public Image imageSelect;
    public Image imageMidMenu;
    public Image[] imageSkillIcons;
    public LevelMap gameMap;
    public Hero hero;
    public EnemyManager enemies;
    /**
     * Main menu row 0..4, wrapped at both ends by keyPressed; drawMainMenu puts the selector at y
     * 37 + 34 * row, so row 2 sits at y 105.
     */
    public int menuCursor = 0;
    public byte mode = 0;
    /**
     * Counts paint calls on the game over screen and is reset to 0 when that screen returns to the
     * menu.
     */
    public int timer = 0;
    public int[][] regions = {{0, 0, 30, 18}, {0, 19, 30, 18}};
    /**
     * Per-level tallies, all zeroed in drawStartTransition before the next level starts.
     */
    public short levelTimer = 0;
    public short levelKills = 0;
    public short levelGold = 0;
    public short levelDeaths = 0;
    public String message = "";
    /**
     * transitionFrame, fadeFrame and splashFrame count paint calls of their screens, and each
     * method that advances one resets it when its screen ends.
     */
    public byte transitionFrame = 0;
    public byte fadeFrame = 0;
    public byte menuAnim = 0;
    public byte splashFrame = 0;
    public Image imageOpen;
    public int openFrame = 0;
    public Image imageCp;
    public int cpFrame = 0;
    /**
     * Pixels the intro or ending text has risen, 3 per paint. keyPressed in state 10 reads it to
     * ignore the skip key until two frames have been painted.
     */
    public int textScroll = 0;
    /**
     * Null tells drawEndingText to choose its lines again on the next call; it is set back to null
     * whenever a scroll finishes.
     */
    public String[] scrollLines = null;
    public Image[] imagesCache;
    public Image imageLoading;
    public boolean busy = false;
    public byte reservedByte = 0;
    public byte reservedCounter = 0;
    /**
     * Counts paint calls in the loading state; drawLoading uses values 0 to 2.
     */
    public short loadFrame = 0;
    public byte blinkFrame = 0;
    public static final String[] publisherLines = {"发行：",
            "示例－中国地区发行商", "www.publisher.example", "000-00000000-000",
            "support@publisher.example"};
    /**
     * Kept in 0..3 by keyPressed to match the four pages drawHelp builds, and reset to 0 on
     * leaving help.
     */
    public int helpPage;
    /**
     * True when the menus were entered from play: drawMainMenu then draws the in-game menu, and
     * leaving help returns to state 3 instead of 2.
     */
    public boolean subMenuOpen = false;
    /**
     * Index i runs case i of the state-3 branch in keyPressed (0 resume, 1 help, 2 main menu, 3
     * quit), so reordering the labels means reordering those cases.
     */
    public String[] menuItems = {"返回游戏", "帮助", "主菜单", "退出游戏"};
    public Image imageGameOver;
    public int subMenuCursor = 0;
    /**
     * Maps each source Image object to its mirrored copy for drawFlippedSprite; this class only
     * adds entries, so every image that is ever mirrored stays in memory along with its copy.
     */
    public static Hashtable imageCache = new Hashtable();
    /**
     * Opened and closed around each load or save; between those calls it refers to a closed store
     * or is null.
     */
    public RecordStore recordStore;

    /**
     * An exception while building the map, hero or enemy objects is printed and leaves the fields
     * after the failing step unset.
     */
    public GameCanvas() {
        this.setFullScreenMode(true);
        try {
            this.loadResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map, hero and enemy objects each receive this canvas. Icons are read from
     * /skillIcon0.png to /skillIcon3.png, indexed like effectType 0..3 in drawHud.
     */
    private void loadResources() throws Exception {
        this.gameMap = new LevelMap(this);
        this.hero = new Hero(this);
        this.enemies = new EnemyManager(this);
        this.imageInterface = loadImage("/interface.png");
        this.imageLifeBar = loadImage("/lifeCase.png");
        this.imageSelect = loadImage("/select.png");
        this.imageMidMenu = loadImage("/midMenu.png");
        this.imageSkillIcons = new Image[4];
        for (int i = 0; i < 4; ++i) {
            this.imageSkillIcons[i] = loadImage("/skillIcon" + i + ".png");
        }
        random = new Random();
    }

    /**
     * Loads /menu.png lazily, so callers that null imageMenu (starting a game, game over) force a
     * reload the next time a menu is drawn; menuAnim is reset only on that reload.
     */
    public void drawMenuBackground(Graphics g) {
        if (this.imageMenu == null) {
            this.imageMenu = loadImage("/menu.png");
            this.menuAnim = 0;
        }
        g.drawImage(this.imageMenu, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows for 19 paint calls with the camera at 0,0, and on the 20th returns to the main menu.
     * The picture is loaded only when Hero.hasFreeMemory(50000) is true; otherwise only the black
     * fill appears. At the end imageGameOver and imageMenu are nulled, dropping both references
     * before the menu reloads its background.
     */
    public void drawGameOver(Graphics g) {
        LevelMap.cameraX = 0;
        LevelMap.cameraY = 0;
        if (this.imageGameOver == null && Hero.hasFreeMemory(50000)) {
            this.imageGameOver = loadImage("/gameOver.png");
        }
        this.fillScreen(g, 0);
        ++this.timer;
        if (this.timer < 20) {
            if (this.imageGameOver != null) {
                g.drawImage(this.imageGameOver, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else {
            this.timer = 0;
            this.imageGameOver = null;
            this.imageMenu = null;
            this.subMenuOpen = false;
            this.imageSelect = loadImage("/select.png");
            state = 2;
        }
    }

    /**
     * Closes a black curtain over 23 paint calls. The left bar grows 4 px per frame and the right
     * bar starts at 176 - 4 * frame, so at frame 22 they cover 0..88 and 88..176 and meet in the
     * middle.
     */
    public void drawStartTransition(Graphics g) {
        g.setColor(0);
        if (this.transitionFrame < 23) {
            g.fillRect(0, 0, this.transitionFrame * 4, 416);
            g.fillRect(176 - this.transitionFrame * 4, 0, this.transitionFrame * 10, 416);
        } else {
            this.transitionFrame = 0;
            // With lives left, the next level starts from a reset map and zeroed level tallies; on
            // level 4 the boss is beaten, and state 17 waits for a key to show the ending. Out of
            // lives, the game goes to the game over screen.
            if (this.hero.lives > 0 && LevelMap.level != 4) {
                this.gameMap.releaseResources();
                this.levelTimer = 0;
                this.levelKills = 0;
                this.levelGold = 0;
                this.levelDeaths = 0;
                this.startLevel(false);
                state = 16;
            } else if (this.hero.lives > 0) {
                state = 17;
            } else {
                this.subMenuOpen = false;
                this.gameMap.releaseResources();
                state = 8;
            }
        }
        ++this.transitionFrame;
    }

    /**
     * Opens the curtain over the rendered map. Both bars start 88 px wide and shrink 4 px per
     * frame, leaving a widening gap in the centre, so at frame 21 each is 4 px wide. The 23rd call
     * zeroes LevelMap.timestamp and Hero.frameCount and starts play in state 7.
     */
    public void drawFadeTransition(Graphics g) {
        // save progress once when a level beyond the stored one is reached; loadProgress returns
        // null on a read error, so that is checked first
        if (this.fadeFrame == 0 && this.loadProgress() != null && LevelMap.level > this.loadProgress()[0]) {
            // saveProgress replaces the whole store, so this byte becomes record 1, the record
            // loadProgress reads.
            this.saveProgress(new byte[]{(byte) LevelMap.level});
        }
        this.gameMap.render(g);
        g.setColor(0);
        if (this.fadeFrame < 22) {
            g.fillRect(0, 0, 88 - this.fadeFrame * 4, 416);
            g.fillRect(88 + this.fadeFrame * 4, 0, 88 - this.fadeFrame * 4, 416);
        }

        ++this.fadeFrame;
        if (this.fadeFrame == 23) {
            LevelMap.timestamp = 0L;
            Hero.frameCount = 0;
            state = 7;
            this.fadeFrame = 0;
        }
    }

    /**
     * Serves states 2 and 3. With subMenuOpen, the four menuItems are drawn 18 px apart from y 64,
     * the midMenu image is drawn over them, and the selector moves 34 px per row starting at y 54.
     * Otherwise the full menu background is drawn and the selector starts at y 37.
     */
    public void drawMainMenu(Graphics g) {
        if (this.subMenuOpen) {
            for (int row = 0; row < this.menuItems.length; ++row) {
                this.drawShadowedText(g, this.menuItems[row], 88, 64 + 18 * row, 16777215);
            }
            g.drawImage(this.imageMidMenu, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.imageSelect, 20, 54 + this.subMenuCursor * 34, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            this.drawMenuBackground(g);
            if (this.imageSelect == null) {
                this.imageSelect = loadImage("/select.png");
            }
            g.drawImage(this.imageSelect, 20, 37 + this.menuCursor * 34, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    // draws the upper half of the text in the given color and the lower half darker
    public void drawShadowedText(Graphics g, String text, int x, int y, int color) {
        // The text is drawn twice at the same spot, and each pass shows only its own band of 8
        // rows.
        g.setClip(0, y, 176, 8);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, y + 8, 176, 8);
        // 0x333333 is subtracted from the whole int, so 0xFFFFFF becomes 0xCCCCCC and the loading
        // colour 0xCC6699 becomes 0x993366. The clamp keeps colours darker than 0x333333 from
        // going negative.
        int shadow = color - 3355443;
        if (shadow > 16777215) shadow = 16777215;
        else if (shadow < 0) shadow = 0;
        g.setColor(shadow);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
        // Ends with a clip of the 176 x 208 screen from the origin, not the clip the caller had.
        g.setClip(0, 0, 176, 208);
    }

    /**
     * 176 x 208 from the origin is the screen size every method here assumes.
     */
    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 176, 208);
    }

    /**
     * Shows /sp.png for 9 calls. The 10th call drops it, preloads /open.png and moves to the
     * opening picture in state 9.
     */
    public void drawSplash(Graphics g) {
        // 0xffffffff is -1, and setColor ignores the high byte, so the fill is white.
        this.fillScreen(g, 0xffffffff);
        if (this.imageSp == null) {
            this.imageSp = loadImage("/sp.png");
        }
        ++this.splashFrame;
        if (this.splashFrame < 10) {
            g.drawImage(this.imageSp, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            this.splashFrame = 0;
            this.imageSp = null;
            this.imageOverlay = null;
            state = 9;
            if (this.imageOpen == null) {
                this.imageOpen = loadImage("/open.png");
            }
        }
    }

    /**
     * Shows the image drawSplash preloaded for 11 calls, then frees it and goes to the main menu;
     * key -6 in state 9 skips ahead the same way.
     */
    public void drawOpenAnimation(Graphics g) {
        ++this.openFrame;
        if (this.openFrame < 12) {
            g.drawImage(this.imageOpen, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            this.openFrame = 0;
            this.imageOpen = null;
            state = 2;
        }
    }

    /**
     * Shows /cp.png for 7 calls and then moves to state 9; key -6 in state 99 skips it.
     */
    public void drawCpScreen(Graphics g) {
        if (this.imageCp == null) {
            this.imageCp = loadImage("/cp.png");
        }
        ++this.cpFrame;
        if (this.cpFrame < 8) {
            g.drawImage(this.imageCp, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            this.cpFrame = 0;
            this.imageCp = null;
            state = 9;
        }
    }

    /**
     * Scrolls the intro lines (start true) or the ending lines up 3 px per call, drawing line j at
     * y 188 - textScroll + 20 * j. Black bars over the top and bottom 30 px hide lines entering
     * and leaving.
     */
    public void drawEndingText(Graphics g, boolean start) {
        int j;
        this.fillScreen(g, 0);
        g.setColor(16777215);
        g.setFont(GameCanvas.fontSmall);
        if (this.scrollLines == null) {
            this.scrollLines = start ? new String[]{"北国住着青梅竹马的",
                "格鲁达和芥.掌管死",
                "亡的巫王带走了芥.",
                "人们都说”芥已经",
                "死了”,但是格鲁达",
                "不死心,独自踏上了",
                "寻找芥的旅途.这也",
                "意味着他将面临无", "数的挑战……"} : new String[]{"黑暗法师终于被打败了",
                "阿琳拉为他的父母",
                "和无辜的人报了仇"};
        }
        // This is the y just below the last line. The intro's 9 lines give 188 + 180 = 368, which
        // stays positive until textScroll reaches 369, on the 124th call; that call ends the
        // scroll.
        int firstLineY = 188 - this.textScroll + this.scrollLines.length * 20;
        if (firstLineY > 0) {
            for (j = 0; j < this.scrollLines.length; ++j) {
                g.drawString(this.scrollLines[j], 88, 188 - this.textScroll + j * 20, Graphics.TOP | Graphics.HCENTER);
            }
            this.textScroll += 3;
        } else {
            this.scrollLines = null;
            // The intro ends by faking key -6. State 10 in keyPressed accepts it because
            // textScroll is by then far above 5, and that clears the scroll and starts the
            // fade-in.
            if (start) {
                this.keyPressed(-6);
            } else {
                // The ending resets its own scroll and returns to the main menu at row 0.
                this.textScroll = 0;
                this.subMenuOpen = false;
                this.menuCursor = 0;
                state = 2;
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, 176, 30);
        g.fillRect(0, 178, 176, 30);
        // The title is one character chosen by start, drawn over the top bar.
        this.drawShadowedText(g, start ? "\u5e8f" : "\u5b8c", 88, 10, 16777215);
    }

    /**
     * Runs over three paint calls. The first only draws the loading text, so the text is on screen
     * before the second call runs the blocking startLevel(true) and hero image load and sets 3
     * lives. The third call moves to state 10.
     */
    private void drawLoading(Graphics g) {
        g.setFont(fontSmall);
        if (loadFrame == 1) {
            imageLoading = null;
            this.startLevel(true);
            this.hero.loadImages();
            this.hero.lives = 3;
        }
        if (++loadFrame > 2) {
            loadFrame = 0;
            state = 10;
        } else {
            this.drawShadowedText(g, "加载中", 88, 104, 13395609);
        }
    }

    /**
     * States with no case here, such as 17, draw nothing new, and painted is set true either way.
     */
    public void paint(Graphics g) {
        switch (state) {
            case 2:
            case 3:
                this.fillScreen(g, 0);
                this.drawMainMenu(g);
                break;
            case 4:
                this.fillScreen(g, 0);
                this.drawOptionsScreen(g);
                break;
            case 5:
                this.fillScreen(g, 0);
                this.drawHelp(g);
                break;
            case 6:
                this.fillScreen(g, 0);
                this.drawAbout(g);
                break;
            case 7:
                // Layers are drawn map, enemies, HUD, hero, then map overlay, so each later layer
                // covers the earlier ones. The camera moves only after drawing, so the move shows
                // on the next frame.
                this.fillScreen(g, 0);
                this.gameMap.render(g);
                this.enemies.paintEnemies(g);
                this.drawHud(g, 2 + LevelMap.cameraX, 2 + LevelMap.cameraY);
                this.hero.paint(g);
                this.gameMap.drawOverlay(g);
                this.updateCamera();
                break;
            case 8:
                this.drawGameOver(g);
                break;
            case 10:
                // The intro shows only on level 0; any other level goes straight to the fade-in,
                // which is also where the intro leads.
                if (LevelMap.level == 0) {
                    this.drawEndingText(g, true);
                    break;
                }
                state = 16;
                break;
            case 11:
                this.fillScreen(g, 0);
                this.drawLoading(g);
                break;
            case 0:
                this.drawSplash(g);
                break;
            case 9:
                this.drawOpenAnimation(g);
                break;
            case 12:
                this.drawEndingText(g, false);
                break;
            case 15:
                this.drawStartTransition(g);
                break;
            case 16:
                this.drawFadeTransition(g);
                break;
            case 13:
                // Pause draws only the word; this case does not clear the screen first.
                this.drawShadowedText(g, "暂停", 88, 104, 0xffffff);
                break;
            case 99:
                this.drawCpScreen(g);
                break;
        }
        this.painted = true;
    }

    /**
     * cameraX and cameraY here are the HUD origin, which paint passes as the camera position plus
     * 2, so the HUD stays fixed on screen as the camera moves. The HP and MP bars are cut from the
     * lifeCase image at a width set by the value, so the clip shortens them rather than any
     * scaling.
     */
    public void drawHud(Graphics g, int cameraX, int cameraY) {
        g.setColor(16777215);
        g.setFont(fontSmall);
        drawSpriteClipped(g, this.imageInterface, cameraX, cameraY, 0, 0, this.imageInterface.getWidth(),
              this.imageInterface.getHeight(), Graphics.TOP | Graphics.LEFT);
        // Negative health is stored back as 0 so the HP bar width below never goes negative.
        this.hero.health = (short) Math.max(0, this.hero.health);
        // Bar width is value * 60 / 100 px: health 100 gives 60 px, health 50 gives 30. HP is read
        // from row 4 of the lifeCase image, MP from row 0.
        drawSpriteClipped(g, this.imageLifeBar, cameraX + 22, cameraY + 3, 0, 4, 6000 * this.hero.health / 100 / 100, 4, Graphics.TOP | Graphics.LEFT);
        drawSpriteClipped(g, this.imageLifeBar, cameraX + 22, cameraY + 10, 0, 0, 6000 * this.hero.mana / 100 / 100, 4, Graphics.TOP | Graphics.LEFT);
        // effectType 0..3 picks the matching icon, each with its own offset and anchor; any other
        // value draws no icon.
        switch (this.hero.effectType) {
            case 0:
                g.drawImage(this.imageSkillIcons[0], 87 + cameraX, 7 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 1:
                g.drawImage(this.imageSkillIcons[1], 97 + cameraX, 2 + cameraY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawImage(this.imageSkillIcons[2], 87 + cameraX, 10 + cameraY, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.drawImage(this.imageSkillIcons[3], 98 + cameraX, 11 + cameraY, Graphics.TOP | Graphics.LEFT);
                break;
        }
        // Shown only while activeSkill is 3 and darts remain. The dart picture is the {srcX, srcY,
        // w, h} rectangle animFrameRects[3] of the map's tools image, drawn 2 px inside the 12 x
        // 12 rounded box.
        if (this.hero.activeSkill == 3 && this.hero.ammo > 0) {
            g.drawRoundRect(LevelMap.cameraX + 150, LevelMap.cameraY + 3, 12, 12, 3, 3);
            // the dart icon blinks while the darts are about to run out
            if (this.hero.ammo <= 3) {
                // While ammo is 3 or less, blinkFrame cycles 0..3 and the icon is drawn only
                // on 0 and 1: two frames on, two off.
                blinkFrame = ++blinkFrame >= 4 ? 0 : blinkFrame;
            } else
                blinkFrame = 0;
            if (blinkFrame < 2) {
                drawSpriteClipped(g, this.gameMap.toolsImage, LevelMap.cameraX + 152, LevelMap.cameraY + 5, LevelMap.animFrameRects[3][0],
                      LevelMap.animFrameRects[3][1], LevelMap.animFrameRects[3][2],
                      LevelMap.animFrameRects[3][3], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the title and then publisherLines 20 px apart from y 60. The title uses whatever font
     * is already set, since the small font is chosen only afterwards.
     */
    public void drawAbout(Graphics g) {
        this.drawShadowedText(g, "关        于", 88, 20, 16777215);
        g.setFont(fontSmall);
        for (int i = 0; i < publisherLines.length; ++i) {
            this.drawShadowedText(g, publisherLines[i], 88, 60 + i * 20, 16777215);
        }
    }

    public void drawHelp(Graphics g) {
        String[] lines = new String[]{"游戏按键", "",
                                          "方向键左和数字键4:往左跑动",
                                          "方向键右和数字键6:往右跑动",
                                          "方向键上和数字键2:主角跳跃",
                                          "方向键下和数字键8:主角下蹲",
                                          "数字键1:吃到飞镖后使用",
                                          "数字键3:向前跳", "数字键5:普通攻击",
                                          "数字键0:必杀攻击", "游戏中必杀有4种属性",
                                          "的必杀,(火,水,土,电)", "必杀的种类会自动变化",
                                          "游戏中敌人也有4种属性", "释放必杀时,必杀不能攻击",
                                          "同种属性的敌人", "每次放必杀需要25点法力",
                                          "左软键:游戏中调出菜单", "右软键:暂停/取消,", "过关后游戏会自动保存,",
                                          "下次可以继续上次游戏的关数", "菜单中", "左软键确定,右软键返回"};
        // six lines per page
        int pageCount = (lines.length - 1) / 6 + 1;
        // keyPressed already keeps helpPage in 0..3, so this wrap only acts on an out-of-range
        // value; 5 with 4 pages becomes (5 + 4) % 4 = 1.
        if (this.helpPage >= pageCount) {
            this.helpPage = (this.helpPage + pageCount) % pageCount;
        }
        int firstLine = this.helpPage * 6;
        g.setFont(GameCanvas.fontMedium);
        this.drawShadowedText(g, "帮助", 88, 15, 16777215);
        g.setFont(GameCanvas.fontSmall);
        // drawShadowedText replaces this colour, and its last, darker pass sets the colour the
        // arrows below are drawn in.
        g.setColor(0xf0f0ff);
        for (int i = 0; i < 6 && firstLine + i < lines.length; ++i) {
            this.drawShadowedText(g, lines[firstLine + i], 88, 50 + i * 20, 16777215);
        }
        // Both arrows use x 87: << is right-aligned to end there and >> left-aligned to start
        // there. Each is hidden on the first or last page.
        if (this.helpPage != 0) {
            g.drawString("<<", 87, 168 + 20, Graphics.RIGHT | Graphics.TOP);
        }
        if (this.helpPage != pageCount - 1) {
            g.drawString(">>", 87, 168 + 20, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawOptionsScreen(Graphics g) {
        this.drawMenuBackground(g);
        g.setFont(fontMedium);
        this.drawShadowedText(g, "\u9009\u9879", 88, 15, 16777215);
        g.setFont(GameCanvas.fontSmall);
        this.drawShadowedText(g, "数字5确定", 88, 110, 16777215);
    }

    /**
     * The map changes level first, then enemies are cleared and reloaded, and hero.resetState
     * receives LevelMap.level as it stands after changeLevel. fromStart is true from drawLoading
     * and false from drawStartTransition between levels.
     */
    public void startLevel(boolean fromStart) {
        this.imagesCache = null;
        this.imageGameOver = null;
        this.gameMap.changeLevel(fromStart);
        this.enemies.reset();
        this.enemies.loadLevel();
        this.hero.resetState(LevelMap.level);
    }

    /**
     * Key codes used: -1 and -2 move a cursor to the previous and next row, -3 and -4 page help
     * back and forward, -6 confirms, and -7 goes back or toggles pause. Each state reacts only to
     * its own codes.
     */
    public void keyPressed(int keyCode) {
        switch (state) {
            case 2:
                switch (keyCode) {
                    case -1:
                        // The main menu has five rows, 0..4, and moving past either end wraps to
                        // the other.
                        if (this.menuCursor > 0) {
                            this.menuCursor--;
                            break;
                        }
                        this.menuCursor = 4;
                        break;
                    case -2:
                        if (this.menuCursor < 4) {
                            this.menuCursor++;
                            break;
                        }
                        this.menuCursor = 0;
                        break;
                    case -6:
                        switch (this.menuCursor) {
                            // A new game releases the menu background and the previous map before
                            // loading.
                            case 0:
                                this.imageMenu = null;
                                this.continued = false;
                                this.gameMap.releaseResources();
                                state = 11;
                                break;
                            case 1:
                                // Continue works only when a stored level byte exists and is not
                                // 0; loadProgress returns {0} for an empty store, so this row does
                                // nothing then.
                                if (this.loadProgress() != null && this.loadProgress()[0] != 0) {
                                    this.imageMenu = null;
                                    this.continued = true;
                                    state = 11;
                                }
                                break;
                            case 2:
                                state = 5;
                                break;
                            case 3:
                                state = 6;
                                break;
                            case 4:
                                NinjaMIDlet.quit();
                        }
                        break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -1:
                        if (this.subMenuCursor > 0) {
                            this.subMenuCursor--;
                            break;
                        }
                        // The in-game menu wraps over menuItems.length rows.
                        this.subMenuCursor = this.menuItems.length - 1;
                        break;
                    case -2:
                        if (this.subMenuCursor < this.menuItems.length - 1) {
                            this.subMenuCursor++;
                            break;
                        }
                        this.subMenuCursor = 0;
                        break;
                    case -6:
                        switch (this.subMenuCursor) {
                            case 0:
                                state = 7;
                                break;
                            case 1:
                                // subMenuOpen makes the help screen return here instead of to the
                                // main menu.
                                this.subMenuOpen = true;
                                state = 5;
                                break;
                            case 2:
                                // Returning to the main menu drops the level, the hero images and
                                // the enemies, and asks for garbage collection before the menu
                                // reloads its images.
                                this.subMenuOpen = false;
                                this.imageGameOver = null;
                                this.menuCursor = 0;
                                this.mode = 0;
                                this.gameMap.releaseResources();
                                this.hero.releaseImages();
                                this.enemies.reset();
                                System.gc();
                                state = 2;
                                break;
                            case 3:
                                NinjaMIDlet.quit();
                        }
                        break;
                }
                break;
            case 5:
                switch (keyCode) {
                    case -4:
                        // The limit 3 matches the four pages drawHelp builds from its lines;
                        // adding lines there needs this bound raised.
                        if (this.helpPage < 3) {
                            this.helpPage++;
                        }
                        break;
                    case -3:
                        if (this.helpPage > 0) {
                            this.helpPage--;
                        }
                        break;
                    case -7:
                        this.helpPage = 0;
                        state = this.subMenuOpen ? 3 : 2;
                        break;
                }
                break;
            case 6:
                switch (keyCode) {
                    case -7:
                        state = 2;
                        break;
                }
                break;
            case 7:
                // Every key goes to the hero first, so -6 and -7 also reach Hero.onKey before the
                // menu or pause opens.
                this.hero.onKey(keyCode);
                switch (keyCode) {
                    case -7:
                        state = 13;
                        break;
                    case -6:
                        this.subMenuOpen = true;
                        this.subMenuCursor = 0;
                        state = 3;
                }
                break;
            case 8:
                switch (keyCode) {
                    case -6:
                        this.subMenuOpen = false;
                        state = 2;
                        break;
                }
                break;
            case 9:
                switch (keyCode) {
                    case -6:
                        this.imageOpen = null;
                        state = 2;
                        break;
                }
                break;
            case 10:
                switch (keyCode) {
                    case -6:
                        // A press during the first two painted frames, before textScroll reaches
                        // 6, is ignored.
                        if (this.textScroll < 5) {
                            break;
                        }
                        this.textScroll = 0;
                        // Lives go back to 3 before the first level's fade-in.
                        this.hero.lives = 3;
                        this.scrollLines = null;
                        state = 16;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (keyCode) {
                    case -7:
                        state = 7;
                        break;
                }
                break;
            case 17:
                // State 17 waits for any key, but leaves only on level 4, releasing the map and
                // starting the ending text.
                if (LevelMap.level == 4) {
                    this.gameMap.releaseResources();
                    state = 12;
                }
                break;
            case 99:
                switch (keyCode) {
                    case -6:
                        this.cpFrame = 0;
                        this.imageCp = null;
                        state = 9;
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any key release ends defending: a hero in ACTION_DEFEND returns to idle and loses 40 armor,
     * and Hero.keyHeld is cleared. The release is not checked against the key that started the
     * defence.
     */
    public void keyReleased(int keyCode) {
        if (this.hero.action == this.hero.ACTION_DEFEND) {
            this.hero.action = this.hero.ACTION_IDLE;
            this.hero.armor -= 40;
        }
        Hero.keyHeld = false;
    }

    /**
     * Returns null when the resource cannot be read, after printing the trace. Callers such as
     * drawMenuBackground and drawSplash test for null, so they try again on their next call.
     */
    public static Image loadImage(String filename) {
        Image img = null;
        try {
            img = Image.createImage(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * rect holds {srcX, srcY, width, height}; drawSpriteShorts takes the same layout as shorts.
     */
    public static void drawSpriteBytes(Graphics g, Image img, int x, int y, byte[] rect, int anchor) {
        drawSpriteClipped(g, img, x, y, rect[0], rect[1], rect[2], rect[3], anchor);
    }

    public static void drawSpriteShorts(Graphics g, Image img, int x, int y, short[] rect, int anchor) {
        GameCanvas.drawSpriteClipped(g, img, x, y, rect[0], rect[1], rect[2], rect[3], anchor);
    }

    /**
     * Draws the whole image through drawSpriteClipped, so it gets the same visibility test and
     * anchor cases.
     */
    public static void drawWholeImage(Graphics g, Image img, int x, int y, int anchor) {
        GameCanvas.drawSpriteClipped(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor);
    }

    public static void drawClippedImage(Graphics g, Image img, int clipX, int clipY, int srcX, int srcY, int w, int h, int anchor) {
        // Same sub-rectangle draw as drawSpriteClipped, but with no visibility test and no null
        // check. Anchor 0 is drawn as TOP | LEFT.
        switch (anchor) {
            case 0:
            case Graphics.TOP | Graphics.LEFT:
                g.setClip(clipX, clipY, w, h);
                g.drawImage(img, clipX - srcX, clipY - srcY, Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.VCENTER | Graphics.HCENTER:
                g.setClip(clipX - (w >>> 1), clipY - (h >>> 1), w, h);
                g.drawImage(img, clipX - srcX - (w >>> 1), clipY - srcY - (h >>> 1), Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                g.setClip(clipX, clipY - h, w, h);
                g.drawImage(img, clipX - srcX, clipY - srcY - h, Graphics.TOP | Graphics.LEFT);
                break;
        }
        // Afterwards the clip is widened to 3520 x 416 from the origin, as drawSpriteClipped does.
        // sliceImages uses this helper because it draws at 0,0 into a new image, where a
        // camera-relative test would not apply.
        g.setClip(0, 0, 3520, 416);
    }

    /**
     * Draws the w x h rectangle at (clipX, clipY) of img with its anchor at (x, y): the clip is
     * set to the target rectangle and the whole image is drawn shifted by the source offset. For
     * example x 10, y 20, source 16,0 and size 16 x 16 with TOP | LEFT clip to 10,20,16,16 and
     * draw the image at -6,20, so image columns 16..31 land on 10..25.
     */
    public static void drawSpriteClipped(Graphics g, Image img, int x, int y, int clipX, int clipY, int w, int h, int anchor) {
        if (img == null) {
            return;
        }

        if (isAnchoredVisible(x, y, w, h, anchor)) {
            switch (anchor) {
                case 0:
                case Graphics.TOP | Graphics.LEFT:
                    g.setClip(x, y, w, h);
                    g.drawImage(img, x - clipX, y - clipY, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.VCENTER | Graphics.HCENTER:
                    g.setClip(x - (w >>> 1), y - (h >>> 1), w, h);
                    g.drawImage(img, x - clipX - (w >>> 1), y - clipY - (h >>> 1), Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.TOP | Graphics.HCENTER:
                    g.setClip(x - (w >>> 1), y, w, h);
                    g.drawImage(img, x - clipX - (w >>> 1), y - clipY, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.TOP | Graphics.RIGHT:
                    g.setClip(x - w, y, w, h);
                    g.drawImage(img, x - clipX - w, y - clipY, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.BOTTOM | Graphics.HCENTER:
                    g.setClip(x - (w >>> 1), y - h, w, h);
                    g.drawImage(img, x - clipX - (w >>> 1), y - clipY - h, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.BOTTOM | Graphics.LEFT:
                    g.setClip(x, y - h, w, h);
                    g.drawImage(img, x - clipX, y - clipY - h, Graphics.TOP | Graphics.LEFT);
                    break;
            }
            g.setClip(0, 0, 3520, 416);
        }
    }

    /**
     * True when any pixel of a width x height box with its top-left at x, y lies inside the 176 x
     * 208 view at the camera. A 16 px wide box at cameraX - 15 still counts, with one column
     * showing.
     */
    public static boolean isOnScreen(int x, int y, int width, int height) {
        return x - LevelMap.cameraX > -width && x - LevelMap.cameraX < 176 && y - LevelMap.cameraY > -height && y - LevelMap.cameraY < 208;
    }

    /**
     * Draws the whole image mirrored, through drawFlippedSprite.
     */
    public static void drawImageAligned(Graphics g, Image img, int x, int y, int anchor) {
        GameCanvas.drawFlippedSprite(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor);
    }

    /**
     * Sprite.TRANS_MIRROR reflects about the vertical axis and gives a new immutable image on each
     * call; getFlippedCached avoids repeating that work.
     */
    public static Image flipImage(Image source) {
        return Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), Sprite.TRANS_MIRROR);
    }

    /**
     * The key is the Image object itself, so two separate Image objects holding the same picture
     * get separate mirrored copies.
     */
    public static Image getFlippedCached(Object original) {
        Image cachedImage = (Image) imageCache.get(original);
        if (cachedImage == null) {
            cachedImage = GameCanvas.flipImage((Image) original);
            imageCache.put(original, cachedImage);
        }
        return cachedImage;
    }

    // draws a region of the horizontally mirrored copy of the image
    public static void drawFlippedSprite(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        // The visibility test runs before the cache lookup, so an image is mirrored only once it
        // is first drawn on screen.
        if (!isAnchoredVisible(x, y, w, h, anchor)) return;
        Image flipped = GameCanvas.getFlippedCached(img);
        // Mirroring moves source column c to width - 1 - c, so the rectangle starting at srcX with
        // width w starts at width - (srcX + w) in the copy; a 64 px image with srcX 16 and w 16
        // gives x2 = 32.
        int x2 = flipped.getWidth() - (srcX + w);

        switch (anchor) {
            case Graphics.VCENTER | Graphics.HCENTER:
                g.setClip(x - (w >>> 1), y - (h >>> 1), w, h);
                g.drawImage(flipped, x - x2 - (w >>> 1), y - srcY - (h >>> 1), Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.TOP | Graphics.LEFT:
                g.setClip(x, y, w, h);
                g.drawImage(flipped, x - x2, y - srcY, Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                g.setClip(x, y - h, w, h);
                g.drawImage(flipped, x - x2, y - srcY - h, Graphics.TOP | Graphics.LEFT);
                break;
        }
        // Unlike the other draw helpers, this one resets the clip to the 176 x 208 view at the
        // camera position.
        g.setClip(LevelMap.cameraX, LevelMap.cameraY, 176, 208);
    }

    /**
     * Computes (end - start) / speed for each axis, truncated toward zero, then raises any X value
     * of size 1 to 3 to 4; 0 and larger values stay, and Y is never adjusted. For example, 0 to 30
     * at speed 10 gives 3, returned as 4, and 0 to -25 gives -2, returned as -4. speed must not be
     * 0, or the integer division throws ArithmeticException.
     */
    public int[] computeVelocity(int startX, int startY, int endX, int endY, int speed) {
        int[] velocity = new int[2];
        velocity[0] = (endX - startX) / speed;
        velocity[1] = (endY - startY) / speed;
        if (velocity[0] > -4 && velocity[0] < 0) {
            velocity[0] = -4;
        } else if (velocity[0] < 4 && velocity[0] > 0) {
            velocity[0] = 4;
        }
        return velocity;
    }

    /**
     * Hiding the canvas during play pauses the game; showNotify does nothing, so play resumes only
     * with key -7 in state 13.
     */
    public void hideNotify() {
        if (state == 7) {
            state = 13;
        }
    }

    public void showNotify() {

    }

    /**
     * Opens store FN2 and creates it if absent; on failure the field keeps its previous value.
     */
    private void openRecords() {
        try {
            this.recordStore = RecordStore.openRecordStore("FN2", true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes the whole store, so the next open starts empty. A failure, such as the store not
     * existing yet, is only printed.
     */
    private void deleteRecords() {
        try {
            RecordStore.deleteRecordStore("FN2");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Errors while closing are ignored.
     */
    private void closeRecords() {
        if (this.recordStore == null) {
            return;
        }
        try {
            this.recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    private void appendRecord(byte[] stringData) {
        try {
            this.recordStore.addRecord(stringData, 0, stringData.length);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns record 1 of FN2, {0} when the store holds no records, or null when no store was
     * opened or a read failed. Each call opens and closes the store, so the continue check and
     * drawFadeTransition each read it twice.
     */
    public byte[] loadProgress() {
        this.openRecords();
        byte[] array = null;
        try {
            if (this.recordStore != null) {
                if (this.recordStore.getNumRecords() != 0) {
                    array = this.recordStore.getRecord(1);
                } else {
                    array = new byte[]{0};
                }
            }
            this.closeRecords();
        } catch (Exception exception) {
            this.closeRecords();
            exception.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Replaces all progress: after the store is deleted and recreated, the added record is its
     * first, which RMS numbers 1, the id loadProgress reads.
     */
    public void saveProgress(byte[] array) {
        this.deleteRecords();
        this.openRecords();
        this.appendRecord(array);
        this.closeRecords();
    }

    /**
     * Moves the camera 7 px per frame. Facing left, it moves left while the hero is within 136 px
     * of cameraX; facing any other way, it moves right once that distance is 40 or more.
     */
    public void updateCamera() {
        if (Hero.facing == Hero.GO_LEFT) {
            if (Math.abs(LevelMap.cameraX - this.hero.posX) <= 136) {
                LevelMap.cameraX -= 7;
            }
        } else if (Math.abs(LevelMap.cameraX - this.hero.posX) >= 40) {
            LevelMap.cameraX += 7;
        }
        // Both Y tests can fire in one call. With the hero's bottom 161 to 174 px from cameraY,
        // the +7 and -7 cancel, so the camera rests in that band; at 175 or more it moves down,
        // and at 160 or less it moves up.
        if (Math.abs(LevelMap.cameraY - (this.hero.posY + this.hero.height)) > 160) {
            LevelMap.cameraY += 7;
        }
        if (Math.abs(LevelMap.cameraY - (this.hero.posY + this.hero.height)) < 175) {
            LevelMap.cameraY -= 7;
        }
        // X is clamped to 0..3344 (3520 minus the 176 px screen width) and pinned to 0 on level 4.
        // Y is clamped to at least 0, then to at most LevelMap.levelHeight - 208, with that upper
        // bound applied last.
        LevelMap.cameraX = (short) Math.max(LevelMap.cameraX, 0);
        LevelMap.cameraY = (short) Math.max(LevelMap.cameraY, 0);
        LevelMap.cameraY = (short) Math.min(LevelMap.cameraY, LevelMap.levelHeight - 208);
        if (LevelMap.level != 4) {
            LevelMap.cameraX = (short) Math.min(LevelMap.cameraX, 3344);
        } else {
            LevelMap.cameraX = (short) Math.min(LevelMap.cameraX, 0);
        }
    }

    /**
     * Only anchors TOP | LEFT and BOTTOM | LEFT are tested. Any other anchor is reported as
     * not visible, so drawSpriteClipped and drawFlippedSprite draw nothing for it.
     */
    public static boolean isAnchoredVisible(int x, int y, int width, int height, int anchor) {
        switch (anchor) {
            case Graphics.TOP | Graphics.LEFT:
                if (x - LevelMap.cameraX > -width && x - LevelMap.cameraX < 176 && y - LevelMap.cameraY > -height && y - LevelMap.cameraY < 208) {
                    return true;
                }
                return false;
            case Graphics.BOTTOM | Graphics.LEFT:
                if (x - LevelMap.cameraX > -width && x - LevelMap.cameraX < 176 && y - LevelMap.cameraY > 0 && y - LevelMap.cameraY < 208 + height) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Cuts one frame per frameData row {srcX, srcY, w, h}, drawing each into a new mutable image
     * and keeping an immutable copy. The values are signed bytes, so each offset and size must lie
     * in 0..127.
     */
    public Image[] sliceImages(Image sourceImage, byte[][] frameData) {
        Image[] frames = new Image[frameData.length];

        for (int i = 0; i < frameData.length; i++) {
            // DirectUtils.createImage fills the new image with the given ARGB colour; 0 is fully
            // transparent, so pixels outside the drawn frame stay clear.
            frames[i] = DirectUtils.createImage(
                  frameData[i][2],
                  frameData[i][3],
                  0
            );
            GameCanvas.drawClippedImage(frames[i].getGraphics(), sourceImage, 0, 0, frameData[i][0], frameData[i][1], frameData[i][2],
                  frameData[i][3], Graphics.TOP | Graphics.LEFT);
            frames[i] = Image.createImage(frames[i]);
        }

        return frames;
    }
}
