package Tarot;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

    public static Player player;
    private static VolumeControl volumeControl;

    /**
     * Prepares playing of music
     * @param midiFileName name of the midi resource
     * @param loop loop count
     * @param volume music volume
     * @return true if the player could not be created
     */
    final public boolean loadMidi(final String midiFileName, final int loop, final int volume) {
        // Returns true on failure, false once the player is prefetched at the given volume.
        return startPlayer(midiFileName, loop, volume, false);
    }

    /**
     * Creates and prefetches the player and sets its volume
     * @param midiFileName name of the midi resource
     * @param loop loop count
     * @param volume music volume
     * @param readLevel if true, reads the volume level before setting it
     * @return true if the player could not be created
     */
    private boolean startPlayer(final String midiFileName, final int loop, final int volume, final boolean readLevel) {
        try {
            // The new player replaces the static reference; it is prefetched but not started, and
            // play() starts it.
            player = Manager.createPlayer(this.getClass().getResourceAsStream(midiFileName), "audio/midi");
            player.setLoopCount(loop);
            player.prefetch();
            // Prefetch already realizes the player, so this call finds it realized.
            player.realize();
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            
            // The level read is discarded; only setLevel takes effect.
            if (readLevel) {
                volumeControl.getLevel();
            }

            volumeControl.setLevel(volume);
        } catch (IOException ioe) {
            return true;
        } catch (MediaException me) {
            return true;
        }
        return false;
    }

    /**
     * Starts the prepared player. Does nothing if the player is null.
     * @return true if the player was started
     */
    public static boolean play() {
        // True only after start() succeeded; a null player or a MediaException returns false.
        boolean started = false;

        if (player != null) {
            try {
                player.start();
                GameState.musicStarted = true;
                started = true;
            } catch (MediaException ex) {
            }
        } else {
            started = false;
        }

        return started;
    }

    /**
     * Stops the player and closes it if it is not null, otherwise does nothing
     */
    public static void stopAndClose() {
        try {
            if (player != null) {

                player.stop();
                player.close();

                // The reference is cleared only when both stop and close succeed; after an
                // exception the player stays set.
                player = null;
                GameState.musicStarted = false;
            }
        } catch (MediaException ex) {
        }
    }

    /**
     * If playing is true, stops and closes the player if it is not null and
     * returns false, or true if stopping failed. Otherwise returns true.
     * @param playing whether the music is on, and so should be stopped
     * @return the new value
     */
    public static boolean stopMusic(boolean playing) {
        // Returns false once a requested stop went through, even with no player; true when no stop
        // was asked or it threw. pauseApp feeds the result back in as the next playing flag.
        boolean newVal = true;

        if (playing) {
            try {
                if (player != null) {

                    player.stop();
                    player.close();

                    player = null;
                    GameState.musicStarted = false;

                    System.gc();
                }
                newVal = false;
            } catch (MediaException me) {
            }
        } else {
            newVal = true;
        }
        System.gc();
        return newVal;
    }
}
