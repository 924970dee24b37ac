/*
 * Checks the fighter's walking, combo, specials, spawn points, frame timing and collision boxes,
 * driving it with DeviceTest.hold from the state startingState sets, on the resources the game
 * ships with. On the small screen the spawn is x 19, y 164 and a walk step is 6 pixels, and many
 * expected numbers follow from those.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The fighter's jobs through the calls the game makes each tick, on the shipped data. */
public class FighterTest extends DeviceTest {
  @Test
  public void walkStepsAndStopsAtWallsAndLimits() {
    hold(3, 1);
    assertEquals(1, Fighter.state);
    assertEquals(25, fighter.worldX);
    hold(2, 1);
    assertTrue(fighter.facingLeft);
    assertEquals(19, fighter.worldX);
    // The wall row above the floor band stops the walk up at y 146.
    hold(0, 5);
    assertEquals(146, fighter.worldY);
    // The area's right limit is 600 from areaStartX, and the camera's left edge the left one.
    fighter.worldX = 590;
    hold(3, 3);
    // From 590 the step to 596 is allowed, and the next, to 602, would pass the limit of 600.
    assertEquals(596, fighter.worldX);
    fighter.worldX = 10;
    hold(2, 3);
    // From 10 the step to 4 is allowed, and the next, to -2, would cross the camera's left edge at
    // 0.
    assertEquals(4, fighter.worldX);
    fighter.rightBlocked = true;
    hold(3, 2);
    fighter.rightBlocked = false;
    // With rightBlocked set the walk right does not move at all.
    assertEquals(4, fighter.worldX);
    // In the level 4 boss arena the fixed limit is x 170.
    Game.bossArena = true;
    Game.level = 4;
    fighter.worldX = 160;
    hold(3, 3);
    Game.bossArena = false;
    // 160 + 6 = 166, and a further step to 172 would pass 170.
    assertEquals(166, fighter.worldX);
  }

  @Test
  public void comboChainsOnEachPressAndDropsWithout() {
    hold(4, 1);
    assertEquals(6, Fighter.state);
    // Ten idle ticks let the first hit end and return to state 0.
    hold(-1, 10);
    assertEquals(0, Fighter.state);
    hold(4, 1);
    for(int next = 7; next <= 9; ++next) {
      hold(-1, 1);
      hold(4, 1);
      // Each pass taps attack during the current hit, then holds right until that hit ends,
      // showing the tap was kept for the next hit and the walk keys did nothing.
      while (Fighter.state == next - 1) {
        hold(3, 1);
      }

      assertEquals(next, Fighter.state);
      assertEquals("walking keys are ignored while hitting", 19, fighter.worldX);
    }

    // No press follows the fourth hit, so the chain ends at state 0.
    hold(-1, 10);
    assertEquals(0, Fighter.state);
  }

  @Test
  public void specialsNeedTheirLevelAndACharge() throws Exception {
    // With unlockLevel 0 only key 8's special is open; key 9 leaves the fighter idle.
    hold(9, 1);
    assertEquals("special 11 needs level 1", 0, Fighter.state);
    hold(8, 1);
    // Each special key k enters state k + 2: 8 gives 10 and spends one of the three charges, 11
    // gives 13.
    assertEquals(10, Fighter.state);
    assertEquals(2, Game.specialCharges);
    assertEquals("the special's sound plays", Player.STARTED, playerState(Game.specialSound));
    // Thirty idle ticks let the special finish before the next one.
    hold(-1, 30);
    Game.unlockLevel = 11;
    hold(11, 1);
    assertEquals(13, Fighter.state);
    assertEquals(1, Game.specialCharges);
    hold(-1, 30);
    Game.specialCharges = 0;
    // With no charges left the press does nothing, and unlimitedSpecials then allows it without
    // spending.
    hold(8, 1);
    assertEquals(0, Fighter.state);
    Game.unlimitedSpecials = true;
    hold(8, 1);
    assertEquals(10, Fighter.state);
    assertEquals(0, Game.specialCharges);
  }

  @Test
  public void resetsPlaceTheFighterForEachScreenSize() {
    // Per screen size, small first: spawn x and y, then the x from resetAtStart, from resetAtStart
    // when returning to the stage, from resetAtMiddle and from resetAtEnd.
    int[][] expected = {{19, 164, -29, 36, 207, 388}, {27, 225, -40, 40, 275, 515}};
    for(int large = 0; large < 2; ++large) {
      Game.largeScreen = large == 1;
      int[] spot = expected[large];
      // A non-idle state set first shows that reset returns to state 0.
      Fighter.state = 3;
      fighter.reset();
      assertEquals(0, Fighter.state);
      assertEquals(spot[0], fighter.worldX);
      assertEquals(spot[1], fighter.worldY);
      fighter.resetAtStart();
      assertEquals(spot[2], fighter.worldX);
      Game.returningToStage = true;
      fighter.resetAtStart();
      Game.returningToStage = false;
      assertEquals(spot[3], fighter.worldX);
      fighter.resetAtMiddle();
      assertEquals(spot[4], fighter.worldX);
      fighter.resetAtEnd();
      assertEquals(spot[5], fighter.worldX);
      assertEquals(spot[1], fighter.worldY);
    }

    // Placed left of the area origin, the fighter can walk in.
    Game.largeScreen = false;
    fighter.resetAtStart();
    Game.cameraX = -100;
    hold(3, 1);
    // With cameraX -100, x -29 steps 6 right to -23, so the walk is not stopped at the area origin
    // 0.
    assertEquals(-23, fighter.worldX);
  }

  @Test
  public void framesAdvanceAfterTheirDelayAndBoxesFollowFacing() {
    int calls = 0;
    // Waits out whatever remains of frame 0's delay.
    while (Fighter.frame == 0) {
      fighter.updateFrame(true);
      ++calls;
    }

    // Idle frames wait 3 ticks and advance on the 4th; the last one wraps to frame 0.
    assertTrue(calls <= 4);
    // Frame 1 holds through four calls, the fourth of which wraps to frame 0 and sets frameEnded.
    for(int i = 0; i < 4; ++i) {
      assertEquals(1, Fighter.frame);
      fighter.updateFrame(true);
    }

    assertEquals(0, Fighter.frame);
    assertTrue(fighter.frameEnded);
    // The body rectangle -8..12 is mirrored around the draw point when facing left.
    assertEquals(fighter.screenX - 8, fighter.hitBox[0]);
    assertEquals(fighter.screenX + 12, fighter.hitBox[2]);
    fighter.facingLeft = true;
    fighter.updateFrame(false);
    assertEquals(fighter.screenX - 12, fighter.hitBox[0]);
    assertEquals(fighter.screenX + 8, fighter.hitBox[2]);
    // State 5 locks input until its animation ends.
    fighter.setState(5);
    // Two ticks of right stay in state 5 at x 19, and ten more are enough for it to end and the
    // walk to begin.
    hold(3, 2);
    assertEquals(5, Fighter.state);
    assertEquals(19, fighter.worldX);
    hold(3, 10);
    assertTrue(fighter.worldX > 19);
    // Reach is six times wider on level 4, area 10.
    Game.level = 4;
    Game.area = 10;
    fighter.setState(10);
    fighter.updateFrame(true);
    assertEquals(900, fighter.frameWidth);
  }

  @Test
  public void extendedReachIsMirroredWhenFacingLeft() {
    fighter.setState(10);
    // Frame 18 of state 10 is set by hand so its reach is read without playing the sequence.
    Fighter.frame = 18;
    fighter.updateFrame(false);
    int right = fighter.bounds[2] - fighter.screenX;
    int left = fighter.bounds[0] - fighter.screenX;
    // Facing right, the reach ends 28 + 30 = 58 pixels right of screenX.
    assertEquals(28 + 30, right);
    fighter.facingLeft = true;
    fighter.updateFrame(false);
    // Facing left both edges are negated and swapped, mirroring the reach around screenX.
    assertEquals(-right, fighter.bounds[0] - fighter.screenX);
    assertEquals(-left, fighter.bounds[2] - fighter.screenX);
  }
}
