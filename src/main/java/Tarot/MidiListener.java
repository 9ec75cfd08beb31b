/*
 * Handles media events for one music player, keeping its state in parallel static arrays indexed
 * by the same slot. At end of media, a slot that is not looping has its play state reset to 0.
 * Losing the audio device saves the media time and stops the player. Regaining the device restarts
 * the player with its loop setting, but only while the play state is 1.
 */
package Tarot;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final public class MidiListener implements PlayerListener {

    // One slot, for the one music player.
    private static Player players[] = new Player[1];
    private static long[] mediaTimes = new long[1];
    private static boolean[] loopEnabled = new boolean[1];
    private static int[] playStates = new int[1];

    public MidiListener() {
    }

    /**
     * PlayerListener function
     * @param player Player object
     * @param event event descriptor
     * @param eventData process event data
     */
    final public void playerUpdate(Player player, String event, Object eventData) {

        // A player not found in players leaves the index at 0, so its event is applied to the
        // first slot.
        int playerIndex = 0;

        for (int i = 0; i < players.length; i++) {
            if (players[i] == player) {
                playerIndex = i;
            }
        }

        // Exceptions from the player calls are caught and ignored, so one failed stop or start
        // does not end event handling.
        try {
            if (event.equals(PlayerListener.END_OF_MEDIA) && player.getState() != Player.CLOSED) {
                if (loopEnabled[playerIndex]) {
                    return;
                }
                playStates[playerIndex] = 0;
            } else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE) && player.getState() != Player.CLOSED) {
                mediaTimes[playerIndex] = player.getMediaTime();
                player.stop();
            } else if (event.equals(PlayerListener.DEVICE_AVAILABLE) && player.getState() != Player.CLOSED) {
                if (playStates[playerIndex] == 1) {
                    if (loopEnabled[playerIndex]) {
                        player.setLoopCount(-1);
                    } else {
                        player.setLoopCount(1);
                    }
                    player.start();
                }
            }
        } catch (Exception e) {
        }
    }
}
