/*
 * Runs the game on record stores kept on disk under a fresh user.home, so a chosen language
 * outlives a restart. Choosing index 1 stores "1" under the key langue, and the next start skips
 * the language list and opens in that language. Changing the language from the options in the
 * middle of a reading stores "0" and reloads the open card's title and love text in language 0.
 */
package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class LanguageTest {

    @Test(timeout = 120000)
    public void theChosenLanguageIsSavedAndRestoredAtTheNextStart() throws Exception {
        // a third language for this run: longer than 3000 bytes, its last entry without ';'
        File third = new File("target/test-classes/2.txt");
        // Copied beside the compiled test classes, where the game reads it as its third language
        // file; REPLACE_EXISTING lets the run repeat and deleteOnExit removes the copy afterwards.
        Files.copy(new File("src/test/data/2.txt").toPath(), third.toPath(), StandardCopyOption.REPLACE_EXISTING);
        third.deleteOnExit();
        // a phone of its own, with its record stores on disk
        System.setProperty("user.home", new File("target", "phone" + System.nanoTime()).getAbsolutePath());
        // The "file" store option keeps the stores on disk under that home, so the value written
        // now is read back at the second start.
        Phone.start("file");
        Phone.waitFor(15);
        assertEquals("TEST", GameState.languageTable[0][2]);
        assertEquals("past byte 3000", "LOADING", Assets.loadingLabels[2]);
        Phone.press(Phone.UP);
        assertEquals("up from the first goes to the last", 2, GameState.menuSelection);
        // From index 2, the first DOWN wraps to 0 and the second reaches 1, the entry that is
        // chosen and stored.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT, 20);
        assertEquals("loaded past byte 3000", "MAIN MENU", Assets.languageTexts[2][32]);
        assertEquals("1", new RecordStorage("tarot").getValue("langue"));
        // Declines music, opens the main menu, moves up to the exit entry and confirms it, so the
        // game object is gone before the second start.
        Phone.press(Phone.BACK, 30);
        Phone.press(Phone.SELECT, 40);
        Phone.press(Phone.UP, 40);
        Phone.press(Phone.SELECT, 1);
        Phone.press(Phone.SELECT);
        assertEquals(null, TarotMidlet.game);

        Phone.start("file");
        Phone.waitFor(20);
        assertTrue("the list is skipped", GameState.hasSavedLanguage);
        assertEquals(1, GameState.languageIndex);
        assertEquals("MUSIQUE?", Phone.text(1));

        // changed in the options in the middle of a reading
        Phone.press(Phone.BACK, 30);
        Phone.press(Phone.SELECT, 40);
        Phone.deal(0);
        int card = Deck.chosenCards[0];
        assertEquals(ReadingTest.cardEntry(card, 1, "titre:"), CardView.titles[0]);
        Phone.press(Phone.BACK, 120);
        Phone.press(Phone.DOWN, 120);
        Phone.press(Phone.SELECT, 50);
        assertEquals(18, GameState.optionTable[GameState.optionSetIndex][GameState.optionIndex]);
        // Opens the language choice; after UP and SELECT the stored value is "0", so the list
        // stood on 1 and the open reading switches to language 0.
        Phone.press(Phone.SELECT, 55);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT, 50);
        assertEquals("0", new RecordStorage("tarot").getValue("langue"));
        assertEquals("BACK", Phone.text(8));
        assertEquals(ReadingTest.cardEntry(card, 0, "titre:"), CardView.titles[0]);
        assertEquals(ReadingTest.cardEntry(card, 0, "text-love:"), CardView.texts[0]);
    }
}
