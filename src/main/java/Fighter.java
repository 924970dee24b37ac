/*
 * Runs a player-controlled fighter as a numbered state machine. updateState reads Game.keys,
 * special charges and ultimate-target data, picks the next state and moves the fighter. setState
 * restarts the animation when the state changes. updateFrame draws the body and effect sprites for
 * the current state, advances the frame on a timer and then calls updateBounds to rebuild the hit
 * and attack rectangles. state, frame and attacking are static, so every Fighter shares them and
 * other code can read them. Attack states end only through frameEnded, which updateFrame sets, so
 * frames must be drawn between state updates.
 */
import javax.microedition.lcdui.Image;

public class Fighter extends Actor {
  public static boolean attacking = false;
  /**
   * Attack widths indexed by state - 6 for states 6 to 14, one entry per state, for example state
   * 8 maps to 36.
   */
  private int[] frameWidths = new int[]{25, 20, 36, 60, 150, 130, 320, 100, 900};
  public static int maxHeight = 300;
  public static int maxWidth = 200;
  /**
   * Shared sprite data: bodySprite and bodyImage must be set before updateFrame runs, while a null
   * effectImage simply skips the effect layer.
   */
  public static Animation effectSprite;
  public static Animation bodySprite;
  public static Image effectImage;
  public static Image bodyImage;
  public boolean gameOver;
  private Animation currentSprite;
  /**
   * Frame index within the current animation row, shared by all fighters and reset to 0 only when
   * setState changes the state.
   */
  public static int frame = 0;
  /**
   * State codes: 0 rest, 1 to 4 walking per direction key, 5 locked until its animation ends, 6 to
   * 9 the chained attack combo, 10 to 13 specials, 15 defeat; 14 draws nothing.
   */
  public static int state = 0;
  /**
   * Set when the animation row reaches its end and cleared on a state change; updateState uses it
   * to leave busy states.
   */
  public boolean frameEnded = false;
  /**
   * Chooses between wrapping to frame 0 and holding the last frame at the end of a row; the
   * ultimate turns it off.
   */
  private boolean loopFrames = true;
  public int spriteIndex = 0;
  /**
   * Holds an attack press made during a combo step until that step's animation ends.
   */
  private boolean attackQueued = false;
  private int moveStep = 0;
  public boolean busy;
  public boolean flipped;
  public boolean downBlocked;
  public boolean rightBlocked;
  public boolean leftBlocked;
  public int comboIndex;
  /**
   * Call counter used by isTimeUp, kept across state changes.
   */
  private int tickCounter;

  public Fighter() {
    this.reset();
  }

  /**
   * Returns to state 0, clears the game-over, combat and facing flags and places the fighter at a
   * fixed spot for the screen size; the other reset methods differ only in coordinates.
   */
  public void reset() {
    this.setState(0);
    this.gameOver = false;
    this.inCombat = false;
    this.facingLeft = false;
    if (Game.largeScreen) {
      super.worldX = 27;
      super.worldY = 225;
    } else {
      super.worldX = 19;
      super.worldY = 164;
    }

  }

  /**
   * When returningToStage the fighter starts just inside the area; otherwise a negative x places
   * it left of the world origin.
   */
  public void resetAtStart() {
    this.setState(0);
    this.gameOver = false;
    this.inCombat = false;
    this.facingLeft = false;
    if (Game.largeScreen) {
      if (Game.returningToStage) {
        super.worldX = 40;
        super.worldY = 225;
      } else {
        super.worldX = -40;
        super.worldY = 225;
      }
    } else if (Game.returningToStage) {
      super.worldX = 36;
      super.worldY = 164;
    } else {
      super.worldX = -29;
      super.worldY = 164;
    }

  }

  public void resetAtMiddle() {
    this.setState(0);
    this.gameOver = false;
    this.inCombat = false;
    this.facingLeft = false;
    if (Game.largeScreen) {
      super.worldX = 275;
      super.worldY = 225;
    } else {
      super.worldX = 207;
      super.worldY = 164;
    }

  }

  public void resetAtEnd() {
    this.setState(0);
    this.gameOver = false;
    this.inCombat = false;
    this.facingLeft = false;
    if (Game.largeScreen) {
      super.worldX = 515;
      super.worldY = 225;
    } else {
      super.worldX = 388;
      super.worldY = 164;
    }

  }

  /**
   * Draws one frame for the current state and returns nothing; advance false redraws without
   * moving to the next frame, though the tick counter still runs.
   */
  public void updateFrame(boolean advance) {
    // Attack states take their width from the table, scaled by 6 in level 4 area 10, so state 8
    // there gives 36 * 6 = 216.
    if (state >= 6 && state <= 14) {
      super.frameWidth = this.frameWidths[state - 6];
      if (Game.level == 4 && Game.area == 10) {
        super.frameWidth *= 6;
      }
    }

    // Screen position is world position minus the camera.
    super.screenX = super.worldX - Game.cameraX;
    super.screenY = super.worldY - Game.cameraY;
    boolean ticked = false;
    int frameId;
    // Each case picks an animation row from the state and calls isTimeUp once per draw. For
    // example, state 7 uses body row 3 and effect row 1.
    switch (state) {
      case 0:
        if (this.isTimeUp(bodySprite.frameDelay(0, frame))) {
          ticked = true;
        }

        frameId = bodySprite.frameId(0, frame);
        this.spriteIndex = 0;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        this.currentSprite = bodySprite;
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        if (this.isTimeUp(bodySprite.frameDelay(1, frame))) {
          ticked = true;
        }

        frameId = bodySprite.frameId(1, frame);
        this.spriteIndex = 1;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        this.currentSprite = bodySprite;
        break;
      case 5:
        if (this.isTimeUp(bodySprite.frameDelay(6, frame))) {
          ticked = true;
        }

        frameId = bodySprite.frameId(6, frame);
        this.spriteIndex = 6;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        frameId = effectSprite.frameId(4, frame);
        if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      case 6:
      case 7:
      case 8:
      case 9:
        if (this.isTimeUp(bodySprite.frameDelay(state - 4, frame))) {
          ticked = true;
        } else {
          // On draws where the timer has not fired, the attack width is zeroed, so a width other
          // than zero is seen only on the draw where the frame is due to advance.
          super.frameWidth = 0;
        }

        frameId = bodySprite.frameId(state - 4, frame);
        this.spriteIndex = state - 4;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        frameId = effectSprite.frameId(state - 6, frame);
        if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      case 10:
        if (this.isTimeUp(bodySprite.frameDelay(9, frame))) {
          ticked = true;
        } else {
          super.frameWidth = 0;
        }

        frameId = bodySprite.frameId(9, frame);
        this.spriteIndex = 9;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        frameId = effectSprite.frameId(5, frame);
        // During frames 18 to 24 the effect is shifted 24 pixels toward the facing direction.
        if (frame >= 18 && frame <= 24) {
          if (this.facingLeft) {
            if (effectImage != null) {
              effectSprite.draw(effectImage, super.screenX - 24, super.screenY, this.facingLeft, false, frameId);
            }
          } else if (effectImage != null) {
            effectSprite.draw(effectImage, super.screenX + 24, super.screenY, this.facingLeft, false, frameId);
          }
        } else if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      case 11:
        if (this.isTimeUp(bodySprite.frameDelay(10, frame))) {
          ticked = true;
        } else {
          super.frameWidth = 0;
        }

        frameId = bodySprite.frameId(10, frame);
        this.spriteIndex = 10;
        // Frame 9 of this row is drawn 24 pixels higher.
        if (frame == 9) {
          bodySprite.draw(bodyImage, super.screenX, super.screenY - 24, this.facingLeft, false, frameId);
        } else {
          bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        frameId = effectSprite.frameId(6, frame);
        if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      case 12:
        if (this.isTimeUp(bodySprite.frameDelay(11, frame))) {
          ticked = true;
        } else {
          super.frameWidth = 0;
        }

        frameId = bodySprite.frameId(11, frame);
        this.spriteIndex = 11;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        frameId = effectSprite.frameId(7, frame);
        if (frame >= 19 && frame <= 22) {
          if (this.facingLeft) {
            if (effectImage != null) {
              effectSprite.draw(effectImage, super.screenX - 24, super.screenY, this.facingLeft, false, frameId);
            }
          } else if (effectImage != null) {
            effectSprite.draw(effectImage, super.screenX + 24, super.screenY, this.facingLeft, false, frameId);
          }
        } else if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      case 13:
        if (this.isTimeUp(bodySprite.frameDelay(12, frame))) {
          ticked = true;
        } else {
          super.frameWidth = 0;
        }

        frameId = bodySprite.frameId(12, frame);
        this.spriteIndex = 12;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        frameId = effectSprite.frameId(8, frame);
        if (effectImage != null) {
          effectSprite.draw(effectImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        }

        this.currentSprite = bodySprite;
        break;
      // States 14 and unknown values draw nothing and keep currentSprite and spriteIndex from the
      // previous call, which updateBounds then reuses.
      case 14:
      default:
        break;
      case 15:
        // Defeat always shows frame 0 of row 8, while the frame counter below still advances
        // toward the row's end.
        if (this.isTimeUp(bodySprite.frameDelay(8, 0))) {
          ticked = true;
        }

        frameId = bodySprite.frameId(8, 0);
        this.spriteIndex = 8;
        bodySprite.draw(bodyImage, super.screenX, super.screenY, this.facingLeft, false, frameId);
        this.currentSprite = bodySprite;
    }

    if (advance && ticked) {
      ++frame;
    }

    // At the row's end, a looping animation wraps to 0, and a held one clamps to its last frame,
    // for example frame 7 of an 8-frame row.
    if (this.currentSprite != null && this.currentSprite.isAnimationEnd(this.spriteIndex, frame)) {
      this.frameEnded = true;
      if (this.loopFrames) {
        frame = 0;
      } else {
        frame = this.currentSprite.frameCount(this.spriteIndex) - 1;
      }
    }

    // Bounds are rebuilt only after the frame index is final, so they match the frame drawn next.
    this.updateBounds();
  }

  /**
   * Computes and applies the next state. While the ultimate is active, input, movement and health
   * checks are bypassed.
   */
  public void updateState() {
    int nextState = state;
    if (Game.ultimateActive) {
      // Ultimate attack: jump next to the latest hit target and strike it
      for(int i = this.comboIndex; i < Game.ultimateTargets.length; ++i) {
        if (Game.ultimateTargets[i]) {
          this.comboIndex = i + 1;
        }
      }

      // comboIndex moves one past the latest flagged target at or beyond its old value, and 0
      // means nothing has been hit yet.
      if (this.comboIndex != 0) {
        // The check uses the target's screen x. With the target at world x 300 and cameraX 280, 20
        // < 40, so the fighter stands at 340 facing left.
        if (Game.ultimateTargetPositions[this.comboIndex - 1][0] - Game.cameraX < 40) {
          this.facingLeft = true;
          super.worldX = Game.ultimateTargetPositions[this.comboIndex - 1][0] + 40;
        } else {
          this.facingLeft = false;
          super.worldX = Game.ultimateTargetPositions[this.comboIndex - 1][0] - 40;
        }

        super.worldY = Game.ultimateTargetPositions[this.comboIndex - 1][1];
        // Successive targets cycle the combo poses: comboIndex 1 gives state 7, 2 gives 8 and 3
        // gives 6. Game.ultimateStrike is raised on frame 1, and the animation holds its last
        // frame.
        if (this.comboIndex % 3 == 0) {
          nextState = 6;
          if (frame == 1) {
            Game.ultimateStrike = true;
          }

          this.loopFrames = false;
        } else if (this.comboIndex % 3 == 1) {
          nextState = 7;
          if (frame == 1) {
            Game.ultimateStrike = true;
          }

          this.loopFrames = false;
        } else if (this.comboIndex % 3 == 2) {
          nextState = 8;
          if (frame == 1) {
            Game.ultimateStrike = true;
          }

          this.loopFrames = false;
        }
      }
    } else {
      int required;
      switch (state) {
        case 0:
          // Key slots 3, 2, 0 and 1 choose walking states 1 to 4; later checks in this case
          // overwrite nextState, so the last matching input wins.
          if (Game.keys[3] >= 1) {
            nextState = 1;
          } else if (Game.keys[2] >= 1) {
            nextState = 2;
          } else if (Game.keys[0] >= 1) {
            nextState = 3;
          } else if (Game.keys[1] >= 1) {
            nextState = 4;
          }

          // Attack and special keys act only when their slot is exactly 1, while movement accepts
          // any value of at least 1.
          if (Game.keys[4] == 1) {
            super.worldX += this.facingLeft ? -this.moveStep : this.moveStep;
            nextState = 6;
          }

          // One charge is required and spent; with unlimitedSpecials the requirement drops to 0
          // and no charge is spent.
          required = 1;
          if (Game.keys[8] == 1) {
            if (Game.unlimitedSpecials) {
              required = 0;
            }

            // unlockLevel 11 skips the level gate; otherwise specials 10, 11, 12 and 13 need level
            // 0, 1, 2 and 3 or more.
            if (Game.unlockLevel == 11 && Game.specialCharges >= required) {
              nextState = 10;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            } else if (Game.specialCharges >= required && Game.level >= 0) {
              nextState = 10;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            }
          }

          if (Game.keys[9] == 1) {
            required = 1;
            if (Game.unlimitedSpecials) {
              required = 0;
            }

            if (Game.unlockLevel == 11 && Game.specialCharges >= required) {
              nextState = 11;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            } else if (Game.specialCharges >= required && Game.level >= 1) {
              nextState = 11;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            }
          }

          if (Game.keys[10] == 1) {
            required = 1;
            if (Game.unlimitedSpecials) {
              required = 0;
            }

            if (Game.unlockLevel == 11 && Game.specialCharges >= required) {
              nextState = 12;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            } else if (Game.specialCharges >= required && Game.level >= 2) {
              nextState = 12;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            }
          }

          if (Game.keys[11] == 1) {
            required = 1;
            if (Game.unlimitedSpecials) {
              required = 0;
            }

            if (Game.unlockLevel == 11 && Game.specialCharges >= required) {
              nextState = 13;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            } else if (Game.specialCharges >= required && Game.level >= 3) {
              nextState = 13;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.onSpecialUsed();
            }
          }

          if (Game.keys[7] == 1) {
            required = 1;
            if (Game.unlimitedSpecials) {
              required = 0;
            }

            // The ultimate needs level 4 in both branches. It restarts comboIndex and the timer
            // and leaves nextState unchanged, and unlike the specials it does not call
            // onSpecialUsed.
            if (Game.unlockLevel == 11 && Game.level == 4 && Game.specialCharges >= required) {
              this.comboIndex = 0;
              Game.ultimateActive = true;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }

              Game.ultimateTimer = 0;
            } else if (Game.specialCharges >= required && Game.level >= 4) {
              this.comboIndex = 0;
              Game.ultimateActive = true;
              Game.ultimateTimer = 0;
              if (!Game.unlimitedSpecials) {
                --Game.specialCharges;
              }
            }
          }

          this.loopFrames = true;
          break;
        case 1:
          // Pressing the opposite direction switches at once; releasing returns to rest unless
          // autoWalk keeps state 1 going.
          if (Game.keys[2] >= 1) {
            nextState = 2;
          } else if (Game.keys[3] < 1 && !Game.autoWalk) {
            nextState = 0;
          }

          this.loopFrames = true;
          break;
        case 2:
          if (Game.keys[3] >= 1) {
            nextState = 1;
          } else if (Game.keys[2] < 1) {
            nextState = 0;
          }

          this.loopFrames = true;
          break;
        case 3:
          if (Game.keys[1] >= 1) {
            nextState = 4;
          } else if (Game.keys[0] < 1) {
            nextState = 0;
          }

          this.loopFrames = true;
          break;
        case 4:
          if (Game.keys[0] >= 1) {
            nextState = 3;
          } else if (Game.keys[1] < 1) {
            nextState = 0;
          }

          this.loopFrames = true;
          break;
        case 5:
          this.busy = true;
          if (this.frameEnded) {
            nextState = 0;
          }
          break;
        case 6:
          this.busy = true;
          // An attack press during a combo step is queued. When the step ends, a queued press
          // advances 6 to 7 to 8 to 9 and back to 6, with an unqueued end returning to rest.
          if (Game.keys[4] == 1) {
            this.attackQueued = true;
          }

          if (this.frameEnded && this.attackQueued) {
            super.worldX += this.facingLeft ? -this.moveStep : this.moveStep;
            nextState = 7;
            this.attackQueued = false;
          } else if (this.frameEnded && !this.attackQueued) {
            nextState = 0;
          }
          break;
        case 7:
          this.busy = true;
          if (Game.keys[4] == 1) {
            this.attackQueued = true;
          }

          if (this.frameEnded && this.attackQueued) {
            super.worldX += this.facingLeft ? -this.moveStep : this.moveStep;
            nextState = 8;
            this.attackQueued = false;
          } else if (this.frameEnded && !this.attackQueued) {
            nextState = 0;
          }
          break;
        case 8:
          this.busy = true;
          if (Game.keys[4] == 1) {
            this.attackQueued = true;
          }

          if (this.frameEnded && this.attackQueued) {
            super.worldX += this.facingLeft ? -this.moveStep : this.moveStep;
            nextState = 9;
            this.attackQueued = false;
          } else if (this.frameEnded && !this.attackQueued) {
            nextState = 0;
          }
          break;
        case 9:
          this.busy = true;
          if (Game.keys[4] == 1) {
            this.attackQueued = true;
          }

          if (this.frameEnded && this.attackQueued) {
            super.worldX += this.facingLeft ? -this.moveStep : this.moveStep;
            nextState = 6;
            this.attackQueued = false;
          } else if (this.frameEnded && !this.attackQueued) {
            nextState = 0;
          }
          break;
        // Specials lock the fighter until their animation ends, then return to rest.
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          this.busy = true;
          if (this.frameEnded) {
            nextState = 0;
          }
          break;
        case 15:
          // Once the defeat animation ends, continueCounter values above 20 are reset to 0 before
          // the game is notified and gameOver is set; the state stays 15.
          if (this.frameEnded) {
            if (Game.continueCounter > 20) {
              Game.continueCounter = 0;
            }

            Game.onPlayerDefeated();
            this.gameOver = true;
          }
      }

      // busy is cleared only for next states 0 to 4 and 15, and readInput returns no directions
      // while it stays set.
      if (nextState != 6 && nextState != 7 && nextState != 8 && nextState != 9 && nextState != 10 && nextState != 11 && nextState != 12 && nextState != 13 && nextState != 14 && nextState != 5) {
        this.busy = false;
      }

      // attacking and inCombat are true only for specials 10 to 14, not for the 6 to 9 combo.
      if (nextState >= 10 && nextState <= 14) {
        attacking = true;
      } else {
        attacking = false;
      }

      if (nextState >= 10 && nextState <= 14) {
        this.inCombat = true;
      } else {
        this.inCombat = false;
      }

      // Health at or below zero overrides any choice above and clamps health to 0. Repeated calls
      // keep state 15 without restarting its animation, because setState ignores an unchanged
      // state.
      if (health <= 0) {
        health = 0;
        this.busy = true;
        nextState = 15;
      }

      // Movement runs after busy is settled, so locked states cannot move.
      this.applyMovement();
    }

    this.setState(nextState);
  }

  /**
   * Frame and frameEnded reset only on a real change, so re-setting the same state keeps its
   * animation running.
   */
  public void setState(int newState) {
    if (state != newState) {
      state = newState;
      frame = 0;
      this.frameEnded = false;
    }
  }

  /**
   * Moves 6 pixels per call. Up takes priority over down and left over right, and each step is
   * checked against the new position.
   */
  private void applyMovement() {
    int input = this.readInput();
    if ((input & 1) != 0) {
      if (!this.flipped) {
        if (Game.bossArena && (Game.level == 4 || Game.level == 3)) {
          // The bound is tested on the position after the step. In the level 4 boss arena, y 115
          // gives 109 > 109, which is false, so the fighter stays put.
          if (super.worldY - 6 > 109) {
            super.worldY -= 6;
          }
        } else if (Game.bossArena && Game.level == 2) {
          if (super.worldY - 6 > 115) {
            super.worldY -= 6;
          }
        } else if (Game.bossArena && Game.level == 1) {
          if (super.worldY - 6 > 105) {
            super.worldY -= 6;
          }
        } else if (Game.introArena && Game.level == 0) {
          if (super.worldY - 6 > 155) {
            super.worldY -= 6;
          }
        } else if (TileMap.tileAt(super.worldX / TileMap.tileWidth, (super.worldY - 6) / TileMap.tileHeight) != 2) {
          super.worldY -= 6;
        }
      }
    } else if ((input & 2) != 0 && !this.downBlocked) {
      if (Game.bossArena && (Game.level == 4 || Game.level == 3 || Game.level == 2 || Game.level == 1)) {
        if (super.worldY + 6 < 210) {
          super.worldY += 6;
        }
      } else if (Game.introArena && Game.level == 0) {
        if (super.worldY + 6 < 296) {
          super.worldY += 6;
        }
      } else if (TileMap.tileAt(super.worldX / TileMap.tileWidth, (super.worldY + 6) / TileMap.tileHeight) != 2) {
        super.worldY += 6;
      }
    }

    if ((input & 4) != 0) {
      if (!this.leftBlocked) {
        if (Game.bossArena && Game.level == 4) {
          if (super.worldX - 6 > 8) {
            super.worldX -= 6;
          }
        } else if (Game.bossArena && (Game.level == 3 || Game.level == 2 || Game.level == 1)) {
          // In these arenas the left limit is the camera's left edge.
          if (super.worldX - 6 > Game.cameraX) {
            super.worldX -= 6;
          }
        } else if (Game.introArena && Game.level == 0) {
          if (super.worldX - 6 > Game.cameraX) {
            super.worldX -= 6;
          }
        } else if (TileMap.tileAt((super.worldX - 6) / TileMap.tileWidth, super.worldY / TileMap.tileHeight) != 2 && super.worldX - 6 > Game.cameraX) {
          super.worldX -= 6;
        }
      }
    } else if ((input & 8) != 0 && !this.rightBlocked) {
      if (Game.bossArena && Game.level == 4) {
        if (super.worldX + 6 < 170) {
          super.worldX += 6;
        }
      } else if (Game.bossArena && (Game.level == 3 || Game.level == 2 || Game.level == 1)) {
        // The right limit is the area start plus column 1 of areaBounds for the current level and
        // area.
        if (super.worldX + 6 < Game.areaStartX + Game.areaBounds[Game.level][Game.area][1]) {
          super.worldX += 6;
        }
      } else if (Game.introArena && Game.level == 0) {
        if (super.worldX + 6 < Game.areaStartX + Game.areaBounds[Game.level][Game.area][1]) {
          super.worldX += 6;
        }
      } else if (TileMap.tileAt((super.worldX + 6) / TileMap.tileWidth, super.worldY / TileMap.tileHeight) != 2 && super.worldX + 6 < Game.areaStartX + Game.areaBounds[Game.level][Game.area][1]) {
        super.worldX += 6;
      }
    }

  }

  // Direction bit flags: 1 up, 2 down, 4 left, 8 right
  public int readInput() {
    int input = 0;
    // A busy fighter reports no directions and keeps its facing. With left and right both held,
    // facing ends up right while both bits are set, and applyMovement then moves left.
    if (!this.busy) {
      if (Game.keys[0] >= 1) {
        input |= 1;
      }

      if (Game.keys[1] >= 1) {
        input |= 2;
      }

      if (Game.keys[2] >= 1) {
        this.facingLeft = true;
        input |= 4;
      }

      if (Game.keys[3] >= 1) {
        this.facingLeft = false;
        input |= 8;
      }
    }

    return input;
  }

  /**
   * Converts the frame's body and attack rectangles into screen coordinates, with x offsets at
   * indices 0 and 2 and y offsets at 1 and 3.
   */
  public void updateBounds() {
    int[] box = this.currentSprite.bodyRect(this.currentSprite.frameId(this.spriteIndex, frame));
    // Facing left mirrors the x offsets around screenX: a box {5, 0, 20, 40} at screenX 100 spans
    // 80 to 95.
    if (this.facingLeft) {
      super.hitBox[0] = super.screenX - box[2];
      super.hitBox[2] = super.screenX - box[0];
      super.hitBox[1] = super.screenY + box[1];
      super.hitBox[3] = super.screenY + box[3];
    } else {
      super.hitBox[0] = super.screenX + box[0];
      super.hitBox[2] = super.screenX + box[2];
      super.hitBox[1] = super.screenY + box[1];
      super.hitBox[3] = super.screenY + box[3];
    }

    box = this.currentSprite.attackRect(this.currentSprite.frameId(this.spriteIndex, frame));
    // The attack reach is lengthened forward by 30 pixels for frames 18 to 20 of state 10 and by
    // 20 pixels for frames 20 and 21 of state 12.
    if (state == 10 && frame >= 18 && frame <= 20) {
      if (this.facingLeft) {
        super.bounds[0] = super.screenX - box[2] - 30;
        super.bounds[2] = super.screenX - box[0];
        super.bounds[1] = super.screenY + box[1];
        super.bounds[3] = super.screenY + box[3];
      } else {
        super.bounds[0] = super.screenX + box[0];
        super.bounds[2] = super.screenX + box[2] + 30;
        super.bounds[1] = super.screenY + box[1];
        super.bounds[3] = super.screenY + box[3];
      }
    } else if (state == 12 && frame >= 20 && frame <= 21) {
      if (this.facingLeft) {
        super.bounds[0] = super.screenX - box[2] - 20;
        super.bounds[2] = super.screenX - box[0];
        super.bounds[1] = super.screenY + box[1];
        super.bounds[3] = super.screenY + box[3];
      } else {
        super.bounds[0] = super.screenX + box[0];
        super.bounds[2] = super.screenX + box[2] + 20;
        super.bounds[1] = super.screenY + box[1];
        super.bounds[3] = super.screenY + box[3];
      }
    } else if (this.facingLeft) {
      super.bounds[0] = super.screenX - box[2];
      super.bounds[2] = super.screenX - box[0];
      super.bounds[1] = super.screenY + box[1];
      super.bounds[3] = super.screenY + box[3];
    } else {
      super.bounds[0] = super.screenX + box[0];
      super.bounds[2] = super.screenX + box[2];
      super.bounds[1] = super.screenY + box[1];
      super.bounds[3] = super.screenY + box[3];
    }

  }

  // Counts calls and returns true once more than the given delay have passed
  private boolean isTimeUp(int delay) {
    // The call after the count exceeds the delay returns true: with delay 2 the calls give false,
    // false, true, and the count then restarts.
    ++this.tickCounter;
    if (this.tickCounter > delay) {
      this.tickCounter = 0;
      return true;
    } else {
      return false;
    }
  }
}
