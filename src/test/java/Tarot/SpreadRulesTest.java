/*
 * Checks the rules of the spread from a single main-menu start shared by all tests. The finger
 * skips taken cards, DOWN to the summary is refused while a card is face down, and a new reading
 * brings all 22 cards back reshuffled. The options return to the spread menu, and a word wider
 * than a line gets a line of its own. Each test that deals ends with backToMainMenu so the next
 * one can deal again.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the reading rests on; each test starts from the main menu and returns to it. */
public class SpreadRulesTest {

    /**
     * One start for the whole class, since the game's state is static and the tests share it.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu(false);
    }

    /**
     * Counts taken cards as the deck slots holding -1, over the first cardFaces.length slots.
     */
    private static int taken() {
        int n = 0;
        for (int i = 0; i < Deck.cardFaces.length; i++) {
            if (Deck.deck[i] == -1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Opens the spread menu with BACK unless it is already open, scrolls UP to entry 32, the
     * main-menu entry, then confirms the prompt on screen 0 to land on screen 40.
     */
    private static void backToMainMenu() throws InterruptedException {
        if (!Deck.menuOpen) {
            Phone.press(Phone.BACK, 120);
        }
        while (GameState.spreadMenuOptions[GameState.spreadMenuIndex] != 32) {
            Phone.press(Phone.UP, 120);
        }
        Phone.press(Phone.SELECT, 0);
        Phone.press(Phone.SELECT, 40);
    }

    @Test
    public void theFingerSkipsTakenCardsSoNoneIsTakenTwice() throws Exception {
        Phone.deal(0);
        assertEquals(8, Deck.cursor);
        // Taking card 8 moves the finger right to the next free card, 9.
        Phone.press(Phone.SELECT, 120);
        assertEquals("moved off the taken card", 9, Deck.cursor);
        // LEFT from 9 passes over taken 8 to 7, and cursorX follows as 9 times 7, that is 63.
        Phone.press(Phone.LEFT, 120);
        assertEquals("jumped over 8", 7, Deck.cursor);
        assertEquals(9 * 7, Deck.cursorX);
        // Taking 7 moves the finger right over taken 8 back to 9; the third take leaves three
        // slots at -1 and sets allPicked.
        Phone.press(Phone.SELECT, 120);
        assertEquals("moved right over 8", 9, Deck.cursor);
        Phone.press(Phone.SELECT, 120);
        assertEquals(3, taken());
        assertTrue(Deck.allPicked);
        backToMainMenu();
    }

    @Test
    public void theSummaryOpensOnlyWhenAllThreeAreTurned() throws Exception {
        Phone.deal(0);
        Phone.pickThree();
        Phone.turn(0);
        // With only slot 0 face up, DOWN leaves the finger on 0 instead of moving it to the
        // summary.
        Phone.press(Phone.DOWN, 120);
        assertEquals("down is refused", 0, Deck.cursor);
        Phone.turn(1);
        // Slot 1 is already face up, so SELECT opens its card view on screen 140 with no turning
        // step.
        Phone.press(Phone.SELECT, 140);
        assertEquals("a turned card opens at once", 1, CardView.currentSlot);
        Phone.press(Phone.BACK, 120);
        Phone.turn(2);
        Phone.moveTo(3);
        Phone.press(Phone.SELECT, 150);
        Phone.press(Phone.BACK, 120);
        backToMainMenu();
    }

    @Test
    public void newReadingLeavesAFreshShuffledSpread() throws Exception {
        Phone.deal(0);
        Phone.pickThree();
        Phone.turn(0);
        // A copy of the order before the new reading, so the reshuffle can be proved.
        int[] before = (int[]) Deck.deck.clone();
        Phone.press(Phone.BACK, 120);
        // The spread menu opens on entry 21; selecting it shows ARE YOU SURE?, and BACK there
        // keeps the picked and open spread as it was.
        assertEquals(21, GameState.spreadMenuOptions[GameState.spreadMenuIndex]);
        Phone.press(Phone.SELECT, 0);
        assertEquals("ARE YOU SURE?", Phone.text(4));
        Phone.press(Phone.BACK, 120);
        assertTrue("no keeps the spread", Deck.allPicked && Deck.menuOpen);
        Phone.press(Phone.SELECT, 0);
        Phone.press(Phone.SELECT, 80);

        assertEquals(0, Deck.pickedCount);
        assertFalse(Deck.allPicked || Deck.revealed[0] || CardView.bonusFlags[0] || CardView.loaded[0]);
        // Marks each value found in the first 22 slots; every value from 1 to 22 must be marked,
        // so all cards are back and none appears twice.
        boolean[] has = new boolean[23];
        for (int i = 0; i < 22; i++) {
            has[Deck.deck[i]] = true;
        }
        for (int v = 1; v <= 22; v++) {
            assertTrue("card " + v, has[v]);
        }
        assertFalse("reshuffled", java.util.Arrays.equals(before, Deck.deck));
        // After the wheel, the three chosen cards are the first three of the new order.
        for (int i = 0; i < 3; i++) {
            assertEquals(Deck.deck[i], Deck.chosenCards[i]);
        }
        Phone.press(Phone.BACK, 40);
    }

    @Test(timeout = 10000)
    public void aWordLongerThanALineEndsTheCardTextOnALineOfItsOwn() throws Exception {
        // Draws a text at y 50 whose second part has no space and is wider than the line. textY
        // ending at 74 means two lines, and the 10 s timeout fails the test if the wrapping never
        // ends.
        CardRenderer.drawWrappedText(88, 50, "THE HANGED MAN: SELFSACRIFICEANDSURRENDERTOFATE", Image.createImage(176, 208).getGraphics(), 2, -1);
        assertEquals("two lines", 50 + 24, CardView.textY);
    }

    @Test
    public void optionsFromTheSpreadReturnToIt() throws Exception {
        Phone.deal(0);
        Phone.press(Phone.BACK, 120);
        Phone.press(Phone.DOWN, 120);
        // One DOWN from the first spread entry reaches entry 13, the options on screen 50; BACK
        // from there must reach the spread menu, not the main menu.
        assertEquals(13, GameState.spreadMenuOptions[GameState.spreadMenuIndex]);
        Phone.press(Phone.SELECT, 50);
        Phone.press(Phone.BACK, 120);
        assertTrue("back on the spread menu", Deck.menuOpen);
        backToMainMenu();
    }
}
