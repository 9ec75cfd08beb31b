package Tarot;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	/**
	 * Player implementation
	 */
	public static Player player;

	/**
	 * Implements volume changes
	 */
	private static VolumeControl volumeControl;

	// --------------------------------------------------------------------
	/**
	 * Load midi file to memory. 
	 * Initialize audio volume.
	 * @param midi_src audio path to file
	 * @param loop loop count, not used
	 * @param volume audio volume (0 - 100)
	 * @return execution status (false - success/true - failure)
	 */
	public final boolean loadMusic(String midi_src, int loop, int volume) {
		// The int argument is not used, and the private overload always receives false. Returns
		// false on success.
		return loadMusic(midi_src, volume, false);
	}

	// --------------------------------------------------------------------
	/**
	 * Load midi file to memory. 
	 * Initialize audio volume.
	 * @param midi_src audio path to file 
	 * @param volume audio volume (0 - 100)
	 * @param readLevel if true, reads the volume level before setting it
	 * @return execution status (false - success/true - failure)
	 */
	private boolean loadMusic(String midi_src, int volume, boolean readLevel) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(midi_src), "audio/midi");
			// prefetch also realizes the player, so realize() does nothing further here.
			player.prefetch();
			player.realize();
			volumeControl = (VolumeControl)player.getControl("VolumeControl");

			if (readLevel) {
				volumeControl.getLevel();
			}

			volumeControl.setLevel(volume);

			// On IOException or MediaException, player keeps whatever was assigned before the
			// failure.
			return false;
		} catch (IOException e) {

		} catch (MediaException e) {

		}
		return true;
	}

	// --------------------------------------------------------------------
	/**
	 * Start loaded MIDI file
	 * @return execution status (true - success/false - failure)
	 */
	public static boolean startMusic() {
		boolean started = false;

		// With music disabled, the player is left untouched and failure is reported.
		if (!GameState.musicEnabled) {
			return false;
		}

		if (player != null) {
			try {
				player.start();
				GameState.musicStarted = true;
				started = true;
			} catch (MediaException e) {
			}
		} else {
			started = false;
		}

		return started;
	}

	// --------------------------------------------------------------------
	/**
	 * Stop loaded MIDI file
	 * @param midiOn MIDI playing flag
	 * @return false once stopped; true if midiOn was false or stopping failed
	 */
	public static boolean stopMusic(boolean midiOn) {
		boolean b = true;

		if(midiOn) {
			try {
				if (player != null) {
					player.stop();
					// Closing releases the player. The reference is cleared, so a new loadMusic is needed
					// before playing again.
					player.close();
					player = null;
					GameState.musicStarted = false;
					System.gc();
				}
				// Returns false even when there is no player, so callers storing the result mark
				// music as off.
				b = false;
			} catch (MediaException e) {
			}
		} else {
			b = true;
		}
		System.gc();
		return b;
	}
}
