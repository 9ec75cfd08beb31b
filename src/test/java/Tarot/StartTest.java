/*
 * Follows a first start with no saved language, through the logo and loading bar on screen 10, the
 * two-language list, choosing index 1 and declining music. It ends on the main menu, where entry
 * 12 sits in the middle between its neighbours.
 */
package Tarot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLanguageAndMusicToTheMainMenu() throws Exception {
        Phone.start("memory");
        // the logo and the loading bar while the images load, one batch a tick
        assertTrue(Assets.logoImage != null);
        int seen = -1;
        // Polls every 10 ms while loading to see loadStep at least once strictly between 0 and
        // 100, which shows the bar drew a partial state.
        while (GameState.screenState == 10) {
            if (Assets.loadStep > 0 && Assets.loadStep < 100) {
                seen = Assets.loadStep;
            }
            Thread.sleep(10);
        }
        assertTrue("bar between empty and full", seen > 0);
        Phone.waitFor(15);
        assertArrayEquals(new String[] { "ENGLISH", "FRANCAIS" }, GameState.languageTable[0]);
        assertEquals("SELECT", Assets.selectLabels[0]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT, 20);
        assertEquals(1, GameState.languageIndex);
        assertEquals("MUSIQUE?", Phone.text(1));

        Phone.press(Phone.BACK, 30);
        assertFalse(GameState.musicEnabled);
        Phone.press(Phone.SELECT, 40);
        assertEquals(12, GameState.menuOptions[GameState.menuIndex]);
        assertEquals("JOUER", Phone.text(12));
        // menuIndex - 1 and menuIndex + 1 are the entries on either side of the middle one, here
        // QUITTER and CREDITS.
        assertEquals("QUITTER", Phone.text(GameState.menuOptions[GameState.menuIndex - 1]));
        assertEquals("CREDITS", Phone.text(GameState.menuOptions[GameState.menuIndex + 1]));
    }
}
