import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game headless: MicroEmulator's default device and an in-memory record store, set up
 * once as org.microemu.app.Headless does. Frames are painted on an off-screen image and advance
 * LevelMap.timestamp as NinjaMIDlet's loop does; keys go through keyPressed and keyReleased.
 */
public abstract class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static {
        try {
            Headless headless = new Headless();
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            List args = new ArrayList();
            args.add("--rms");
            args.add("memory");
            ((Common) emulator.get(headless)).initParams(args, new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    NinjaMIDlet midlet;
    GameCanvas game;
    Hero hero;
    final Image screen = Image.createImage(176, 208);

    @Before
    public void newGame() {
        try {
            RecordStore.deleteRecordStore("FN2");
        } catch (Exception e) {
        }
        midlet = new NinjaMIDlet();
        GameCanvas.state = 0;
        LevelMap.level = 0;
        LevelMap.timestamp = 0;
        Hero.keyHeld = false;
        game = new GameCanvas();
        GameCanvas.random = new Random(7);
        hero = game.hero;
        midlet.canvas = game;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.paint(screen.getGraphics());
            ++LevelMap.timestamp;
        }
    }

    void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    void hold(int keyCode, int count) {
        game.keyPressed(keyCode);
        frames(count);
        game.keyReleased(keyCode);
    }

    /** From the start or the main menu, the main menu entry chosen with the left soft key. */
    void menu(int entry) {
        if (GameCanvas.state == 0) {
            frames(10);
            press(LEFT_SOFT);
        }
        for (int i = 0; i < 5 && game.menuCursor != entry; i++) {
            press(DOWN);
        }
        press(LEFT_SOFT);
    }

    /** Starts play on a level: a new game for level 0, else continue from that saved level. */
    void play(int level) {
        if (level > 0) {
            game.saveProgress(new byte[]{(byte) level});
        }
        menu(level > 0 ? 1 : 0);
        frames(3);
        if (level == 0) {
            frames(2);
            press(LEFT_SOFT);
        }
        frames(24);
    }

    short[] enemy(int row) {
        return game.enemies.enemyData[row];
    }

    /** Puts an enemy at (x, y) and all the others out of play for good. */
    short[] only(int row, int x, int y) {
        for (int i = 0; i < game.enemies.enemyData.length; i++) {
            enemy(i)[10] = 0;
            enemy(i)[6] = 0;
            enemy(i)[7] = 30000;
        }
        short[] e = enemy(row);
        e[0] = (short) x;
        e[1] = (short) y;
        e[10] = 1;
        return e;
    }
}
