/*
 * Runs the card-picking table and the three-card spread of a tarot reading on a 128x128 screen,
 * keeping all state in static fields. The constructor resets that state, refills and shuffles the
 * 22-card deck, and copies the first three deck values into spreadCards. render and handleKey both
 * switch on TarotScreen.screenState: 90 is an intro animation, 95 loading, 100 dealing, 110 a
 * reshuffle view, 120 the table and spread, and 140/150 the big card reading. A pick marks its
 * table position in deck as -1, and drawCards then shows that card flying to its spread slot, with
 * timers and flags read from TarotScreen.
 */
package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TarotGame {
    /**
     * Shared generator that the constructor creates before shuffleDeck and the card-back choice
     * use it.
     */
    public static Random rng;
    /**
     * Frame counter. In state 90, values 0..9 pick a cell of the three intro strips; cursor moves,
     * panels and a full spread reset it to 0.
     */
    public static int animFrame;
    /**
     * True while the menu panel is open over state 120; handleKey then routes keys to the panel
     * menu instead of the table.
     */
    public static boolean reading;
    /**
     * Set by drawPanel. While true, render in state 120 only redraws the panel and skips the whole
     * scene.
     */
    public static boolean panelShown;

    /**
     * Entries 0..14 double as the 15 table positions. A picked position is set to -1, and every
     * gap test in this file compares against -1.
     */
    public static int[] deck = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};//card IDs
    /**
     * Source x of each back in cardsImage is cardIds[i] * 28, so position i always shows the same
     * back.
     */
    public static int[] cardIds = new int[15];//card back variant for each position on the table
    //card numbers for our spread
    public static int[] spreadCards = new int[3];
    /**
     * Per spread slot; together with CardReader.cardRevealed it decides which slots get the gold
     * star sparkle.
     */
    public static boolean[] revealed = {false, false, false};
    public static boolean[] picked = {false, false, false};
    /**
     * Holds a table position 0..14 until the spread is full. After that it holds a spread slot (0
     * centre, 1 left, 2 right) or 3 for the summary button below the spread.
     */
    public static int selected;//card under the cursor
    /**
     * Direction of the gold star sparkle in drawGoldStars; only -1 and 1 draw a moving piece.
     */
    public static int slideDir;
    /**
     * Table position p is drawn at x 6p+6, so the finger moves 6 px per position passed.
     */
    public static int cursorX;
    public static int cursorY;
    public static int backSrcX;//source x of the card back
    /**
     * Besides the back's source, backSrcY also shifts the category text down by 2 px per unit in
     * states 110 and 120.
     */
    public static int backSrcY;//source y of the card back
    /**
     * Size of one intro frame; cell n of a strip starts at source x n * cellWidth.
     */
    public static int cellWidth;
    public static int cellHeight;
    /**
     * Counts picks from 0 to 3; the third pick sets spreadFull.
     */
    public static int pickedCount;//how many cards picked
    public static int lastPicked;//index of the last picked card, no longer in deck
    public static int menuIndex;
    public static boolean showCards;
    /**
     * Once true, left and right keys move among the spread slots, and select opens a card instead
     * of picking one.
     */
    public static boolean spreadFull;

    /**
     * hasPicked is set on the first card opened after the spread is full. secondPicked is set when
     * slot 1 is opened after an earlier open.
     */
    public static boolean hasPicked;
    public static boolean secondPicked;
    /**
     * Counts state-90 render calls. While it is below 27, reaching frame 9 loops the intro back to
     * -1, and key -7 sets it back to 0.
     */
    public static int timer = 0;
    /**
     * Loads the chosen spread card into the big card view when a slot is opened.
     */
    public static CardReader spreadResult;

    /**
     * labels and pickCounts are allocated only when TarotScreen.cheat is set; pickCounts counts
     * opens per spread slot.
     */
    public static String[][] labels;
    public static int[] pickCounts;

    /**
     * Per spread slot; in state 110 a true entry shows that slot's face instead of a back.
     */
    public static boolean[] posTaken;

    /**
     * Although it is an instance constructor, it writes only static fields, so each new TarotGame
     * restarts the shared game state from scratch.
     */
    public TarotGame() {
        posTaken = new boolean[3];
        for (int i = 0; i < 3; i++) {
            posTaken[i] = false;
        }
        rng = new Random();
        // Without cheat mode, pickCounts stays null, and pickCard tests the same flag before
        // counting.
        if (TarotScreen.cheat) {
            labels = new String[3][10];
            pickCounts = new int[3];
            for (int i = 0; i < pickCounts.length; i++) {
                pickCounts[i] = 0;
            }
            for (int i = 0; i < labels.length; i++) {
                for (int j = 0; j < labels[i].length; j++) {
                    labels[i][j] = "";
                }
            }
        }
        // The shuffle runs before any pick, so spreadCards is set before the table is used. The
        // cards taken in an earlier game go back into the deck first.
        deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
        shuffleDeck();
        // Clears pick progress so that handleKey starts in table mode with a full row of 15
        // positions.
        pickedCount = 0;
        lastPicked = 0;
        showCards = false;
        spreadFull = false;
        hasPicked = false;
        secondPicked = false;
        reading = false;
        panelShown = false;

        //choose  card images
        for (int i = 0; i < 15; ++i) {
            cardIds[i] = GameUtil.randomInt(5, rng);
        }

        // The cursor starts on table position 8, whose x is 6 * 8 + 6 = 54, the same x that
        // drawCards uses for that card.
        selected = 8;
        cursorX = 6 * selected + 6;
        cursorY = 79;
        menuIndex = 1;
        // -1 is also the value the intro loop falls back to after frame 9.
        animFrame = -1;
        slideDir = 1;

        spreadResult = new CardReader();
        // The back drawn in spread slots is the 25x39 region at (2,1) of cardsImage.
        backSrcX = 2;
        backSrcY = 1;
        // Each intro frame is 126x93, and its source x steps by this width.
        cellWidth = 126;
        cellHeight = 93;
    }

    /**
     * Draws one whole frame for the current screenState. Most states start with the bottom 128x128
     * square of backgroundImage, whose source y is the image height minus 128.
     */
    public static void render(Graphics g) {
        switch (TarotScreen.screenState) {
            case 90:
                if (animFrame == 0) {
                    // The background is drawn only at frame 0; later frames are drawn over what is
                    // already on screen.
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                }

                TarotScreen.drawSparkles(g);
                // Three strips of four cells each. Frames 3 and 6 belong to two strips, so both
                // draw, and the later strip ends on top. Frame 5, for example, is strip 1, cell 2,
                // source x 252.
                if (animFrame <= 3) {
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.smallImages[0], animFrame * cellWidth, 0, cellWidth, cellHeight);
                }
                if (animFrame >= 3 && animFrame <= 6) {
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.smallImages[1], (animFrame - 3) * cellWidth, 0, cellWidth, cellHeight);
                }
                if (animFrame >= 6 && animFrame <= 9) {
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.smallImages[2], (animFrame - 6) * cellWidth, 0, cellWidth, cellHeight);
                }
                // This check is made only while timer is under 27; after that the animation is no
                // longer sent back to -1.
                if (timer < 27 && animFrame == 9) {
                    animFrame = -1;
                }
                timer++;
                GameUtil.drawFrame(g, 7, 34);
                break;

            case 95:
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                TarotScreen.drawSparkles(g);
                //loading progress
                if (TarotScreen.dealing) {
                    // Progress is loadStep out of 3 as a percent, so loadStep 2 gives 200 / 3 =
                    // 66.
                    GameUtil.drawProgressBar(g, 16, 117, 96, 7, TarotScreen.loadStep * 100 / 3, 0xCCA24A, 0, 0x429ED1);
                }
                break;

            case 100: {
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                TarotScreen.drawSparkles(g);

                //draw the cards on the table
                int cardY = 88 - (Layout.lineHeights[0] * 2);
                // finishTimer is the count of dealt cards. The first loop draws all of them, and
                // the second draws only the newest one again. At 0, both loops draw nothing.
                int start = 0;
                if (TarotScreen.finishTimer > 0) {
                    start = TarotScreen.finishTimer - 1;
                }

                for (int i = 0; i < TarotScreen.finishTimer; i++) {
                    // Positions 6 px apart overlap the 28 px cards, leaving a 6 px strip of each
                    // card visible.
                    GameUtil.drawRegion(g, i * 6 + 6, cardY, ImageAssets.cardsImage, cardIds[i] * 28, 0, 28, 40);
                }
                for (int i = start; i < TarotScreen.finishTimer; i++) {
                    GameUtil.drawRegion(g, i * 6 + 6, cardY, ImageAssets.cardsImage, cardIds[i] * 28, 0, 28, 40);
                }
                break;
            }

            case 110: {
                GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
                GameUtil.drawFrame(g, 9, 10);
                //draw the card holder spread

                if (posTaken[1]) {
                    GameUtil.drawRegion(g, 13, 21, CardReader.cardImages[1], 0, 0, 25, 39);
                } else if (TarotScreen.reshuffling && selected != 1) {
                    GameUtil.drawRegion(g, 13, 21, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);
                }

                if (posTaken[0]) {
                    GameUtil.drawRegion(g, 51, 8, CardReader.cardImages[0], 0, 0, 25, 39);
                } else if (TarotScreen.reshuffling && selected != 0) {
                    GameUtil.drawRegion(g, 51, 8, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);
                }

                if (posTaken[2]) {
                    GameUtil.drawRegion(g, 90, 21, CardReader.cardImages[2], 0, 0, 25, 39);
                } else if (TarotScreen.reshuffling && selected != 2) {
                    GameUtil.drawRegion(g, 90, 21, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);
                }
                // categoryKeys is read at category - 4, so category must be at least 4 here.
                TextDraw.drawText(64, 64 + ImageAssets.iconImages[0].getHeight() + backSrcY * 2, TarotScreen.categoryKeys[TarotScreen.category - 4], g, 3, 1);

                // Entering this view marks the selected slot as face up, so state 120 will draw
                // its face afterwards.
                CardReader.cardRevealed[selected] = true;
                TarotScreen.drawSparkles(g);
                //reshuffle reveal top cards
                if (TarotScreen.reshuffling) {
                    if (selected == 0) {
                        GameUtil.drawRegion(g, 51, 8, CardReader.cardImages[0], 0, 0, 25, 39);
                    }
                    if (selected == 1) {
                        GameUtil.drawRegion(g, 13, 21, CardReader.cardImages[1], 0, 0, 25, 39);
                    }
                    if (selected == 2) {
                        GameUtil.drawRegion(g, 90, 21, CardReader.cardImages[2], 0, 0, 25, 39);
                    }
                }

                int pulseFrame;
                // pulseOffset values outside 0..2 fall back to frame 0, keeping the iconImages
                // index in range.
                if (TarotScreen.pulseOffset >= 0 && TarotScreen.pulseOffset <= 2) {
                    pulseFrame = TarotScreen.pulseOffset;
                } else {
                    pulseFrame = 0;
                }

                // Each category 4..8 picks a 17 px icon column. Any other value draws no icon.
                switch (TarotScreen.category) {
                    case 4: {
                        GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 68, 0, 17, 17);
                        break;

                    }
                    case 5: {
                        GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 51, 0, 17, 17);
                        break;

                    }
                    case 6: {
                        GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 17, 0, 17, 17);
                        break;

                    }
                    case 7: {
                        GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 0, 0, 17, 17);
                        break;

                    }
                    case 8: {
                        GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 34, 0, 17, 17);
                        break;

                    }
                }
                // The finger is hidden for the whole reshuffle view.
                if (!TarotScreen.reshuffling) {
                    g.drawImage(ImageAssets.fingerImage, cursorX, cursorY, 0);
                }
                break;
            }

            case 140:
            case 150:
                // Both reading states are drawn entirely by CardReader.
                CardReader.drawReading(g);
                break;

            case 120:
                // The full scene is drawn only until the panel has been shown once; after that,
                // only drawPanel runs (see the end of this case).
                if (!panelShown) {
                    GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);

                    TextDraw.drawText(64, 64 + ImageAssets.iconImages[0].getHeight() + backSrcY * 2, TarotScreen.categoryKeys[TarotScreen.category - 4], g, 3, 1);
                    // While the menu is open, the frame and sparkles are skipped so that drawPanel
                    // can draw over a plain scene.
                    if (!reading) {
                        GameUtil.drawFrame(g, 9, 10);
                    }

                    if (!reading) {
                        TarotScreen.drawSparkles(g);
                    }
                    // The category icon is drawn only when showCards is set, using the same
                    // clamped pulse frame and columns as state 110.
                    if (showCards) {
                        int pulseFrame;
                        if (TarotScreen.pulseOffset >= 0 && TarotScreen.pulseOffset <= 2) {
                            pulseFrame = TarotScreen.pulseOffset;
                        } else {
                            pulseFrame = 0;
                        }
                        switch (TarotScreen.category) {
                            case 4: {
                                GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 68, 0, 17, 17);
                                break;

                            }
                            case 5: {
                                GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 51, 0, 17, 17);
                                break;

                            }
                            case 6: {
                                GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 17, 0, 17, 17);
                                break;

                            }
                            case 7: {
                                GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 0, 0, 17, 17);
                                break;

                            }
                            case 8: {
                                GameUtil.drawRegion(g, 55, 56, ImageAssets.iconImages[pulseFrame], 34, 0, 17, 17);
                                break;

                            }
                        }
                    }

                    // Slots fill in pick order: the first pick goes to the centre (51,8), the
                    // second to the left (13,21), the third to the right (90,21). While the newest
                    // card is still flying there (cardFlying), its slot back is not drawn.
                    if (pickedCount >= 2) {
                        if (CardReader.cardRevealed[1]) {
                            GameUtil.drawRegion(g, 13, 21, CardReader.cardImages[1], 0, 0, 25, 39);
                        } else if (!(pickedCount == 2 && TarotScreen.cardFlying)) {
                            GameUtil.drawRegion(g, 13, 21, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);//draw a back
                        }
                    }
                    if (pickedCount >= 1) {
                        if (CardReader.cardRevealed[0]) {
                            GameUtil.drawRegion(g, 51, 8, CardReader.cardImages[0], 0, 0, 25, 39);
                        } else if (!(pickedCount == 1 && TarotScreen.cardFlying)) {
                            GameUtil.drawRegion(g, 51, 8, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);//draw a back
                        }
                    }
                    if (pickedCount >= 3) {
                        if (CardReader.cardRevealed[2]) {
                            GameUtil.drawRegion(g, 90, 21, CardReader.cardImages[2], 0, 0, 25, 39);
                        } else if (!(pickedCount == 3 && TarotScreen.cardFlying)) {
                            GameUtil.drawRegion(g, 90, 21, ImageAssets.cardsImage, backSrcX, backSrcY, 25, 39);//draw a back
                        }
                    }

                    // The table row and any flying card are drawn after the slot backs, so a card
                    // in flight passes over the spread.
                    drawCards(g);

                    // Stars start only once the centre and at least one side slot are face up. The
                    // centre star needs revealed[0] and a face-up side slot holding
                    // bonusCardNumber; each side star needs only its own two flags.
                    if (CardReader.cardRevealed[0] && (CardReader.cardRevealed[1] || CardReader.cardRevealed[2])) {
                        if (revealed[0]) {
                            if ((CardReader.cardRevealed[1] && spreadCards[1] == CardReader.bonusCardNumber) || (CardReader.cardRevealed[2] && spreadCards[2] == CardReader.bonusCardNumber)) {
                                drawGoldStars(50, 7, g);
                            }
                        }
                        if (revealed[1] && CardReader.cardRevealed[1]) {
                            drawGoldStars(12, 20, g);
                        }
                        if (revealed[2] && CardReader.cardRevealed[2]) {
                            drawGoldStars(89, 20, g);
                        }
                    }

                    // With all three slots face up, the summary glow blinks on blinkState at y 93.
                    // A negative glowOffset is clamped to 0, and each frame is 18x16.
                    if (CardReader.cardRevealed[0] && CardReader.cardRevealed[1] && CardReader.cardRevealed[2]) {
                        if (TarotScreen.blinkState) {
                            int glowFrame = TarotScreen.glowOffset;
                            if (glowFrame < 0) {
                                glowFrame = 0;
                            }
                            GameUtil.drawRegion(g, 64 - ImageAssets.summaryImage.getWidth() / 6, 93, ImageAssets.summaryImage, glowFrame * 18, 0, 18, 16);
                        }
                    }

                    //draw the finger only for selection cursor

                    if (TarotScreen.transitioning) {
                        drawCursor(g, 64 - (ImageAssets.fingerImage.getWidth() * 17 / 100), 32);
                    } else if (TarotScreen.cursorMoving) {
                        switch (selected) {
                            case 0:
                                drawCursor(g, 64 - (ImageAssets.fingerImage.getWidth() * 17 / 100), 32);
                                break;
                            case 1:
                                drawCursor(g, 13 + (ImageAssets.fingerImage.getWidth() * 17 / 100), 43);
                                break;
                            case 2:
                                drawCursor(g, 90 + (ImageAssets.fingerImage.getWidth() * 17 / 100), 43);
                                break;
                            case 3:
                                drawCursor(g, 64 - (ImageAssets.fingerImage.getWidth() * 17 / 100), 97);
                                break;
                        }
                    } else if (!reading) {
                        // With no move running and no panel open, the finger rests at cursorX,
                        // cursorY.
                        g.drawImage(ImageAssets.fingerImage, cursorX, cursorY, 0);
                    }
                    if (reading) {
                        drawPanel(g);
                    }
                    break;
                }
                //the panel is already up, only redraw it
                drawPanel(g);
                break;
        }
    }

    private static void drawPanel(Graphics g) {
        // The panel sits above one text line plus 2 px. With a line height of 10 and a 40 px
        // panel, panelTop is 128 - 12 - 40 = 76.
        int panelTop = 128 - (Layout.lineHeights[0] + 2) - ImageAssets.textBackgroundImage.getHeight();
        // Once the spread is full, only the background strip below panelTop is repainted, so the
        // spread stays visible above the panel.
        if (spreadFull) {
            GameUtil.drawRegion(g, 0, panelTop, ImageAssets.backgroundImage, 0, (ImageAssets.backgroundImage.getHeight() - 128) + panelTop, 128, 128 - panelTop);
        } else {
            GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);

        }
        //Draw the dialogue part
        g.drawImage(ImageAssets.textBackgroundImage, 64, panelTop, Graphics.TOP | Graphics.HCENTER);
        GameUtil.drawFrame(g, 9, 11);
        //draw the menu
        GameUtil.drawMenu(g, TarotScreen.readingMenuKeys, TarotScreen.readingMenuIndex, 4, -23, 3, true, 4, TarotScreen.animTick);
        TarotScreen.drawSparkles(g);
        // Marks the panel as drawn, so the next render in state 120 skips the scene and only
        // repaints the panel.
        panelShown = true;
    }

    /**
     * Maps a key code to state changes for the current screenState. skipCount and scrollCount
     * belong to the left/right table moves: scrollCount ends as the number of positions the cursor
     * moves.
     */
    public static void handleKey(int key) {
        int skipCount = 0;
        int scrollCount = 1;
        // Cursor moves set inputLocked, so every key is ignored until that flag is cleared.
        if (TarotScreen.inputLocked) {
            return;
        }
        switch (TarotScreen.screenState) {
            // Select keys start loading (state 95) and update music; -7 restarts the intro from
            // frame -1 with timer 0.
            case 90:
                switch (key) {
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        TarotScreen.screenState = 95;
                        TarotScreen.dealing = true;
                        TarotScreen.musicOn = Sound.updateMusic(TarotScreen.musicOn);
                        break;
                    case -7:
                        animFrame = -1;
                        timer = 0;
                        break;
                    default:
                        break;
                }
                break;
            // Any key skips the deal and goes straight to the table with the deal timers cleared.
            case 100:
                TarotScreen.screenState = 120;
                TarotScreen.dealAnimating = false;
                TarotScreen.finishTimer = 0;
                animFrame = 0;
                break;
            case 120:
                if (reading) {
                    switch (key) {
                        case -1: //LSK
                        case Canvas.KEY_NUM2:
                            // With exactly three entries, the highlight index wraps: at index 0,
                            // (0 - 1 + 3) % 3 = 2. Otherwise the key list is rotated and the index
                            // stays fixed.
                            if (3 == TarotScreen.readingMenuKeys.length) {
                                TarotScreen.readingMenuIndex = (TarotScreen.readingMenuIndex - 1 + TarotScreen.readingMenuKeys.length) % TarotScreen.readingMenuKeys.length;
                            } else {
                                GameUtil.shiftLeft(TarotScreen.readingMenuKeys);
                            }
                            break;
                        case -2: //RSK
                        case Canvas.KEY_NUM8:
                            if (3 == TarotScreen.readingMenuKeys.length) {
                                TarotScreen.readingMenuIndex = (TarotScreen.readingMenuIndex + 1) % TarotScreen.readingMenuKeys.length;
                            } else {
                                GameUtil.shiftRight(TarotScreen.readingMenuKeys);
                            }
                            break;
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5: {
                            //act on the highlighted menu entry
                            switch (TarotScreen.readingMenuKeys[TarotScreen.readingMenuIndex]) {
                                case 17: {
                                    TarotScreen.screenState = 0;
                                    TarotScreen.showCursor = false;
                                    panelShown = false;
                                    reading = false;
                                    TarotScreen.exiting = true;
                                    break;
                                }
                                case 13: {
                                    TarotScreen.screenState = 50;
                                    TarotScreen.menuCursor = 0;
                                    panelShown = false;
                                    TarotScreen.optionsFromReading = true;
                                    break;
                                }
                                case 32: {
                                    TarotScreen.screenState = 0;
                                    panelShown = false;
                                    reading = false;
                                    TarotScreen.returnToMenu = true;
                                    break;
                                }
                                case 21: {
                                    TarotScreen.screenState = 0;
                                    TarotScreen.showCursor = false;
                                    panelShown = false;
                                    reading = false;
                                    TarotScreen.gameStarted = true;
                                    break;
                                }
                            }
                            break;
                        }
                        // -7 closes the panel again and sets flipping; panelShown is cleared so
                        // that the scene is drawn in full next time.
                        case -7:
                            TarotScreen.screenState = 120;
                            TarotScreen.flipping = true;
                            reading = false;
                            panelShown = false;
                            break;
                        default:
                            break;
                    }
                    break;
                }

                // Keys for the table and spread when no panel is open.
                switch (key) {
                    case -7:
                        //open the menu panel
                        TarotScreen.showCursor = true;
                        TarotScreen.flipping = false;
                        menuIndex = 1;
                        TarotScreen.readingMenuIndex = 1;
                        TarotScreen.resetReadingMenu();
                        animFrame = 0;
                        // Setting reading makes render draw the panel and makes the next keys go
                        // to the menu branch above.
                        reading = true;
                        break;
                    case -5:
                    case -6:
                    case Canvas.KEY_NUM5: {//select
                        //player confirms response
                        boolean validSelection = false;
                        // Select on the summary button (3) with all three slots face up opens the
                        // full reading in state 150.
                        if (CardReader.cardRevealed[0] && CardReader.cardRevealed[1] && CardReader.cardRevealed[2] && selected == 3) {
                            TarotScreen.screenState = 150;
                        } else {
                            // A face-up slot is opened again through pickCard, which loads its big
                            // card because the spread is full.
                            if (selected == 0 && CardReader.cardRevealed[0] || selected == 1 && CardReader.cardRevealed[1] || selected == 2 && CardReader.cardRevealed[2]) {
                                validSelection = true;
                                pickCard();
                            }//end if
                            if (!validSelection) {
                                // A full spread with the selected slot face down goes to the
                                // reshuffle view. Otherwise the table card under the cursor is
                                // picked and its flight starts from step 0.
                                if (spreadFull) {
                                    TarotScreen.screenState = 110;
                                    TarotScreen.reshuffling = true;
                                    break;
                                } else {
                                    pickCard();
                                    TarotScreen.flightTimer = 0;
                                    TarotScreen.cardFlying = true;
                                }
                            }//end if (!validSelection) {
                        }//end if
                        break;
                    }
                    case Canvas.KEY_NUM8:
                    case -2: {//RSK down
                        // Down reaches the summary button only when the spread is full and all
                        // three slots are face up.
                        if (spreadFull && CardReader.cardRevealed[0] && CardReader.cardRevealed[1] && CardReader.cardRevealed[2]) {
                            selected = 3;
                            animFrame = 0;
                            TarotScreen.inputLocked = true;
                            TarotScreen.cursorMoving = true;
                            break;
                        }
                        break;
                    }
                    case Canvas.KEY_NUM6:
                    case -4: {//move cursor right
                        // After the spread is full, right moves left slot to centre, and centre or
                        // summary to right. The table move below is skipped then, because
                        // pickedCount is 3.
                        if (spreadFull) {
                            if (selected == 1) {
                                selected = 0;
                                animFrame = 0;
                                TarotScreen.inputLocked = true;
                                TarotScreen.cursorMoving = true;
                            } else if (selected == 0 || selected == 3) {
                                selected = 2;
                                animFrame = 0;
                                TarotScreen.inputLocked = true;
                                TarotScreen.cursorMoving = true;
                            }//end if
                        }//end if
                        // Steps right, then keeps stepping over -1 gaps, counting positions in
                        // scrollCount. From 5 with 6 and 7 taken, it lands on 8 with scrollCount
                        // 3, so cursorX grows by 18. If the last position (14) is itself a gap, it
                        // backs off by skipCount; from 13 with 14 taken, that leaves selected at
                        // 13 and scrollCount at 0.
                        if (pickedCount < 3 && selected < cardIds.length - 1) {
                            selected++;
                            while (deck[selected] == -1) {
                                skipCount++;
                                if (selected >= cardIds.length - 1) {
                                    selected -= skipCount;
                                    scrollCount -= skipCount;
                                    break;
                                }
                                selected++;
                                scrollCount++;
                            }
                            cursorX += 6 * scrollCount;
                            if (scrollCount > 0) {
                                // Only a real move starts the lift animation, from step 0.
                                TarotScreen.cardLifting = true;
                                TarotScreen.liftStep = 0;
                            }
                        }
                        break;
                    }
                    case Canvas.KEY_NUM4:
                    case -3: {//move cursor left
                        // Mirror of the right move: right slot to centre, and centre or summary to
                        // left.
                        if (spreadFull) {
                            if (selected == 2) {
                                selected = 0;
                                animFrame = 0;
                                TarotScreen.inputLocked = true;
                                TarotScreen.cursorMoving = true;
                            } else if (selected == 0 || selected == 3) {
                                selected = 1;
                                animFrame = 0;
                                TarotScreen.inputLocked = true;
                                TarotScreen.cursorMoving = true;
                            }//end if
                        }//end if
                        // Mirror of the right move, stopping at position 0. From 1 with 0 taken,
                        // selected returns to 1 with scrollCount 0, so nothing moves.
                        if (pickedCount < 3 && selected > 0) {
                            selected--;
                            while (deck[selected] == -1) {
                                skipCount++;
                                if (selected <= 0) {
                                    selected += skipCount;
                                    scrollCount -= skipCount;
                                    break;
                                }
                                selected--;
                                scrollCount++;
                            }
                            cursorX -= 6 * scrollCount;
                            if (scrollCount > 0) {
                                TarotScreen.cardLifting = true;
                                TarotScreen.liftStep = 0;
                            }
                        }
                        break;
                    }
                    case Canvas.KEY_NUM2:
                    case -1: {//LSK, go to first card
                        // Up from the summary button goes back to the centre slot.
                        if (spreadFull && selected == 3) {
                            selected = 0;
                            animFrame = 0;
                            TarotScreen.inputLocked = true;
                            TarotScreen.cursorMoving = true;
                        }
                        break;
                    }
                }
                break;
            // Keys are ignored while the reshuffle view is shown.
            case 110:
                break;
            case 150:
            case 140: {
                switch (key) {
                    /*
                     * close the display panel for this card, return
                     * to game selection
                     */
                    case -7: {
                        // Releases the big card before going back to the table view.
                        CardReader.clearBigCard();
                        animFrame = 0;
                        TarotScreen.screenState = 120;
                        break;
                    }
                }//end switch key
                break;
            }
        }//end switch screenState
    }//end function handleKey

    /**
     * Draws one piece of goldStarsImage relative to a slot's top-left corner; callers pass 1 px
     * above and left of the slot. With direction -1 and flipTimer 3, the piece is 7x11 at (x - 7,
     * y + 28); with direction 1 and flipTimer 1, it is 12x6 at (x + 12, y - 6). Source x follows
     * bobOffset.
     */
    private static void drawGoldStars(int x, int y, Graphics g) {
        int srcX = 0;
        int srcY = 0;
        int width = 0;
        int height = 0;

        // Moves the star sparkle round the 25x39 card outline as flipTimer grows. Direction -1
        // runs along the bottom leftwards (x offset 25 at flipTimer 0, 1 at 2), then up the left
        // edge. Direction 1 runs along the top rightwards, then down the right edge.
        switch (slideDir) {
            case -1: {
                if (TarotScreen.flipTimer <= 2) {
                    x += 25 - TarotScreen.flipTimer * 12;
                    y += 41;
                    srcX = TarotScreen.bobOffset;
                    srcY = 5;
                    width = 12;
                    height = 5;
                } else if (TarotScreen.flipTimer > 2) {
                    x -= 7;
                    y += 39 - (TarotScreen.flipTimer - 2) * 11;
                    srcX = TarotScreen.bobOffset;
                    srcY = 0;
                    width = 7;
                    height = 11;
                }
                break;
            }
            case 1: {
                if (TarotScreen.flipTimer < 2) {
                    x += TarotScreen.flipTimer * 12;
                    y -= 6;
                    srcX = TarotScreen.bobOffset;
                    srcY = 0;
                    width = 12;
                    height = 6;
                } else if (TarotScreen.flipTimer >= 2) {
                    x += 25;
                    y += (TarotScreen.flipTimer - 2) * 11;
                    srcX = TarotScreen.bobOffset + 6;
                    srcY = 0;
                    width = 6;
                    height = 11;
                }
                break;
            }
        }//end switch slideDir
        GameUtil.drawRegion(g, x, y, ImageAssets.goldStarsImage, srcX, srcY, width, height);
    }//end function drawGoldStars

    /**
     * Makes 150 swaps of two random indices; a swap where both indices match leaves the deck
     * unchanged. The constructor refills the deck with 1..22 just before calling this.
     */
    public static void shuffleDeck() {
        int a1, a2;
        //Shuffle the deck
        for (int i = 0; i < 150; ++i) {
            a1 = GameUtil.randomInt(deck.length, rng);
            a2 = GameUtil.randomInt(deck.length, rng);
            int temp = deck[a1];
            deck[a1] = deck[a2];
            deck[a2] = temp;
        }
        //Store the cards for the reading
        for (int i = 0; i < 3; i++) {
            spreadCards[i] = deck[i];
        }
    }

    /**
     * Draws the table row. A gap that is lastPicked shows the card in flight: the first pick flies
     * to the centre and the second to the left slot. After the third pick, a running flight sets
     * clearingCards, and only the positions below revealIndex are drawn.
     */
    private static void drawCards(Graphics g) {
        int cardY = 88 - (Layout.lineHeights[0] * 2);
        // The selected table card is raised by 6 px per liftStep.
        if (pickedCount < 3) {
            //print all 15
            for (int i = 0; i < 15; i++) {
                if (deck[i] != -1) {
                    // The card under the cursor is raised 6 px per liftStep, so liftStep 2 lifts
                    // it 12 px.
                    GameUtil.drawRegion(g, i * 6 + 6, cardY - 6 * (selected == i ? TarotScreen.liftStep : 0), ImageAssets.cardsImage, cardIds[i] * 28, 0, 28, 40);
                } else if (TarotScreen.cardFlying) {
                    if (lastPicked == i && pickedCount == 1) {
                        //draw it going to card1 (51,8)
                        drawMovingCard(g, lastPicked, 51, 8);
                    } else if (lastPicked == i && pickedCount == 2) {
                        //draw it going to card2 (13, 21)
                        drawMovingCard(g, lastPicked, 13, 21);
                    }//end else if
                }//end else if (TarotScreen.cardFlying) {
            }//end for
        } else {
            if (TarotScreen.cardFlying) {
                TarotScreen.clearingCards = true;
            }//end if
        }

        if (TarotScreen.clearingCards) {
            // In this pass, each gap below revealIndex draws the flight of lastPicked toward the
            // right slot (90,21).
            for (int i = 0; i < TarotScreen.revealIndex; i++) {
                if (deck[i] != -1) {
                    GameUtil.drawRegion(g, i * 6 + 6, cardY, ImageAssets.cardsImage, cardIds[i] * 28, 0, 28, 40);
                } else if (TarotScreen.cardFlying) {
                    drawMovingCard(g, lastPicked, 90, 21);
                }//end else if (TarotScreen.cardFlying) {
            }//end for
        }//end if
    }

    private static void drawMovingCard(Graphics g, int index, int x2, int y2) {
        // The flight starts at 6 * index and 1 px below the table row, the y that drawCards uses.
        int x1 = 6 * index;
        int y1 = 89 - (Layout.lineHeights[0] * 2);
        // Linear flight in five steps of flightTimer. Integer division truncates toward zero, so
        // the card can stop a few pixels short. From x1 18 to 51 the step is -6, giving x 48 at
        // step 5.
        int stepX = (x1 - x2) / 5;
        int stepY = (y1 - y2) / 5;
        // At flightTimer 0, the card sits at its start point; it keeps the same back as on the
        // table.
        GameUtil.drawRegion(g, x1 - stepX * TarotScreen.flightTimer, y1 - stepY * TarotScreen.flightTimer, ImageAssets.cardsImage, cardIds[index] * 28, 0, 28, 40);
    }

    private static void drawCursor(Graphics g, int x2, int y2) {
        int x1 = cursorX;
        int y1 = cursorY;
        // Same five-step interpolation as drawMovingCard, timed by transitionTimer or
        // cursorMoveTimer depending on which move is running.
        int stepX = (x1 - x2) / 5;
        int stepY = (y1 - y2) / 5;
        // transitioning is tested first, so it decides the timer if both flags are set.
        if (TarotScreen.transitioning) {
            g.drawImage(ImageAssets.fingerImage, x1 - stepX * TarotScreen.transitionTimer, y1 - stepY * TarotScreen.transitionTimer, 0);
        } else if (TarotScreen.cursorMoving) {
            g.drawImage(ImageAssets.fingerImage, x1 - stepX * TarotScreen.cursorMoveTimer, y1 - stepY * TarotScreen.cursorMoveTimer, 0);
        }
    }

    /**
     * Does one of two jobs, decided by spreadFull, which only becomes true when pickedCount
     * reaches 3. A full spread opens slot selected in the big card view (state 140). Otherwise,
     * the table position selected is picked.
     */
    private static void pickCard() {
        if (spreadFull) {
            CardReader.loadBigCard();
            TarotScreen.screenState = 140;
            // The card shown is spreadCards[selected], fixed at shuffle time, with selected as the
            // slot index.
            spreadResult.loadCard(spreadCards[selected], selected);
            TarotScreen.showCursor = true;
            if (hasPicked) {
                if (selected == 1) {
                    if (!secondPicked) {
                        secondPicked = true;
                    }
                }
            }
            if (!hasPicked) {
                hasPicked = true;
            }
            //count picks per spread position
            if (TarotScreen.cheat) {
                pickCounts[selected]++;
            }
        }//end if (spreadFull) {
        if (pickedCount < 3) {
            // Marks the position as a gap and remembers it for the flight. The third pick sets
            // spreadFull and resets animFrame to 0.
            deck[selected] = -1;
            lastPicked = selected;
            pickedCount++;
            if (pickedCount == 3) {
                animFrame = 0;
                spreadFull = true;
            }
        }
    }

    /**
     * Moves the table cursor one position to the next non-gap, using the same 6 px per position as
     * the key moves. From the last position (14) it walks left and stops at 0 at the latest. From
     * 14 with 13 taken, it lands on 12 and cursorX drops by 12.
     */
    public static void moveCursor() {
        int steps = 1;
        if (selected == cardIds.length - 1) {
            selected--;
            while (deck[selected] == -1) {
                if (selected <= 0) {
                    break;
                }
                selected--;
                steps++;
            }
            cursorX -= 6 * steps;
        } else if (selected >= 0) {
            selected++;
            while (deck[selected] == -1) {
                if (selected >= cardIds.length - 1) {
                    selected -= 2;
                    steps -= 2;
                    break;
                }
                selected++;
                steps++;
            }
            cursorX += 6 * steps;
        }//end else if
    }
}
