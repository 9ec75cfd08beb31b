/*
 * Checks that entry 17 first shows a prompt that BACK leaves, whether it is reached with UP on the
 * main menu or with two DOWNs on the spread menu, and that confirming it ends the game. Confirming
 * clears TarotMidlet.game and leaves the bridge without a TarotMidlet. A restart then finds no
 * slot of Deck.deck at -1, so cards taken before the exit are not carried over.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.UP, 40);
        assertEquals(17, GameState.menuOptions[GameState.menuIndex]);
        Phone.press(Phone.SELECT, 1);
        Phone.press(Phone.BACK, 40);

        Phone.deal(0);
        Phone.pickThree();
        Phone.press(Phone.BACK, 120);
        Phone.press(Phone.DOWN, 120);
        Phone.press(Phone.DOWN, 120);
        assertEquals(17, GameState.spreadMenuOptions[GameState.spreadMenuIndex]);
        Phone.press(Phone.SELECT, 0);
        Phone.press(Phone.BACK, 120);
        Phone.press(Phone.SELECT, 0);
        Phone.press(Phone.SELECT);
        assertEquals("destroyApp(true)", null, TarotMidlet.game);
        assertFalse("notifyDestroyed", MIDletBridge.getCurrentMIDlet() instanceof TarotMidlet);

        // started again, the cards taken before are back in the deck
        Phone.start("memory");
        Phone.waitFor(15);
        for (int i = 0; i < Deck.deck.length; i++) {
            assertTrue("card at " + i, Deck.deck[i] != -1);
        }
    }
}
