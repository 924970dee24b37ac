/*
 * Holds the stage's tiles as digit strings in static fields, filled by load and read by tileAt as
 * integers.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * The stage's tile map, read from a text resource: a line with the tile width and height, then one
 * line a row with one digit a tile. Tile type 2 is a wall.
 */
public class TileMap {
  public static int tileWidth;
  public static int tileHeight;
  private static String[] rows = new String[0];

  public static void load(String resource) throws IOException {
    Vector lines = Game.readLines(resource);
    // The first line must hold at least two numbers, or this throws.
    int[] size = Animation.parseInts((String)lines.elementAt(0));
    tileWidth = size[0];
    tileHeight = size[1];
    rows = new String[lines.size() - 1];
    for(int i = 0; i < rows.length; ++i) {
      rows[i] = (String)lines.elementAt(i + 1);
    }
  }

  // Outside the map every tile is 0, open floor.
  public static int tileAt(int column, int row) {
    if (row < 0 || row >= rows.length || column < 0 || column >= rows[row].length()) {
      return 0;
    }

    // Each digit minus '0' is its type; a column past a shorter row, including an empty last line,
    // reads 0.
    return rows[row].charAt(column) - '0';
  }
}
