/*
 * Deals on the wealth theme, then takes and turns three cards. It compares the first card view and
 * the summary with the card files read straight from the class path.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class ReadingTest {

    /** The value of key after the language marker of a card file, as shipped. */
    static String cardEntry(int card, int language, String key) throws Exception {
        InputStream in = ReadingTest.class.getResourceAsStream("/carte" + card + ".txt");
        byte[] b = new byte[5000];
        String s = new String(b, 0, in.read(b));
        // The search for the key starts at the language marker, so an earlier language's value is
        // skipped; for language 0 and key titre:, text "-0-titre:X;" gives X.
        int from = s.indexOf(key, s.indexOf("-" + language + "-")) + key.length();
        return s.substring(from, s.indexOf(';', from));
    }

    @Test
    public void readsThreeCardsForTheChosenTheme() throws Exception {
        Phone.toMainMenu(false);
        Phone.deal(1);
        // One LEFT turn leaves the wheel at position 5; themeTextIds is indexed from position 4,
        // hence the offset.
        assertEquals("wheel turned left from love to wealth", 5, GameState.themePosition);
        assertEquals("WEALTH", Phone.text(GameState.themeTextIds[GameState.themePosition - 4]));
        Phone.pickThree();
        assertEquals(3, Deck.pickedCount);

        Phone.turn(0);
        assertTrue(Deck.revealed[0]);
        Phone.press(Phone.SELECT, 140);
        int card = Deck.chosenCards[0];
        assertEquals(cardEntry(card, 0, "titre:"), CardView.titles[0]);
        assertEquals(cardEntry(card, 0, "text-wealth:"), CardView.texts[0]);
        assertEquals(cardEntry(card, 0, "number:").length() > 0, CardView.numbers[0].length() > 0);
        // The view must show the picture loaded into the first slot, and that picture must exist.
        assertTrue("picture S_" + card, CardView.currentImage == CardView.cardImages[0] && CardView.currentImage != null);

        Phone.press(Phone.BACK, 120);
        Phone.turn(1);
        Phone.turn(2);
        Phone.moveTo(3);
        // The summary slot opens screen 150, which fills all three texts for the chosen theme.
        Phone.press(Phone.SELECT, 150);
        for (int slot = 0; slot < 3; slot++) {
            assertEquals(cardEntry(Deck.chosenCards[slot], 0, "text-wealth:"), CardView.texts[slot]);
        }
        Phone.press(Phone.BACK, 120);
    }
}
