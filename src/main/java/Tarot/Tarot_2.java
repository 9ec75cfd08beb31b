package Tarot;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class Tarot_2 extends MIDlet {

	public static int delay = 5000;
	public static GameState game;
	public static SaveStore recordStore;
	
    public void startApp()
    {    	
    	try {
    		// If the record store cannot be opened, the exception is dropped and startup
    		// continues.
    		recordStore = new SaveStore("tarot");
    	} catch (RecordStoreException e) {
		}
    	
		// startApp runs again on resume after pauseApp, so the game is created only once.
		if (game == null) {
			game = new GameState(this);
		}
		
    	GameState.appVersion = new String(getAppProperty("MIDlet-Version"));
        GameState.ipString  = new String(getAppProperty("IP4U-GMG"));
        GameState.start();
    }

    public void pauseApp() 
    {   	
    	GameState.musicOn = MidiPlayer.stopMusic(GameState.musicOn);

    	if (game != null) {
    		GameState.pause();
    	}
    }

    public void destroyApp(boolean unconditional) 
    {
    	// A conditional destroy keeps the game alive.
    	if (unconditional) {
    		GameState.shutdown();
    		game = null;
    	}
    	
    }


    public final void quit() 
    {
    	GameState.musicOn = MidiPlayer.stopMusic(GameState.musicOn);
        destroyApp(true);
        notifyDestroyed();
    }
}
