/*
 * Checks the key code typed on the theme wheel. A sequence with one wrong digit leaves
 * GameState.cheatEnabled off, and the right one turns it on. The deal that follows fixes the
 * chosen cards and their bonus texts, and each new opening of the first card view takes
 * Deck.pickCounts[0] to the next history entry.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatTest {

    /**
     * Sends every key of the sequence in one burst, then lets a tick pass so the game has acted on
     * the whole code before the assertion reads cheatEnabled.
     */
    private static void type(int[] keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            GameController.canvas.keyPressed(keys[i]);
        }
        Phone.ticks(1);
    }

    @Test
    public void theCodeAtTheWheelShowsPickCountsAndHistory() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.SELECT, 85);
        Phone.press(Phone.SELECT, 80);
        type(new int[] { '#', '2', '1', '7', '8', '#' });
        assertFalse("a wrong key breaks the code", GameState.cheatEnabled);
        type(new int[] { '#', '2', '1', '3', '8', '#' });
        assertTrue(GameState.cheatEnabled);

        Phone.press(Phone.SELECT);
        Phone.waitFor(120);
        assertEquals(1, Deck.chosenCards[0]);
        assertEquals(2, Deck.chosenCards[1]);
        assertEquals("XXI BRINGS LUCK", Deck.bonusCardTexts[0][0]);
        assertEquals("I BRINGS LUCK", Deck.bonusCardTexts[0][1]);
        assertEquals("card 2 lists card 1", "0 BRINGS LUCK", CardView.bonusTexts[1]);

        Phone.pickThree();
        Phone.turn(0);
        Phone.press(Phone.SELECT, 140);
        assertEquals(0, Deck.pickCounts[0]);
        Phone.press(Phone.BACK, 120);
        Phone.press(Phone.SELECT, 140);
        assertEquals("the next history entry", 1, Deck.pickCounts[0]);
    }
}
