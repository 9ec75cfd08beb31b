/*
 * Runs the tarot game's screen state machine, where the integer screenState chooses what render
 * draws, how handleKey reacts to a key and what update advances on each tick. Most state is held
 * in static fields that TarotGame, CardReader, ImageAssets and GameUtil also read or write, so a
 * flag set here can steer drawing and input there. The constructor counts the /N.txt language
 * files and sizes the text tables before anything else, then enters state 10. update keeps loading
 * assets until ImageAssets.loadStep reaches 100, restores the saved language through
 * restoreSettings, and then moves on to state 15 or 20. stop parks the game in pause state 5 and
 * remembers the state to return to, which NUM5 restores.
 */
package Tarot;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

/**
 * Extends ScreenManager, whose static screen field supplies repaint, full-screen mode and the
 * loading bar used throughout this class.
 */
public final class TarotScreen extends ScreenManager {

    /**
     * Set by the constructor. Held only so that the exit paths in states 0 and 45 can call quit on
     * it.
     */
    public static Bootstrap tarotMidlet;
    /**
     * Raised by handleKey in state 50 when the sound entry is chosen while music plays. The state
     * 50 branch of update lowers it on the next tick after turning the sound off.
     */
    public static boolean soundOffPending = false;
    /**
     * These are the text keys of the five reading categories, indexed by category - 4.
     */
    public static int[] categoryKeys = new int[5];
    /**
     * Stays -1 until the first loadLanguageFile call completes, which then stores the number of
     * entries it read. Later loads divide by it to turn the entry count into a percentage.
     */
    public static int totalLines = -1;
    /**
     * Receives the numeric key of the entry being parsed in loadLanguageFile, and picks the slot
     * of languageTexts that the entry's text goes into.
     */
    public static int lineKey = 0;
    /**
     * Row highlighted in the language lists of states 15 and 55. Moves wrap modulo the language
     * count, so it stays within 0..count-1.
     */
    public static int languageCursor = 0;
    /**
     * Column of the active language. Every per-language text table is indexed by it when drawing.
     */
    public static int selectedIndex = 0;
    /**
     * Column whose text is currently loaded. State 65 clears this column before loading
     * selectedIndex, so old text is dropped when the language changes.
     */
    public static int loadedLanguageIndex = 0;
    /**
     * Numeric language id, parsed from languageTable[1] and stored under "langue" in the record
     * store.
     */
    public static int languageCode;
    /**
     * True when countLanguageFiles finds exactly one file. restoreSettings then loads that
     * language without a saved setting, and update skips the language picker.
     */
    public static boolean singleLanguage;
    /**
     * Set by restoreSettings when a saved language was read. update then goes straight to state 20
     * rather than asking for a language in state 15.
     */
    public static boolean languageSaved = false;
    /**
     * Set when the first language is picked in state 15, so that state 65 goes on to state 20
     * afterwards instead of returning to the options screen in state 50.
     */
    public static boolean firstLaunch = false;
    /**
     * Row 0 holds the language names, row 1 the codes ("0" followed by the file id), and row 2 the
     * resource paths. There is one column per language file found.
     */
    public static String[][] languageTable;
    /**
     * Scroll position shared by the help, about, credits and before-reading lists. Each is reset
     * to 0 when its screen is entered from the menu, and the up and down keys bound it between 0
     * and (lines - 2) / 4.
     */
    public static int scrollOffset = 0;
    /**
     * Scroll position passed to the pause screen's list in state 5.
     */
    public static int pauseScrollOffset = 0;
    /**
     * State to resume when the pause screen is left, or -1 when nothing is paused.
     */
    public static int previousScreen = -1;
    /**
     * State codes: 10 logo and asset loading, 15 first language pick, 20 sound prompt, 30 splash,
     * 40 main menu, 50 options, 55 language change, 60 help, 70 about, 80 spread picker, 85
     * before-reading text, 160 credits list, 0 exit confirmation, 5 pause, 65 language loading.
     * States 90 to 150 are delegated to TarotGame.
     */
    public static int screenState = -1;
    /**
     * Only the three-entry branches in handleKey change this. menuKeys has six entries, so the
     * keys rotate the array instead, and the highlighted entry stays at index 1.
     */
    public static int menuIndex = 1;
    /**
     * Text keys of the main menu entries. Their order is rotated in place by the up and down keys,
     * and selection dispatches on the value under menuIndex rather than its position.
     */
    public static final byte[] menuKeys = {0x11, 0xC, 0xE, 0xD, 0xF, 0x10};
    /**
     * Highlighted index for the reading menu whose keys are held in readingMenuKeys.
     */
    public static int readingMenuIndex = 1;
    /**
     * Text keys of the reading menu. resetReadingMenu restores this initial order.
     */
    public static byte[] readingMenuKeys = {0x20, 0x15, 0xD, 0x11};
    /**
     * Row of variantOptions used by the options screen. The constructor sets 1 (language entry
     * plus sound toggle) when several languages exist, and 2 (sound toggle only) for a single
     * language.
     */
    public static int variantIndex = 0;
    /**
     * Highlighted entry in the current variantOptions row. It is reset to 0 whenever the options
     * screen is entered from the menu.
     */
    public static int optionIndex = 0;
    /**
     * These rows are built during class initialisation, before soundEnabled is assigned, so
     * soundEnabled is still false here and every toggle entry starts as 0x14. The toggle entry sits
     * at [1][1] and [2][0], which are the positions that handleKey writes for variantIndex 1 and 2.
     */
    public static byte[][] variantOptions = {
            {0x12},
            {0x12, (TarotScreen.soundEnabled ? (byte) 0x13 : (byte) 0x14)},
            {(TarotScreen.soundEnabled ? (byte) 0x13 : (byte) 0x14)}
    };
    public static String emptyText = "";
    public static String statusText = "";
    /**
     * Feeds only the sparkle positions. Card shuffling uses TarotGame.rng instead.
     */
    private static Random random = new Random();
    /**
     * Set when a spread is dealt from state 80 and cleared by resetGame. While true, leaving help
     * or the exit prompt returns to reading state 120 instead of the menu.
     */
    public static boolean gameStarted;
    /**
     * Set when the splash is left with music on. It stops updateMusicForState from loading the
     * intro track again in state 30.
     */
    public static boolean introDone = false;
    /**
     * Read by resetGame. When true, the reset returns to the main menu and the flag is cleared.
     */
    public static boolean returnToMenu = false;
    /**
     * While true, update advances TarotGame.animFrame by one on each tick.
     */
    public static boolean revealing;
    /**
     * While true, update steps tickCounter by 12 on each tick.
     */
    public static boolean showCursor;
    /**
     * Starts a 16-tick countdown in update that ends in reading state 120.
     */
    public static boolean finishing;
    /**
     * Drives the blink timer in update. State 30 forces it true on every render.
     */
    public static boolean cursorVisible;
    public static boolean reshuffling;
    /**
     * Alternates TarotGame.slideDir between 1 and -1 on a tick count, see update.
     */
    public static boolean flipping;
    /**
     * Moves all five slots one step per tick in rotateDirection, for two ticks after the key
     * press.
     */
    public static boolean rotating;
    /**
     * Swings pulseOffset, whose values 0..2 pick the icon frame of the slot at position 0.
     */
    public static boolean pulsing;
    /**
     * Runs the 12-frame arrow bob in state 80, and flips rotateDirection at frames 6 and 12.
     */
    public static boolean bobbing;
    /**
     * Counts liftStep up to 2 and stops there.
     */
    public static boolean cardLifting;
    /**
     * Walks revealIndex down through TarotGame.deck until it reaches 0, then marks the spread
     * full.
     */
    public static boolean clearingCards;
    /**
     * Five-tick delay before the finger cursor snaps to the position of TarotGame.selected.
     */
    public static boolean cursorMoving;
    /**
     * Five-tick delay after a card is picked. It then either moves the cursor on or starts the
     * transition.
     */
    public static boolean cardFlying;
    /**
     * Shows largeImages[returnTimer] on the splash instead of the splash image.
     */
    public static boolean returning;
    /**
     * Loads the three spread cards over the next ticks, then moves to state 100.
     */
    public static boolean dealing;
    /**
     * Five-tick pause that ends with the cursor on the top position.
     */
    public static boolean transitioning;
    /**
     * Runs lightFrame and glowCycle, and hands over to glowing after seven cycles.
     */
    public static boolean twinkling;
    /**
     * Swings glowOffset between 2 and -35.
     */
    public static boolean glowing;
    /**
     * Visibility phase of the blinking prompt, flipped by the blink timer in update.
     */
    public static boolean blink;
    public static boolean blinkState;
    /**
     * While true, handleKey ignores every key. Rotation, cursor moves, card flights and
     * transitions set it and release it when they finish.
     */
    public static boolean inputLocked;
    /**
     * Receives the results of the IntUtil music calls made here.
     */
    public static boolean musicOn;
    /**
     * Set by the menu's exit entry. In state 0, confirming then quits instead of only resetting
     * the game.
     */
    public static boolean exiting;
    /**
     * When true, the back key in options returns to reading state 120 and the flag is cleared.
     */
    public static boolean optionsFromReading;
    /**
     * Counts ticks of the transition, which ends when this reaches 5.
     */
    public static int transitionTimer;
    /**
     * Toggled by entering cheatCode in state 80. When on, dealing uses consecutive card numbers
     * instead of the shuffled spread, and state 80 shows a label.
     */
    public static boolean cheatEnabled;
    /**
     * Tick counter of the deal. Values 1..3 load cards 0..2, and reaching 5 ends the deal.
     */
    public static int dealTimer;
    public static boolean soundEnabled;
    /**
     * Moves by glowDirection each tick from 0 up to 2, then down to -35, where it resets to 0 and
     * rises again.
     */
    public static int glowOffset;
    public static boolean musicFinished;
    public static int glowDirection;
    /**
     * Frame counter passed to the list and key-row drawing. It wraps from 19 to 0 in the menu,
     * help, about and before-reading states and during a reading.
     */
    public static int animTick;
    /**
     * Number of cheatCode keys matched so far in state 80.
     */
    public static int cheatIndex;
    /**
     * MIDP numeric key codes equal the character codes of the keys (35 for '#', 48 to 57 for the
     * digits), so they fit in a byte and compare directly with keyCode.
     */
    public static final byte[] cheatCode = {Canvas.KEY_POUND, Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM8, Canvas.KEY_POUND};
    /**
     * The five slot fields are positions 0..14 in SlotLayout.slotPositions, starting 3 apart. Each
     * rotation moves them all by the same amount, which keeps them 3 apart modulo 15.
     */
    public static int slotA = 0;
    public static int slotB = 3;
    public static int slotC = 6;
    public static int slotD = 9;
    public static int slotE = 12;
    /**
     * Eighteen points in three groups of five (indices 0-4, 6-10 and 12-16). Indices 5, 11 and 17
     * are never written or drawn.
     */
    private static int[] sparkleX = new int[18];
    private static int[] sparkleY = new int[18];
    /**
     * A ramp from dark to bright and back, so each sparkle fades in and out as sparkleStep moves
     * through it.
     */
    private static int[] sparkleColors = new int[9];
    /**
     * Vertical position of the category name drawn under the spread picker.
     */
    private static int cardTop;
    /**
     * Index of the chosen reading category. It is 0 outside the spread picker and 4..8 inside it.
     */
    public static int category;
    /**
     * Volume passed to every loadMusic call.
     */
    private static int musicVolume;
    public static IntUtil soundManager;
    /**
     * Percentage shown by the progress bar in state 65. loadLanguageFile sets it and leaves it at
     * 100.
     */
    public static int progress = 0;
    /**
     * Counts calls to update.
     */
    public static int frameCount;
    public static TarotGame deckRenderer;
    /**
     * Chooses where the menu's start entry leads: 0 to the before-reading text in state 85, 1 to
     * state 41, 2 to state 45.
     */
    public static byte spreadMode = 0;
    /**
     * 1 for forward, -1 for backward, 0 before the first rotation. Set by the rotate keys, flipped
     * by the bob cycle, and read by advanceCategory, the rotation step and the arrow drawing.
     */
    private static int rotateDirection;
    /**
     * Number of language files found by countLanguageFiles. Every per-language grid in ImageAssets
     * has this many rows.
     */
    public static int languageCount;
    /**
     * While showCursor is true it takes the values 0, 12, 24 and 36, wrapping at 48.
     */
    public static int tickCounter;
    /**
     * Counts twinkle cycles. The seventh ends the twinkle.
     */
    public static int glowCycle;
    /**
     * Counts 1..13 on the first twinkle pass, then loops through 8..13.
     */
    public static int lightFrame;
    public static int pulseDirection;
    /**
     * Position in the 12-step sparkle cycle. During render it reads 1..12, because advanceSparkles
     * increments it after any reset.
     */
    public static int sparkleStep;
    public static int finishTimer;
    /**
     * Counts 1..4 after the first wrap. blink flips each time it reaches 5, so after the first
     * flip it flips every fourth tick.
     */
    public static int blinkTimer;
    public static int flipTimer;
    public static int rotateTimer;
    /**
     * Rises from 0 to 12, falls to -18, then restarts at 0. Only the ticks where it is 0..2 give a
     * non-zero icon frame.
     */
    public static int pulseOffset;
    /**
     * Runs 0..11 in the bob cycle. A backward rotation restarts it at 6, the half of the cycle
     * that pairs with direction -1.
     */
    public static int bobFrame;
    /**
     * Starts at 2, where the lift has already ended.
     */
    public static int liftStep;
    /**
     * Starts above the top of the 15-card row and counts down while cards are cleared. It is put
     * back to 15 afterwards.
     */
    public static int revealIndex;
    public static int cursorMoveTimer;
    public static int flightTimer;
    public static int returnTimer;
    /**
     * Last card number used by the cheat deal. It cycles 1..22, and toggling the cheat resets it
     * to 0.
     */
    public static int lastCheatCard;

    /**
     * Puts every flag and timer in its starting state and enters state 10. countLanguageFiles must
     * run before the text grids are allocated, because it builds languageTable and its count sizes
     * each grid.
     */
    public TarotScreen(Bootstrap m) {
        super(m);
        tarotMidlet = m;
        new Clock();
        // The logo has to be present for state 10 to draw anything, because render skips that
        // state while logoImage is null.
        ImageAssets.loadLogo();
        // Full-screen mode gives the canvas the whole display, with no title or ticker area.
        screen.setFullScreenMode(true);
        // State 10 shows the logo with a loading bar until update finds ImageAssets.loadStep at
        // 100.
        screenState = 10;
        frameCount = 0;
        musicFinished = false;
        soundEnabled = false;
        musicOn = false;
        gameStarted = false;
        blink = true;
        blinkState = false;
        inputLocked = false;
        cheatEnabled = false;
        lastCheatCard = 0;
        cheatIndex = 0;
        glowCycle = 0;
        pulseDirection = 1;
        sparkleStep = 0;
        tickCounter = 0;
        finishTimer = 0;
        blinkTimer = 0;
        flipTimer = 0;
        rotateTimer = 0;
        pulseOffset = 0;
        bobFrame = 0;
        liftStep = 2;
        revealIndex = 15;
        cursorMoveTimer = 0;
        flightTimer = 0;
        returnTimer = 0;
        transitionTimer = 0;
        dealTimer = 0;
        lightFrame = 0;
        glowOffset = 0;
        glowDirection = 1;
        animTick = 0;
        cursorVisible = true;
        revealing = false;
        showCursor = false;
        finishing = false;
        reshuffling = false;
        flipping = false;
        rotating = false;
        pulsing = false;
        bobbing = false;
        cardLifting = false;
        cursorMoving = false;
        cardFlying = false;
        clearingCards = false;
        returning = false;
        dealing = false;
        transitioning = false;
        twinkling = false;
        glowing = false;
        exiting = false;
        optionsFromReading = false;
        cardTop = 103;
        category = 0;
        // Five consecutive text keys, 0x16 to 0x1A, one for each reading category 4..8.
        categoryKeys[0] = 0x16;
        categoryKeys[1] = 0x17;
        categoryKeys[2] = 0x18;
        categoryKeys[3] = 0x19;
        categoryKeys[4] = 0x1A;
        rotateDirection = 0;
        musicVolume = 30;
        soundManager = new IntUtil();
        // Indices 1..8 are the ones drawSparkles reads, and the ramp is symmetric around the three
        // bright middle entries.
        sparkleColors[0] = 0x132737;
        sparkleColors[1] = 0x295477;
        sparkleColors[2] = 0x5599BE;
        sparkleColors[3] = 0xC6E2F1;
        sparkleColors[4] = 0xC6E2F1;
        sparkleColors[5] = 0xC6E2F1;
        sparkleColors[6] = 0x5599BE;
        sparkleColors[7] = 0x295477;
        sparkleColors[8] = 0x132737;
        languageCount = countLanguageFiles();
        if (languageCount == 1) {
            singleLanguage = true;
        } else {
            singleLanguage = false;
        }
        ImageAssets.stepSize--;
        ImageAssets.loadIndex = 9;
        // The options row for one language has no language entry, so the picker is left out.
        if (singleLanguage) {
            variantIndex = 2;
        } else {
            variantIndex = 1;
        }
        // Each language row starts with 40 slots. After clearLanguageData nulls a row,
        // loadLanguageFile allocates 90 for it.
        ImageAssets.languageTexts = new String[languageTable[0].length][40];
        // One row per language, filled by loadTextGrid from the multi-line entries of that
        // language's file.
        ImageAssets.aboutTexts = new String[languageCount][];
        ImageAssets.helpTexts = new String[languageCount][];
        ImageAssets.creditsTexts = new String[languageCount][];
        ImageAssets.themeHintTexts = new String[languageCount][];
        ImageAssets.pauseTexts = new String[languageCount][];
        ImageAssets.beforeReadingTexts = new String[languageCount][];
        ImageAssets.thanksTexts = new String[languageCount][];
        ImageAssets.readyTexts = new String[languageCount][];
        ImageAssets.seeYouSoonTexts = new String[languageCount][];
        ImageAssets.comeBackSoonTexts = new String[languageCount][];
        deckRenderer = new TarotGame();
    }

    /**
     * showBar and the private showLoadingBar make the same call, and hideBar and hideLoadingBar
     * likewise. start uses the private one and stop uses hideLoadingBar.
     */
    public static void showBar() {
        screen.showLoadingBar(100, 1);
    }

    public static void hideLoadingBar() {
        screen.hideLoadingBar();
    }

    private static void showLoadingBar() {
        screen.showLoadingBar(100, 1);
    }

    public static void hideBar() {
        screen.hideLoadingBar();
    }

    /**
     * Draws the whole frame for the current screenState. An unknown state draws nothing, and
     * states 90 to 150 are handed to TarotGame.
     */
    public final void render(Graphics g) {
        switch (screenState) {
            default:
                break;
            case 40:
                // The background image is taller than the screen. Menu-like states draw its top
                // 128 rows, while the loading, language and pause states draw its bottom 128 rows
                // through getHeight() - 128.
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawSoftKeys(g, 9, -1);
                // menuKeys is rotated in place by handleKey, so the entry drawn at menuIndex is
                // the one that selection acts on.
                GameUtil.drawKeyRow(g, menuKeys, menuIndex, 6, -30, 3, true, 5, animTick);
                drawSparkles(g);
                break;
            case 50:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawSoftKeys(g, 9, 8);
                // The row length is taken from variantOptions, so one language shows one entry and
                // several languages show two.
                GameUtil.drawKeyRow(g, variantOptions[variantIndex], optionIndex, 6, -30, variantOptions[variantIndex].length, false, 5, animTick);
                drawSparkles(g);
                break;
            case 70:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawSoftKeys(g, -1, 8);
                GameUtil.drawMenuList(scrollOffset, ImageAssets.aboutTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, screenState, animTick);
                drawSparkles(g);
                break;
            case 80: {
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(ImageAssets.pentacleImage, 64, 106, Graphics.HCENTER | Graphics.VCENTER);
                GameUtil.drawSoftKeys(g, 9, 8);
                // The hint is the first two strings of the themeHintTexts row joined with a space.
                TextDraw.drawText(64, 64, (new StringBuffer()).append(ImageAssets.themeHintTexts[selectedIndex][0]).append(" ").append(ImageAssets.themeHintTexts[selectedIndex][1]).toString(), g, 33, 2);
                drawSparkles(g);
                // only the slot at position 0 shows the pulsing icon frame
                int pulseFrame;
                if (pulseOffset >= 0 && pulseOffset <= 2) {
                    pulseFrame = pulseOffset;
                } else {
                    pulseFrame = 0;
                }
                int frameA = slotA != 0 ? 0 : pulseFrame;
                int frameE = slotE != 0 ? 0 : pulseFrame;
                int frameD = slotD != 0 ? 0 : pulseFrame;
                int frameC = slotC != 0 ? 0 : pulseFrame;
                int frameB = slotB != 0 ? 0 : pulseFrame;
                // Each icon takes a different 17-pixel column of its chosen iconImages frame: C at
                // 0, D at 17, B at 34, E at 51 and A at 68. Its screen position comes from its
                // slot.
                GameUtil.drawRegion(g, SlotLayout.slotPositions[slotC][0], SlotLayout.slotPositions[slotC][1], ImageAssets.iconImages[frameC], 0, 0, 17, 17);
                GameUtil.drawRegion(g, SlotLayout.slotPositions[slotD][0], SlotLayout.slotPositions[slotD][1], ImageAssets.iconImages[frameD], 17, 0, 17, 17);
                GameUtil.drawRegion(g, SlotLayout.slotPositions[slotB][0], SlotLayout.slotPositions[slotB][1], ImageAssets.iconImages[frameB], 34, 0, 17, 17);
                GameUtil.drawRegion(g, SlotLayout.slotPositions[slotE][0], SlotLayout.slotPositions[slotE][1], ImageAssets.iconImages[frameE], 51, 0, 17, 17);
                GameUtil.drawRegion(g, SlotLayout.slotPositions[slotA][0], SlotLayout.slotPositions[slotA][1], ImageAssets.iconImages[frameA], 68, 0, 17, 17);
                if (bobbing) {
                    int arrowRow = 0;
                    int arrowFrame = bobFrame;
                    if (rotateDirection == -1) {
                        arrowRow = 25;
                    }
                    // bobFrame runs 0..11. Frames 6..11 reuse strip columns 0..5, and row 25 is
                    // drawn instead of row 0 while rotateDirection is -1.
                    if (bobFrame > 5) {
                        arrowFrame -= 6;
                    }
                    // The arrow strip has 26-by-25 frames. For example, bobFrame 8 gives
                    // arrowFrame 2, so the source x is 52.
                    GameUtil.drawRegion(g, 51, 72, ImageAssets.selectionImage, arrowFrame * 26, arrowRow, 26, 25);
                }
                if (!inputLocked) {
                    // category is 4..8 on this screen, giving categoryKeys index 0..4. Both ways
                    // into state 80 set category to 4 before this runs.
                    TextDraw.drawText(64, cardTop, ImageAssets.languageTexts[selectedIndex][categoryKeys[category - 4]], g, 3, 1);
                }
                if (cheatEnabled) {
                    TextDraw.drawText(0, 0, "CHEAT CODE ON", g, 0, 2);
                }
                break;
            }
            case 60:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawSoftKeys(g, -1, 8);
                GameUtil.drawMenuList(scrollOffset, ImageAssets.helpTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, screenState, animTick);
                drawSparkles(g);
                break;
            case 45:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                // A negative state value is passed here instead of screenState, and the list is
                // drawn from offset 0, so this screen does not scroll.
                GameUtil.drawMenuList(0, ImageAssets.thanksTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, -50, animTick);
                GameUtil.drawSoftKeys(g, -1, 17);
                break;
            case 43:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                // spreadMode 1 shows the come-back-soon text with soft key 8, and any other mode
                // shows the see-you-soon text with soft key 11.
                if (spreadMode == 1) {
                    GameUtil.drawMenuList(0, ImageAssets.comeBackSoonTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, -50, animTick);
                    GameUtil.drawSoftKeys(g, -1, 8);
                } else {
                    GameUtil.drawMenuList(0, ImageAssets.seeYouSoonTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, -50, animTick);
                    GameUtil.drawSoftKeys(g, -1, 11);
                }
                break;
            case 41:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawMenuList(0, ImageAssets.readyTexts[selectedIndex], 3, g, 4, -30, 64, 115, 2, -50, animTick);
                GameUtil.drawSoftKeys(g, -1, 8);
                break;
            case 42:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            case 55:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                GameUtil.drawSoftKeys(g, 9, 8);
                // The names come from row 0 of languageTable, one per language file found.
                GameUtil.drawLanguageList(g, languageTable[0], languageCursor, 10, 0, languageTable[0].length);
                drawSparkles(g);
                break;
            case 85:
                drawSpreadIntro(g);
                break;
            case 65:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                // A 96-pixel bar filled in proportion to progress, which loadLanguageFile sets.
                GameUtil.drawProgressBar(g, 16, 117, 96, 7, progress, 0xCCA24A, 0, 0x429ED1);
                drawSparkles(g);
                break;
            case 20:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                TextDraw.drawSprite(64, 64, 1, g, 3, 0);
                GameUtil.drawSoftKeys(g, 2, 3);
                drawSparkles(g);
                break;
            case 30:
                // Set on every render of this state, so the blink in update keeps running while
                // the splash is shown.
                cursorVisible = true;
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                if (returning) {
                    drawSparkles(g);
                    // returnTimer selects the frame, so update must keep it within the bounds of
                    // largeImages while returning is set.
                    g.drawImage(ImageAssets.largeImages[returnTimer], 64, 0, Graphics.TOP | Graphics.HCENTER);
                    if (cursorVisible && blink) {
                        TextDraw.drawSprite(64, 118, 5, g, 3, 0);
                    }
                } else {
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
                    drawSparkles(g);
                    g.drawImage(ImageAssets.splashImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
                    if (cursorVisible && blink) {
                        TextDraw.drawSprite(64, 121, 5, g, 3, 0);
                    }
                }
                break;
            case 90:
            case 95:
            case 100:
            case 110:
            case 120:
            case 140:
            case 150:
                TarotGame.render(g);
                break;
            case 0:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                TextDraw.drawSprite(64, 64, 4, g, 3, 0);
                GameUtil.drawSoftKeys(g, 2, 3);
                drawSparkles(g);
                break;
            case 160:
                drawReading(g);
                break;
            case 15:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                GameUtil.drawLanguageList(g, languageTable[0], languageCursor, 10, 0, languageTable[0].length);
                drawSparkles(g);
                // The prompt label is taken in the highlighted language, so it changes as the
                // cursor moves before any language is loaded.
                GameUtil.drawLabel(g, ImageAssets.selectLabels[languageCursor], null);
                break;
            case 5:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                // Paused from states 10 or 15, no language text has been loaded yet, so the
                // built-in pauseText is shown instead of the per-language pauseTexts.
                if (previousScreen == 10 || previousScreen == 15) {
                    GameUtil.drawMenuList(pauseScrollOffset, ImageAssets.pauseText, 2, g, 4, 0, 64, 115, 0, screenState, animTick);
                } else {
                    GameUtil.drawMenuList(pauseScrollOffset, ImageAssets.pauseTexts[selectedIndex], 2, g, 4, 0, 64, 115, 0, screenState, animTick);
                }
                drawSparkles(g);
                break;
            case 10:
                if (ImageAssets.logoImage != null) {
                    g.setColor(0x98225C);
                    g.fillRect(0, 0, 128, 128);
                    g.drawImage(ImageAssets.logoImage, (128 - ImageAssets.logoImage.getWidth()) >> 1, (128 - ImageAssets.logoImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
                    // The bar spans 90 pixels. For example, loadStep 50 gives 45 pixels, and the
                    // cap holds it at 90 if loadStep passes 100.
                    int barWidth = (ImageAssets.loadStep * 90) / 100;
                    if (barWidth >= 90) {
                        barWidth = 90;
                    }
                    g.setColor(0xFFFFFF);
                    // The bar sits 3 pixels in from the logo's left edge and 93 pixels below its
                    // top.
                    g.fillRect(((128 - ImageAssets.logoImage.getWidth()) >> 1) + 3, ((128 - ImageAssets.logoImage.getHeight()) >> 1) + 93, barWidth, 2);
                }
                break;
        }
    }

    /**
     * Every key is ignored while inputLocked is true.
     */
    public final void handleKey(int keyCode) {
        if (!inputLocked) {
            switch (screenState) {

                case 10:
                    break;
                case 20:
                    // Both answers lead to the splash in state 30. The toggle entry is written at
                    // [1][1] or [2][0], depending on variantIndex.
                    switch (keyCode) {
                        // Declining leaves soundEnabled false and marks the toggle entry 0x14.
                        // Accepting below sets soundEnabled and marks it 0x13.
                        case -7:
                            screenState = 30;
                            switch (variantIndex) {
                                default:
                                    break;
                                case 2:
                                    variantOptions[variantIndex][0] = 0x14;
                                    break;
                                case 1:
                                    variantOptions[variantIndex][1] = 0x14;
                                    break;
                            }
                            break;
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            screenState = 30;
                            soundEnabled = true;
                            switch (variantIndex) {
                                default:
                                    break;

                                case 2:
                                    variantOptions[variantIndex][0] = 0x13;
                                    break;

                                case 1:
                                    variantOptions[variantIndex][1] = 0x13;
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 15:
                    switch (keyCode) {
                        case -2:
                        case Canvas.KEY_NUM8:
                            // Down wraps past the end. With three languages, cursor 2 becomes 0.
                            languageCursor = (languageCursor + 1) % languageTable[0].length;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            // Adding the length before the modulo keeps the result non-negative.
                            // With three languages, cursor 0 becomes (0 - 1 + 3) % 3 = 2.
                            languageCursor = (languageCursor - 1 + languageTable[0].length) % languageTable[0].length;
                            break;
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            selectedIndex = languageCursor;
                            // Row 1 holds "0" followed by the file id, so "03" parses to 3.
                            languageCode = Integer.parseInt(languageTable[1][selectedIndex]);
                            // restoreSettings reads this value back on the next launch when the
                            // store holds exactly one record. A failed save is only printed.
                            Bootstrap.recordStorage.setValue("langue", String.valueOf(languageCode));
                            try {
                                Bootstrap.recordStorage.save();
                            } catch (RecordStoreException ex) {
                                ex.printStackTrace();
                            }
                            firstLaunch = true;
                            // Set equal to selectedIndex, so state 65 clears the row it is about
                            // to fill, which on first launch holds only the constructor's empty
                            // row.
                            loadedLanguageIndex = selectedIndex;
                            screenState = 65;
                            showCursor = false;
                            break;
                    }
                    break;
                case 30:
                    switch (keyCode) {
                        // Only NUM5 leaves the splash. The soft keys do nothing here.
                        case Canvas.KEY_NUM5:
                            screenState = 40;
                            returning = false;
                            showCursor = true;
                            if (soundEnabled && musicFinished) {
                                musicOn = IntUtil.toggle(musicOn);
                                introDone = true;
                            }
                            break;
                    }
                    break;
                case 40:
                    switch (keyCode) {
                        case -1:
                        case Canvas.KEY_NUM2:
                            // menuKeys has six entries, so up and down rotate the array and the
                            // highlight stays fixed at index 1.
                            if (3 == menuKeys.length) {
                                menuIndex = (menuIndex - 1 + menuKeys.length) % menuKeys.length;
                            } else {
                                GameUtil.rotateLeft(menuKeys);
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (3 == menuKeys.length) {
                                menuIndex = (menuIndex + 1) % menuKeys.length;
                            } else {
                                GameUtil.rotateRight(menuKeys);
                            }
                            break;
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            // 0xC (12) starts a reading, 0xD options, 0xE the credits list in
                            // state 160, 0xF help, 0x10 about, and 0x11 the exit prompt.
                            switch (menuKeys[menuIndex]) {
                                case 12:
                                    switch (spreadMode) {
                                        default:
                                            break;
                                        case 0:
                                            scrollOffset = 0;
                                            screenState = 85;
                                            break;
                                        case 1:
                                            screenState = 41;
                                            break;
                                        case 2:
                                            screenState = 45;
                                            break;
                                    }
                                    break;
                                case 0xD:
                                    screenState = 50;
                                    optionIndex = 0;
                                    // progress is cleared so the language entry in options starts
                                    // its loading bar from zero.
                                    progress = 0;
                                    break;
                                case 0xE:
                                    scrollOffset = 0;
                                    screenState = 160;
                                    break;
                                case 0xF:
                                    scrollOffset = 0;
                                    screenState = 60;
                                    break;
                                case 0x10:
                                    scrollOffset = 0;
                                    screenState = 70;
                                    break;
                                case 0x11:
                                    showCursor = false;
                                    exiting = true;
                                    // State 0 asks for confirmation. exiting makes the confirm key
                                    // quit instead of only resetting.
                                    screenState = 0;
                                    break;
                            }
                            break;
                    }
                    break;
                case 45:
                    switch (keyCode) {
                        case -7:
                            // The music is toggled before quitting, as in the other exit path in
                            // state 0.
                            musicOn = IntUtil.toggle(musicOn);
                            tarotMidlet.quit();
                            break;
                    }
                    break;
                case 43:
                    // The back key goes to the before-reading text when spreadMode is 0, and to
                    // the menu otherwise.
                    if (spreadMode == 0) {
                        switch (keyCode) {
                            case -7:
                                scrollOffset = 0;
                                screenState = 85;
                                break;
                        }
                    } else {
                        switch (keyCode) {
                            case -7:
                                screenState = 40;
                                break;
                        }
                    }
                    break;
                case 42:
                    break;
                case 60:
                    switch (keyCode) {
                        case -2:
                        case Canvas.KEY_NUM8:
                            // The list scrolls in steps of four lines. For example, 14 help lines
                            // give a limit of (14 - 2) / 4 = 3.
                            if (scrollOffset < (ImageAssets.helpTexts[selectedIndex].length - 2) / 4) {
                                scrollOffset++;
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (scrollOffset > 0) {
                                scrollOffset--;
                            }
                            break;
                        case -7:
                            // Help can be opened during a reading, so back returns to reading
                            // state 120 once a spread has been dealt.
                            if (gameStarted) {
                                screenState = 120;
                            } else {
                                screenState = 40;
                            }
                            showCursor = true;
                            break;
                    }
                    break;
                case 41:
                    switch (keyCode) {
                        case -6:
                            break;
                        case -7:
                            screenState = 40;
                            break;
                    }
                    break;
                case 150:
                case 140:
                case 120:
                case 110:
                case 100:
                case 95:
                case 90:
                    // States 90 to 150 belong to the reading, and TarotGame handles their keys.
                    TarotGame.handleKey(keyCode);
                    break;
                case 160:
                    switch (keyCode) {
                        case -7:
                            screenState = 40;
                            showCursor = true;
                            break;
                    }
                    break;
                case 70:
                    switch (keyCode) {
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (scrollOffset > 0) {
                                scrollOffset--;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (scrollOffset < (ImageAssets.aboutTexts[selectedIndex].length - 2) / 4) {
                                scrollOffset++;
                            }
                            break;
                        case -7:
                            screenState = 40;
                            showCursor = true;
                            break;
                    }
                    break;
                case 5:
                    switch (keyCode) {
                        case Canvas.KEY_NUM5:
                            // Resumes the state stored by stop and clears previousScreen, so the
                            // next stop records a fresh state.
                            screenState = previousScreen;
                            previousScreen = -1;
                            break;
                    }
                    break;
                case 0:
                    switch (keyCode) {
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            // After a quit request the code still falls through to resetGame and
                            // clearCache.
                            if (exiting) {
                                musicOn = IntUtil.toggle(musicOn);
                                tarotMidlet.quit();
                            }
                            resetGame();
                            GameUtil.clearCache();
                            break;
                        case -7:
                            // Cancelling the exit prompt returns to the reading if a spread was
                            // dealt, and to the menu otherwise.
                            if (gameStarted) {
                                screenState = 120;
                                TarotGame.reading = true;
                            } else {
                                screenState = 40;
                            }
                            returnToMenu = false;
                            exiting = false;
                            showCursor = true;
                            break;
                    }
                    break;
                case 55:
                    switch (keyCode) {
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            selectedIndex = languageCursor;
                            languageCode = Integer.parseInt(languageTable[1][selectedIndex]);
                            // During a reading, the three drawn cards are reloaded in the new
                            // language by update through reloadCards.
                            if (TarotGame.reading) {
                                CardReader.reloadCards = true;
                            }
                            screen.repaint();
                            Bootstrap.recordStorage.setValue("langue", String.valueOf(languageCode));
                            try {
                                Bootstrap.recordStorage.save();
                            } catch (RecordStoreException ex) {
                                ex.printStackTrace();
                            }
                            // State 65 clears the old language row, loads the new one and, with
                            // firstLaunch false, returns to options in state 50.
                            screenState = 65;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            languageCursor = (languageCursor - 1 + languageTable[0].length) % languageTable[0].length;
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            languageCursor = (languageCursor + 1) % languageTable[0].length;
                            break;
                        case -7:
                            screenState = 50;
                            break;
                    }
                    break;
                case 85:
                    switch (keyCode) {
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            // Entering the spread picker always starts at category 4, the first
                            // categoryKeys entry, with the pulse and bob running.
                            screenState = 80;
                            category = 4;
                            pulsing = true;
                            bobbing = true;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (scrollOffset > 0) {
                                scrollOffset--;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (scrollOffset < (ImageAssets.beforeReadingTexts[selectedIndex].length - 2) / 4) {
                                scrollOffset++;
                            }
                            break;
                    }
                    break;
                case 80:
                    // track progress through the cheat key sequence
                    if (keyCode == cheatCode[cheatIndex]) {
                        cheatIndex++;
                    } else if (keyCode == cheatCode[0]) {
                        cheatIndex = 1;
                    } else {
                        cheatIndex = 0;
                    }
                    // A full match flips the flag, so entering the code a second time turns the
                    // cheat off.
                    if (cheatIndex == cheatCode.length) {
                        cheatEnabled = !cheatEnabled;
                        cheatIndex = 0;
                        lastCheatCard = 0;
                    }
                    switch (keyCode) {
                        case -3:
                        case Canvas.KEY_NUM4:
                            // Input stays locked until the rotation in update ends, two ticks
                            // later, after which the slots have moved three positions in all.
                            inputLocked = true;
                            // rotate the card slots forward, wrapping 14 -> 0
                            slotA = slotA < 14 ? slotA + 1 : 0;
                            slotE = slotE < 14 ? slotE + 1 : 0;
                            slotD = slotD < 14 ? slotD + 1 : 0;
                            slotC = slotC < 14 ? slotC + 1 : 0;
                            slotB = slotB < 14 ? slotB + 1 : 0;
                            rotateDirection = 1;
                            // Restarting the bob at 0 pairs it with direction 1, matching the bob
                            // cycle in update.
                            bobFrame = 0;
                            rotating = true;
                            bobbing = false;
                            // advanceCategory reads rotateDirection, which must be set before the
                            // call.
                            advanceCategory();
                            break;
                        case -4:
                        case Canvas.KEY_NUM6:
                            inputLocked = true;
                            // rotate the card slots backward, wrapping 0 -> 14
                            slotA = slotA > 0 ? slotA - 1 : 14;
                            slotE = slotE > 0 ? slotE - 1 : 14;
                            slotD = slotD > 0 ? slotD - 1 : 14;
                            slotC = slotC > 0 ? slotC - 1 : 14;
                            slotB = slotB > 0 ? slotB - 1 : 14;
                            rotateDirection = -1;
                            bobFrame = 6;
                            rotating = true;
                            bobbing = false;
                            advanceCategory();
                            break;
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            // State 95 shows the deal, while update loads one card per tick and
                            // then moves on to state 100.
                            screenState = 95;
                            dealing = true;
                            if (soundEnabled && musicFinished) {
                                musicOn = IntUtil.toggle(musicOn);
                            }
                            if (cheatEnabled) {
                                // The cheat deals three consecutive numbers after the last one
                                // used, wrapping after 22. For example, lastCheatCard 21 gives
                                // cards 22, 1 and 2.
                                for (int i = 0; i < 3; i++) {
                                    lastCheatCard++;
                                    if (lastCheatCard > 22) {
                                        lastCheatCard = 1;
                                    }
                                    TarotGame.spreadCards[i] = lastCheatCard;
                                }

                                // The cheat path gives each of the three cards a fresh label row
                                // of empty strings and a pick count of -1. resetGame clears these
                                // again when the cheat is on.
                                TarotGame.labels = new String[3][10];
                                TarotGame.pickCounts = new int[3];
                                for (int i = 0; i < TarotGame.pickCounts.length; i++) {
                                    TarotGame.pickCounts[i] = -1;
                                }

                                for (int i = 0; i < TarotGame.labels.length; i++) {
                                    for (int j = 0; j < TarotGame.labels[i].length; j++) {
                                        TarotGame.labels[i][j] = "";
                                    }
                                }
                            }
                            gameStarted = true;
                            bobbing = false;
                            break;
                        // These are the same slot positions as the initial values. Keeping them 3
                        // apart is what lets a 3-step rotation land each slot on its neighbour's
                        // place.
                        case -7:
                            screenState = 40;
                            category = 0;
                            bobbing = false;
                            slotA = 0;
                            slotB = 3;
                            slotC = 6;
                            slotD = 9;
                            slotE = 12;
                            break;
                    }
                    break;
                case 50:
                    switch (keyCode) {
                        case -7:
                            // Options can be opened from a reading, and back returns there only
                            // once, because the flag is cleared.
                            if (optionsFromReading) {
                                screenState = 120;
                                optionsFromReading = false;
                            } else {
                                screenState = 40;
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            // Same wrapping rule as the language list, over the length of the
                            // current options row.
                            optionIndex = (optionIndex - 1 + variantOptions[variantIndex].length) % variantOptions[variantIndex].length;
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            optionIndex = (optionIndex + 1) % variantOptions[variantIndex].length;
                            break;
                        case -5:
                        case -6:
                        case Canvas.KEY_NUM5:
                            // The values are decimal: 18 (0x12) is the language entry, 19 (0x13)
                            // sound on, and 20 (0x14) sound off.
                            switch (variantOptions[variantIndex][optionIndex]) {
                                default:
                                    break;
                                // This only locks input and raises soundOffPending. update finishes
                                // the change on the next tick.
                                case 19:
                                    // With sound on but no music playing, choosing the entry does
                                    // nothing, so the sound stays on.
                                    if (soundEnabled && musicOn) {
                                        inputLocked = true;
                                        soundOffPending = true;
                                    }
                                    break;
                                // The entry 0x13 or 0x14 mirrors soundEnabled, so both must change
                                // together.
                                case 20:
                                    // Turning sound on takes effect at once, and
                                    // updateMusicForState loads the menu track on a later tick in
                                    // this state.
                                    soundEnabled = true;
                                    variantOptions[variantIndex][optionIndex] = 0x13;
                                    break;
                                case 18:
                                    progress = 0;
                                    languageCursor = selectedIndex;
                                    screenState = 55;
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Runs a 12-step cycle. At steps 0, 2 and 4 one group of five sparkles gets new positions from
     * randomInt(128, random), so the three groups start two steps apart.
     */
    private void advanceSparkles() {
        if (sparkleStep == 12) {
            sparkleStep = 0;
        }
        if (sparkleStep == 0) {
            for (int i = 0; i < 5; i++) {
                sparkleX[i] = GameUtil.randomInt(128, random);
                sparkleY[i] = GameUtil.randomInt(128, random);
            }

        }
        if (sparkleStep == 2) {
            for (int i = 6; i < 11; i++) {
                sparkleX[i] = GameUtil.randomInt(128, random);
                sparkleY[i] = GameUtil.randomInt(128, random);
            }

        }
        if (sparkleStep == 4) {
            for (int i = 12; i < 17; i++) {
                sparkleX[i] = GameUtil.randomInt(128, random);
                sparkleY[i] = GameUtil.randomInt(128, random);
            }

        }
        sparkleStep++;
    }

    /**
     * Each point is drawn as a one-pixel line. Each group takes its colour from sparkleStep minus
     * its start step. At step 6, for example, the groups use colours 6, 4 and 2.
     */
    public static void drawSparkles(Graphics graphics) {
        if (sparkleStep > 0 && sparkleStep < 9) {
            graphics.setColor(sparkleColors[sparkleStep]);
            for (int i = 0; i < 5; i++) {
                graphics.drawLine(sparkleX[i], sparkleY[i], sparkleX[i] , sparkleY[i]);
            }

        }
        if (sparkleStep > 2 && sparkleStep < 11) {
            graphics.setColor(sparkleColors[sparkleStep - 2]);
            for (int i = 6; i < 11; i++) {
                graphics.drawLine(sparkleX[i], sparkleY[i], sparkleX[i] , sparkleY[i]);
            }

        }
        // This group has no upper bound, because sparkleStep is at most 12 when render runs, and
        // 12 - 4 = 8 is the last colour index.
        if (sparkleStep > 4) {
            graphics.setColor(sparkleColors[sparkleStep - 4]);
            for (int i = 12; i < 17; i++) {
                graphics.drawLine(sparkleX[i], sparkleY[i], sparkleX[i] , sparkleY[i]);
            }

        }
    }

    /**
     * category stays within 4..8 so that category - 4 indexes the five categoryKeys. Moving
     * forward from 8 wraps to 4, and moving backward from 4 wraps to 8.
     */
    private static void advanceCategory() {
        if (rotateDirection == 1) {
            category = category < 8 ? category + 1 : 4;
            return;
        }
        // With rotateDirection 0 neither branch runs, and category is left unchanged.
        if (rotateDirection == -1) {
            category = category > 4 ? category - 1 : 8;
        }
    }

    /**
     * This runs every tick. A track is loaded only when soundEnabled is true, music has not finished
     * and no reading is active. The intro track also requires introDone to be false.
     */
    private void updateMusicForState() {
        switch (screenState) {
            default:
                break;
            case 10:
            case 15:
            case 20:
            case 5:
            case 0:
                break;
            // The draw track is used only while reading state 90 is shown and no reading is
            // already active.
            case 90:
                if (TarotGame.reading || !soundEnabled || musicFinished) {
                    break;
                }
                musicOn = soundManager.loadMusic("/Draw.mid", -1, musicVolume);
                musicOn = IntUtil.playMusic();
                break;

            case 30:
                if (!soundEnabled || musicFinished || introDone) {
                    break;
                }
                // The current track is toggled before the intro is loaded. The same is done before
                // the menu track below.
                musicOn = IntUtil.toggle(musicOn);
                musicOn = soundManager.loadMusic("/Intro.mid", -1, musicVolume);
                musicOn = IntUtil.playMusic();
                break;
            case 40:
            case 70:
            case 80:
            case 55:
            case 60:
            case 50:
                if (TarotGame.reading || !soundEnabled || musicFinished) {
                    break;
                }
                musicOn = IntUtil.toggle(musicOn);
                musicOn = soundManager.loadMusic("/Menu.mid", -1, musicVolume);
                musicOn = IntUtil.playMusic();
                break;
        }
    }

    /**
     * Runs once per tick: music first, then the sparkles and every running animation flag, and
     * last the step for the current state. Several of those steps return early.
     */
    public final void update() {
        frameCount++;
        System.gc();
        updateMusicForState();
        // Only state 65 raises frameInterval to 10000. Every other state puts it back to 5000.
        if (screenState != 65 && Bootstrap.frameInterval != 5000) {
            Bootstrap.frameInterval = 5000;
        }
        advanceSparkles();
        if (returning) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException interruptedexception) {
            }
            // Counting up from below 12, the run stops when the counter reaches 12. A counter
            // above 12 cycles through 13..18, because 19 wraps to 13.
            returnTimer++;
            if (returnTimer == 19) {
                returnTimer = 13;
            } else if (returnTimer == 12) {
                cursorVisible = true;
                returning = false;
            }
        }
        if (dealing) {
            // dealTimer values 1, 2 and 3 load spreadCards[0], [1] and [2] into result slots 0, 1
            // and 2. At 5 the deal ends and finishing starts its 16-tick countdown to state 120.
            if (dealTimer > 0 && dealTimer < 4) {
                try {
                    TarotGame.spreadResult.loadCard(TarotGame.spreadCards[dealTimer - 1], dealTimer - 1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            dealTimer++;
            if (dealTimer == 5) {
                dealTimer = 0;
                dealing = false;
                screenState = 100;
                revealing = false;
                finishing = true;
                musicOn = IntUtil.toggle(musicOn);
            }
        }
        if (glowing) {
            // Each cycle rises two steps to 2, then falls 37 steps to -35 before the reset to 0.
            glowOffset += glowDirection;
            if (glowOffset == 2) {
                glowDirection = -1;
            }
            if (glowOffset == -35) {
                glowOffset = 0;
                glowDirection = 1;
            }
        }
        if (twinkling) {
            lightFrame++;
            // The first pass counts up to 13, and each later pass loops 8..13, six ticks, flipping
            // blinkState. After the seventh pass glowing takes over.
            if (lightFrame == 14) {
                lightFrame = 8;
                glowCycle++;
                blinkState = !blinkState;
                if (glowCycle == 7) {
                    glowCycle = 0;
                    lightFrame = 0;
                    twinkling = false;
                    blinkState = true;
                    glowing = true;
                }
            }
        }
        if (reshuffling) {
            TarotGame.animFrame++;
            if (TarotGame.animFrame == 6) {
                TarotGame.animFrame = 0;
                screenState = 120;
                reshuffling = false;
                TarotGame.posTaken[TarotGame.selected] = true;
            }
            TarotGame.animFrame = 5;
            // Twinkling starts only when all three cards have been revealed and the reshuffle has
            // finished.
            if (CardReader.cardRevealed[0] && CardReader.cardRevealed[1] && CardReader.cardRevealed[2] && !reshuffling) {
                twinkling = true;
            }
        }
        if (cursorVisible) {
            blinkTimer++;
            if (blinkTimer == 5) {
                blinkTimer = 1;
                blink = !blink;
            }
        }
        if (showCursor) {
            // Steps of 12 reach 48 exactly, so the wrap check with == holds.
            tickCounter += 12;
            if (tickCounter == 48) {
                tickCounter = 0;
            }
        }
        // Halfway through its 12-frame cycle, the bob reverses rotateDirection. This is also the
        // value that rotating reads.
        if (bobbing) {
            bobFrame++;
            if (bobFrame == 6) {
                rotateDirection = -1;
            } else if (bobFrame == 12) {
                rotateDirection = 1;
                bobFrame = 0;
            }
        }
        if (pulsing) {
            // Rising by 1 to 12 and then falling to -18 gives a 42-tick cycle, of which 3 ticks
            // (0..2) show the pulsing frame.
            pulseOffset += pulseDirection;
            if (pulseOffset == 12) {
                pulseDirection = -1;
            }
            if (pulseOffset == -18) {
                pulseOffset = 0;
                pulseDirection = 1;
            }
        }
        if (rotating) {
            if (rotateDirection == -1) {
                slotA = slotA > 0 ? slotA - 1 : 14;
                slotE = slotE > 0 ? slotE - 1 : 14;
                slotD = slotD > 0 ? slotD - 1 : 14;
                slotC = slotC > 0 ? slotC - 1 : 14;
                slotB = slotB > 0 ? slotB - 1 : 14;
            } else if (rotateDirection == 1) {
                slotA = slotA < 14 ? slotA + 1 : 0;
                slotE = slotE < 14 ? slotE + 1 : 0;
                slotD = slotD < 14 ? slotD + 1 : 0;
                slotC = slotC < 14 ? slotC + 1 : 0;
                slotB = slotB < 14 ? slotB + 1 : 0;
            }
            // The key press moved the slots once, and these two ticks move them twice more, three
            // positions in all, before input is released and the bob resumes.
            rotateTimer++;
            if (rotateTimer == 2) {
                inputLocked = false;
                bobbing = true;
                rotating = false;
                rotateTimer = 0;
            }
        }
        if (flipping) {
            // The 1 phase restarts from 0 and lasts six ticks. The -1 phase restarts from 1 and
            // lasts five ticks before the direction flips.
            flipTimer++;
            switch (TarotGame.slideDir) {
                default:
                    break;
                case -1:
                    if (flipTimer > 5) {
                        TarotGame.slideDir = 1;
                        flipTimer = 0;
                    }
                    break;
                case 1:
                    if (flipTimer > 5) {
                        TarotGame.slideDir = -1;
                        flipTimer = 1;
                    }
                    break;
            }
        }
        // This ends only when liftStep is exactly 2, so liftStep must be below 2 when
        // cardLifting is set.
        if (cardLifting) {
            liftStep++;
            if (liftStep == 2) {
                cardLifting = false;
            }
        }
        if (revealing) {
            TarotGame.animFrame++;
        }
        if (finishing) {
            finishTimer++;
            if (finishTimer == 16) {
                screenState = 120;
                finishing = false;
                finishTimer = 0;
            }
        }
        if (clearingCards) {
            // Entries of -1 in TarotGame.deck are skipped, so each tick moves to the next
            // remaining card below. Reaching index 0 ends the clearing and marks the spread full.
            revealIndex--;
            inputLocked = true;
            while (TarotGame.deck[revealIndex] == -1 && revealIndex != 0) {
                revealIndex--;
            }
            if (revealIndex == 0) {
                clearingCards = false;
                revealIndex = 15;
                inputLocked = false;
                TarotGame.spreadFull = true;
            }
        }
        if (cursorMoving) {
            inputLocked = true;
            cursorMoveTimer++;
            if (cursorMoveTimer == 5) {
                cursorMoveTimer = 0;
                cursorMoving = false;
                inputLocked = false;
                // The x offset is 17% of the finger image width. For example, a width of 20 gives
                // 3, so position 1 is at x 16 and position 2 at x 93.
                if (TarotGame.selected == 1) {
                    TarotGame.cursorX = 13 + (ImageAssets.fingerImage.getWidth() * 17) / 100;
                    TarotGame.cursorY = 43;
                } else if (TarotGame.selected == 0) {
                    TarotGame.cursorX = 64 - (ImageAssets.fingerImage.getWidth() * 17) / 100;
                    TarotGame.cursorY = 32;
                } else if (TarotGame.selected == 2) {
                    TarotGame.cursorX = 90 + (ImageAssets.fingerImage.getWidth() * 17) / 100;
                    TarotGame.cursorY = 43;
                } else if (TarotGame.selected == 3) {
                    TarotGame.cursorX = 64 - (ImageAssets.fingerImage.getWidth() * 17) / 100;
                    TarotGame.cursorY = 97;
                }
            }
        }
        if (transitioning) {
            inputLocked = true;
            transitionTimer++;
            if (transitionTimer == 5) {
                transitioning = false;
                inputLocked = false;
                tickCounter = 0;
                transitionTimer = 0;
                TarotGame.selected = 0;
                TarotGame.cursorX = 64 - (ImageAssets.fingerImage.getWidth() * 17) / 100;
                TarotGame.cursorY = 32;
            }
        }
        if (cardFlying) {
            inputLocked = true;
            flightTimer++;
            if (flightTimer == 5) {
                cardFlying = false;
                // While fewer than three cards are picked, the cursor moves on and input is
                // released. The third pick starts the transition, which keeps input locked until
                // it ends.
                if (TarotGame.pickedCount < 3) {
                    TarotGame.moveCursor();
                    inputLocked = false;
                } else if (TarotGame.pickedCount == 3) {
                    transitioning = true;
                }
            }
        }
        if (CardReader.reloadCards) {
            // Each of the three cards is marked unloaded, its bonus text cleared, and the card
            // reloaded from spreadCards in the current language.
            for (int i = 0; i < 3; i++) {
                CardReader.cardLoaded[i] = false;
                CardReader.cardBonuses[i] = "";
                TarotGame.spreadResult.loadCard(TarotGame.spreadCards[i], i);
            }

            CardReader.reloadCards = false;
        }
        switch (screenState) {
            default:
                break;
            case 10:
                // Called once per tick, so asset loading is spread across frames while the logo
                // and bar are shown.
                ImageAssets.loadNextAssets();
                if (ImageAssets.loadStep == 100) {
                    restoreSettings();
                    // One language or a saved language skips the picker and goes to the sound
                    // prompt. Otherwise the player chooses in state 15.
                    if (singleLanguage) {
                        screenState = 20;
                    } else if (languageSaved) {
                        screenState = 20;
                    } else {
                        screenState = 15;
                    }
                    // Released only after loading finishes. render draws nothing for state 10 once
                    // logoImage is null.
                    ImageAssets.releaseLogo();
                    inputLocked = false;
                    showCursor = true;
                    return;
                }
                break;
            case 65:
                // loadLanguageFile runs to the end of the file and leaves progress at 100, so this
                // state hands over on the same tick it loads.
                Bootstrap.frameInterval = 10000;
                clearLanguageData(loadedLanguageIndex);
                initLanguage(true);
                // The row just loaded becomes the one to clear when the language next changes.
                loadedLanguageIndex = selectedIndex;
                if (progress == 100) {
                    if (firstLaunch) {
                        screenState = 20;
                        firstLaunch = false;
                    } else {
                        screenState = 50;
                    }
                }
                break;
            case 40:
            case 60:
            case 70:
            case 85:
                animTick++;
                if (animTick == 20) {
                    animTick = 0;
                }
                return;
            case 41:
                break;
            case 120:
                // Outside an active reading, state 120 does nothing here.
                if (TarotGame.reading) {
                    animTick++;
                    if (animTick == 20) {
                        animTick = 0;
                    }
                    return;
                }
                break;
            // This completes the toggle chosen in handleKey on the next tick. It clears soundEnabled,
            // puts the toggle entry back to 0x14 and releases the input lock taken there.
            case 50:
                if (soundOffPending) {
                    musicOn = IntUtil.toggle(musicOn);
                    soundEnabled = false;
                    variantOptions[variantIndex][optionIndex] = 0x14;
                    soundOffPending = false;
                    inputLocked = false;
                }
                break;
        }
    }

    /**
     * Exactly one record means a saved language. Its code is matched against row 1 of
     * languageTable, and if no column matches, the earlier selectedIndex is kept. The language is
     * then loaded without progress updates.
     */
    private void restoreSettings() {
        int recordCount = 0;
        try {
            recordCount = Bootstrap.recordStorage.getRecordCount();
        } catch (RecordStoreException ignored) {
        }
        if (recordCount == 1) {
            languageCode = Integer.parseInt(Bootstrap.recordStorage.getValue("langue"));
            languageSaved = true;
            for (int i = 0; i < languageTable[0].length; i++) {
                if (Integer.parseInt(languageTable[1][i]) == languageCode) {
                    selectedIndex = i;
                    loadedLanguageIndex = i;
                    languageCursor = selectedIndex;
                    break;
                }
            }

            initLanguage(false);
            return;
        }
        // With one language and no saved setting, that language is loaded anyway. With several
        // languages nothing is loaded here, and state 15 asks for one.
        if (singleLanguage) {
            initLanguage(false);
        }
    }

    /**
     * Only a single-language build with languageCode equal to -1 loads column 0 directly. Every
     * other case loads selectedIndex. Any failure is printed and leaves the text as far as it was
     * loaded.
     */
    private void initLanguage(boolean isInitialLoad) {
        try {
            if (!singleLanguage) {
                loadLanguageFile(selectedIndex, isInitialLoad);
            } else if (languageCode != -1) {
                loadLanguageFile(selectedIndex, isInitialLoad);
            } else {
                loadLanguageFile(0, isInitialLoad);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * This probes /0.txt to /5.txt and packs the ids found into fileIds in ascending order. Every
     * later table is sized by that count, so it must run before any text grid is allocated.
     */
    private int countLanguageFiles() {
        int count = 0;
        int fileIds[] = new int[6];
        byte byteBuffer[] = new byte[0];
        for (int id = 0; id < 6; id++) {
            try {
                InputStream is;
                // A missing resource returns null and is not counted. Probing the ids in order
                // keeps fileIds ascending. For example, finding 0.txt and 3.txt gives fileIds {0,
                // 3} and count 2.
                if ((is = (getClass().getResourceAsStream((new StringBuffer()).append("/").append(id).append(".txt").toString()))) != null) {
                    count++;
                    fileIds[count - 1] = id;
                    is.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        languageTable = new String[3][count];
        ImageAssets.selectLabels = new String[count];
        ImageAssets.loadingLabels = new String[count];
        try {
            for (int langIndex = 0; langIndex < count; langIndex++) {
                try {
                    InputStream is = (getClass().getResourceAsStream((new StringBuffer()).append("/").append(fileIds[langIndex]).append(".txt").toString()));
                    byteBuffer = CardRenderer.readAll(is);
                    is.close();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
                String fileContent = new String(byteBuffer);
                // The buffer is dropped before parsing, so only the decoded string stays
                // reachable.
                byteBuffer = null;
                // Entry "0:" holds the language name, "9:" holds selectLabels and "30:" holds loadingLabels.
                // Each runs up to the next ';', and substring drops the key prefix (2 or 3
                // characters).
                int startIdx = fileContent.indexOf("0:");
                String entry = fileContent.substring(startIdx, fileContent.indexOf(";", startIdx));
                languageTable[0][langIndex] = entry.substring(2);
                // The code is "0" plus the id, for example "03", which handleKey and
                // restoreSettings parse back to 3.
                languageTable[1][langIndex] = (new StringBuffer()).append("0").append(fileIds[langIndex]).toString();
                // The path, for example "/3.txt", is what loadLanguageFile opens for this column.
                languageTable[2][langIndex] = (new StringBuffer()).append("/").append(fileIds[langIndex]).append(".txt").toString();
                startIdx = fileContent.indexOf("9:");
                entry = fileContent.substring(startIdx, fileContent.indexOf(";", startIdx));
                ImageAssets.selectLabels[langIndex] = entry.substring(2);
                startIdx = fileContent.indexOf("30:");
                entry = fileContent.substring(startIdx, fileContent.indexOf(";", startIdx));
                ImageAssets.loadingLabels[langIndex] = entry.substring(3);
                System.gc();
            }
        } catch (Exception exception) {
        }
        return count;

    }

    /**
     * This fills languageTexts[langIndex] by line key, then hands several multi-line keys to
     * loadTextGrid for the per-screen grids. A line that fails to parse is skipped silently, and
     * the loop stops when no ':' is left after the current position, or an entry has no closing
     * ';'.
     */
    private void loadLanguageFile(int langIndex, boolean isInitialLoad) {
        // Progress starts at 0 even for a silent load, which matters to the state 65 check that
        // follows the call.
        progress = 0;
        int i = 0;
        try {
            byte byteBuffer[] = (new byte[0]);
            int position = 0;
            try {
                InputStream is = (getClass().getResourceAsStream(languageTable[2][langIndex]));
                byteBuffer = CardRenderer.readAll(is);
                is.close();
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            String fileContent = new String(byteBuffer);
            int state = 1;
            // A row nulled by clearLanguageData is rebuilt here with 90 slots before any key is
            // stored.
            if (ImageAssets.languageTexts[langIndex] == null) {
                ImageAssets.languageTexts[langIndex] = new String[90];
            }
            // entries are "key:text;" separated by two-character line breaks
            while (state != 0) {
                try {
                    // The key runs from position to the next ':' and the text from that ':' to the
                    // next ';'. For example, "12:Hello;" gives key 12 and text "Hello".
                    lineKey = Integer.parseInt(fileContent.substring(position, fileContent.indexOf(":", position)));
                    ImageAssets.languageTexts[langIndex][lineKey] = fileContent.substring(fileContent.indexOf(":", position) + 1, fileContent.indexOf(";", position));
                } catch (Exception e) {
                }
                i++;
                if (isInitialLoad) {
                    // The entry count is turned into a percentage of totalLines. For example,
                    // entry 25 of 50 gives 50, and the cap keeps it at 100 if the file has more
                    // entries than the first load counted.
                    progress = (i * 100) / totalLines;
                    if (progress > 100) {
                        progress = 100;
                    }
                    screen.repaint();
                }
                // Skips the ';' and the two line-break characters. When no ';' is left, indexOf
                // gives -1 and the position becomes 2, which the next check treats as the end.
                position = fileContent.indexOf(";", position) + 3;
                if (position < 3 || fileContent.indexOf(":", position) == -1) {
                    state = 0;
                }
            }
            // The file is read to its end, whatever its entry count against totalLines.
            progress = 100;
            System.gc();
        } catch (Exception exception) {
        }
        // After each key is passed to its grid, it is nulled in languageTexts so this row no longer
        // holds the raw entry.
        GameUtil.loadTextGrid(ImageAssets.aboutTexts, ImageAssets.languageTexts, 27, false, langIndex);
        ImageAssets.languageTexts[langIndex][27] = null;
        GameUtil.loadTextGrid(ImageAssets.helpTexts, ImageAssets.languageTexts, 28, false, langIndex);
        ImageAssets.languageTexts[langIndex][28] = null;
        GameUtil.loadTextGrid(ImageAssets.creditsTexts, ImageAssets.languageTexts, 29, false, langIndex);
        ImageAssets.languageTexts[langIndex][29] = null;
        GameUtil.loadTextGrid(ImageAssets.themeHintTexts, ImageAssets.languageTexts, 31, false, langIndex);
        ImageAssets.languageTexts[langIndex][31] = null;
        GameUtil.loadTextGrid(ImageAssets.pauseTexts, ImageAssets.languageTexts, 6, false, langIndex);
        ImageAssets.languageTexts[langIndex][6] = null;
        GameUtil.loadTextGrid(ImageAssets.beforeReadingTexts, ImageAssets.languageTexts, 33, false, langIndex);
        ImageAssets.languageTexts[langIndex][33] = null;
        // The keys for the thanks and ready grids are left in languageTexts.
        GameUtil.loadTextGrid(ImageAssets.thanksTexts, ImageAssets.languageTexts, 35, false, langIndex);
        GameUtil.loadTextGrid(ImageAssets.readyTexts, ImageAssets.languageTexts, 36, false, langIndex);
        // Only the first complete load sets the count used by later progress bars.
        if (totalLines == -1) {
            totalLines = i;
        }
    }

    /**
     * Every string is nulled and then the row itself, for languageTexts and the six tables after
     * it in ImageAssets, before the collection request. This lets the previous language's text be
     * reclaimed before the next load.
     */
    private static void clearLanguageData(int langIndex) {
        // The thanks and ready grids are not cleared here.
        if (ImageAssets.languageTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.languageTexts[langIndex].length; i++) {
                ImageAssets.languageTexts[langIndex][i] = null;
            }

        }
        if (ImageAssets.helpTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.helpTexts[langIndex].length; i++) {
                ImageAssets.helpTexts[langIndex][i] = null;
            }

        }
        ImageAssets.helpTexts[langIndex] = null;
        if (ImageAssets.aboutTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.aboutTexts[langIndex].length; i++) {
                ImageAssets.aboutTexts[langIndex][i] = null;
            }

        }
        ImageAssets.aboutTexts[langIndex] = null;
        if (ImageAssets.creditsTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.creditsTexts[langIndex].length; i++) {
                ImageAssets.creditsTexts[langIndex][i] = null;
            }

        }
        ImageAssets.creditsTexts[langIndex] = null;
        if (ImageAssets.themeHintTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.themeHintTexts[langIndex].length; i++) {
                ImageAssets.themeHintTexts[langIndex][i] = null;
            }

        }
        ImageAssets.themeHintTexts[langIndex] = null;
        if (ImageAssets.pauseTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.pauseTexts[langIndex].length; i++) {
                ImageAssets.pauseTexts[langIndex][i] = null;
            }

        }
        ImageAssets.pauseTexts[langIndex] = null;
        if (ImageAssets.beforeReadingTexts[langIndex] != null) {
            for (int i = 0; i < ImageAssets.beforeReadingTexts[langIndex].length; i++) {
                ImageAssets.beforeReadingTexts[langIndex][i] = null;
            }

        }
        ImageAssets.beforeReadingTexts[langIndex] = null;

        ImageAssets.languageTexts[langIndex] = null;
        System.gc();
    }

    /**
     * readingMenuKeys is put back in its declared order, which the menu rotation may have changed.
     */
    public static void resetReadingMenu() {
        // These are the decimal forms of 0x20, 0x15, 0xD and 0x11, the declared order.
        readingMenuKeys[0] = 32;
        readingMenuKeys[1] = 21;
        readingMenuKeys[2] = 13;
        readingMenuKeys[3] = 17;
    }

    /**
     * Draws state 85, the before-reading text, which scrolls with scrollOffset and shows soft key
     * 11 on the left.
     */
    private void drawSpreadIntro(Graphics g) {
        GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, 0, 128, 128);
        g.drawImage(ImageAssets.titleImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
        GameUtil.drawSoftKeys(g, 11, -1);
        GameUtil.drawMenuList(scrollOffset, ImageAssets.beforeReadingTexts[selectedIndex], 2, g, 4, -30, 64, 115, 2, screenState, animTick);
        drawSparkles(g);
    }

    /**
     * Draws state 160, the credits list from the main menu, over the bottom of the background with
     * only a back soft key.
     */
    private void drawReading(Graphics g) {
        GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
        GameUtil.drawMenuList(scrollOffset, ImageAssets.creditsTexts[selectedIndex], 2, g, 4, 0, 64, 115, 2, screenState, animTick);
        drawSparkles(g);
        GameUtil.drawSoftKeys(g, -1, 8);
    }

    /**
     * Restores every reading field in TarotGame and CardReader to a fresh deal. Where to go next
     * is chosen by returnToMenu and TarotGame.restartMode.
     */
    private static void resetGame() {
        // The pick counts and labels are cleared only with the cheat on, because only the cheat
        // deal allocates them here.
        if (cheatEnabled) {
            int i = 0;
            for (i = 0; i < TarotGame.pickCounts.length; i++) {
                TarotGame.pickCounts[i] = -1;
            }

            for (i = 0; i < TarotGame.labels.length; i++) {
                for (int j = 0; j < TarotGame.labels[i].length; j++) {
                    TarotGame.labels[i][j] = "";
                }

            }

        }
        // returnToMenu goes back to the menu and restartMode 1 goes straight back to the spread
        // picker. In any other case screenState is left unchanged.
        if (returnToMenu) {
            screenState = 40;
            category = 0;
            returnToMenu = false;
        } else if (TarotGame.restartMode == 1) {
            // Restarting in the spread picker needs category 4 and the bob running, as when it is
            // entered from state 85.
            screenState = 80;
            bobbing = true;
            category = 4;
        }
        revealing = false;
        showCursor = true;
        flipping = false;
        gameStarted = false;
        blinkState = false;
        slotA = 0;
        slotB = 3;
        slotC = 6;
        slotD = 9;
        slotE = 12;
        TarotGame.posTaken[0] = false;
        TarotGame.posTaken[1] = false;
        TarotGame.posTaken[2] = false;
        TarotGame.reading = false;
        TarotGame.panelShown = false;
        TarotGame.spreadFull = false;
        TarotGame.showCards = false;
        TarotGame.hasPicked = false;
        TarotGame.secondPicked = false;
        TarotGame.revealed = new boolean[]{false, false, false};
        TarotGame.picked = new boolean[]{false, false, false};
        TarotGame.spreadCards = new int[]{0, 0, 0};
        TarotGame.pickedCount = 0;
        TarotGame.animFrame = 0;
        // Selection 8 puts the cursor at x = 6 * 8 + 6 = 54, y 89.
        TarotGame.selected = 8;
        TarotGame.cursorX = 6 * TarotGame.selected + 6;
        TarotGame.cursorY = 89;
        TarotGame.revealed = new boolean[]{false, false, false};
        // Each of the 15 card slots gets a random value from randomInt(5, TarotGame.rng).
        for (int i = 0; i < 15; i++) {
            TarotGame.cardIds[i] = GameUtil.randomInt(5, TarotGame.rng);
        }

        // A fresh deck of the 22 card numbers, shuffled before the next deal.
        TarotGame.deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
        TarotGame.shuffleDeck();
        CardReader.cardLoaded = new boolean[]{false, false, false};
        CardReader.cardRevealed = new boolean[]{false, false, false};
        CardReader.bigCardImage = null;
        CardReader.cardImages = new Image[]{null, null, null};
        CardReader.cardDescriptions = new String[]{"", "", ""};
        CardReader.cardBonuses = new String[]{"", "", ""};
        CardReader.cardTitles = new String[]{"", "", ""};
        CardReader.cardNumbers = new String[]{"", "", ""};
        CardReader.cardImageNames = new String[]{"", "", ""};
        CardReader.bonusCardNumber = -1;
    }

    /**
     * Shows the loading bar again when the canvas is started.
     */
    public final void start() {
        showLoadingBar();
    }

    /**
     * Pauses into state 5. previousScreen is recorded only when not already paused, so a second
     * stop keeps the original state for NUM5 to resume.
     */
    public final void stop() {
        musicOn = IntUtil.toggle(musicOn);
        if (screenState != 5) {
            previousScreen = screenState;
        }
        screenState = 5;
        if (TarotGame.panelShown) {
            TarotGame.panelShown = false;
        }
        screen.repaint();
        hideLoadingBar();
    }
}
