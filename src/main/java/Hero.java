/*
 * Drives the player hero of a MIDP LCDUI side-scroller: onKey only turns key codes into an action
 * code and a few flags, and paint, run once per frame, does the rest. paint checks for level
 * completion and death, moves thrown shots, collects pickups, applies gravity through isFalling,
 * then moves and draws according to action, runs spell casts, counts down the halo and applies
 * damage. Position, LevelMap.cameraX, the map arrays in canvas.gameMap and the enemy tables in
 * canvas.enemies are shared state that this code writes directly. The landing helpers snap posY as
 * a side effect, so even a plain isFalling test can move the hero. roleImage and swordImage stay
 * unset until loadImages runs, which must happen before paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are public, and several are static (keyHeld, killCount, frameCount, facing and the
 * particle arrays), so those values are shared by every Hero instance.
 */
public class Hero
{

  /**
   * Starts as ACTION_IDLE; paint's switch on this value picks how the hero moves and which frames
   * it draws each tick.
   */
  public byte action = 9;
  /**
   * posY is the top of the hero and posY + height is the foot line; most sprites are drawn
   * BOTTOM-anchored at that line.
   */
  public  byte height = 36;
  public final byte ACTION_WALK_LEFT = 0, ACTION_WALK_RIGHT = 1, ACTION_CLIMB = 2, ACTION_CLIMB_DOWN = 3, ACTION_CROUCH = 4, ACTION_JUMP = 5;
  public final byte ACTION_LEAP=6,ACTION_DYING=7,ACTION_IDLE=9,ACTION_HANG=12;
  public final byte ACTION_DEFEND = 11;
  public final byte ACTION_SWORD = 21, ACTION_CROUCH_SWORD = 22, ACTION_THROW = 23;
  public final byte ACTION_CASTING=100;
  /**
   * Subtracted from an enemy's health on each sword frame that hits it; resetState sets it to 80.
   */
  public short attackPower = 0;
  /**
   * A percentage cut on contact and shot damage: 10*(100-armor)/100 with armor 50 gives 5, and
   * integer division drops any fraction.
   */
  public byte armor = 0;
  /**
   * While true the halo is drawn, haloTimer counts down and checkDamage is skipped, so the hero
   * takes no hits.
   */
  public boolean haloActive = false;
  /**
   * Spent when a death animation finishes; resetState sets it to 1 only when its argument is 0.
   */
  public byte lives = 0;
  public byte resetFlag;
  public GameCanvas canvas;

  /**
   * stepToggle and climbToggle flip between 0 and 1 to index walkFrames and climbFrames; hangFrame
   * runs 0 to 3 through hangFrames; leapFrame runs 0 to 4 through leapFrames.
   */
  public byte stepToggle, climbToggle, hangFrame = 0, leapFrame;
  /**
   * Used as values of facing, as shot[2] and in comparisons with the enemies' direction column,
   * enemyData[i][2].
   */
  public final static int GO_RIGHT = 1, GO_LEFT = 0;

  /**
   * Set by every direction key in onKey; walking, climbing and the bush ride only advance while it
   * is true, and nothing in this class sets it back to false.
   */
  public static boolean keyHeld = false;
  /**
   * attacking keeps gravity off while a jump or leap rises; grabbing marks a bush ride in
   * progress; effectDone lets the ice and lightning drawing end a cast early.
   */
  public boolean climbing = false, attacking = false, grabbing = false, effectDone = false;
  /**
   * Incremented when checkShotHits kills an enemy, and in the right-facing branch of
   * checkSwordHits when a kill happens.
   */
  public static byte killCount = 0;
  public static int frameCount = 0;
  public static int facing = 1;// 1 right 0 left

  /**
   * posX and posY are map coordinates; LevelMap.cameraX scrolls along with posX, and the largest x
   * used here, 3520, fits in a short.
   */
  public short health = 0, mana = 0, posX, posY;
  public byte effectType = 0;
  /**
   * Position and width of the small black shadow ellipse drawn at the end of paint; each action
   * sets these to suit its pose.
   */
  public short sparkX, sparkY;
  public byte sparkWidth;

  /**
   * Compared with LevelMap.level; BOSS_LEVEL has no start position in resetState or in the respawn
   * code.
   */
  final int LEVEL01 = 0, LEVEL02 = 1, LEVEL03 = 2, LEVEL04 = 3, LEVEL05 = 4, BOSS_LEVEL = 5;
  public byte jumpFrame;
  /**
   * Indexed by jumpFrame 0 to 4; each entry is a row of frames.
   */
  public byte[] jumpFrames =
  {
    6, 7, 8, 9, 10
  };
  /**
   * Each row is {x, y, width, height} of a source rectangle in role.png; the per-action arrays
   * below store row indices into this table.
   */
  public static final byte frames[][] =
  {
    {
      0, 67, 25, 29
    },
    {
      106, 25, 21, 23
    },
    {
      0, 0, 12, 27
    },
    {
      34, 0, 12, 26
    },
    {
      12, 0, 22, 25
    },
    {
      46, 0, 22, 25
    },
    {
      68, 0, 17, 24
    },
    {
      76, 46, 24, 18
    },
    {
      86, 0, 17, 24
    },
    {
      51, 51, 25, 17
    },
    {
      32, 51, 20, 19
    },
    {
      38, 26, 41, 25
    },
    {
      24, 76, 36, 22
    },
    {
      0, 66, 24, 29
    },
    {
      75, 26, 19, 22
    },
    {
      103, 0, 24, 25
    },
    {
      79, 24, 27, 22
    },
    {
      0, 98, 37, 8
    },
    {
      60, 68, 17, 35
    },
    {
      77, 64, 17, 33
    },
    {
      0, 47, 32, 20
    },
    {
      0, 27, 38, 20
    },
    {
      94, 64, 20, 36
    },
    {
      114, 51, 13, 37
    },

  };

  /**
   * Indexed by stepToggle, so walking alternates rows 4 and 5.
   */
  public byte[] walkFrames =
  {
    4, 5
  };

  /**
   * Runs 0 then 1 during ACTION_THROW, then resets with the action.
   */
  public byte throwFrame;
  /**
   * Both entries are row 12, so the throw shows one pose for its two frames.
   */
  public byte[] throwFrames =
  {
    12, 12
  };

  /**
   * Indexed by climbToggle for both climbing up and climbing down.
   */
  public byte[] climbFrames =
  {
    2, 3
  };
  /**
   * Indexed by hangFrame; row 23 is drawn 3 px to the right of row 22.
   */
  public byte[] hangFrames =
  {
    22, 22, 23, 23
  };
  /**
   * Shared by ACTION_SWORD and ACTION_CROUCH_SWORD: it indexes swordFrames or crouchSwordFrames
   * together with swordRects, and resets to 0 after two frames.
   */
  public byte swordFrame;
  public byte[] swordFrames =
  {
    11, 12
  };
  public byte[] crouchSwordFrames =
  {
    20, 21
  };
  public byte[] spareFrames =
  {
    0, 1
  };
  /**
   * The same rows as jumpFrames, indexed by leapFrame.
   */
  public byte[] leapFrames =
  {
    6, 7, 8, 9, 10
  };

  /**
   * Casting lasts at most castFrames.length (40) frames: frame 18 for four frames, then 19.
   */
  public byte[] castFrames =
  {
    18, 18, 18, 18, 19, 19, 19, 19, 19, 19,
    19, 19, 19, 19, 19, 19, 19, 19, 19, 19,
    19, 19, 19, 19, 19, 19, 19, 19, 19, 19,
    19, 19, 19, 19, 19, 19, 19, 19, 19, 19
  };
  public byte dyingFrame = 0;
  /**
   * Only indices 0 to 6 are drawn, because paint resets dyingFrame on reaching 7.
   */
  public byte[] dyingFrames =
  {
    16, 16, 17, 17, 17, 17, 17, 17
  };
  /**
   * Blade source rectangles in swordRay.png, indexed by swordFrame.
   */
  public byte[][] swordRects =
  {
    {
      0, 0, 22, 8
    }, {
      23, 0, 21, 12
    }

  };
  /**
   * Bound at castTick 3 for ice, stone and lightning and set to null when the cast ends; the fire
   * effect does not set it.
   */
  public short[][] effectRects;
  /**
   * Source rectangles in halo.png, cycled by haloFrame 0, 1, 2.
   */
  public byte[][] haloRects =
  {
    {
      0, 0, 30, 33
    }, {
      29, 0, 34, 33
    }, {
      63, 0, 31, 30
    }

  };
  public byte haloFrame = 0;

  public short[] counters =
  {
    0, 0, 1, 0, 0, 0, 0
  };
  /**
   * Null until loadImages runs; releaseImages sets both back to null.
   */
  public Image roleImage, swordImage;
  /**
   * Five slots allocated at castTick 3; the fire effect fills slots 0 to 2 and picks one per
   * particle by particleFrame, while the other effects use slot 0 only.
   */
  public Image[] effectImages;

  /**
   * checkDamage sets it to 3 on a hit and only deals damage when it is 0, and paint lowers it by
   * one after drawing; most poses draw only on even values, so the hero blinks: 3 hidden, 2 shown,
   * 1 hidden, 0 shown and open to damage again.
   */
  public byte animTick = 0; // used to delay animation and damage
  public boolean justActed = false;
  /**
   * Indexes castFrames from 0 up; reaching castFrames.length or effectDone ends the cast and puts
   * it back to 0.
   */
  public byte castTick = 0;
  /**
   * Each element is a short[5] of {x, y, direction, age in frames, 1}, created in onKey and aged,
   * moved and removed in drawShots.
   */
  public Vector shots = new Vector();

  /**
   * Loaded once in the constructor and kept for the object's life, unlike roleImage and
   * swordImage.
   */
  public Image haloImage, iceImage, skill1Image, skill1MImage, skill1SImage, lightningImage, stoneImage, effectImage;
  /**
   * A type 3 pickup sets it to 10 rather than adding; each throw uses one.
   */
  public byte ammo = 0;
  /**
   * -1 means no skill; 3 is set by a type 3 pickup and also indexes LevelMap.animFrameRects for
   * the shot sprite and its hit box.
   */
  public byte activeSkill = -1;
  /**
   * Counts the frames left on the halo; paint keeps it at 50 while the halo is off.
   */
  public int haloTimer = 50;
  /**
   * airborne is set by endClimb when the hero walks right within reach of a cloud and lets the up
   * key try checkLedge; checkLedge clears it again when no cloud is in reach.
   */
  public boolean airborne = false, hitWall = false;
  /**
   * Passes LevelMap.level as newLife, so the constructor sets lives to 1 only on LEVEL01 (0); the
   * role and sword images are left for loadImages.
   */
  public Hero(GameCanvas game)
  {

    canvas = game;
    resetState(LevelMap.level);
    haloImage = GameCanvas.loadImage("/halo.png");
    iceImage = GameCanvas.loadImage("/ice.png");
    skill1Image = GameCanvas.loadImage("/skill1.png");
    skill1MImage = GameCanvas.loadImage("/skill1_m.png");
    skill1SImage = GameCanvas.loadImage("/skill1_s.png");
    lightningImage = GameCanvas.loadImage("/bigLightning.png");
    stoneImage = GameCanvas.loadImage("/stone.png");
    effectImage = GameCanvas.loadImage("/effect.png");
  }

  /**
   * Drops only the role and sword images; the effect images loaded by the constructor stay
   * referenced.
   */
  public void releaseImages()
  {
    roleImage = null;
    swordImage = null;
  }

  /**
   * Releasing first means the old references are gone before the replacements load;
   * getFlippedCached is called on each image, and its result is not kept here.
   */
  public void loadImages()
  {
    releaseImages();
    roleImage = GameCanvas.loadImage("/role.png");
    GameCanvas.getFlippedCached(roleImage);
    swordImage = GameCanvas.loadImage("/swordRay.png");
    GameCanvas.getFlippedCached(swordImage);
  }

  /**
   * Start position comes from LevelMap.level, not from the argument; newLife only decides whether
   * lives is reset. On BOSS_LEVEL, posX and posY keep their current values.
   */
  public void resetState(int newLife)
  {
    resetFlag = 0;
    switch (LevelMap.level)
    {
      case LEVEL01:
        posX = 20;
        posY = 266;
        break;
      case LEVEL02:
        posX = 20;
        posY = 0;
        break;
      case LEVEL03:
        posX = 20;
        posY = 0;
        break;
      case LEVEL04:
        posX = 20;
        posY = 0;
        break;
      case LEVEL05:
        posX = 20;
        posY = 0;
        break;
    }
    // Seeds the shadow position until the first pose sets it.
    sparkX=20;
    sparkY=190;
    attackPower = 80;
    armor = 50;
    health = 100;
    mana = 0;
    attacking = false;
    airborne = false;
    if(newLife==0) lives=1;
    
    // haloTimer is 0 here, but paint puts it back to 50 on the first frame while the halo is off.
    haloTimer = 0;
    activeSkill = -1;

    facing = GO_RIGHT;
    haloActive = false;
    ammo = 0;
    action = ACTION_IDLE;

    facing = GO_RIGHT;
    castTick = 0;
  }

  /**
   * freeMemory is in bytes; returns true only when strictly more than the given bytes remain.
   */
  public static boolean hasFreeMemory( int bytes )
  {
    return Runtime.getRuntime().freeMemory() > bytes;
  }

  /**
   * Each direction accepts a NUM key and a negative key code. Only the action code, facing and
   * flags change here; every movement happens in the next paint calls. Every path except the two
   * early returns ends by clearing justActed.
   */
  public void onKey(int keyCode)
  {
    switch (keyCode)
    {
      case Canvas.KEY_NUM4:
      case -3:
        keyHeld = true;
        // While hanging, a direction key only sets facing and starts the bush ride; action stays
        // ACTION_HANG.
        if (action == ACTION_HANG)
        {
          facing = GO_LEFT;
          grabbing = true;
        }
        // Walking starts only from idle, walking or crouching; during a jump, sword stroke or cast
        // the key only sets keyHeld.
        if (action == ACTION_IDLE || action == ACTION_WALK_LEFT || action == ACTION_WALK_RIGHT || action == ACTION_CROUCH)
        {
          action = ACTION_WALK_LEFT;
          facing = GO_LEFT;
        }

        break;
      case Canvas.KEY_NUM6:
      case -4:
        keyHeld = true;
        if (action == ACTION_HANG)
        {
          facing = GO_RIGHT;
          grabbing = true;
        }
        if (action == ACTION_IDLE || action == ACTION_WALK_LEFT || action == ACTION_WALK_RIGHT || action == ACTION_CROUCH)
        {
          action = ACTION_WALK_RIGHT;
          facing = GO_RIGHT;
        }

        break;

      case Canvas.KEY_NUM8:
      case -2:
        keyHeld = true;

        // Down and up are ignored while the hero is falling and not near a cloud. isFalling may also
        // snap posY here.
        if (!airborne && isFalling(LevelMap.level))
        {
          return;
        }

        // Down while climbing starts the descent; down from idle enters
        // ACTION_CROUCH.
        if (climbing)
        {
          action = ACTION_CLIMB_DOWN;
        }
        else
        {
          if (action == ACTION_IDLE)
          {
            action = ACTION_CROUCH;
          }
        }

        break;
      case Canvas.KEY_NUM2:
      case -1:
        keyHeld = true;
        if (!airborne && isFalling(LevelMap.level))
        {
          return;
        }

        // Up from a crouch stands the hero up instead of jumping.
        if (action == ACTION_CROUCH)
        {
          action = ACTION_IDLE;
        }
        else// regular jump up key
        {

          if (airborne) // pressing UP key while near a cloud
          {
            // Called with preAction true. A failed check still resets action to ACTION_IDLE and
            // clears airborne before the jump below takes over.
            if (checkLedge(LevelMap.level, facing, true)) // near a cloud to grab
            {
              action = ACTION_CLIMB;
              justActed = true;

              return;
            }

            // Reached after checkLedge has failed; it has already set action to idle and cleared
            // airborne, and this jump replaces that idle.
            action = ACTION_JUMP;
            attacking = true;
            jumpFrame = 0;
          }
          else
          {
            // From the ground, a jump starts only from idle.
            if (action == ACTION_IDLE)
            {
              action = ACTION_JUMP;
              attacking = true;
              jumpFrame = 0;
            }
          }

        }

        break;
      case Canvas.KEY_NUM0: // casts the current effect skill
        // Needs at least 25 mana and more than 14500 free bytes; with mana 20 the key does
        // nothing. The 25 is paid here and paint sets mana to 0 when the cast ends.
        if ( mana >= 25 && hasFreeMemory(14500))
        {
          if (action == ACTION_IDLE )
          {
            mana -= 25;
            action = ACTION_CASTING;
          }

        }
        
        break;
      case Canvas.KEY_NUM1:
        // isFalling may snap posY even when the hero is supported.
        if(isFalling(LevelMap.level)) break;
        // One shot per press, started at the hero's front edge (posX + 20 facing right, posX
        // facing left); ACTION_THROW blocks the next throw until its two frames finish.
        if(action!=ACTION_THROW&&activeSkill==3 && ammo>0)
        {
          short[] shot = new short[5];
          shot[0]=(short) (facing == GO_RIGHT ? posX + 20 : posX);
          shot[1]=(short) (posY+5);
          shot[2]=(short)facing;
          shot[3]=0; // timer
          shot[4]=1;
          shots.addElement(shot);
          ammo--;
          action = ACTION_THROW;
        }

        break;
      case Canvas.KEY_NUM3:
        if(isFalling(LevelMap.level)) break;
        // attacking keeps gravity off while the leap rises.
        if (action == ACTION_IDLE)
        {
          action = ACTION_LEAP;
          attacking = true;
        }
        break;
      case Canvas.KEY_NUM5:
        if(isFalling(LevelMap.level)) break;
        // A stroke started from a crouch becomes ACTION_CROUCH_SWORD and returns to ACTION_CROUCH;
        // from idle it becomes ACTION_SWORD and returns to idle.
        if(action == ACTION_CROUCH)
        {
          action = ACTION_CROUCH_SWORD;
        }else if(action == ACTION_IDLE)
        {
          action = ACTION_SWORD;
        }
        break;
    }
    justActed = false;
  } //onkey

  // moves the thrown weapons, drops the ones out of range and draws the rest
  public void drawShots(Graphics g)
  {
    // Hits are tested before moving, so they use the positions drawn on the previous frame.
    checkShotHits();
    // Only skill 3 moves and draws shots; with any other activeSkill the Vector is left as it is.
    switch (activeSkill)
    {
      case 3:
        for (int i = 0; i < shots.size(); i++)
        {
          short[] shot = (short[]) shots.elementAt(i);
          if (shot[2] == GO_RIGHT)
          {
            // A right-moving shot is removed once its age reaches 40, after 40 moves of 10 px, or
            // 400 px; a left-moving one lasts 60 frames, or 600 px.
            if (shot[3] >= 40)
            {
              // The post-decrement puts i back one slot, so the element that shifted into slot i
              // is not skipped.
              shots.removeElementAt(i--);
              continue;
            }
            shot[0] += 10;
          }
          else
          {
            if (shot[3] >= 60)
            {
              shots.removeElementAt(i--);
              continue;
            }
            shot[0] -= 10;
          }
          shot[3]++;
          // Drawn 8 px below its stored y, with the skill's rectangle from the tools image.
          GameCanvas.drawSpriteClipped(g, canvas.gameMap.toolsImage, shot[0], shot[1] + 8, LevelMap.animFrameRects[activeSkill][0],
                  LevelMap.animFrameRects[activeSkill][1], LevelMap.animFrameRects[activeSkill][2], LevelMap.animFrameRects[activeSkill][3],
                  Graphics.TOP | Graphics.LEFT);
        }
        break;
    }
  }

  /**
   * LEVEL01 to LEVEL04 end when posX reaches 3480; LEVEL05 ends when enemy 0's health column,
   * enemyData[0][5], drops to 0 or below; BOSS_LEVEL never ends here.
   */
  public boolean isLevelComplete()
  {
    switch (LevelMap.level)
    {
      case LEVEL01:
      case LEVEL02:
      case LEVEL03:
      case LEVEL04:
        if (posX >= 3480)
        {
          return true;
        }
        break;
      case LEVEL05:
        if (canvas.enemies.enemyData[0][5] <= 0)
        {
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Only LEVEL01 has bush strips. Each strip is {x, y, tile count} and is count*32 px wide; the
   * hero's point posX + 13 must lie on it and the feet must be between y and y + 40. On a match
   * posY is snapped so the feet sit 12 px below the strip's y: with y 200, posY becomes 176.
   */
  public boolean grabBushStrip(int levelid)
  {
    switch (levelid)
    {
      case LEVEL01:
        for (int i = 0; i < canvas.gameMap.bushStrips.length; i++)
        {
          if ((posX + 13 >= canvas.gameMap.bushStrips[i][0] &&
                  posX + 13 <= canvas.gameMap.bushStrips[i][0] + canvas.gameMap.bushStrips[i][2] * 32) &&
                  posY + height - 20 <= canvas.gameMap.bushStrips[i][1] + 20 &&
                  posY + height >= canvas.gameMap.bushStrips[i][1])
          {
            posY = (short) (canvas.gameMap.bushStrips[i][1] - height+12);
            return true;
          }
        }
        break;
    }
    return false;

  }

  /**
   * Order matters: level completion, shots, pickups and the death check come first, then the fall
   * branch (which returns early), then walking and the action switch, then halo, leap movement,
   * damage and the shadow. The hero must be drawn once per frame for the counters to advance.
   */
  public void paint(Graphics g)
  {
    // effectType cycles 0..3 on every 7th map tick but is frozen while casting. The effect bound
    // at castTick 3 stays in use until the cast ends.
    if (canvas.gameMap.timestamp % 7 == 0&& action!=ACTION_CASTING)
    {
      effectType++;
      if (effectType >= 4)
      {
        effectType = 0;
      }
    }

    // Once ammo is spent and every shot has left, the skill is dropped so drawShots stops running.
    if (ammo <= 0 && shots.size()==0)
    {
      activeSkill = -1;
    }

    // State 15 is set and the frame ends before anything is drawn; the game-over branch of the
    // death animation sets the same state.
    if (isLevelComplete())
    {
      GameCanvas.state = 15;
      return;
    }

    // Runs before any early return below, so shots and pickups still update while the hero falls.
    drawShots(g);
    collectPickups();

    // Death waits until the hero is supported, so a hero hit in the air falls first.
    if(health<1&&!isFalling(LevelMap.level))
    {
      action = ACTION_DYING;
    }

  if(LevelMap.level!=BOSS_LEVEL)
  {
    // On any level but BOSS_LEVEL, dropping below LevelMap.levelHeight kills the hero at once.
    // Health -1 keeps the dying check true on later frames.
    if(posY+height>LevelMap.levelHeight&&action!=ACTION_DYING)
    {
      action = ACTION_DYING;
      health=-1;
      sparkWidth=0;

      return;
    }
  }

    // ACTION_HANG with a direction key held is the bush ride started by keys 4 and 6. While
    // grabBushStrip holds, the hero and camera slide 3 px on every other frame. Leaving the strip
    // returns to idle.
    if (grabbing && keyHeld)
    {
      if (grabBushStrip(LevelMap.level) == false)
      {
        action = ACTION_IDLE;
        grabbing = false;
        attacking = false;
      }
      else
      {
        // hangFrame cycles 0 to 3 and the hero moves only on even values, so the ride covers 3 px
        // every other frame.
        hangFrame++;
        if (hangFrame >= hangFrames.length)
        {
          hangFrame = 0;
        }
        if (hangFrame % 2 == 0)
        {
          if (facing == GO_RIGHT)
          {
            posX+=3;
            LevelMap.cameraX+=3;
          }
          else
          {
            posX-=3;
            LevelMap.cameraX-=3;
          }
        }
      }
    }

    // not standing on anything: fall
    if (attacking == false && climbing == false && isFalling(LevelMap.level) && action != ACTION_DYING && action != ACTION_HANG&& action!=ACTION_CLIMB)
    {
      switch(LevelMap.level)
      {
        case LEVEL01:
        case LEVEL02:
        case LEVEL04:
        case LEVEL05:
          posY += bodyHeight;
          break;
        case LEVEL03:
          posY+=bodyHeight;
          break;
        case BOSS_LEVEL:
          posY+=bodyHeight;
          break;

      }

      if (facing == GO_RIGHT)
      {
        GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[15][0], frames[15][1], frames[15][2], frames[15][3], Graphics.BOTTOM | Graphics.LEFT);
      }
      else
      {
        GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[15][0], frames[15][1], frames[15][2], frames[15][3], Graphics.BOTTOM | Graphics.LEFT);
      }

      return;
    }

      // Walking moves 6 px per frame while the key is held. Right stops at posX 3520 (332 on
      // BOSS_LEVEL), left at posX 0. The camera follows right only when it is more than 40 px from
      // posX and follows left only while closer than 136: with cameraX 100 and posX 150 the gap is
      // 50, so the camera moves 6.
      if (keyHeld && (action == ACTION_WALK_LEFT || action == ACTION_WALK_RIGHT))
      {
        switch (facing)
        {
          case GO_RIGHT:
            stepToggle = (byte) (stepToggle == 0 ? 1 : 0);
            if( endClimb(LevelMap.level,GO_RIGHT) && posX<(LevelMap.level == BOSS_LEVEL ? 332 : 3520))
            {
            posX += 6;
            if( Math.abs(LevelMap.cameraX - posX)>40)
            {
              LevelMap.cameraX+=6;
            }
            }

            break;
          case GO_LEFT:
            stepToggle = (byte) (stepToggle == 0 ? 1 : 0);
            if(endClimb(LevelMap.level,GO_LEFT) &&posX>0)
            {
            posX -= 6;
            if( Math.abs(LevelMap.cameraX - posX)<136)
            {
              LevelMap.cameraX-=6;
            }
            }


            break;
        }
      }
      else if (!keyHeld && (action == ACTION_WALK_LEFT || action == ACTION_WALK_RIGHT)) // not holding key and walking
      {
        action = ACTION_IDLE;
      }

      switch (action)
      {
          case ACTION_WALK_LEFT: // drawing walking frames
          // Drawn only on even animTick, which makes the hero blink after a hit; the shadow is
          // still updated on hidden frames.
          if (animTick % 2 == 0)
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[walkFrames[stepToggle]][0],
                    frames[walkFrames[stepToggle]][1], frames[walkFrames[stepToggle]][2], frames[walkFrames[stepToggle]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          sparkX=(short)(posX+10);
          sparkY=(short)(posY+height);
          sparkWidth=10;
          break;
        case ACTION_WALK_RIGHT:
          if (animTick % 2 == 0)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[walkFrames[stepToggle]][0],
                    frames[walkFrames[stepToggle]][1], frames[walkFrames[stepToggle]][2], frames[walkFrames[stepToggle]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          sparkX=posX;
          sparkY=(short)(posY+height);
         sparkWidth=10;
          break;
        // Each frame with the key held, a successful checkLedge lifts the hero 6 px. A failed one
        // sets action to idle itself and, facing right, pushes the hero up and over the ledge.
        case ACTION_CLIMB: // climbing up along a cloud
          if (keyHeld == true)
          {
            if(checkLedge(LevelMap.level,facing,false))
            {

              climbing = true;
            climbToggle = (byte) (climbToggle == 0 ? 1 : 0);
            posY -= 6;

            }

          }
          // Within reach of a cloud, posX snaps to the cloud's x minus 9 (minus 13 on LEVEL04),
          // keeping the hero aligned with it while climbing.
          for(int k=0;k<canvas.gameMap.clouds.length;k++)
          {
            if (  (posX + 26> canvas.gameMap.clouds[k][0]-8)  && (posX + 26<canvas.gameMap.clouds[k][0]+15))
            {
              if (LevelMap.level == LEVEL04)
              {
                posX=(short)(canvas.gameMap.clouds[k][0]-9-4);
              }
              else
              {
                posX=(short)(canvas.gameMap.clouds[k][0]-9);
              }
              sparkX=posX;
              sparkWidth=10;
            }
          }
          if (facing == GO_RIGHT)
          {

            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[climbFrames[climbToggle]][0],
                    frames[climbFrames[climbToggle]][1], frames[climbFrames[climbToggle]][2], frames[climbFrames[climbToggle]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          else
          {

            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[climbFrames[climbToggle]][0],
                    frames[climbFrames[climbToggle]][1], frames[climbFrames[climbToggle]][2], frames[climbFrames[climbToggle]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          break;
        case ACTION_CLIMB_DOWN:
          if (keyHeld)
          {
            // Descends 3 px per frame until isFalling finds support, which also ends the climb.
            if (isFalling(LevelMap.level))
            {
              climbToggle = (byte) (climbToggle == 0 ? 1 : 0);
              posY += 6 - 3;
            }
            else
            {
              climbing = false;
              action = ACTION_IDLE;
            }
          }

          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {
              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[climbFrames[climbToggle]][0],
                      frames[climbFrames[climbToggle]][1], frames[climbFrames[climbToggle]][2], frames[climbFrames[climbToggle]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[climbFrames[climbToggle]][0],
                      frames[climbFrames[climbToggle]][1], frames[climbFrames[climbToggle]][2], frames[climbFrames[climbToggle]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
            }
          }
          break;
        // Crouching shows row 1, on even animTick only.
        case ACTION_CROUCH:
          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {
              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[1][0], frames[1][1], frames[1][2],
                      frames[1][3], Graphics.BOTTOM | Graphics.LEFT);

            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[1][0], frames[1][1], frames[1][2],
                      frames[1][3],
                      Graphics.BOTTOM | Graphics.LEFT);
            }
          }
          break;

        case ACTION_JUMP:
          if (facing == GO_RIGHT)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[jumpFrames[jumpFrame]][0],
                    frames[jumpFrames[jumpFrame]][1], frames[jumpFrames[jumpFrame]][2], frames[jumpFrames[jumpFrame]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          else
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[jumpFrames[jumpFrame]][0],
                    frames[jumpFrames[jumpFrame]][1], frames[jumpFrames[jumpFrame]][2], frames[jumpFrames[jumpFrame]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }

          // Jump: frames 0 to 2 rise 15 px each (45 px in all), frames 3 and 4 fall 15 px
          // each unless isFalling finds support, and frame 5 resets to idle.
          if (jumpFrame < 3)
          {
            posY -= 15;
          }

          if (jumpFrame >= 3)
          {
            attacking = false;
            if(isFalling(LevelMap.level)) posY += 15;
          }

          jumpFrame++;
          if (jumpFrame == 5)
          {
            if(isFalling(LevelMap.level)) posY += 15;
            jumpFrame = 0;
            action = ACTION_IDLE;
          }
          // Landing on a bush strip mid-jump switches to ACTION_HANG, the bush-ride state.
          if (grabBushStrip(LevelMap.level) == true)
          {
            action = ACTION_HANG;
            attacking = false;
          }

          break;
        // Only the drawing and the bush check happen here; the leap's movement runs after the
        // switch, once the frame has been drawn.
        case ACTION_LEAP:
          if (facing == GO_RIGHT)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[leapFrames[leapFrame]][0],
                    frames[leapFrames[leapFrame]][1], frames[leapFrames[leapFrame]][2], frames[leapFrames[leapFrame]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          else
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[leapFrames[leapFrame]][0],
                    frames[leapFrames[leapFrame]][1], frames[leapFrames[leapFrame]][2], frames[leapFrames[leapFrame]][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }


          if (grabBushStrip(LevelMap.level)==true)
          {
            action = ACTION_HANG;
            attacking = false;
          }

          break;
        case ACTION_DYING:
          if (facing == GO_RIGHT)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[dyingFrames[dyingFrame]][0], frames[dyingFrames[dyingFrame]][1],
                    frames[dyingFrames[dyingFrame]][2], frames[dyingFrames[dyingFrame]][3], Graphics.BOTTOM | Graphics.LEFT);
          }
          else
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[dyingFrames[dyingFrame]][0], frames[dyingFrames[dyingFrame]][1],
                    frames[dyingFrames[dyingFrame]][2], frames[dyingFrames[dyingFrame]][3], Graphics.BOTTOM | Graphics.LEFT);
          }
          // Dying draws dyingFrames 0 to 6; index 7 is never shown. On reaching 7 a life is spent.
          // With lives left, the hero respawns at the level start with health 100, mana 50, the
          // camera at 0 and enemy shots cleared; otherwise state becomes 15. BOSS_LEVEL has no
          // start position here, so the current one is kept.
          dyingFrame++;
          if(dyingFrame==7)
          {
            dyingFrame=0;
            lives--;
            if(lives>0)
            {
              activeSkill = -1;
              haloActive = false;
              canvas.enemies.enemyShots.removeAllElements();
              health = 100;
              mana = 50;
              switch(LevelMap.level)
              {
                case LEVEL01:
                  posX = 20;
                  posY = 266;
                  break;
                case LEVEL02:
                  posX = 20;
                  posY = 0;
                  break;
                case LEVEL03:
                  posX = 20;
                  posY = 0;
                  break;
                case LEVEL04:
                  posX = 20;
                  posY = 0;
                  break;
                case LEVEL05:
                  posX = 20;
                  posY = 0;
                  break;
              }
              attacking = false;
              climbing = false;
              LevelMap.cameraX = 0;
              action = ACTION_IDLE;
            }else
            {
              activeSkill = -1;
              GameCanvas.state = 15;
            }
          }

          break;
        // The shadow is set only on frames where idle is drawn, so on hidden frames it keeps its
        // last place.
        case ACTION_IDLE:
          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {

              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[0][0], frames[0][1], frames[0][2], frames[0][3],
                      Graphics.BOTTOM | Graphics.LEFT);
              sparkX=(short)(posX+5);
              sparkY=(short)(posY+height);
             sparkWidth=20;
            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[0][0], frames[0][1], frames[0][2], frames[0][3], Graphics.BOTTOM | Graphics.LEFT);
              sparkX=(short)(posX+1);
              sparkY=(short)(posY+height);
              sparkWidth=20;
            }

          }
          break;
        // Draws row 13 and adds 40 to armor on every frame spent in this action; onKey never
        // selects it.
        case ACTION_DEFEND:
          armor += 40;
          if (facing == GO_RIGHT)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[13][0], frames[13][1], frames[13][2], frames[13][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          else
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[13][0], frames[13][1], frames[13][2], frames[13][3],
                    Graphics.BOTTOM | Graphics.LEFT);
          }
          break;
        // Unlike the other poses this one is TOP-anchored at posY + height, so the sprite hangs
        // below the foot line, and the shadow y is fixed at 113.
        case ACTION_HANG:
        if(animTick % 2 == 0)
        {
          if (facing == GO_RIGHT)
          {
            GameCanvas.drawSpriteClipped(g, roleImage, posX+(hangFrames[hangFrame]==22?0:3), posY + height, frames[ hangFrames[hangFrame]][0], frames[ hangFrames[hangFrame]][1],
                    frames[ hangFrames[hangFrame]][2], frames[ hangFrames[hangFrame]][3],  Graphics.TOP | Graphics.LEFT);
          }
          else
          {
            GameCanvas.drawFlippedSprite(g, roleImage, posX+(hangFrames[hangFrame]==22?0:3), posY + height, frames[ hangFrames[hangFrame]][0], frames[ hangFrames[hangFrame]][1],
                    frames[ hangFrames[hangFrame]][2], frames[ hangFrames[hangFrame]][3],  Graphics.TOP | Graphics.LEFT);
          }
        }
          sparkX=posX;
          sparkY=113;
         sparkWidth=10;


          break;

        // Facing right the body is drawn at posX and the blade at posX + 30; facing left the body
        // moves to posX - 12 and the blade to posX - 23. checkSwordHits runs on both frames even
        // when animTick hides the drawing.
        case ACTION_SWORD:
          // Sword attacks pause while falling. Each lasts two frames and tests for hits on both.
          // The standing attack returns to idle; the one started from ACTION_CROUCH returns to
          // ACTION_CROUCH.
          if( isFalling(LevelMap.level)) break;

          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {
              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[swordFrames[swordFrame]][0],
                      frames[swordFrames[swordFrame]][1], frames[swordFrames[swordFrame]][2], frames[swordFrames[swordFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
              GameCanvas.drawSpriteClipped(g, swordImage, posX+30, posY + 15, swordRects[swordFrame][0], swordRects[swordFrame][1],
                                swordRects[swordFrame][2], swordRects[swordFrame][3], Graphics.TOP | Graphics.LEFT);
            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX-12, posY + height, frames[ swordFrames[swordFrame]][0],
                      frames[ swordFrames[swordFrame]][1], frames[ swordFrames[swordFrame]][2], frames[ swordFrames[swordFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
              GameCanvas.drawFlippedSprite(g, swordImage, posX-23, posY + 15, swordRects[swordFrame][0], swordRects[swordFrame][1],
                               swordRects[swordFrame][2], swordRects[swordFrame][3], Graphics.TOP | Graphics.LEFT);
            }
          }
          checkSwordHits();
          swordFrame++;
          if (swordFrame == 2)
          {
            swordFrame = 0;
            action = ACTION_IDLE;
          }
          break;
        // Same two-frame stroke as ACTION_SWORD, with the blade 3 px lower and, facing left, 4 px
        // further out.
        case ACTION_CROUCH_SWORD:
          if( isFalling(LevelMap.level)) break;
          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {
              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[crouchSwordFrames[swordFrame]][0],
                      frames[crouchSwordFrames[swordFrame]][1], frames[crouchSwordFrames[swordFrame]][2], frames[crouchSwordFrames[swordFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
              GameCanvas.drawSpriteClipped(g, swordImage, posX+30, posY + 18, swordRects[swordFrame][0], swordRects[swordFrame][1],
                                swordRects[swordFrame][2], swordRects[swordFrame][3], Graphics.TOP | Graphics.LEFT);
            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX-12, posY + height, frames[ crouchSwordFrames[swordFrame]][0],
                      frames[ crouchSwordFrames[swordFrame]][1], frames[ crouchSwordFrames[swordFrame]][2], frames[ crouchSwordFrames[swordFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
              GameCanvas.drawFlippedSprite(g, swordImage, posX-27, posY + 18, swordRects[swordFrame][0], swordRects[swordFrame][1],
                                swordRects[swordFrame][2], swordRects[swordFrame][3], Graphics.TOP | Graphics.LEFT);
            }

          }
          checkSwordHits();
          swordFrame++;
          if (swordFrame == 2)
          {
            swordFrame = 0;
            action = ACTION_CROUCH;
          }
          break;
        // The shot was already created in onKey; this pose only plays its two frames and returns
        // to idle.
        case ACTION_THROW:
          if (animTick % 2 == 0)
          {
            if (facing == GO_RIGHT)
            {
              GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[throwFrames[throwFrame]][0],
                      frames[throwFrames[throwFrame]][1], frames[throwFrames[throwFrame]][2], frames[throwFrames[throwFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
            }
            else
            {
              GameCanvas.drawFlippedSprite(g, roleImage, posX, posY + height, frames[ throwFrames[throwFrame]][0],
                      frames[ throwFrames[throwFrame]][1], frames[ throwFrames[throwFrame]][2], frames[ throwFrames[throwFrame]][3],
                      Graphics.BOTTOM | Graphics.LEFT);
            }
          }
          throwFrame++;
          if (throwFrame == 2)
          {
            throwFrame = 0;
            action = ACTION_IDLE;
          }
          break;
        case ACTION_CASTING:
          // The cast pauses while falling, since castTick only advances when the hero is
          // supported.
          if( isFalling(LevelMap.level))
              break;
          GameCanvas.drawSpriteClipped(g, roleImage, posX, posY + height, frames[castFrames[castTick]][0], frames[castFrames[castTick]][1],
                  frames[castFrames[castTick]][2], frames[castFrames[castTick]][3], Graphics.BOTTOM | Graphics.LEFT);

          // The overlay frame cycles 0, 1, 2 with castTick.
          drawEffectSprite(g,posX-6,posY + height+3,castTick%3);

          // At castTick 3 the images and rects for the current effectType are bound and the
          // particles are seeded. Particles move and draw from castTick 4 on.
          if( castTick==3)
          {
            effectImages = new Image[5];
            switch( effectType)
            {
              // Fire draws whole images, one of three picked by particleFrame 0 to 2, so
              // effectRects is not needed.
              case 0:
              effectImages[0]=skill1Image;
              effectImages[1]=skill1MImage;
              effectImages[2]=skill1SImage;
                break;
              case 1:
                effectRects=new short[][]{
                  {0,0,11,11},
                  {11,0,20,20}
                };
                effectImages[0]=iceImage;

                break;
              case 2:
                effectImages[0]=stoneImage;
                effectRects=new short[][]{
                  {0,0,27,38},
                  {27,0,14,29},
                  {41,0,9,17}
                };
                break;
              case 3:
               effectImages[0]=lightningImage;
               effectRects=new short[][]{
                  {24,0,30,176},
                  {0,0,24,146}
                };
                break;

            }
            initParticles();
          }

          // effectType reaches updateParticles and drawParticles unchanged because it does not
          // advance during a cast.
          if(castTick>3) {updateParticles(effectType);       drawParticles(g,effectType);}
          castTick++;
          // Ends after all 40 castFrames, or sooner when ICE or LIGHTNING set effectDone.
          if(castTick==castFrames.length||effectDone)
          {
            effectDone=false;
            // At the end of a cast, every live enemy whose 40 by 40 box is on screen loses 1000
            // health, unless its column 16 equals effectType. Ice also skips enemies whose y is
            // more than 20 px from the hero's feet. An enemy at 800 health falls to -200, gets a
            // ball entry {x, y, type, 0} in enemyBalls and is marked dead.
            for(int i=0;i<canvas.enemies.enemyData.length;i++)
            {
              if(canvas.enemies.enemyData[i][10]==0)
              {
                continue;
              }
              if( GameCanvas.isOnScreen(canvas.enemies.enemyData[i][0], canvas.enemies.enemyData[i][1], 40, 40))
              {
                if( canvas.enemies.enemyData[i][16]==effectType) continue;
                if( effectType==1 && Math.abs(canvas.enemies.enemyData[i][1]-(posY+height))>20) continue;
                canvas.enemies.enemyData[i][5] -= 1000;
                if(canvas.enemies.enemyData[i][5]<=0)
                {

              short[] ball= {canvas.enemies.enemyData[i][0],canvas.enemies.enemyData[i][1],
                                canvas.enemies.enemyData[i][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);
                     canvas.enemies.enemyData[i][10] = 0;
                }
              }

            }
            // Any mana left is dropped, and the particle arrays are released; the next cast
            // allocates them again at castTick 3.
            mana = 0;
            effectImages=null;
            effectRects=null;
            particlePos=null;
            particleTarget=null;
            particleSpeed=null;
            particleFrame=null;
            castTick=0;
            action = ACTION_IDLE;
          }
          break;
      }

      // Lowered after drawing, so the value a pose tested this frame is the one checkDamage set at
      // the end of an earlier frame.
      if(animTick>0) animTick--;

      // Drawn 30 px lower while hanging to match the top-anchored hang pose. Counting down from
      // 50, the halo lasts 51 frames, since it switches off once the timer is below 0.
      if (haloActive == true)
      {
        GameCanvas.drawSpriteClipped(g, haloImage, posX - 2, posY + 2 + height+(action==ACTION_HANG?30:0), haloRects[haloFrame][0], haloRects[haloFrame][1],
                haloRects[haloFrame][2], haloRects[haloFrame][3], Graphics.BOTTOM | Graphics.LEFT);
        haloFrame++;
        if (haloFrame == 3)
        {
          haloFrame = 0;
        }
        haloTimer--;
        if (haloTimer < 0) haloActive = false;
      }else {haloTimer = 50;}

      // A leap moves 12 px per frame for 5 frames, 60 px in all, within the same bounds as
      // walking. The camera follows right once posX is at least 40 and is clamped at the level end
      // minus 128 (3392, or 256 on BOSS_LEVEL): at cameraX 3385, adding 12 would give 3397, so it
      // is set to 3392. Leaving left, it is clamped at 0.
      if (action == ACTION_LEAP)
      {
        if(facing == GO_RIGHT)
        {
          sparkX=posX;
          if( posX>=40)
          {
            if (LevelMap.cameraX < 3392 && endClimb(LevelMap.level, GO_RIGHT))
            {
              if(   LevelMap.cameraX+12 >(LevelMap.level==BOSS_LEVEL?384:3520)-128)
              {
                LevelMap.cameraX=(short)((LevelMap.level==BOSS_LEVEL?384:3520)-128);
              }else
              {
                LevelMap.cameraX+=12;
              }
            }
          }


          if( posX<(LevelMap.level == BOSS_LEVEL?364 : 3520)&&endClimb(LevelMap.level,GO_RIGHT))
            posX += 12;

        }
        else
        {
          sparkX=(short)(posX+8);
          if( LevelMap.cameraX>0 && posX<=(LevelMap.level==BOSS_LEVEL?384:3520)-78&&endClimb(LevelMap.level, GO_LEFT))
          {
            if (LevelMap.cameraX - 12 < 0)
            {
              LevelMap.cameraX = 0;
            } else
            {
              LevelMap.cameraX -= 12;
            }
          }
          if( posX>0&&endClimb(LevelMap.level,GO_LEFT))
            posX -= 12;

        }

        // Rises 12 px on frames 0 to 2 (36 px), then drops up to 12 px on frames 3 and 4 and once
        // more at the end, each time only while unsupported.
        if( leapFrame<3)
        {
        posY-=12;
        
        }
        else
        {
          attacking=false;
          
          if(isFalling(LevelMap.level))
            posY+=12;
         
        }
        leapFrame++;
        if( leapFrame==5)
        {
          if(isFalling(LevelMap.level))posY+=12;
          leapFrame=0;
          action=ACTION_IDLE;
        }
        sparkWidth=10;
      }
      // Casting makes the hero immune as well as the halo.
      if(!haloActive && action!=ACTION_CASTING)
      {
        checkDamage();
      }

    // shadow under the hero
    if(action!=ACTION_HANG)
    {
      // Draws a 3 px tall black ellipse for each floor strip that overlaps the shadow
      // horizontally; on LEVEL02 and LEVEL04, wall strips whose top is at most 10 px above sparkY
      // count too. No shadow is drawn while hanging.
      for(int i=0;i<canvas.gameMap.floorStrips.length;i++)
      {
        if( sparkX+sparkWidth >=canvas.gameMap.floorStrips[i][0]&&sparkX<=canvas.gameMap.floorStrips[i][0]+canvas.gameMap.floorStrips[i][2]*32)
        {
                  g.setColor(0 );
            g.fillArc(sparkX,sparkY-1, sparkWidth,3,  0, 360);

        }
      }
      if( LevelMap.level==LEVEL02||LevelMap.level==LEVEL04){

      for(int i=0;i<canvas.gameMap.wallStrips.length;i++)
      {
        if( sparkY<=canvas.gameMap.wallStrips[i][1]+10&&sparkX+sparkWidth >=canvas.gameMap.wallStrips[i][0]&&sparkX<=canvas.gameMap.wallStrips[i][0]+canvas.gameMap.wallStrips[i][2]*32)
        {
          g.setColor(0 );
          g.fillArc(sparkX,sparkY-1, sparkWidth,3,  0, 360);
        }
      }
        }

    }

  }
  /**
   * Serves both as the fall step per frame and as the offset in the landing tests' upper bound.
   */
  public byte bodyHeight=14;
  /**
   * On LEVEL02 to LEVEL04 it returns true, with no side effect, as soon as a cloud is in reach:
   * the point posX + 26 lies strictly between the cloud's x - 8 and x + 20, and posY lies between
   * the cloud's y - 25 and its y plus one tile's height plus 20. The cloud tile height comes from
   * tileImages[9], or tileImages[6] on LEVEL04. Any other level, or no cloud in reach, falls
   * through to the reset below.
   */
  public boolean checkLedge(int levelid,int left_right,boolean preAction)
    {

    switch (levelid)
    {
      case LEVEL02:
      case LEVEL03:
        boolean grabbed=false;
        for(int i=0;i<canvas.gameMap.clouds.length;i++)
        {
          if (  (posX + 26> canvas.gameMap.clouds[i][0] - 8)  && (posX + 26 <canvas.gameMap.clouds[i][0] +20 &&
            posY<canvas.gameMap.clouds[i][1] + canvas.gameMap.tileImages[9].getHeight()+20 && posY> canvas.gameMap.clouds[i][1]-25))
            {
                grabbed=true;
                break;
              }

        }
    if(grabbed)
    {
      return true;
    }

    break;
      case LEVEL04:
        grabbed=false;
        for(int i=0;i<canvas.gameMap.clouds.length;i++)
        {
          if (  (posX + 26> canvas.gameMap.clouds[i][0] - 8)  && (posX + 26 <canvas.gameMap.clouds[i][0] +20 &&
            posY<canvas.gameMap.clouds[i][1] + canvas.gameMap.tileImages[6].getHeight()+20 && posY> canvas.gameMap.clouds[i][1]-25))
            {
                grabbed=true;
                break;
              }

        }
    if(grabbed)
    {
      return true;
    }

    break;
    }

      // When called from the climb loop while facing right, a failed check pushes the hero and
      // camera onto the ledge: 6 px right and 15 up, or 2 right and 9 up on LEVEL04.
      if( preAction==false&&left_right==GO_RIGHT )
      {
    switch( levelid)
    {
      case LEVEL04:
          LevelMap.cameraX+=2;
          posX+=2;
          posY-=9;
        break;
      default:
        LevelMap.cameraX+=6;
        posX+=6;
        posY-=15;
        break;
    }


      }
      // Every failure sets hitWall, returns to idle and clears airborne and justActed, so a later
      // up press needs endClimb to set airborne again.
      hitWall=true;
      action =ACTION_IDLE;

    airborne=false;
    justActed=false;
    return false;

    }

  /**
   * Always returns true, so callers that put it inside movement conditions rely only on its side
   * effects. It always clears climbing. On LEVEL02 to LEVEL04, when moving right within reach of
   * a cloud, it sets airborne so the up key can start a climb.
   */
  public boolean endClimb(int level,int left_right)
  {

    switch(level)
    {
      case LEVEL02:
      case LEVEL03:
      case LEVEL04:
        for(int i=0;i<canvas.gameMap.clouds.length;i++)
        {
          if( left_right!=GO_RIGHT) break;
          if (  (posX + 26> canvas.gameMap.clouds[i][0] - 8)  && (posX + 26 <canvas.gameMap.clouds[i][0] +15))
            airborne=true;
        }

      break;
    }
    climbing=false;
    return true;

  }
  /**
   * Starts by assuming a fall, and any supporting surface clears it. Each successful landing test
   * snaps posY to the surface's y - 35; a later match overwrites an earlier snap. Further nudges
   * follow: 2 px up on the wall strips of LEVEL01 to LEVEL03, 10 px down on the floor strips of
   * LEVEL04 and LEVEL05. With a floor at y 300 on LEVEL04, posY becomes 265 and then 275.
   */
  public boolean isFalling(int levelid)
  {
    boolean result=true;
    if(canvas.gameMap.platforms!=null)
    {
      // Platforms, if the map has any, are tested on every level with a 16 px width and a margin
      // of 2; on BOSS_LEVEL they are the only surfaces tested.
      if( landOnFixed(canvas.gameMap.platforms,16,2))
      result = false;
    }


    switch (levelid)
    {
      case LEVEL01:
        if (landOnRect(canvas.gameMap.wallStrips, 4, canvas.gameMap.tileImages[3].getWidth()))
        {
          posY -= 2;
          result = false;
        }

        if (landOnRect(canvas.gameMap.floorStrips, 10, canvas.gameMap.tileImages[1].getWidth()))
        {
          result = false;
        }

        break;
      case LEVEL02:
      case LEVEL03:

        if (landOnRect(canvas.gameMap.wallStrips, 4, canvas.gameMap.tileImages[1].getWidth()))
        {
          posY -= 2;
          result = false;
        }
        // While climbing (ACTION_CLIMB), floor and ceiling strips are ignored so the hero can
        // pass up through them.
        if (action != ACTION_CLIMB && landOnRect(canvas.gameMap.floorStrips, 4, canvas.gameMap.tileImages[8].getWidth()))
        {

          result = false;
        }

        if (action != ACTION_CLIMB && landOnRect(canvas.gameMap.ceilingStrips, 4, canvas.gameMap.tileImages[0].getWidth()))
        {

          result = false;
        }

        break;

      case LEVEL04:

        if (landOnRect(canvas.gameMap.floorStrips, 12, canvas.gameMap.tileImages[3].getWidth()))
        {
          posY += 10;
          result = false;
        }

        if (action != ACTION_CLIMB && landOnRect(canvas.gameMap.wallStrips, 10, canvas.gameMap.tileImages[2].getWidth()))
        {

          result = false;
        }

        if (action!=ACTION_CLIMB && landOnRect(canvas.gameMap.ceilingStrips, 10, canvas.gameMap.tileImages[7].getWidth()))
        {
          result = false;
        }
        break;
      case LEVEL05:
        if (landOnRect(canvas.gameMap.floorStrips, 12, canvas.gameMap.tileImages[3].getWidth()))
        {
          posY += 10;
          result = false;
        }

        break;
    }

    return result;

  }

  /**
   * A strip is {x, y}, taken as one tile wide, or {x, y, tile count}. The hero matches when posY
   * is between y - 49 and y + landMargin - 36, and the span posX + 5 to posX + 15 overlaps the
   * strip's width. The first match snaps posY to y - 35 and returns true. With margin 4 the window
   * holds 18 posY values, more than the 14 px fall step, so a fall cannot pass through a strip.
   */
  public boolean landOnRect(short[][] rect_strips, int landMargin, int tile_width)
  { // can move if not touching platform


    for (int i = 0; i < rect_strips.length; i++)
    {
      short rectWidth = -1;
      if( rect_strips[i].length==2)
        {
          rectWidth=1;
        }else
        {
          rectWidth=rect_strips[i][2];
        }
      if(posY + bodyHeight>=(short)(rect_strips[i][1]-35)&&posX+15>=rect_strips[i][0]
      && posX+5<= rect_strips[i][0]+rectWidth*tile_width && posY + height <= rect_strips[i][1]+landMargin)
      {
        posY=(short)(rect_strips[i][1]-35); // stand on top of land
        return true;
      }

    }
    return false;
  }
  /**
   * The argument order (width before margin) differs from landOnRect. All comparisons but the
   * first are strict: with margin 2, posY must be between y - 49 and y - 35 inclusive (15 values),
   * and posX + 13 and posX + 5 must fall strictly inside the tile's x range.
   */
  public boolean landOnFixed(short[][] rect_strips,int tileWidth,int landMargin)
  { // can move if not touching platform


    for (int i = 0; i < rect_strips.length; i++)
    {
      if(posY + bodyHeight>=rect_strips[i][1]-35
      && posX+13>rect_strips[i][0] && posX+5<rect_strips[i][0]+tileWidth && posY + height < rect_strips[i][1]+landMargin)
      {
        posY=(short)(rect_strips[i][1]-35);
        return true;
      }


    }
    return false;
  }


  public boolean checkShotHits()
  {
    // enemyData columns: 0 x, 1 y, 2 direction, 3 type, 5 health, 9 frame, 10 alive, 15 hit flag
    for (int i = 0; i < canvas.enemies.enemyData.length; i++)
    {
      if(canvas.enemies.enemyData[i][10]==0)
      {
        continue;
      }
      // enemyData[i][1] is the enemy's bottom edge, so its box starts one frame height above it,
      // with the size taken from its current animation frame.
      short enemyHeight = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][3];
      short enemyWidth = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][2];

      short enemyX = canvas.enemies.enemyData[i][0];
      short enemyY = (short)(canvas.enemies.enemyData[i][1]-enemyHeight);

      // Only skill 3 shots are tested, with the skill's rectangle from LevelMap.animFrameRects as
      // their size.
      if(activeSkill==3)
        {
      for (int l = 0; l < shots.size(); l++)
      {

        short shot[] = (short[]) shots.elementAt(l);
        short shotX = shot[0];
        short shotY = shot[1];

           if (intersect(shotX, shotY, LevelMap.animFrameRects[activeSkill][2], LevelMap.animFrameRects[activeSkill][3],
                      enemyX, enemyY, enemyWidth, enemyHeight))
            {
              // Each overlapping shot costs 100 health and sets the hit flag; a shot that hits
              // without killing stays in the Vector and is tested again next frame.
              canvas.enemies.enemyData[i][15] = 1;
              canvas.enemies.enemyData[i][5] -= 100;
              if (canvas.enemies.enemyData[i][5] <= 0)
              {
                short[] ball = {canvas.enemies.enemyData[i][0],canvas.enemies.enemyData[i][1],
                                canvas.enemies.enemyData[i][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);
                canvas.enemies.enemyData[i][10] = 0;
                killCount++;
                // A killing shot is removed, and the shot loop stops for that enemy so the removal
                // cannot disturb the index.
                shots.removeElementAt(l);
                break;
              }
            }

      }
      }
    }

    return false;
  }

  /**
   * Tests the blade, a 12 by 13 box, against enemies and then against map animations; it always
   * returns false. On LEVEL05 only enemy 0 is tested, with a box placed from its frameSequences[3]
   * frame and direction.
   */
  public boolean checkSwordHits()
  {
    final int swordWidth = 12, swordHeight = 13;
    short enemyHeight,  enemyWidth;



    if( LevelMap.level==LEVEL05)
    {
      int stickWid=15,enemyX=0,enemyY=0;

      enemyX = canvas.enemies.enemyData[0][0];
      enemyY = (short)((canvas.enemies.enemyData[0][1]-20));
    // Offsets the box for each boss frame: for frame 0 facing right the box starts at x + 40 and y
    // - 7 (y - 20 + 13).
    switch(canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]]  )
    {

      case 0:
        if( canvas.enemies.enemyData[0][2] ==GO_LEFT){
          enemyX+=0;
          enemyY+=13;
        }
        else
        {

          enemyX+=40;
          enemyY+=13;
        }
        break;
      case 1:
        if( canvas.enemies.enemyData[0][2] ==GO_LEFT){

          enemyX+=0;
          enemyY+=33;
        }
        else
        {

          enemyX+=40;
          enemyY+=33;
        }
        break;
      case 2:
        break;
      case 3:
        if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
        {

          enemyX+=0;
          enemyY+=12;
        }
        else
          {

          enemyX+=40;
          enemyY+=10;
        }
        break;
      case 4:
        if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
        {

          enemyX+=0;
          enemyY+=30;
        }
        else
          {

          enemyX+=40;
          enemyY+=28;
        }
        break;
      case 5:
       if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
        {

          enemyX+=0;
          enemyY+=0;
        }
        else
          {

          enemyX+=30;
          enemyY+=0;
        }
       break;
    }
      // Frames 1 and 2 get a second offset on top of the first: frame 1 facing right ends at x +
      // 70 and y + 15.
      switch(canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]]  )
    {
      case 1:
      case 2:
        if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
        {

          enemyX+=0;
          enemyY+=2;
        }
        else
          {

          enemyX+=30;
          enemyY+=2;
        }
        break;
    }



        // Facing right, the blade runs from posX + 35 to posX + 47 and must start before enemyX +
        // 20; vertically, its top (posY + 15) or bottom (posY + 28) must lie between enemyY and
        // enemyY + 35. Each hit frame also adds a ball entry; enemy 0 is not marked dead here.
        if(facing == GO_RIGHT ){

                if(posX+35+swordWidth>=enemyX&&posX+35<enemyX+20&&((posY+15<=enemyY+35&&posY+15>=enemyY)||
                    (posY+15+swordHeight>=enemyY&&posY+15+swordHeight<=enemyY+35)) )
            {
              canvas.enemies.enemyData[0][5] -= 100;
              short[] ball = {canvas.enemies.enemyData[0][0],canvas.enemies.enemyData[0][1],
                                canvas.enemies.enemyData[0][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);


            }}else if( posX-swordWidth-5<=enemyX+stickWid&&posX>enemyX&&((posY+15<=enemyY+35&&posY+15>=enemyY)||
                    (posY+15+swordHeight>=enemyY&&posY+15+swordHeight<=enemyY+35))){
              canvas.enemies.enemyData[0][5] -= attackPower;

              short[] ball = {canvas.enemies.enemyData[0][0],canvas.enemies.enemyData[0][1],
                                canvas.enemies.enemyData[0][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);

            }
    }  else
    {
       for (int i = 0; i < canvas.enemies.enemyData.length; i++)
    {
      enemyHeight = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][3];
      enemyWidth = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][2];

      if(canvas.enemies.enemyData[i][10]==0)
      {
        continue;
      }
      int enemyX = canvas.enemies.enemyData[i][0];
      int enemyY = canvas.enemies.enemyData[i][1]-enemyHeight;

      // The same blade test as on LEVEL05; facing left, the reach runs from posX - 17 to the
      // enemy's right edge, and the enemy must be left of posX.
      if(facing == GO_RIGHT )
        {

            if(posX+35+swordWidth>=enemyX&&posX+35<enemyX+20&&((posY+15<=enemyY+35&&posY+15>=enemyY)||
                    (posY+15+swordHeight>=enemyY&&posY+15+swordHeight<=enemyY+35)) )
            {
              canvas.enemies.enemyData[i][15] = 1;
              canvas.enemies.enemyData[i][5] -= attackPower;

              if( canvas.enemies.enemyData[i][5] <=0)
              {
                short[] ball = {canvas.enemies.enemyData[i][0],canvas.enemies.enemyData[i][1],
                                canvas.enemies.enemyData[i][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);
                canvas.enemies.enemyData[i][10] = 0;
                killCount++;
              }
            }
          }else if( posX-swordWidth-5<=enemyX+enemyWidth&&posX>enemyX&&((posY+15<=enemyY+35&&posY+15>=enemyY)||
                    (posY+15+swordHeight>=enemyY&&posY+15+swordHeight<=enemyY+35)) )
            {
              canvas.enemies.enemyData[i][15] = 1;
              canvas.enemies.enemyData[i][5] -= attackPower;

              if( canvas.enemies.enemyData[i][5] <=0)
              {
                short[] ball = {canvas.enemies.enemyData[i][0],canvas.enemies.enemyData[i][1],
                                canvas.enemies.enemyData[i][3],0};
                    canvas.enemies.enemyBalls.addElement(ball);
                canvas.enemies.enemyData[i][10] = 0;
              }

            }
        }
    }

        
          // A map animation whose column 2 is 0 gets a random value from 1 to 4, which
          // collectPickups treats as health, mana, ammo or halo. Only a hit while facing left also
          // moves it 10 px down.
          for (int i = 0; i < canvas.gameMap.animations.length; i++)
    {
        short animX = canvas.gameMap.animations[i][0];
        short animY = canvas.gameMap.animations[i][1];
      
            if(facing == GO_RIGHT ){
              if(posX+35+15>=animX&&posX+35<animX+20&&((posY+15<=animY+35&&posY+15>=animY)||
                      (posY+15+16>=animY&&posY+15+16<=animY+35)) ) {
                if( canvas.gameMap.animations[i][2] ==0)
                {
                  canvas.gameMap.animations[i][2]=(short)(1+Math.abs(GameCanvas.random.nextInt()%4));
                }


              }

            }else if(  posX-15<=animX+20&&posX>animX&&((posY+15<=animY+35&&posY+15>=animY)||
                    (posY+15+16>=animY&&posY+15+16<=animY+35)) ) {


              if( canvas.gameMap.animations[i][2] ==0)
                {
                  animY+=10;
                  canvas.gameMap.animations[i][1]=animY;
                  canvas.gameMap.animations[i][2]=(short)(1+Math.abs(GameCanvas.random.nextInt()%4));
                }


            }


      }

    return false;
  }

  /**
   * Column 2 of each map animation holds -1 once collected, 0 while dormant and 1 to 4 for a
   * pickup. The probe point is posX + 15 within x to x + 10 facing right, or posX + 20 within x to
   * x + 20 facing left. Health 90 plus 20 is capped at 100. A pickup is taken once, then marked
   * -1.
   */
  public void collectPickups()
  {
    for(int i=0;i<canvas.gameMap.animations.length;i++)
    {
      if( canvas.gameMap.animations[i][2]==-1||  canvas.gameMap.animations[i][2]==0) continue;
      short tmpX=canvas.gameMap.animations[i][0];
      short tmpY=canvas.gameMap.animations[i][1];

      // left or right
      if( posX+(facing==GO_RIGHT?15:20)>=tmpX&&  posX+(facing==GO_RIGHT?15:20)<=tmpX+(facing==GO_RIGHT?10:20))
      {
        // the same y
        if(( posY<=tmpY+15 && posY+36>=tmpY) || posY+25+16>=tmpY&& posY+25+16<=tmpY+35)
        {
          // collected
          switch(canvas.gameMap.animations[i][2])
          {
            case 1: health+=20;
              health=(short)Math.min(100, health );
              break;
            case 2: mana+=20;
              if( mana > 100) mana=100;
              break;
            case 3:
              ammo=10;
              break;
            case 4: haloActive=true;
              haloTimer=50;
              break;
          }

          // Only the ammo pickup, type 3, switches the active skill.
          if( canvas.gameMap.animations[i][2]==3)
          {
            activeSkill=(byte)canvas.gameMap.animations[i][2];
          }

          canvas.gameMap.animations[i][2]=-1;
        }
      }



    }
  }

  /**
   * Tests level hazards, then enemy bodies, then enemy shots. Every hit needs animTick 0 and sets
   * it to 3, so at most one hit lands per call. Always returns false.
   */
  public boolean checkDamage()
  {
    short enemyHeight = 0, enemyWidth = 0;
    if(LevelMap.level==LEVEL02)
    {
      // spike hurt
      if( canvas.gameMap.flowerFrames[canvas.gameMap.flowerFrame]!=-1)
      {
      for (int i = 0; i < canvas.gameMap.decorations.length; i++)
    {

      if( intersect(canvas.gameMap.decorations[i][0]+6,canvas.gameMap.decorations[i][1]-30, 20 , 30,posX+5, posY+5, 21, 25)&&animTick==0)
      {
        health -= 10;
        animTick=3;
      }

    }

      }
    }
    if(LevelMap.level==LEVEL04)
    {
      // platform hurt
      if( canvas.gameMap.springs!=null)
      for (int i = 0; i < canvas.gameMap.springs.length; i++)
    {
      if( intersect(canvas.gameMap.springs[i][0]+5,canvas.gameMap.springs[i][1]+3, canvas.gameMap.tileImages[4].getWidth()-8,canvas.gameMap.tileImages[4].getHeight() ,posX+5, posY+height, 15, 21)&&animTick==0)
      {
        health -= 12;
        animTick=3;
      }

    }

    }

    if(LevelMap.level==LEVEL01)
    {
      // LEVEL01 sparks cost 13, and only while sparkSequence[sparkStep] shows a bolt (not -1).
      if( canvas.gameMap.sparkSequence[canvas.gameMap.sparkStep]!=-1)
      {
        for (int i = 0; i < canvas.gameMap.sparks.length; i++)
    {
      
      if( intersect(posX+5,posY+5, 20 , 22, canvas.gameMap.sparks[i][0],canvas.gameMap.sparks[i][1], 10, 60)&&animTick==0)
      {
        health -= 13;
        animTick=3;
      }

    }

      }
    }
    if(LevelMap.level!=LEVEL05)
    {
    for (int i = 0; i < canvas.enemies.enemyData.length; i++)
    {

      if(canvas.enemies.enemyData[i][10]==0)
      {
        continue;
      }
      enemyHeight = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][3];
      enemyWidth = canvas.enemies.frameRects[canvas.enemies.enemyData[i][3]][(
              canvas.enemies.frameSequences[canvas.enemies.enemyData[i][3]][canvas.enemies.enemyData[i][9]])][2];

      short enemyX = canvas.enemies.enemyData[i][0];
      short enemyY = (short)(canvas.enemies.enemyData[i][1]-enemyHeight);

      // On LEVEL01 each enemy type's box is shifted by its direction, and for type 2 also by its
      // frame; other levels use the unshifted box.
      switch(LevelMap.level)
      {
        case LEVEL01:
          switch (canvas.enemies.enemyData[i][3])
          {
            case 0:
              enemyX += (canvas.enemies.enemyData[i][2] == 0 ? 10 : -7);
              break;
            case 1:
              enemyX += (canvas.enemies.enemyData[i][2] == 0 ? 2 : 0);
              break;
            case 2:
              enemyX += (canvas.enemies.enemyData[i][2] == 0 ? (canvas.enemies.frameSequences[2][canvas.enemies.enemyData[i][9]] == 2 ? -5 : 7) : (canvas.enemies.frameSequences[2][canvas.enemies.enemyData[i][9]] == 2 ? -2 : -7));
              break;
          }
          break;

      }

      // The hero's box is 26 by 24 from (posX, posY + 5); the enemy's box is trimmed 10 px at the
      // bottom. Type 2 on frame 2 deals 20 scaled by armor, so 10 at armor 50; any other contact
      // deals 10, so 5.
      if (intersect(posX, posY+5, 26 ,24, enemyX, enemyY, enemyWidth , enemyHeight - 10)&&animTick==0)
      {
        // attacking, hit for damage
        if( canvas.enemies.enemyData[i][3]==2&&canvas.enemies.frameSequences[2][canvas.enemies.enemyData[i][9]]==2)
        health -= 20*(100-armor)/100;
        else
        health -= 10*(100-armor)/100;
        animTick=3;

      }
    }
    }
    else
    {
      // The boss can only hurt the hero on frames 3 and up; its box comes from frameRects[3] two
      // rows past the frame, and each hit costs a flat 25, not reduced by armor.
      if( canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]] >=3)
      {

          enemyWidth = canvas.enemies.frameRects[3][(
                canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]]+2)][2];

          enemyHeight = canvas.enemies.frameRects[3][(
              canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]]+2)][3];


          short enemyX = canvas.enemies.enemyData[0][0];
          short enemyY = (short)(canvas.enemies.enemyData[0][1]-enemyWidth);

      switch(canvas.enemies.frameSequences[3][canvas.enemies.enemyData[0][9]])
      {
        case 3:
              if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
              {
                enemyX-=22;
                enemyY+=22;
              }
              else
              {
                enemyX+=47;
                enemyY+=22;
              }
          break;
        case 4:
          if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
          {
              enemyX-=24;
                enemyY+=42;
            }
            else
            {
              enemyX+=47;
              enemyY+=42;
            }
          break;
        case 5:
          if( canvas.enemies.enemyData[0][2] ==GO_LEFT)
          {
                enemyX-=24;
                  enemyY+=12;
              }
              else
              {
                enemyX+=44;
                enemyY+=12;
              }
          break;

      }
      if (intersect(posX, posY+5, 26 ,24, enemyX, enemyY, enemyHeight , enemyWidth )&&animTick==0)
      {
        // attacking, hit for damage
        health -= 25;
        animTick=3;


      }

      }

    }

    // A 6 by 6 shot is tested against a 25 by 25 box starting 15 px below posY; a hit removes the
    // shot and costs 10 scaled by armor.
    for (int j = 0; j < canvas.enemies.enemyShots.size(); j++)
        {
          if (intersect(((short[]) (canvas.enemies.enemyShots.elementAt(
                  j)))[0],
                                   ((short[]) (canvas.enemies.enemyShots.elementAt(j)))[1],
                                   6, 6,
                                   posX,
                                   posY + height + 5 - 20, 25,
                                   25) && animTick == 0)
          {

            health -= 10*(100-armor)/100;
            animTick = 3;
            canvas.enemies.enemyShots.removeElementAt(j);
          }

        }

    return false;
  }

  /**
   * type must be 0 to 2; paint passes castTick%3.
   */
  private void drawEffectSprite( Graphics g,int x, int y,int type)
  {
    GameCanvas.drawSpriteBytes(g, effectImage, x, y,shieldRects[type], Graphics.BOTTOM | Graphics.LEFT);
  }


  /**
   * Overlay frames for drawEffectSprite, indexed by castTick%3.
   */
  public byte[][] shieldRects =
  {
    {
      0, 0, 28, 15
    },
    {
      0, 16, 28, 15
    },
    {
      0, 32, 28, 13
    }
  };



  /**
   * Tests a 4 by 4 box at (xPos, yPos) against a 17 by 17 box whose corner is (w2 + 5, h2 + 5);
   * the w2 and h2 arguments are used as a position, not a size.
   */
  public static boolean nearRect(int xPos, int yPos, int w2,
                                 int h2)
  {
    return intersect(xPos, yPos, 4, 4, w2 + 5, h2 + 5,
                                    17, 17);
  }

  /**
   * Edges are inclusive, so boxes that only touch count as overlapping: (0, 0, 10, 10) and (10, 0,
   * 5, 5) meet at x 10 and return true.
   */
  public static boolean intersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
  {
    return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
  }
  /**
   * Static and shared by all instances; allocated by initParticles and set to null when a cast
   * ends. particleTarget exists only for lightning.
   */
  public static short particlePos[][];

  public static short particleTarget[][];

  public static byte[] particleSpeed;
  public static byte[] particleFrame;

  final static int particleCount=30;
  /**
   * These match the effectType values bound at castTick 3: 0 fire images, 1 ice, 2 stone, 3
   * lightning.
   */
  final static int FIRE=0,ICE=1,LIGHTNING=3,DEBRIS=2;
  /**
   * Adds 14 px per frame to the fire and debris motion.
   */
  public static int particleGravity=7;
  /**
   * Fire and debris store positions relative to the camera, and drawParticles adds cameraX; ice
   * and lightning store map positions. Fire starts with x up to 99 px left of the camera, y
   * between -207 and 207 (the remainder can be negative), speed 3 to 9 and frame 0 to 2.
   */
  public void initParticles()
  {
    particlePos = new short[particleCount][2];

    particleSpeed = new byte[particleCount];
    particleFrame = new byte[particleCount];

    switch( effectType){
      case FIRE:
      for(int i=0;i<particleCount;i++)
      {
        particlePos[i][0]=(short)(-Math.abs(GameCanvas.random.nextInt()%100));
        particlePos[i][1]=(short)(GameCanvas.random.nextInt()%208);
        particleSpeed[i]=(byte)(Math.abs(GameCanvas.random.nextInt())%7+3);
        particleFrame[i]=(byte)Math.abs(GameCanvas.random.nextInt()%3);
      }

        break;
      case ICE:
      for(int i=0;i<particleCount;i++)
      {
        // Ice columns are spaced 24 px apart from cameraX + 10, and column i starts at frame 6 +
        // i, so each column rises one frame after the one before.
        particlePos[i][0]=(short)(LevelMap.cameraX+i*24+10);
        particlePos[i][1]=(short)(posY+height-15);
        particleFrame[i]=(byte)(6+i);
      }

        break;
      case DEBRIS: // stone
      for(int i=0;i<particleCount;i++)
      {
        // Debris starts across the first 176 px, up to 99 px above the top, with speed 1 to 7.
        particlePos[i][0]=(short)(Math.abs(GameCanvas.random.nextInt()%176));
        particlePos[i][1]=(short)(-Math.abs(GameCanvas.random.nextInt()%100));
        particleSpeed[i]=(byte)(Math.abs(GameCanvas.random.nextInt())%7+1);
        particleFrame[i]=(byte)Math.abs(GameCanvas.random.nextInt()%3);
      }

        break;
      case LIGHTNING:
        particleTarget = new short[particleCount][2];
      for(int i=0;i<particleCount;i++)
      {
        // Pair i has one bolt stepping right from cameraX + 10 and its twin stepping left from
        // cameraX + 166, both at the feet; frame 3 + 2i makes each pair strike two frames after
        // the previous one.
        particlePos[i][0]=(short)(LevelMap.cameraX+i*24+10);
        particleTarget[i][0]=(short)(LevelMap.cameraX+176-i*24-10);
        particlePos[i][1]=(short)(posY+height);
        particleTarget[i][1]=(short)(posY+height);
       particleFrame[i]=(byte)(3+i*2);
      }

        break;
    }
  }
  /**
   * Fire moves diagonally by speed + 14 and respawns left of view once x + speed passes 208, now
   * with speed 1 to 7. Debris falls speed + 14 and speeds up by 1 each frame, respawning at the
   * top once y passes 308. Lightning does not move.
   */
  public void updateParticles( int type)
  {
      for(int i=0;i<particleCount;i++)
      {
        switch(type)
        {
          case FIRE:
        particlePos[i][0]+=particleSpeed[i]+(particleGravity)*2;
        particlePos[i][1]+=particleSpeed[i]+(particleGravity)*2;
        if( (particlePos[i][0]+particleSpeed[i])> 208)
        {
          particlePos[i][0]=(short)-Math.abs(GameCanvas.random.nextInt()%50);
          particlePos[i][1]=(short)(GameCanvas.random.nextInt()%208);
          particleSpeed[i]=(byte)(Math.abs(GameCanvas.random.nextInt())%7+1);
          particleFrame[i]=(byte)Math.abs(GameCanvas.random.nextInt()%3);
        }
         break;
          case DEBRIS:
        particlePos[i][1]+=particleSpeed[i]+(particleGravity)*2;
        particleSpeed[i]++;
        if( (particlePos[i][1])> 208+100)
        {
          particlePos[i][0]=(short)(Math.abs(GameCanvas.random.nextInt()%176));
          particlePos[i][1]=(short)-Math.abs(GameCanvas.random.nextInt()%50);
          particleSpeed[i]=(byte)(Math.abs(GameCanvas.random.nextInt())%7+1);
          particleFrame[i]=(byte)Math.abs(GameCanvas.random.nextInt()%3);

        }
          break;
          case ICE:
        // Frames 4 and 5 rise 16 px and 0 to 2 sink 16; frame 3 passes both tests and stays put.
        if(particleFrame[i]>=3&& particleFrame[i]<6)
        {
          particlePos[i][1]-=16;
        }
        if(particleFrame[i]>=0&& particleFrame[i]<=3)
        {
          particlePos[i][1]+=16;

        }
        break;
          case LIGHTNING:
        break;
        }
    }
  }
  /**
   * Halved and added to the y of fire and debris particles; it starts at 0.
   */
  public int effectOffset=0;
  /**
   * Fire draws one of the three bound images per particle; debris draws effectRects[particleFrame]
   * from the stone image; both add cameraX to x.
   */
  public void drawParticles( Graphics g,int type)
  {
    int offset = effectOffset >> 1;
    for(int i=0;i<particleCount;i++)
    {
        switch(type)
        {
          case FIRE:
        GameCanvas.drawWholeImage(g, effectImages[particleFrame[i]], particlePos[i][0]+LevelMap.cameraX, particlePos[i][1]+offset, Graphics.TOP|Graphics.LEFT);
          break;
          case DEBRIS:
        GameCanvas.drawSpriteShorts(g, effectImages[0], particlePos[i][0]+LevelMap.cameraX, particlePos[i][1]+offset, effectRects[particleFrame[i]], Graphics.TOP|Graphics.LEFT);
          break;

          case ICE:
        // Per-column countdown: frames 5, 4, 3 draw 16, 32 and 48 px of the spike, then 2, 1, 0
        // draw 48, 32 and 16 px; below 0 nothing is drawn. Ice ends the cast after castTick 18.
        particleFrame[i]--;
        if(particleFrame[i]>=3&& particleFrame[i]<6)
        {
          GameCanvas.drawSpriteClipped(g, effectImages[0], particlePos[i][0], particlePos[i][1], 0, 0, 22, 48-   (particleFrame[i]-3)* 16 , Graphics.TOP|Graphics.LEFT);
        }
        else if( particleFrame[i]>=0&& particleFrame[i]<3)
        {
          GameCanvas.drawSpriteClipped(g, effectImages[0], particlePos[i][0], particlePos[i][1], 0, 0, 22, 48-   (2- particleFrame[i]) * 16, Graphics.TOP|Graphics.LEFT);
        }
        if( castTick>18)
        {
         effectDone=true;
        }
        break;
          case LIGHTNING:
            // Each bolt pair shows effectRects[1] and then [0] as its frame counts down through 1
            // and 0. Lightning ends the cast after castTick 20.
            particleFrame[i]--;
            if( particleFrame[i]>=0 &&  particleFrame[i]<=1){
            GameCanvas.drawSpriteShorts(g, effectImages[0], particlePos[i][0], particlePos[i][1], effectRects[particleFrame[i]], Graphics.BOTTOM|Graphics.LEFT);
            GameCanvas.drawSpriteShorts(g, effectImages[0], particleTarget[i][0], particleTarget[i][1], effectRects[particleFrame[i]], Graphics.BOTTOM|Graphics.LEFT);
            }
            if( castTick>20)
            {
              effectDone=true;
            }
            break;
    }
  }
  }
}
