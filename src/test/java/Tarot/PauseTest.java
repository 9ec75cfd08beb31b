/*
 * Checks when the game pauses. Keys -11 and -12 do nothing on the loading screen or the language
 * list. hideNotify or pauseApp moves to screen 5, stops the music and keeps the screen it left in
 * GameState.savedState, which SELECT then restores.
 */
package Tarot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseShowsItsTextAndSelectResumesTheScreen() throws Exception {
        Phone.start("memory");
        Phone.press(-11);
        assertEquals("no pause while loading", 10, GameState.screenState);
        Phone.waitFor(15);
        Phone.press(-12);
        assertEquals("no pause on the language list", 15, GameState.screenState);
        Phone.press(Phone.SELECT, 20);
        Phone.press(Phone.SELECT, 30);
        Phone.press(Phone.SELECT, 40);
        Phone.waitForMusic(true);

        GameController.canvas.hideNotify();
        assertEquals(5, GameState.screenState);
        assertEquals(40, GameState.savedState);
        assertEquals("music stops", null, MusicPlayer.player);
        assertEquals("GAME PAUSED", Assets.pauseTexts[0][0]);
        GameController.canvas.showNotify();
        // A second pause while already paused must leave savedState at 40, not 5, or SELECT could
        // not return to the main menu.
        Phone.press(-11);
        assertEquals("a repeated pause keeps the first screen", 40, GameState.savedState);
        Phone.press(Phone.SELECT, 40);
        Phone.waitForMusic(true);

        Phone.menu(12, 85);
        GameState.tarotMidlet.pauseApp();
        assertEquals(5, GameState.screenState);
        GameState.tarotMidlet.startApp();
        Phone.press(Phone.SELECT, 85);
    }
}
