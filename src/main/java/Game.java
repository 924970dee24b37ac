/*
 * Runs the game. The constructor loads the sprite sheets, the tile map and the stage music and
 * makes the fighter; start plays the music and launches a thread whose run calls tick about every
 * 50 ms while running is true. Key events only set the held and pressed flags; tick turns them
 * into per-key hold counts in keys, then updates the fighter, handles continue and the ultimate
 * timer, places the camera and draws. Most state is static so Fighter, MidiPlayer and the tests
 * read and write it directly, and any second Game shares it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game canvas. Its loop runs one tick every TICK_MS: keys, fighter.updateState(), camera,
 * draw, fighter.updateFrame(true), flush. The static fields are the state that the fighter, the
 * music and the stage share.
 */
public class Game extends GameCanvas implements Runnable {
  static final int FULL_HEALTH = 100;
  static final int START_CHARGES = 3;
  /**
   * The ultimate ends once ultimateTimer climbs past this.
   */
  static final int ULTIMATE_TICKS = 60;
  private static final int TICK_MS = 50;
  /** Ticks each key has been held: 1 on the first tick, 0 once released. 0 up, 1 down, 2 left,
   * 3 right, 4 attack, 7 ultimate, 8-11 specials. */
  public static int[] keys = new int[12];
  public static boolean largeScreen;
  public static int level = 0;
  public static int area = 0;
  public static int cameraX = 0;
  public static int cameraY = 0;
  /**
   * World x where the current area begins; the camera never goes left of it.
   */
  public static int areaStartX = 0;
  /** {left, right} for each area of each level; right is the area's right limit from areaStartX. */
  public static int[][][] areaBounds = new int[5][11][];
  public static boolean bossArena;
  public static boolean introArena;
  public static boolean returningToStage;
  public static boolean autoWalk;
  public static boolean unlimitedSpecials;
  public static int unlockLevel = 0;
  public static int specialCharges = START_CHARGES;
  public static boolean ultimateActive;
  public static int ultimateTimer;
  /** Flagged by the stage's enemies when the ultimate hits them, with their {x, y}. */
  public static boolean[] ultimateTargets = new boolean[8];
  /**
   * Row i holds the x, y that goes with flag i in ultimateTargets.
   */
  public static int[][] ultimateTargetPositions = new int[8][2];
  public static boolean ultimateStrike;
  /**
   * Counts game-over ticks; the continue prompt shows while it is at most 10.
   */
  public static int continueCounter;
  public static boolean musicEnabled = true;
  public static boolean paused;
  public static boolean inMenu;
  public static Graphics graphics;
  public static MidiPlayer music;
  public static MidiPlayer specialSound;
  /**
   * Written by the key callbacks and read by tick on the loop thread; held is the key's current
   * state, pressed a latch that tick clears.
   */
  private static boolean[] held = new boolean[12];
  private static boolean[] pressed = new boolean[12];
  Fighter fighter;
  /**
   * Cleared by stop; the loop exits after finishing its current pass.
   */
  private boolean running;

  static {
    // Every area of every level starts with left 0 and right 600; nothing in this class changes
    // them later.
    for(int l = 0; l < areaBounds.length; ++l) {
      for(int a = 0; a < areaBounds[l].length; ++a) {
        areaBounds[l][a] = new int[]{0, 600};
      }
    }
  }

  public Game() throws IOException {
    // false keeps key events on, so keyPressed and keyReleased are called.
    super(false);
    this.setFullScreenMode(true);
    // Read after full-screen mode is set, so this is the full display's width; 240 or more picks
    // the large layout.
    largeScreen = this.getWidth() >= 240;
    // The GameCanvas off-screen buffer: every draw goes through it and only flushGraphics shows
    // it.
    graphics = this.getGraphics();
    Fighter.bodySprite = new Animation("/body.anim");
    Fighter.effectSprite = new Animation("/effect.anim");
    Fighter.bodyImage = Image.createImage("/body.png");
    Fighter.effectImage = Image.createImage("/effect.png");
    // A missing resource throws IOException here, and GameMIDlet turns that into a failed start.
    TileMap.load("/stage.map");
    this.fighter = new Fighter();
    this.fighter.health = FULL_HEALTH;
    music = new MidiPlayer("/stage.mid", true);
  }

  public void start() {
    this.running = true;
    music.play();
    // stop only clears the flag, so this thread ends on its next loop check.
    new Thread(this).start();
  }

  public void stop() {
    this.running = false;
  }

  public void run() {
    while (this.running) {
      long started = System.currentTimeMillis();
      if (!paused) {
        this.tick();
      }

      // Sleeps only the rest of the 50 ms: a 30 ms tick waits 20, one of 50 ms or more starts the
      // next at once. While paused the loop still wakes at this rate without ticking.
      long wait = TICK_MS - (System.currentTimeMillis() - started);
      if (wait > 0) {
        try {
          Thread.sleep(wait);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  void tick() {
    for(int i = 0; i < keys.length; ++i) {
      // A key held or tapped since the last tick counts up, 1 on its first tick, 2, 3 on the next;
      // otherwise it falls to 0, so keys[i] == 1 marks a fresh press.
      keys[i] = held[i] || pressed[i] ? keys[i] + 1 : 0;
      pressed[i] = false;
    }

    this.fighter.updateState();
    // Only the first tick of a fire press continues, so a press already held when the game ends
    // does nothing.
    if (this.fighter.gameOver && keys[4] == 1) {
      // Continue: back at the spawn point with full health and the music playing again.
      this.fighter.reset();
      this.fighter.health = FULL_HEALTH;
      continueCounter = 0;
      music.play();
    }

    // The timer only counts while the ultimate is active; starting from 0 it ends on the 61st tick
    // and clears every flag.
    if (ultimateActive && ++ultimateTimer > ULTIMATE_TICKS) {
      ultimateActive = false;
      for(int i = 0; i < ultimateTargets.length; ++i) {
        ultimateTargets[i] = false;
      }
    }

    // The camera follows the fighter, never left of the area's start nor past its right limit.
    int width = this.getWidth();
    // The inner min runs first, so an area narrower than the screen pins the camera to areaStartX.
    // On the 176-wide screen with start 0 and right limit 600, x 19 gives max(0, min(-69, 424)) =
    // 0 and x 500 gives 412.
    cameraX = Math.max(areaStartX, Math.min(this.fighter.worldX - width / 2, areaStartX + areaBounds[level][area][1] - width));
    graphics.setColor(0);
    // Clears the whole frame to black before the fighter draws.
    graphics.fillRect(0, 0, width, this.getHeight());
    this.fighter.updateFrame(true);
    // The prompt shows for the first eleven game-over ticks, counter 0 to 10, and returns only
    // after a continue resets the counter.
    if (this.fighter.gameOver && continueCounter <= 10) {
      graphics.setColor(0xFFFFFF);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
      graphics.drawString("CONTINUE?", width / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    // Copies the off-screen buffer to the display; nothing drawn this tick appears before it.
    this.flushGraphics();
  }

  protected void keyPressed(int keyCode) {
    this.setKey(keyCode, true);
  }

  protected void keyReleased(int keyCode) {
    this.setKey(keyCode, false);
  }

  // A press is counted on the next tick even when the key is released before it.
  private void setKey(int keyCode, boolean down) {
    int index = -1;
    // Checked first, so 0 is the ultimate key even where the device also maps it to a game action.
    if (keyCode == KEY_NUM0) {
      index = 7;
    } else {
      // Keys with no game action listed here leave index -1 and are ignored.
      switch (this.getGameAction(keyCode)) {
        case UP: index = 0; break;
        case DOWN: index = 1; break;
        case LEFT: index = 2; break;
        case RIGHT: index = 3; break;
        case FIRE: index = 4; break;
        case GAME_A: index = 8; break;
        case GAME_B: index = 9; break;
        case GAME_C: index = 10; break;
        case GAME_D: index = 11; break;
      }
    }

    if (index >= 0) {
      held[index] = down;
      // The or keeps a press latched until tick clears it; a release never clears it.
      pressed[index] |= down;
    }
  }

  public static void onSpecialUsed() {
    // Makes a new player from the resource on each use and starts it at once.
    specialSound = new MidiPlayer("/special.mid", false);
    specialSound.play();
  }

  // Runs on every tick once the defeat animation has ended; continueCounter times the prompt.
  public static void onPlayerDefeated() {
    ++continueCounter;
    music.stop();
  }

  // The lines of a text resource, trimmed.
  static Vector readLines(String resource) throws IOException {
    // The leading slash looks the name up from the root of the class path.
    InputStream in = Game.class.getResourceAsStream(resource);
    if (in == null) {
      throw new IOException("missing resource " + resource);
    }

    Vector lines = new Vector();
    StringBuffer line = new StringBuffer();
    int c;
    // Reads one byte at a time as one char, so the text is taken as single-byte characters; trim
    // drops a carriage return before the newline.
    while ((c = in.read()) != -1) {
      if (c == '\n') {
        lines.addElement(line.toString().trim());
        line.setLength(0);
      } else {
        line.append((char)c);
      }
    }

    // The text after the last newline is always added, so a file ending in a newline gives a final
    // empty line, and an empty file one empty line.
    lines.addElement(line.toString().trim());
    in.close();
    return lines;
  }
}
