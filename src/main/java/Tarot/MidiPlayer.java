package Tarot;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	/**
	 * Player implementation
	 */
	public static Player p;

	/**
	 * Implements volume changes
	 */
	private static VolumeControl vc;

	// --------------------------------------------------------------------
	/**
	 * Load midi file to memory. 
	 * Initialize audio volume.
	 * @param midi_src audio path to file
	 * @param ignoreWholeJar unused
	 * @param volume audio volume (0 - 100)
	 * @return execution status (false - success/true - failure)
	 */
	public final boolean loadMusic(String midi_src, int ignoreWholeJar, int volume) {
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
	 * @return execution status (false - success/true - failure)
	 */
	private boolean loadMusic(String midi_src, int volume, boolean ignoreWholeJar) {
		InputStream is = null;

		try {
			is = getClass().getResourceAsStream(midi_src);
			p = Manager.createPlayer(is, "audio/midi");
			// prefetch also realizes the player, so realize() does nothing further here.
			p.prefetch();
			p.realize();
			vc = (VolumeControl)p.getControl("VolumeControl");

			if (ignoreWholeJar) {
				String.valueOf(vc.getLevel());
			}

			vc.setLevel(volume);

			// On IOException or MediaException, p keeps whatever was assigned before the failure.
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
		boolean b = false;

		// With music disabled, the player is left untouched and failure is reported.
		if (!GameState.musicEnabled) {
			return false;
		}

		if (p != null) {
			try {
				p.start();
				GameState.musicStarted = true;
				b = true;
			} catch (MediaException e) {
			}
		} else {
			b = false;
		}

		return b;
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
				if (p != null) {
					p.stop();
					// Closing releases the player. p is cleared, so a new loadMusic is needed
					// before playing again.
					p.close();
					p = null;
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
