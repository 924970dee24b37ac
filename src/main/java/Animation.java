/*
 * Loads a sprite sheet's frame and sequence tables from a text resource and answers per-frame
 * lookups and drawing. The constructor reads the lines through Game.readLines, turns each "f" and
 * "s" line into an int array with parseInts, and files the arrays by their first number with byId,
 * so a frame or sequence id is a direct array index. It then copies each frame's body and attack
 * rectangles out once. A caller walks a sequence by index with frameId, frameDelay and
 * isAnimationEnd and passes the frame id to draw, which paints through Game.graphics, so that must
 * be set before drawing.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One sprite sheet's animation data, read from a text resource. A line "f id x y w h ox oy" plus
 * a body rectangle and an attack rectangle (left, top, right, bottom, relative to the draw point;
 * no attack is all zeros) holds a frame: its region of the image and its draw offset. A line
 * "s id" followed by pairs of frame id and delay holds a sequence. Other lines are ignored.
 */
public class Animation {
  /**
   * Indexed by frame id; each row is the whole parsed "f" line: 0 is the id, 1 to 4 the image
   * region x, y, w, h, 5 and 6 the offset, 7 to 10 the body rectangle and 11 to 14 the attack
   * rectangle. Ids missing from the file leave null rows.
   */
  private int[][] frames;
  /**
   * Indexed by sequence id; each row is the id followed by frame id and delay pairs, so frame n
   * sits at 1 + 2n and its delay at 2 + 2n.
   */
  private int[][] sequences;
  private int[][] bodyRects;
  private int[][] attackRects;

  public Animation(String resource) throws IOException {
    Vector frameLines = new Vector();
    Vector sequenceLines = new Vector();
    Vector lines = Game.readLines(resource);
    for(int i = 0; i < lines.size(); ++i) {
      String line = (String)lines.elementAt(i);
      if (line.startsWith("f ")) {
        // substring(2) drops the tag and its space, so the row starts with the id.
        frameLines.addElement(parseInts(line.substring(2)));
      } else if (line.startsWith("s ")) {
        sequenceLines.addElement(parseInts(line.substring(2)));
      }
    }

    // The table is as long as the largest id plus one, with null gaps for unused ids; a duplicate
    // id keeps the later line.
    this.frames = byId(frameLines);
    this.sequences = byId(sequenceLines);
    // Split once here, so the per-tick box lookups allocate nothing.
    this.bodyRects = new int[this.frames.length][];
    this.attackRects = new int[this.frames.length][];
    for(int i = 0; i < this.frames.length; ++i) {
      // Null gaps stay null in the box tables too, so bodyRect and attackRect return null for such
      // an id.
      if (this.frames[i] != null) {
        this.bodyRects[i] = this.rect(i, 7);
        this.attackRects[i] = this.rect(i, 11);
      }
    }
  }

  public int frameId(int sequence, int frame) {
    // For the row {3, 10, 4, 11, 4, 12, 2}, frame 2 is at 1 + 4 = 5, id 12, and its delay is at 6,
    // value 2.
    return this.sequences[sequence][1 + frame * 2];
  }

  public int frameDelay(int sequence, int frame) {
    return this.sequences[sequence][2 + frame * 2];
  }

  public int frameCount(int sequence) {
    // An id plus n pairs has length 2n + 1, so this gives n; the row above has (7 - 1) / 2 = 3
    // frames.
    return (this.sequences[sequence].length - 1) / 2;
  }

  // True once frame has passed the last frame of the sequence.
  public boolean isAnimationEnd(int sequence, int frame) {
    return frame >= this.frameCount(sequence);
  }

  public int[] bodyRect(int frameId) {
    // Returns the array built in the constructor, the same one on every call; writing into it
    // changes the box for all later lookups.
    return this.bodyRects[frameId];
  }

  public int[] attackRect(int frameId) {
    return this.attackRects[frameId];
  }

  /**
   * Draws the frame's region on the game's screen at x, y plus the frame's offset. flipX mirrors
   * it around x and flipY around y.
   */
  public void draw(Image image, int x, int y, boolean flipX, boolean flipY, int frameId) {
    int[] f = this.frames[frameId];
    int transform = Sprite.TRANS_NONE;
    int drawX = x + f[5];
    int drawY = y + f[6];
    if (flipX) {
      transform = Sprite.TRANS_MIRROR;
      // Mirrored, the region must cover the reflection of its unmirrored place: at x 50 with
      // offset -8 and width 20, unmirrored it spans 42 to 62, and here drawX is 50 + 8 - 20 = 38,
      // spanning 38 to 58.
      drawX = x - f[5] - f[3];
    }

    if (flipY) {
      // Both flips together equal a half turn; flipY alone is a horizontal mirror plus a half
      // turn, which is a vertical flip.
      transform = flipX ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR_ROT180;
      drawY = y - f[6] - f[4];
    }

    // The TOP | LEFT anchor makes drawX, drawY the region's top-left corner on screen.
    Game.graphics.drawRegion(image, f[1], f[2], f[3], f[4], transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
  }

  private int[] rect(int frameId, int start) {
    int[] r = new int[4];
    // Copies four numbers so each box has its own array, apart from the frame row.
    System.arraycopy(this.frames[frameId], start, r, 0, 4);
    return r;
  }

  // Places each entry at the index given by its first number.
  private static int[][] byId(Vector entries) {
    int size = 0;
    for(int i = 0; i < entries.size(); ++i) {
      // With no entries size stays 0 and the table is empty.
      size = Math.max(size, ((int[])entries.elementAt(i))[0] + 1);
    }

    int[][] table = new int[size][];
    for(int i = 0; i < entries.size(); ++i) {
      int[] entry = (int[])entries.elementAt(i);
      table[entry[0]] = entry;
    }

    return table;
  }

  // Reads the space-separated integers of a line.
  static int[] parseInts(String line) {
    Vector numbers = new Vector();
    // start is the index where the current number began, or -1 between numbers, so runs of spaces
    // add no empty tokens; " 5  -3 " gives {5, -3}.
    int start = -1;
    // Going one past the last character flushes a number that ends the line.
    for(int i = 0; i <= line.length(); ++i) {
      if (i == line.length() || line.charAt(i) == ' ') {
        if (start >= 0) {
          numbers.addElement(line.substring(start, i));
          start = -1;
        }
      } else if (start < 0) {
        start = i;
      }
    }

    int[] values = new int[numbers.size()];
    for(int i = 0; i < values.length; ++i) {
      // A token that is not an integer throws NumberFormatException to the caller.
      values[i] = Integer.parseInt((String)numbers.elementAt(i));
    }

    return values;
  }
}
