/*
 * Opens the help, about and credits entries from the main menu and checks their first texts, and
 * that paging stops at the last page and UP goes back. It also checks that the version and game id
 * properties of the built JAD reach GameState.
 */
package Tarot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoScreensTest {

    @Test
    public void helpAboutAndCreditsPageAndCarryTheSuiteProperties() throws Exception {
        Phone.toMainMenu(false);
        Phone.menu(15, 60);
        assertEquals("HOW TO PLAY", Assets.helpTexts[0][0]);
        // Two DOWN presses leave the cursor at 1, so paging does not run past the last page or
        // wrap.
        Phone.press(Phone.DOWN, 60);
        Phone.press(Phone.DOWN, 60);
        assertEquals("the last page", 1, GameState.menuCursor);
        Phone.press(Phone.UP, 60);
        assertEquals(0, GameState.menuCursor);
        Phone.press(Phone.BACK, 40);

        Phone.menu(16, 70);
        assertEquals("TAROT VERSION", Assets.aboutTexts[0][0]);
        assertEquals("MIDlet-Version", "1.0.0", GameState.midletVersion);
        Phone.press(Phone.DOWN, 70);
        assertEquals(1, GameState.menuCursor);
        Phone.press(Phone.BACK, 40);

        Phone.menu(14, 160);
        assertEquals("GAME ID ", Assets.creditsTexts[0][1]);
        assertEquals("IP4U-GMG", "TAROT-176", GameState.gmgId);
        Phone.press(Phone.BACK, 40);
    }
}
