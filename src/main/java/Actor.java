/**
 * Base of every actor on the stage: world and screen position, reach, health and the two boxes
 * that collisions read, each stored as screen left, top, right, bottom.
 */
public class Actor {
  public int worldX;
  public int worldY;
  public int screenX;
  public int screenY;
  public int frameWidth;
  public int health;
  public boolean inCombat;
  public boolean facingLeft;
  /**
   * Set from the current frame's body rectangle in screen coordinates; the tests show it mirrored
   * around screenX when facing left.
   */
  public int[] hitBox = new int[4];
  public int[] bounds = new int[4];
}
