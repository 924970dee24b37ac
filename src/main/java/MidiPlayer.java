/*
 * Wraps one MIDI resource in a media Player: the constructor loads and realizes it, and play and
 * stop start or halt it subject to global Game flags. Failures are printed, and if creation fails
 * the player stays null and both methods do nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer
{
    private Player player;
    private InputStream midiStream;

    public MidiPlayer(String resource, boolean loop)
    {
        try 
        {
            midiStream = getClass().getResourceAsStream(resource);
            player = Manager.createPlayer(midiStream, "audio/midi");

            if(loop) {
                // A count of 9999 stands for looping, and 1 plays the track once.
                player.setLoopCount(9999);
            }
            else {
                player.setLoopCount(1);
            }
            
            player.realize();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void play()
    {
        // Outside the boss arena, disabled music stops the track. Otherwise it starts unless
        // already started.
        if (!Game.bossArena && !Game.musicEnabled) {
            this.stop();
        }
        else if(player != null && player.getState() != Player.STARTED)
        {
            try
            {
                try {
                    Thread.sleep(30L);
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
                
                player.start();
                Debug.log("start music");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
        }
    }

    public void stop()
    {
        if (player != null && player.getState() == Player.STARTED) {
            try {
                try {
                    Thread.sleep(30L);
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
                
                player.stop();
                // The player's resources are released only outside pause, menus and stage returns,
                // so in those cases a later play can resume it.
                if (!Game.paused && !Game.inMenu && !Game.returningToStage) {
                    player.deallocate();
                }

                Debug.log("stop music");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
        }
    }
}
