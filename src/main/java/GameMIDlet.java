/*
 * Ties the game to the MIDlet lifecycle: the first startApp builds the Game and starts its loop,
 * later calls clear Game.paused and restart the music; pauseApp sets paused and stops the music,
 * and destroyApp stops the loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet that the phone starts: shows the game canvas and runs its loop.
 */
public class GameMIDlet extends MIDlet {
  private Game game;

  protected void startApp() throws MIDletStateChangeException {
    if (this.game == null) {
      try {
        this.game = new Game();
      } catch (IOException e) {
        // A missing resource ends the start with its message.
        throw new MIDletStateChangeException(e.getMessage());
      }

      Display.getDisplay(this).setCurrent(this.game);
      this.game.start();
    } else {
      // Resumed after pauseApp.
      Game.paused = false;
      Game.music.play();
    }
  }

  protected void pauseApp() {
    Game.paused = true;
    Game.music.stop();
  }

  protected void destroyApp(boolean unconditional) {
    if (this.game != null) {
      this.game.stop();
      Game.music.stop();
    }
  }
}
