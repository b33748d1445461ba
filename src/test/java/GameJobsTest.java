/*
 * Walks the game through its screens and through play from the menu, using GameHarness's frames
 * and key presses. After counted frames it asserts GameCanvas.state, the level and the hero's
 * stats. Each test starts from the harness's reset game, so every frame count below is measured
 * from a fresh canvas at state 0 and level 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test for each job of the game, from the MIDlet's start. */
public class GameJobsTest extends GameHarness {

    @Test
    public void startShowsSplashThenOpeningThenMainMenu() throws Exception {
        // A midlet of its own, so that startApp builds and shows a canvas the harness did not
        // make.
        NinjaMIDlet started = new NinjaMIDlet();
        started.startApp();
        // destroyApp right away clears running, so the frame thread that startApp started stops
        // looping and the frames below come from the test alone.
        started.destroyApp(true);
        // setCurrent is served by the display's event thread, before this call
        final CountDownLatch served = new CountDownLatch(1);
        Display.getDisplay(started).callSerially(new Runnable() {
            public void run() {
                served.countDown();
            }
        });
        // await returns false if 10 seconds pass without the countdown, which fails the test
        // instead of hanging it.
        assertTrue(served.await(10, TimeUnit.SECONDS));
        assertSame(started.canvas, Display.getDisplay(started).getCurrent());
        // From here frames and press drive the started canvas; GameCanvas.state is static, so this
        // canvas shares it with the harness's canvas.
        game = started.canvas;
        // The splash holds state 0 for nine frames, and the tenth frame moves to state 9.
        frames(9);
        assertEquals(0, GameCanvas.state);
        frames(1);
        assertEquals(9, GameCanvas.state);
        press(LEFT_SOFT);
        assertEquals(2, GameCanvas.state);
        frames(1);
    }

    @Test
    public void mainMenuCursorWrapsAtBothEnds() {
        menu(0);
        // menu(0) has already chosen the first entry, so the state is set back to 2 for the cursor
        // keys to reach the menu.
        GameCanvas.state = 2;
        // UP from entry 0 wraps to 4 and DOWN from 4 back to 0, so the menu has five entries,
        // matching the at most five presses menu makes.
        press(UP);
        assertEquals(4, game.menuCursor);
        press(DOWN);
        assertEquals(0, game.menuCursor);
        press(DOWN);
        assertEquals(1, game.menuCursor);
    }

    @Test
    public void newGameLoadsTellsTheStoryAndPlaysLevelZero() {
        menu(0);
        assertEquals(11, GameCanvas.state);
        frames(3);
        assertEquals(10, GameCanvas.state);
        press(LEFT_SOFT);
        assertEquals("a skip before the text scrolls is ignored", 10, GameCanvas.state);
        // Two more frames let the text start, after which the skip moves to state 16.
        frames(2);
        press(LEFT_SOFT);
        assertEquals(16, GameCanvas.state);
        // State 16 lasts 23 frames before play in state 7; play() waits 24, which is one frame
        // into play.
        frames(23);
        assertEquals(7, GameCanvas.state);
        assertEquals(0, LevelMap.level);
        assertEquals(3, hero.lives);
        assertNotNull(hero.roleImage);
        assertEquals(34, game.enemies.enemyData.length);
        frames(5);
    }

    @Test
    public void continueResumesTheSavedLevelOnlyWhenOneIsSaved() {
        // With nothing saved, choosing entry 1 leaves the main menu in state 2.
        menu(1);
        assertEquals(2, GameCanvas.state);
        // Once level 2 is saved, the same entry, still under the cursor, loads it and after four
        // frames goes straight to state 16 without the story.
        game.saveProgress(new byte[]{2});
        press(LEFT_SOFT);
        assertEquals(11, GameCanvas.state);
        frames(4);
        assertEquals(16, GameCanvas.state);
        frames(23);
        assertEquals(7, GameCanvas.state);
        assertEquals(2, LevelMap.level);
        frames(5);
    }

    @Test
    public void helpTurnsFourPagesAndReturnsWhereItCameFrom() {
        menu(2);
        assertEquals(5, GameCanvas.state);
        // Five RIGHT presses over four pages stop on the last page, 3.
        for (int i = 0; i < 5; i++) {
            press(RIGHT);
            frames(1);
        }
        assertEquals(3, game.helpPage);
        press(LEFT);
        assertEquals(2, game.helpPage);
        // Leaving help returns to the main menu and resets the page, so the next visit starts on
        // page 0.
        press(RIGHT_SOFT);
        assertEquals(2, GameCanvas.state);
        assertEquals(0, game.helpPage);
    }

    @Test
    public void aboutShowsThePublisherAndGoesBack() {
        menu(3);
        assertEquals(6, GameCanvas.state);
        frames(1);
        press(RIGHT_SOFT);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void quitFromTheMainMenuDestroysTheMidlet() {
        // running is set first, so its false value can come only from choosing entry 4.
        midlet.running = true;
        menu(4);
        assertFalse(midlet.running);
    }

    @Test
    public void heroRunsJumpsCrouchesAndLeapsWithTheCamera() {
        play(0);
        // Ten frames of RIGHT take the hero to x 80 and move the camera right of 0.
        hold(RIGHT, 10);
        assertEquals(80, hero.posX);
        assertTrue(LevelMap.cameraX > 0);
        frames(1);
        // A jump lifts the hero above the floor at y 266 within two frames and lands it back there
        // six frames later.
        press(UP);
        frames(2);
        assertTrue(hero.posY < 266);
        frames(6);
        assertEquals(266, hero.posY);
        press(DOWN);
        assertEquals(hero.ACTION_CROUCH, hero.action);
        // UP while crouched only stands the hero up; it does not jump.
        press(UP);
        assertEquals(hero.ACTION_IDLE, hero.action);
        // Five frames after KEY_NUM3 the hero is at x 140, standing on a platform.
        press(Canvas.KEY_NUM3);
        frames(5);
        assertEquals(140, hero.posX);
        assertEquals("on the platform at (136, 279)", 244, hero.posY);
    }

    @Test
    public void swordKillsLeavesAHealingBallAndBreaksBoxes() {
        play(0);
        // only() takes every other row out of play, so every hit and drop below comes from this
        // walker.
        short[] walker = only(0, 50, 301);
        walker[8] = 0;
        press(Canvas.KEY_NUM5);
        frames(1);
        // One frame after the press the walker's index 5 is down to 20 and index 15 is set; the
        // next frame it leaves play and drops one ball.
        assertEquals(1, walker[15]);
        assertEquals(20, walker[5]);
        frames(1);
        assertEquals(0, walker[10]);
        assertEquals(1, game.enemies.enemyBalls.size());
        hero.health = 50;
        // Within 30 frames the ball reaches the hero and is used up, healing 15: from 50 to 65.
        frames(30);
        assertEquals(0, game.enemies.enemyBalls.size());
        assertEquals(65, hero.health);

        // At x 80 the sword reaches the first box, which turns into one of the pickup kinds 1 to
        // 4.
        hero.posX = 80;
        press(Canvas.KEY_NUM5);
        frames(2);
        assertTrue(game.gameMap.animations[0][2] >= 1 && game.gameMap.animations[0][2] <= 4);
    }

    @Test
    public void pickupsHealChargeArmAndShieldAndDartsFly() {
        play(0);
        only(0, 3000, 301);
        // At x 100 the hero overlaps the first box, so a kind written to its index 2 is picked up
        // on the next frame and the box is set to -1.
        hero.posX = 100;
        short[] box = game.gameMap.animations[0];
        hero.health = 50;
        box[2] = 1;
        frames(1);
        // Kind 1 heals 20, kind 2 gives 20 mana, kind 4 the halo, and kind 3 ten darts with skill
        // 3.
        assertEquals(70, hero.health);
        assertEquals(-1, box[2]);
        box[2] = 2;
        frames(1);
        assertEquals(20, hero.mana);
        box[2] = 4;
        frames(1);
        assertTrue(hero.haloActive);
        // The halo is gone after 52 frames in all.
        frames(51);
        assertFalse(hero.haloActive);
        box[2] = 3;
        frames(1);
        assertEquals(10, hero.ammo);
        assertEquals(3, hero.activeSkill);
        // The dart icon holds frame 0 at ten darts and blinks once ammo is down to 3.
        frames(2);
        assertEquals("the dart icon shows steadily", 0, game.blinkFrame);
        hero.ammo = 3;
        frames(2);
        assertEquals("and blinks at 3 darts", 2, game.blinkFrame);
        hero.ammo = 10;

        short[] walker = only(0, 200, 301);
        walker[8] = 0;
        // KEY_NUM1 spends a dart at once and adds one shot; within ten frames the shot kills the
        // walker 100 px ahead and is removed.
        press(Canvas.KEY_NUM1);
        assertEquals(9, hero.ammo);
        assertEquals(1, hero.shots.size());
        frames(10);
        assertEquals(0, walker[5]);
        assertEquals(0, walker[10]);
        assertEquals(0, hero.shots.size());
    }

    @Test
    public void specialAttackHitsEnemiesOnScreenOfAnotherElement() {
        play(0);
        short[] walker = only(0, 100, 301);
        walker[8] = 0;
        // Casting costs 25 mana up front, so 30 leaves 5.
        hero.mana = 30;
        hero.effectType = 0;
        press(Canvas.KEY_NUM0);
        assertEquals(5, hero.mana);
        assertEquals(hero.ACTION_CASTING, hero.action);
        // The cast lasts 40 frames and hurts only at its end: at frame 39 the walker still has
        // 100, and at frame 40 it is out of play, the hero is idle and the last 5 mana are gone.
        frames(39);
        assertEquals(hero.ACTION_CASTING, hero.action);
        assertEquals(100, walker[5]);
        frames(1);
        assertEquals(hero.ACTION_IDLE, hero.action);
        assertEquals(0, hero.mana);
        assertEquals(0, walker[10]);

        // effectType steps through four elements: seven frames after a reading it is one further,
        // with 3 wrapping to 0.
        frames(6);
        int element = hero.effectType;
        frames(7);
        assertEquals((element + 1) % 4, hero.effectType);
    }

    @Test
    public void enemiesAndHazardsHurt() {
        play(0);
        short[] walker = only(0, 40, 301);
        walker[8] = 0;
        // Touching the walker costs 5 of 100 health in one frame.
        frames(1);
        assertEquals(95, hero.health);
        walker[10] = 0;

        // animTick 0 lets a new hit land at once; at x 280 with sparkStep 2 the hazard there costs
        // 13.
        hero.posX = 280;
        hero.health = 100;
        hero.animTick = 0;
        game.gameMap.sparkStep = 2;
        frames(1);
        assertEquals(87, hero.health);

        // x 230 is over a pit: two frames later the hero is dying with health -1.
        hero.posX = 230;
        frames(2);
        assertEquals("fell into the pit", hero.ACTION_DYING, hero.action);
        assertEquals(-1, hero.health);
    }

    @Test
    public void aLifeIsSpentThenTheGameIsOver() {
        play(0);
        only(0, 3000, 301);
        // Zero health spends a life within 8 frames and restarts the hero at x 20 with full
        // health.
        hero.health = 0;
        frames(8);
        assertEquals(2, hero.lives);
        assertEquals(100, hero.health);
        assertEquals(20, hero.posX);
        // With the last life gone, state 15 lasts 23 frames, then state 8 lasts 20 frames before
        // the main menu.
        hero.lives = 1;
        hero.health = 0;
        frames(8);
        assertEquals(15, GameCanvas.state);
        frames(23);
        assertEquals(8, GameCanvas.state);
        frames(20);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void reachingTheEndLoadsAndSavesTheNextLevel() throws Exception {
        play(0);
        // x 3480 ends the level on the next frame: 24 frames of state 15, then 23 of state 16, and
        // the reached level 1 is saved.
        hero.posX = 3480;
        frames(1);
        assertEquals(15, GameCanvas.state);
        frames(24);
        assertEquals(16, GameCanvas.state);
        assertEquals(1, LevelMap.level);
        frames(23);
        assertEquals(7, GameCanvas.state);
        assertEquals(1, game.loadProgress()[0]);
        frames(5);

        // a store whose first record is gone cannot be read: the next level still starts
        RecordStore store = RecordStore.openRecordStore("FN2", true);
        store.addRecord(new byte[]{1}, 0, 1);
        store.deleteRecord(1);
        store.closeRecordStore();
        assertNull(game.loadProgress());
        // 48 frames cover the 1 + 24 + 23 frames traced above, here with no readable save.
        hero.posX = 3480;
        frames(48);
        assertEquals(7, GameCanvas.state);
        assertEquals(2, LevelMap.level);
    }

    @Test
    public void beatingTheBossShowsTheEnding() {
        play(4);
        short[] boss = enemy(0);
        // At 0 health for the boss, state 15 lasts 24 frames and leads to state 17 instead of 16;
        // KEY_NUM5 then goes to state 12, which lasts 84 frames.
        assertEquals(15380, boss[5]);
        boss[5] = 0;
        frames(1);
        assertEquals(15, GameCanvas.state);
        frames(24);
        assertEquals(17, GameCanvas.state);
        press(Canvas.KEY_NUM5);
        assertEquals(12, GameCanvas.state);
        frames(84);
        assertEquals(2, GameCanvas.state);
        menu(0);
        frames(4);
        assertEquals("a new game's story starts from its first line", 3, game.textScroll);
    }

    @Test
    public void rightSoftOrHidingPausesUntilRightSoft() {
        play(0);
        // RIGHT_SOFT switches between play and pause; hideNotify pauses as well, and RIGHT_SOFT
        // resumes from either.
        press(RIGHT_SOFT);
        assertEquals(13, GameCanvas.state);
        frames(1);
        press(RIGHT_SOFT);
        assertEquals(7, GameCanvas.state);
        game.hideNotify();
        assertEquals(13, GameCanvas.state);
        press(RIGHT_SOFT);
        assertEquals(7, GameCanvas.state);
    }

    @Test
    public void inGameMenuResumesHelpsLeavesAndQuits() {
        play(0);
        // The in-game menu opens on its first entry, which resumes play.
        press(LEFT_SOFT);
        assertEquals(3, GameCanvas.state);
        frames(1);
        press(LEFT_SOFT);
        assertEquals(7, GameCanvas.state);

        press(LEFT_SOFT);
        press(DOWN);
        press(LEFT_SOFT);
        assertEquals(5, GameCanvas.state);
        // Help opened from the in-game menu returns to state 3, not to the main menu.
        press(RIGHT_SOFT);
        assertEquals(3, GameCanvas.state);

        // The third entry goes to the main menu and drops the hero image and the level's
        // platforms.
        press(DOWN);
        press(LEFT_SOFT);
        assertEquals(2, GameCanvas.state);
        assertNull(hero.roleImage);
        assertNull(game.gameMap.platforms);
        frames(1);

        // The main menu is already showing, so play skips the splash; UP then reaches the quit
        // entry.
        play(0);
        midlet.running = true;
        press(LEFT_SOFT);
        press(UP);
        press(LEFT_SOFT);
        assertFalse(midlet.running);
    }
}
