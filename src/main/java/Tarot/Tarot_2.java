/*
 * Runs the MIDlet lifecycle around a single shared GameState. startApp opens the "tarot" record
 * storage, creates the game on first start, copies two application properties into GameState and
 * starts its ticks. pauseApp and quit both stop music through MidiPlayer and store its result back
 * in GameState.musicPlaying. quit then destroys the app unconditionally and notifies the platform.
 */
package Tarot;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class Tarot_2 extends TarotMidlet {

	public static int delay = 5000;
	public static GameState game;
	
    public void startApp()
    {    	
    	try {
    		recordStore = new RecordStorage("tarot");
    	} catch (RecordStoreException e) {
		}
    	
		// The null check makes a resume after pauseApp reuse the existing game state instead of
		// rebuilding it.
		if (game == null) {
			game = new GameState(this);
		}
		
    	GameState.midletVersion = new String(getAppProperty("MIDlet-Version"));
        GameState.gmgId = new String(getAppProperty("IP4U-GMG"));
        GameState.startTicks();
    }

    public void pauseApp() 
    {   	
    	GameState.musicPlaying = MidiPlayer.stopMusic(GameState.musicPlaying);

    	if (game != null) {
    		game.pause();
    	}
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    	// A conditional destroy is refused and keeps the game alive.
    	if (unconditional) {
    		GameState.stopTicks();
    		game = null;
    	} else {
    		throw new MIDletStateChangeException();
    	}
    	
    }


    public final void quit() 
    {
    	GameState.musicPlaying = MidiPlayer.stopMusic(GameState.musicPlaying);
    	// Passing true means destroyApp never throws here; the catch only satisfies the checked
    	// exception.
    	try {
            destroyApp(true);
    	} catch (MIDletStateChangeException e) {
    	}
        notifyDestroyed();
    }
}
