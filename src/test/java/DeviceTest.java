/*
 * Gives every test a Game on a headless MicroEmulator device. makeGame builds a J2SE device with
 * no UI, registers it and a GameMIDlet with the emulator, then makes the Game once and keeps it
 * and its fighter in static fields shared by all subclasses. startingState puts the static Game
 * fields, the keys and the fighter back before each test, since they survive from test to test.
 * hold drives the fighter as tick does but without camera, drawing or flush, and playerState reads
 * a MidiPlayer's private player by reflection.
 */
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Makes the game canvas once on a MicroEmulator device (176x220) and puts the shared state back
 * to its starting values before each test.
 */
public abstract class DeviceTest {
  static Game game;
  static Fighter fighter;

  @BeforeClass
  public static void makeGame() throws Exception {
    // The static game survives across test classes in one JVM, so the device is set up only once.
    if (game != null) {
      return;
    }

    final DisplayComponent component = new NoUiDisplayComponent();
    final InputMethod input = new J2SEInputMethod();
    final FontManager fonts = new J2SEFontManager();
    EmulatorContext context = new EmulatorContext() {
      private final DeviceDisplay display = new J2SEDeviceDisplay(this);
      public DisplayComponent getDisplayComponent() { return component; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    };
    J2SEDevice device = new J2SEDevice();
    device.init(context);
    DeviceFactory.setDevice(device);
    MIDletBridge.setCurrentMIDlet(new GameMIDlet());
    game = new Game();
    fighter = game.fighter;
  }

  @Before
  public void startingState() {
    for(int i = 0; i < Game.keys.length; ++i) {
      Game.keys[i] = 0;
    }

    for(int i = 0; i < Game.ultimateTargets.length; ++i) {
      Game.ultimateTargets[i] = false;
    }

    Game.largeScreen = false;
    Game.level = 0;
    Game.area = 0;
    Game.cameraX = 0;
    Game.specialCharges = Game.START_CHARGES;
    Game.unlimitedSpecials = false;
    Game.unlockLevel = 0;
    Game.ultimateActive = false;
    Game.ultimateStrike = false;
    Game.continueCounter = 0;
    Game.musicEnabled = true;
    Game.paused = false;
    // reset returns the fighter to its spawn point and state 0, as FighterTest checks; health and
    // busy are set apart.
    fighter.reset();
    fighter.health = Game.FULL_HEALTH;
    fighter.busy = false;
  }

  // The game's calls for the given number of ticks with one key held (-1 for none).
  static void hold(int key, int ticks) {
    for(int i = 0; i < ticks; ++i) {
      if (key >= 0) {
        // Counts the key up as tick would, 1 on the first tick and rising after; it drops to 0
        // only after the last tick.
        ++Game.keys[key];
      }

      fighter.updateState();
      fighter.updateFrame(true);
    }

    if (key >= 0) {
      Game.keys[key] = 0;
    }
  }

  static int playerState(MidiPlayer midi) throws Exception {
    Field player = MidiPlayer.class.getDeclaredField("player");
    player.setAccessible(true);
    return ((Player)player.get(midi)).getState();
  }
}
