/*
 * Calls the hero's landing, damage, hit and pickup checks and GameCanvas's camera and save methods
 * directly, or over a few frames, and pins the numbers they give. Each test runs on a game that
 * GameHarness has reset and started. Enemies are placed with only(), so only the rows a test sets
 * can move or hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules the jobs rest on, where a fault would hide. */
public class GameRulesTest extends GameHarness {

    @Test
    public void landingSnapsFeetOntoStripsAndBlocksWithinTheirWindows() {
        play(0);
        // For a strip at y 200 checked with 4 and 32, feet land for y 151 to 168 and snap to 165;
        // 150 is above the window and 169 below it.
        short[][] strip = {{0, 200, 1}};
        hero.posX = 0;
        hero.posY = 150;
        assertFalse(hero.landOnRect(strip, 4, 32));
        hero.posY = 151;
        assertTrue(hero.landOnRect(strip, 4, 32));
        assertEquals(165, hero.posY);
        hero.posY = 169;
        assertFalse(hero.landOnRect(strip, 4, 32));
        hero.posX = 27;
        hero.posY = 160;
        assertTrue("x + 5 may touch the strip's far edge", hero.landOnRect(strip, 4, 32));

        // A block at (100, 200) checked with 16 and 2 catches x 88 but not 87, and snaps to the
        // same y 165.
        short[][] block = {{100, 200}};
        hero.posX = 87;
        hero.posY = 160;
        assertFalse("edges are strict", hero.landOnFixed(block, 16, 2));
        hero.posX = 88;
        assertTrue(hero.landOnFixed(block, 16, 2));
        assertEquals(165, hero.posY);

        // y 266 is on the floor; from y 100, one frame of falling moves the hero down 14 px.
        hero.posX = 20;
        hero.posY = 266;
        assertFalse("standing on the floor", hero.isFalling(0));
        hero.posY = 100;
        assertTrue("nothing under the hero", hero.isFalling(0));
        frames(1);
        assertEquals(114, hero.posY);
    }

    @Test
    public void damageIsScaledByArmorAndBlockedByHaloCooldownAndCast() {
        play(0);
        short[] walker = only(0, 40, 301);
        walker[8] = 0;
        // The first contact costs 5; a second call straight after hits nothing until animTick is
        // reset.
        hero.checkDamage();
        assertEquals(95, hero.health);
        hero.checkDamage();
        assertEquals("no hit while the cooldown runs", 95, hero.health);
        hero.animTick = 0;
        // With armor 0 the same contact costs 10 instead of 5.
        hero.armor = 0;
        hero.checkDamage();
        assertEquals(85, hero.health);
        hero.animTick = 0;
        hero.armor = 50;
        walker[10] = 0;
        // With armor 50, an enemy shot at the hero costs 5 and is removed when it hits.
        game.enemies.enemyShots.addElement(new short[]{30, 290, 0, 0, 0, 0});
        hero.checkDamage();
        assertEquals(80, hero.health);
        assertEquals(0, game.enemies.enemyShots.size());

        walker[10] = 1;
        hero.animTick = 0;
        // The halo, and below it a cast started with 25 mana, each keep the walker's touch from
        // hurting.
        hero.haloActive = true;
        frames(1);
        assertEquals(80, hero.health);
        hero.haloActive = false;
        hero.mana = 25;
        press(Canvas.KEY_NUM0);
        frames(1);
        assertEquals(80, hero.health);
    }

    @Test
    public void levelOneSpikesHurtOnlyWhileShown() {
        play(1);
        only(2, 3000, 190);
        enemy(0)[10] = 0;
        enemy(1)[10] = 0;
        // From x 1060 the hero settles at y 152 within 12 frames, on the spikes, which cost 10 at
        // flowerFrame 14 and nothing at 0.
        hero.posX = 1060;
        frames(12);
        assertEquals(152, hero.posY);
        hero.health = 100;
        hero.animTick = 0;
        game.gameMap.flowerFrame = 0;
        frames(1);
        assertEquals(100, hero.health);
        game.gameMap.flowerFrame = 14;
        frames(1);
        assertEquals(90, hero.health);
    }

    @Test
    public void levelThreeSpringsHurt() {
        play(3);
        enemy(0)[10] = 0;
        // On level 3 at x 390, the spring costs 12 once the hero has had 20 frames to reach it.
        hero.posX = 390;
        frames(20);
        hero.health = 100;
        hero.animTick = 0;
        frames(1);
        assertEquals(88, hero.health);
    }

    @Test
    public void swordHitsAnEnemyBehindTheHero() {
        play(0);
        short[] walker = only(0, 10, 301);
        walker[8] = 0;
        // Facing left at x 40, the hero reaches a walker at x 10: the first hit leaves index 5 at
        // 20, and the second kills it and drops a ball.
        hero.posX = 40;
        Hero.facing = Hero.GO_LEFT;
        hero.checkSwordHits();
        assertEquals(20, walker[5]);
        assertEquals(1, walker[10]);
        hero.checkSwordHits();
        assertEquals(0, walker[10]);
        assertEquals(1, game.enemies.enemyBalls.size());
    }

    @Test
    public void aDartThatOnlyWoundsFliesOnAndBallsHealUpToTheCap() {
        play(1);
        short[] walker = only(2, 100, 188);
        walker[8] = 0;
        enemy(0)[10] = 0;
        enemy(1)[10] = 0;
        hero.activeSkill = 3;
        // After the first check the dart leaves the walker in play with 100 and flies on; the
        // second check kills it and removes the dart.
        hero.shots.addElement(new short[]{100, 170, 1, 0, 1});
        hero.checkShotHits();
        assertEquals(100, walker[5]);
        assertEquals(1, hero.shots.size());
        hero.checkShotHits();
        assertEquals(0, walker[10]);
        assertEquals(0, hero.shots.size());

        hero.health = 95;
        game.enemies.enemyBalls.removeAllElements();
        // A ball 10 px into the hero heals 95 up to 100, not past it, and paintEnemyBalls itself
        // removes it.
        game.enemies.enemyBalls.addElement(new short[]{(short) (hero.posX + 10), (short) (hero.posY + 10), 0, 0});
        game.enemies.paintEnemyBalls(screen.getGraphics());
        assertEquals(100, hero.health);
        assertEquals(0, game.enemies.enemyBalls.size());
    }

    @Test
    public void pickupsCapHealthAndManaAndAreTakenOnce() {
        play(0);
        only(0, 3000, 301);
        short[] box = game.gameMap.animations[0];
        hero.posX = 100;
        hero.health = 90;
        box[2] = 1;
        // 90 health plus a 20 heal stops at 100, and the box reads -1 afterwards.
        hero.collectPickups();
        assertEquals(100, hero.health);
        assertEquals(-1, box[2]);
        hero.mana = 90;
        box[2] = 2;
        hero.collectPickups();
        // The second call finds the box taken, so mana ends at 100 from a single pickup.
        hero.collectPickups();
        assertEquals(100, hero.mana);
        Hero.facing = Hero.GO_LEFT;
        hero.posX = 110;
        box[2] = 3;
        hero.collectPickups();
        assertEquals("facing left reaches 20 px in", 10, hero.ammo);
    }

    @Test
    public void castSkipsItsOwnElementAndIceReachesOnlyTheGround() {
        play(0);
        short[] low = only(0, 60, 301);
        short[] high = enemy(1);
        high[0] = 100;
        high[1] = 222;
        high[10] = 1;
        short[] same = enemy(2);
        same[0] = 140;
        same[1] = 301;
        same[10] = 1;
        // Index 16 at 1 matches effectType 1, so the cast passes over this walker.
        same[16] = 1;
        low[8] = high[8] = same[8] = 0;
        low[5] = high[5] = same[5] = 2000;
        hero.mana = 25;
        hero.effectType = 1;
        press(Canvas.KEY_NUM0);
        // Ice finishes within 21 frames and halves only the walker on the ground at y 301, from
        // 2000 to 1000; the one at y 222 keeps 2000.
        frames(21);
        assertEquals("ice ends early", hero.ACTION_IDLE, hero.action);
        assertEquals(1000, low[5]);
        assertEquals(2000, high[5]);
        assertEquals(2000, same[5]);
    }

    @Test
    public void walkersPatrolAndReturnRefilledWhileTheirReturnsLast() {
        play(0);
        short[] walker = only(0, 3000, 301);
        // With index 4 at 2, the walker steps 1 px a frame for two frames and then turns: index 2
        // goes to 0 and index 4 to 72.
        walker[4] = 2;
        frames(2);
        assertEquals(3002, walker[0]);
        assertEquals(1, walker[2]);
        frames(1);
        assertEquals("turns at the end of its leg", 0, walker[2]);
        assertEquals(72, walker[4]);
        walker[8] = 0;
        walker[5] = 0;
        // Out of play with index 6 at 2 and index 7 at 100, it returns on the 50th frame with 100
        // health; with index 7 at 2 it does not return.
        walker[6] = 2;
        walker[7] = 100;
        walker[10] = 0;
        frames(49);
        assertEquals(0, walker[10]);
        frames(1);
        assertEquals(1, walker[10]);
        assertEquals(100, walker[5]);
        walker[10] = 0;
        walker[7] = 2;
        frames(1);
        assertEquals("no returns left", 0, walker[10]);
    }

    @Test
    public void flyersChaseAndComeBackAboveTheHero() {
        play(1);
        short[] flyer = only(0, 300, 150);
        // One frame moves the flyer from (300, 150) to (249, 110).
        frames(1);
        assertEquals(249, flyer[0]);
        assertEquals(110, flyer[1]);
        flyer[10] = 0;
        // Out of play with index 7 at 51, it comes back the next frame at y 30, 352 px to the side
        // of the hero.
        flyer[7] = 51;
        frames(1);
        assertEquals(1, flyer[10]);
        assertEquals(30, flyer[1]);
        assertEquals(352, Math.abs(flyer[0] - hero.posX));
    }

    @Test
    public void theBossIdlesRunsToItsPointOnBothAxesAndBleedsOnEveryHit() {
        play(4);
        short[] boss = enemy(0);
        // With index 7 at 0 the boss stays idle for 25 frames and switches on the 26th.
        boss[7] = 0;
        frames(25);
        assertEquals(0, boss[7]);
        frames(1);
        assertEquals(1, boss[7]);
        boss[0] = 200;
        boss[1] = 200;
        // Index 6 at 1 sends it toward (100, 50): from (200, 200), one frame reaches (167, 150).
        boss[6] = 1;
        boss[13] = 100;
        boss[14] = 50;
        frames(1);
        assertEquals(167, boss[0]);
        assertEquals(150, boss[1]);

        boss[0] = 70;
        boss[1] = 200;
        boss[9] = 0;
        hero.posX = 40;
        hero.posY = 166;
        Hero.facing = Hero.GO_RIGHT;
        // Facing right at x 40, the sword reaches the boss at x 70.
        hero.checkSwordHits();
        assertEquals("a flat 100 facing right", 15280, boss[5]);
        assertEquals("a ball on every hit", 1, game.enemies.enemyBalls.size());
    }

    @Test
    public void cameraStaysInsideTheLevel() {
        play(0);
        // Near the level's right end the camera stops at x 3344 and y 104; at the left and top it
        // stops at 0.
        hero.posX = 3450;
        LevelMap.cameraX = 3400;
        LevelMap.cameraY = 150;
        game.updateCamera();
        assertEquals(3344, LevelMap.cameraX);
        assertEquals(104, LevelMap.cameraY);
        Hero.facing = Hero.GO_LEFT;
        hero.posX = 0;
        LevelMap.cameraX = 3;
        LevelMap.cameraY = -50;
        game.updateCamera();
        assertEquals(0, LevelMap.cameraX);
        assertEquals(0, LevelMap.cameraY);
        // On level 4 the camera stays at x 0.
        LevelMap.level = 4;
        Hero.facing = Hero.GO_RIGHT;
        LevelMap.cameraX = 100;
        game.updateCamera();
        assertEquals("level 4 is one screen wide", 0, LevelMap.cameraX);
    }

    @Test
    public void helpStaysOnItsFirstPageGoingBack() {
        menu(2);
        press(LEFT);
        assertEquals(0, game.helpPage);
    }

    @Test
    public void onlyAHigherLevelIsSaved() {
        assertEquals("nothing saved reads as level 0", 0, game.loadProgress()[0]);
        // A saved 3 is kept when level 0 is finished: play moves on to level 1, but the store
        // still reads 3.
        game.saveProgress(new byte[]{3});
        play(0);
        hero.posX = 3480;
        frames(48);
        assertEquals(7, GameCanvas.state);
        assertEquals(1, LevelMap.level);
        assertEquals(3, game.loadProgress()[0]);
    }
}
