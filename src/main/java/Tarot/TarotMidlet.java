/*
 * MIDlet entry point. Each start opens the record store, creates the game once, copies two
 * application properties into GameState and starts the ticks. A pause stops the music and pauses
 * the game, except around screen states 10 and 15. quit destroys unconditionally, which stops the
 * ticks, and then notifies the platform.
 */
package Tarot;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class TarotMidlet extends MIDlet {
    public static RecordStorage recordStore;
    public static GameState game;
    public static  int tickDelay = 3500;

    public void startApp() {
        try {
            recordStore = new RecordStorage("tarot");
        } catch (RecordStoreException ex) {
        }
        // Resuming after a pause keeps the existing game, so only the first start creates one.
        if (game == null) game = new GameState(this);
        GameState.midletVersion = new String(getAppProperty("MIDlet-Version"));
        GameState.gmgId = new String(getAppProperty("IP4U-GMG"));
        GameState.startTicks();
    }

    public void pauseApp() {
        // Nothing is paused while either the saved or the current screen state is 10 or 15.
        if ((GameState.savedState != 10) && (GameState.savedState != 15) && (GameState.screenState != 10) &&(GameState.screenState != 15)) {
            GameState.musicPlaying = MusicPlayer.stopMusic(GameState.musicPlaying);
            if (game != null) game.pause();
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // A conditional destroy request is refused and changes nothing.
        if (unconditional) {
            GameState.stopTicks();
            game = null;
        } else {
            throw new MIDletStateChangeException();
        }
    }

    public void quit() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
        }
        notifyDestroyed();
    }
}
