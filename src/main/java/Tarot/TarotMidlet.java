package Tarot;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class TarotMidlet extends MIDlet {
    public static RecordStoreWrapper recordStore;
    public static GameState game;
    public static  int splashDelay = 3500;

    public void startApp() {
        try {
            recordStore = new RecordStoreWrapper("tarot");
        } catch (RecordStoreException ex) {
        }
        // startApp also runs on every resume, so the game object is built only once and kept
        // across pauses.
        if (game == null) game = new GameState(this);
        GameState.midletVersion = new String(getAppProperty("MIDlet-Version"));
        GameState.gmgId = new String(getAppProperty("IP4U-GMG"));
        GameState.start();
    }

    public void pauseApp() {
        // If either state field is 10 or 15, pausing leaves the music and the game untouched.
        if ((GameState.state1 != 10) && (GameState.state1 != 15) && (GameState.state2 != 10) &&(GameState.state2 != 15)) {
            GameState.MusicStopped = MusicPlayer.stopMusic(GameState.MusicStopped);
            if (game != null) game.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        // A conditional destroy request changes nothing.
        if (unconditional) {
            GameState.release();
            game = null;
        }
    }

    final public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
