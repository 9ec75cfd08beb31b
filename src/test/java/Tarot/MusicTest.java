/*
 * Checks that the menu tune starts once and keeps the same Player across ticks. Switching it off
 * in the options closes and drops the Player and keeps it off over later ticks, and a second
 * SELECT turns it back on.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    @Test
    public void theTunePlaysOnceUntilSwitchedOff() throws Exception {
        Phone.toMainMenu(true);
        Phone.waitForMusic(true);
        Player menu = MusicPlayer.player;
        Phone.ticks(5);
        assertSame("not reloaded on every tick", menu, MusicPlayer.player);
        assertEquals(0, GameState.menuReloadCount);

        Phone.menu(13, 50);
        Phone.press(Phone.DOWN, 50);
        // The same option slot reads 19 while music plays and 20 once it is off, and SELECT there
        // toggles musicEnabled each time.
        assertEquals(19, GameState.optionTable[GameState.optionSetIndex][GameState.optionIndex]);
        Phone.press(Phone.SELECT, 50);
        assertEquals(null, MusicPlayer.player);
        assertEquals(Player.CLOSED, menu.getState());
        assertFalse(GameState.musicEnabled);
        assertEquals(20, GameState.optionTable[GameState.optionSetIndex][GameState.optionIndex]);
        Phone.ticks(3);
        assertEquals("stays off", null, MusicPlayer.player);

        Phone.press(Phone.SELECT, 50);
        assertTrue(GameState.musicEnabled);
        Phone.waitForMusic(true);
    }
}
