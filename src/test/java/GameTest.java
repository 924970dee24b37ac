/*
 * Drives the real canvas through keyPressed, tick and keyReleased, as the phone would, and checks
 * the fighter's placement and first step, the ultimate, the continue flow and the music player's
 * states.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** The game canvas's loop, its answers to the fighter and the stage music. */
public class GameTest extends DeviceTest {
  /**
   * Presses before the tick and releases after, so the key counts for exactly that tick.
   */
  private static void tickWith(int gameAction) {
    int keyCode = game.getKeyCode(gameAction);
    game.keyPressed(keyCode);
    game.tick();
    game.keyReleased(keyCode);
  }

  @Test
  public void canvasPlacesTheFighterAndAHeldArrowMovesIt() {
    assertEquals(176, game.getWidth());
    assertEquals(19, fighter.worldX);
    assertEquals(164, fighter.worldY);
    tickWith(Canvas.RIGHT);
    assertEquals(1, Fighter.state);
    assertEquals(25, fighter.worldX);
    // The latch was cleared by the last tick and the key is released, so this tick drops the count
    // to 0.
    game.tick();
    assertEquals(0, Game.keys[3]);
  }

  @Test
  public void ultimateStrikesFlaggedTargetsUntilItsTimerEnds() {
    Game.level = 4;
    Game.specialCharges = 1;
    // With level 4 and one charge, key 0 starts the ultimate and spends the charge.
    game.keyPressed(Canvas.KEY_NUM0);
    game.tick();
    game.keyReleased(Canvas.KEY_NUM0);
    assertTrue(Game.ultimateActive);
    assertEquals(0, Game.specialCharges);
    Game.ultimateTargetPositions[0][0] = 100;
    Game.ultimateTargetPositions[0][1] = 170;
    // Sets a flag and position for target 0, at x 100, y 170.
    Game.ultimateTargets[0] = true;
    for(int i = 0; i < 5 && !Game.ultimateStrike; ++i) {
      game.tick();
    }

    assertTrue(Game.ultimateStrike);
    assertEquals(7, Fighter.state);
    // The fighter lands 40 left of the target's x 100, at its y 170.
    assertEquals(60, fighter.worldX);
    assertEquals(170, fighter.worldY);
    Game.ultimateTargetPositions[2][0] = 150;
    Game.ultimateTargetPositions[2][1] = 180;
    Game.ultimateTargets[2] = true;
    // A second flagged target at x 150 moves the fighter to 150 - 40 = 110.
    game.tick();
    assertEquals("beside the latest hit, not the unhit target 1", 110, fighter.worldX);
    assertEquals(6, Fighter.state);
    // Running out the 60 ticks ends the ultimate and clears every flag.
    for(int i = 0; i < Game.ULTIMATE_TICKS; ++i) {
      game.tick();
    }

    assertFalse(Game.ultimateActive);
    assertFalse(Game.ultimateTargets[0]);
    tickWith(Canvas.RIGHT);
    // Afterwards a right tap walks normally, 110 + 6 = 116.
    assertEquals(116, fighter.worldX);
  }

  @Test
  public void defeatShowsTheContinuePromptAndFireContinues() throws Exception {
    Game.music.play();
    fighter.worldX = 100;
    // Health 0 sends the fighter into state 15 on the next tick.
    fighter.health = 0;
    tickWith(Canvas.RIGHT);
    assertEquals(15, Fighter.state);
    // Ticks until the defeat animation ends and gameOver is set; the music is stopped by then.
    for(int i = 0; i < 30 && !fighter.gameOver; ++i) {
      game.tick();
    }

    assertTrue(fighter.gameOver);
    assertTrue(Player.STARTED != playerState(Game.music));
    int counter = Game.continueCounter;
    // Each game-over tick adds one to continueCounter.
    game.tick();
    assertEquals(counter + 1, Game.continueCounter);
    // A fresh fire press continues: spawn point, idle state, full health and the music playing
    // again.
    tickWith(Canvas.FIRE);
    assertFalse(fighter.gameOver);
    assertEquals(0, Fighter.state);
    assertEquals(19, fighter.worldX);
    assertEquals(Game.FULL_HEALTH, fighter.health);
    assertEquals(Player.STARTED, playerState(Game.music));
  }

  @Test
  public void stageMusicKeepsItsResourcesOnlyWhilePaused() throws Exception {
    Game.music.play();
    assertEquals(Player.STARTED, playerState(Game.music));
    // A fresh GameMIDlet works here because pauseApp only touches Game's static fields; stopping
    // from play leaves the player PREFETCHED here, REALIZED after the later stop, and with
    // musicEnabled false play does not start it.
    new GameMIDlet().pauseApp();
    assertTrue(Game.paused);
    assertEquals(Player.PREFETCHED, playerState(Game.music));
    Game.paused = false;
    Game.music.play();
    Game.music.stop();
    assertEquals(Player.REALIZED, playerState(Game.music));
    Game.music.play();
    Game.musicEnabled = false;
    Game.music.play();
    assertEquals(Player.REALIZED, playerState(Game.music));
  }
}
