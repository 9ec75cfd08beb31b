/*
 * Runs the tarot card-picking screens: a shuffled deck is laid out as a fan of 15 face-down cards,
 * the player moves a finger cursor along it and picks three, which fly into three slots whose
 * faces can then be revealed and opened in detail. The constructor resets all the shared static
 * state and must run before paint or handleKey, which read and write those fields on every call.
 * Both paint and handleKey dispatch on GameState.screenState (90, 95, 100, 110, 120, 140, 150),
 * and keys move the game between these states. Animation progress comes from GameState counters
 * and from frame, which this class only sets to 0 or -1; the drawing helpers interpolate positions
 * from those counters.
 */
package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * All members are static, so constructing a new CardDeck starts a fresh round for every reader of
 * these fields.
 */
public final class CardDeck {

    /**
     * Shared by the shuffle and the card-back choice through TextLayout.randomIndex; each
     * constructor call replaces it.
     */
    public static Random random;
    /**
     * Animation step for the current screen; paint reads it to choose strip frames, and this class
     * only ever restarts it at 0 or sets it to -1.
     */
    public static int frame;
    /**
     * True while the reading menu covers screen 120; handleKey then sends keys to the menu branch
     * instead of the spread.
     */
    public static boolean showingReading;
    /**
     * Set by paintStatusBar; once true, paint for state 120 skips the spread and only repaints the
     * status bar, until a menu key clears it.
     */
    public static boolean finished;
    /**
     * Card values 1 to 22 in shuffled order, with -1 marking a picked position. Only positions 0
     * to 14 are laid out and selectable, so the shuffle decides which 15 values can be picked.
     */
    public static int[] deck = new int[]{
        1, 2,
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
        16, 17, 18, 19, 20,
        21, 22
    };
    /**
     * Column of the card-back strip for each fan position: the source x in cardsImage is value *
     * 51, so value 3 reads from x 153.
     */
    public static int[] cardFrames = new int[15];
    /**
     * Deck values in pick order; index n is also the slot the card flies to, so the first pick
     * lands in slot 0 at (82, 14).
     */
    public static int[] pickedCards = new int[3];
    /**
     * Per-slot flag for the gold border marker drawn in state 120; slot 0's marker also needs the
     * bonus card in an active slot 1 or 2.
     */
    public static boolean[] highlighted = new boolean[]{false, false, false};
    public static boolean[] selected = new boolean[]{false, false, false};
    /**
     * A fan position 0 to 14 while cards are being picked, and a slot 0 to 3 once allPicked is
     * true; slot 3 is only reached when all three faces are active.
     */
    public static int selectedIndex;
    /**
     * Chooses how drawSelectionMarker walks the card border: 1 runs along the top then down the
     * right edge, -1 along the bottom then up the left edge.
     */
    public static int slideDirection;
    /**
     * Starts at 19 + 9 * 8 = 91 and moves by 9 px per fan step together with selectedIndex, since
     * each fan card sits 9 px right of the previous one.
     */
    public static int cursorX;
    public static int cursorY;
    /**
     * Top-left of the 44 x 70 card back cut from cardsImage; cropY also pushes the caption down by
     * twice its value.
     */
    public static int cropX;
    public static int cropY;
    /**
     * Size of one frame in the state 90 animation strips; frame n of a strip starts at x = n *
     * frameWidth.
     */
    public static int frameWidth;
    public static int frameHeight;
    /**
     * Cards taken so far, 0 to 3. Reaching 3 sets allPicked, and the two stay in step, which keeps
     * the fan-moving and slot-moving key branches apart.
     */
    public static int pickCount;
    /**
     * Fan position of the latest pick, used as the start point of the card flying to its slot.
     */
    public static int lastPickIndex;
    public static int phase;
    /**
     * When true, state 120 draws the pulsing icon for GameState.cardIndex; this class only resets
     * it.
     */
    public static boolean cardsShown;
    public static boolean allPicked;
    /**
     * hasPicked turns true the first time a slot is opened in detail; secondPicked then turns true
     * when slot 1 is opened on a later call.
     */
    public static boolean hasPicked;
    public static boolean secondPicked;
    /**
     * Counts state 90 paints; while below 27, reaching frame 9 restarts the animation.
     */
    public static int animTicks = 0;
    /**
     * Loads a picked card's data into a slot through loadCard(value, slot); a new instance is made
     * each round.
     */
    public static CardInfo cardSlots;
    /**
     * Allocated and cleared only when GameState.cheatOn is true, otherwise they keep an earlier
     * round's contents or stay null; pickCounts counts detail views per slot.
     */
    public static String[][] cardLabels;
    public static int[] pickCounts;
    /**
     * Face-up flags for the three slots in state 110.
     */
    public static boolean[] slotFlags;

    /**
     * Starts a new round: clears every flag, reshuffles a full 22-card deck, draws fresh back art
     * for the 15 fan positions and parks the cursor on position 8, the middle of the fan.
     */
    public CardDeck() {
        slotFlags = new boolean[3];
        for (int i = 0; i < 3; i++) {
            slotFlags[i] = false;
        }

        random = new Random();
        if (GameState.cheatOn) {
            cardLabels = new String[3][10];
            pickCounts = new int[3];
            for (int i = 0; i < pickCounts.length; i++) {
                pickCounts[i] = 0;
            }
            for (int i = 0; i < cardLabels.length; i++) {
                for (int j = 0; j < cardLabels[i].length; j++) {
                    cardLabels[i][j] = "";
                }
            }
        }
        // The cards taken in an earlier game go back into the deck first.
        deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
        shuffleDeck();
        pickCount = 0;
        lastPickIndex = 0;
        cardsShown = false;
        allPicked = false;
        hasPicked = false;
        secondPicked = false;
        showingReading = false;
        finished = false;
        for (int i = 0; i < 15; i++) {
            cardFrames[i] = TextLayout.randomIndex(5, random);
        }
        selectedIndex = 8;
        cursorX = 19 + 9 * selectedIndex;
        cursorY = 128;
        phase = 1;
        frame = -1;
        slideDirection = 1;
        cardSlots = new CardInfo();
        cropX = 4;
        cropY = 3;
        frameWidth = 131;
        frameHeight = 79;
    }

    /**
     * Draws the screen for GameState.screenState, back to front: the 208 x 208 background cut from
     * the bottom of GameImages.background first, then cards, text and cursor. States without a
     * case draw nothing.
     */
    public static void paint(Graphics g) {
        switch (GameState.screenState) {
            // Intro animation: frames 0 to 3 come from the first strip, 3 to 6 from the second and
            // 6 to 9 from the third, so on frames 3 and 6 two strips are drawn, the later one on
            // top.
            case 90: {
                // The full background is only drawn on frame 0; later frames paint over the
                // previous picture.
                if (frame == 0) {
                    TextLayout.drawImageClipped(g,
                            0, 0, GameImages.background,
                            0, GameImages.background.getHeight() - 208, 208, 208);
                }
                GameState.drawBackground(g);
                if (frame <= 3) {
                    TextLayout.drawImageClipped(g,
                            0, 0, GameImages.extraImages[0],
                            frame * frameWidth, 0, frameWidth, frameHeight);
                }
                if (frame >= 3 && frame <= 6) {
                    TextLayout.drawImageClipped(g,
                            0, 0, GameImages.extraImages[1],
                            (frame - 3) * frameWidth, 0, frameWidth, frameHeight);
                }
                if (frame >= 6 && frame <= 9) {
                    TextLayout.drawImageClipped(g,
                            0, 0, GameImages.extraImages[2],
                            (frame - 6) * frameWidth, 0, frameWidth, frameHeight);
                }
                // Loops the animation while fewer than 27 paints have passed; after that frame may
                // run past 9, where no strip is drawn.
                if (animTicks < 27 && frame == 9) {
                    frame = -1;
                }
                animTicks++;
                TextLayout.drawBottomLabels(g, 7, 34);
                return;
            }

            case 150:
                // FALLTHROUGH into 140
            case 140:
                CardInfo.paint(g);
                return;

            // Dealing screen: the fan grows to GameState.waitCount cards, each 9 px right of the
            // last, at the same height drawCards uses.
            case 100: {
                TextLayout.drawImageClipped(g,
                        0, 0, GameImages.background,
                        0, GameImages.background.getHeight() - 208, 208, 208);
                GameState.drawBackground(g);
                int cardY = 135 - Layout.lineHeights[0] * 2;
                // lastIndex is waitCount - 1, or 0 when no card is dealt, in which case the second
                // loop draws nothing.
                int lastIndex = 0;
                if (GameState.waitCount > 0) {
                    lastIndex = GameState.waitCount - 1;
                }
                for (int i = 0; i < GameState.waitCount; i++) {
                    TextLayout.drawImageClipped(g,
                            i * 9 + 19, cardY, GameImages.cardsImage,
                            cardFrames[i] * 51, 0, 51, 73);
                }
                // the newest card is drawn once more on top
                for (int i = lastIndex; i < GameState.waitCount; i++) {
                    TextLayout.drawImageClipped(g,
                            i * 9 + 19, cardY, GameImages.cardsImage,
                            cardFrames[i] * 51, 0, 51, 73);
                }
                return;
            }

            // Reveal screen: slots at (82, 14), (19, 35) and (145, 35) show a face once slotFlags
            // is set; otherwise they show a back while shuffleActive, except the slot being
            // revealed, over which the flip strip is drawn.
            case 110: {
                TextLayout.drawImageClipped(g,
                        0, 0, GameImages.background,
                        0, GameImages.background.getHeight() - 208, 208, 208);
                TextLayout.drawBottomLabels(g, 9, 10);
                if (slotFlags[1]) {
                    TextLayout.drawImageClipped(g,
                            19, 35, CardInfo.cardImages[1],
                            0, 0, 44, 70);
                } else if (GameState.shuffleActive && selectedIndex != 1) {
                    TextLayout.drawImageClipped(g,
                            19, 35, GameImages.cardsImage,
                            cropX, cropY, 44, 70);
                }
                if (slotFlags[0]) {
                    TextLayout.drawImageClipped(g,
                            82, 14, CardInfo.cardImages[0],
                            0, 0, 44, 70);
                } else if (GameState.shuffleActive && selectedIndex != 0) {
                    TextLayout.drawImageClipped(g,
                            82, 14, GameImages.cardsImage,
                            cropX, cropY, 44, 70);
                }
                if (slotFlags[2]) {
                    TextLayout.drawImageClipped(g,
                            145, 35, CardInfo.cardImages[2],
                            0, 0, 44, 70);
                } else if (GameState.shuffleActive && selectedIndex != 2) {
                    TextLayout.drawImageClipped(g,
                            145, 35, GameImages.cardsImage,
                            cropX, cropY, 44, 70);
                }
                // The caption is chosen by GameState.cardIndex - 4, so cardIndex 4 maps to entry
                // 0; its centre sits at 104 + icon height + 2 * cropY, which is icon height + 110
                // with cropY 3.
                FontRenderer.drawIndexedText(
                        104,
                        GameImages.iconImages[0].getHeight() + 104 + cropY * 2,
                        GameState.cardFrames[GameState.cardIndex - 4], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                // Runs on every paint of this state, so the selected slot is loaded and marked
                // active as soon as the reveal screen is shown.
                cardSlots.loadCard(pickedCards[selectedIndex], selectedIndex);
                CardInfo.cardActive[selectedIndex] = true;
                GameState.drawBackground(g);
                if (GameState.shuffleActive) {
                    int highlightX = 0;
                    int highlightY = 0;
                    // Slot 3 at (82, 118) is the bottom position; every position is raised 3 px
                    // for the flip strip.
                    if (selectedIndex == 0) {
                        highlightX = 82;
                        highlightY = 14;
                    } else if (selectedIndex == 1) {
                        highlightX = 19;
                        highlightY = 35;
                    } else if (selectedIndex == 2) {
                        highlightX = 145;
                        highlightY = 35;
                    } else if (selectedIndex == 3) {
                        highlightX = 82;
                        highlightY = 118;
                    }
                    highlightY -= 3;
                    // The flip strip has three 44 px frames: x 0 up to frame 2, x 44 for frames 3
                    // to 4, x 88 for 5 to 6; later frames draw nothing.
                    if (frame <= 2) {
                        TextLayout.drawImageClipped(g,
                                highlightX, highlightY, GameImages.animeCardImage,
                                0, 0, 44, GameImages.animeCardImage.getHeight());
                    }
                    if (frame > 2 && frame <= 4) {
                        TextLayout.drawImageClipped(g,
                                highlightX, highlightY, GameImages.animeCardImage,
                                44, 0, 44, GameImages.animeCardImage.getHeight());
                    }
                    if (frame > 4 && frame <= 6) {
                        TextLayout.drawImageClipped(g,
                                highlightX, highlightY, GameImages.animeCardImage,
                                88, 0, 44, GameImages.animeCardImage.getHeight());
                    }
                }
                int pulseIdx;
                // Pulse values outside 0 to 2 fall back to icon image 0.
                if (GameState.pulseValue < 0 || GameState.pulseValue > 2) {
                    pulseIdx = 0;
                } else {
                    pulseIdx = GameState.pulseValue;
                }
                // Each cardIndex from 4 to 8 takes one 23 x 22 cell from the icon strip, at x 92,
                // 69, 23, 0 and 46 in that order; other values draw no icon.
                switch (GameState.cardIndex) {
                    case 4: {
                        TextLayout.drawImageClipped(g,
                                92, 96, GameImages.iconImages[pulseIdx],
                                92, 0, 23, 22);
                        break;
                    }
                    case 5: {
                        TextLayout.drawImageClipped(g,
                                92, 96, GameImages.iconImages[pulseIdx],
                                69, 0, 23, 22);
                        break;
                    }
                    case 6: {
                        TextLayout.drawImageClipped(g,
                                92, 96, GameImages.iconImages[pulseIdx],
                                23, 0, 23, 22);
                        break;
                    }
                    case 7: {
                        TextLayout.drawImageClipped(g,
                                92, 96, GameImages.iconImages[pulseIdx],
                                0, 0, 23, 22);
                        break;
                    }
                    case 8: {
                        TextLayout.drawImageClipped(g,
                                92, 96, GameImages.iconImages[pulseIdx],
                                46, 0, 23, 22);
                        break;
                    }
                }
                if (!GameState.shuffleActive) {
                    g.drawImage(GameImages.fingerImage, cursorX, cursorY, 0);
                }
                return;
            }

            // Progress screen: the bar fills 100 * flipIndex / 3 percent, so flipIndex 2 gives 66
            // by integer division.
            case 95: {
                TextLayout.drawImageClipped(g,
                        0, 0, GameImages.background,
                        0, GameImages.background.getHeight() - 208, 208, 208);
                GameState.drawBackground(g);
                if (GameState.dealingCards) {
                    TextLayout.drawProgressBar(g, 26, 191, 156, 7,
                            100 * GameState.flipIndex / 3, 0xCCA24A, 0, 0x429ED1);
                }
                return;
            }

            // Main spread screen. After paintStatusBar sets finished, later paints take only the
            // short path at the end.
            case 120: {
                if (!finished) {
                    TextLayout.drawImageClipped(g,
                            0, 0, GameImages.background,
                            0, GameImages.background.getHeight() - 208, 208, 208);
                    FontRenderer.drawIndexedText(
                            104,
                            GameImages.iconImages[0].getHeight() + 104 + cropY * 2,
                            GameState.cardFrames[GameState.cardIndex - 4], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    if (!showingReading) {
                        TextLayout.drawBottomLabels(g, 9, 10);
                    }
                    if (!showingReading) {
                        GameState.drawBackground(g);
                    }
                    if (cardsShown) {
                        int pulseIdx;
                        if (GameState.pulseValue < 0 || GameState.pulseValue > 2) {
                            pulseIdx = 0;
                        } else {
                            pulseIdx = GameState.pulseValue;
                        }
                        switch (GameState.cardIndex) {
                            case 4: {
                                TextLayout.drawImageClipped(g,
                                        92, 96, GameImages.iconImages[pulseIdx],
                                        92, 0, 23, 22);
                                break;
                            }
                            case 5: {
                                TextLayout.drawImageClipped(g,
                                        92, 96, GameImages.iconImages[pulseIdx],
                                        69, 0, 23, 22);
                                break;
                            }
                            case 6: {
                                TextLayout.drawImageClipped(g,
                                        92, 96, GameImages.iconImages[pulseIdx],
                                        23, 0, 23, 22);
                                break;
                            }
                            case 7: {
                                TextLayout.drawImageClipped(g,
                                        92, 96, GameImages.iconImages[pulseIdx],
                                        0, 0, 23, 22);
                                break;
                            }
                            case 8: {
                                TextLayout.drawImageClipped(g,
                                        92, 96, GameImages.iconImages[pulseIdx],
                                        46, 0, 23, 22);
                                break;
                            }
                        }
                    }
                    // Slots appear as pickCount reaches them. A filled slot shows its face if
                    // active, else a back, but the back is held off while the card just picked for
                    // that slot is still in flight (pickCount equals its pick number and pickAnim
                    // is set), because drawCards draws the moving card instead.
                    if (pickCount >= 2) {
                        if (CardInfo.cardActive[1]) {
                            TextLayout.drawImageClipped(g,
                                    19, 35, CardInfo.cardImages[1],
                                    0, 0, 44, 70);
                        } else if (pickCount != 2 || !GameState.pickAnim) {
                            TextLayout.drawImageClipped(g,
                                    19, 35, GameImages.cardsImage,
                                    cropX, cropY, 44, 70);
                        }
                    }
                    if (pickCount >= 1) {
                        if (CardInfo.cardActive[0]) {
                            TextLayout.drawImageClipped(g,
                                    82, 14, CardInfo.cardImages[0],
                                    0, 0, 44, 70);
                        } else if (pickCount != 1 || !GameState.pickAnim) {
                            TextLayout.drawImageClipped(g,
                                    82, 14, GameImages.cardsImage,
                                    cropX, cropY, 44, 70);
                        }
                    }
                    if (pickCount >= 3) {
                        if (CardInfo.cardActive[2]) {
                            TextLayout.drawImageClipped(g,
                                    145, 35, CardInfo.cardImages[2],
                                    0, 0, 44, 70);
                        } else if (pickCount != 3 || !GameState.pickAnim) {
                            TextLayout.drawImageClipped(g,
                                    145, 35, GameImages.cardsImage,
                                    cropX, cropY, 44, 70);
                        }
                    }
                    drawCards(g);
                    // Markers need slot 0 and at least one side slot face up; slot 0's marker also
                    // requires an active side slot holding CardInfo.bonusCard.
                    if (CardInfo.cardActive[0] && (CardInfo.cardActive[1] || CardInfo.cardActive[2])) {
                        if (highlighted[0] && (CardInfo.cardActive[1] && pickedCards[1] == CardInfo.bonusCard
                                || CardInfo.cardActive[2] && pickedCards[2] == CardInfo.bonusCard)) {
                            drawSelectionMarker(82, 14, g);
                        }
                        if (highlighted[1] && CardInfo.cardActive[1]) {
                            drawSelectionMarker(19, 35, g);
                        }
                        if (highlighted[2] && CardInfo.cardActive[2]) {
                            drawSelectionMarker(144, 35, g);
                        }
                    }
                    // With all three faces up, the summary icon blinks with GameState.blinkFlip; a
                    // negative swayValue is clamped to its first 24 x 21 cell.
                    if (CardInfo.cardActive[0] && CardInfo.cardActive[1]
                            && CardInfo.cardActive[2] && GameState.blinkFlip) {
                        int swayIdx = GameState.swayValue;
                        if (swayIdx < 0) {
                            swayIdx = 0;
                        }
                        TextLayout.drawImageClipped(g,
                                104 - GameImages.summaryImage.getWidth() / 6, 151,
                                GameImages.summaryImage,
                                swayIdx * 24, 0, 24, 21);
                    }
                    // The finger glides toward the target of the animation in progress, revealAnim
                    // taking precedence over dealAnim; the top and bottom targets sit 17 percent
                    // of the finger width left of centre x 104, the side targets the same amount
                    // right of x 19 and 145. With neither animation, it rests at the cursor unless
                    // the menu is open.
                    if (GameState.revealAnim) {
                        drawPointer(g,
                                104 - GameImages.fingerImage.getWidth() * 17 / 100, 52);
                    } else if (GameState.dealAnim) {
                        switch (selectedIndex) {
                            case 0: {
                                drawPointer(g,
                                        104 - GameImages.fingerImage.getWidth() * 17 / 100, 52);
                                break;
                            }
                            case 1: {
                                drawPointer(g,
                                        19 + GameImages.fingerImage.getWidth() * 17 / 100, 70);
                                break;
                            }
                            case 2: {
                                drawPointer(g,
                                        145 + GameImages.fingerImage.getWidth() * 17 / 100, 70);
                                break;
                            }
                            case 3: {
                                drawPointer(g,
                                        104 - GameImages.fingerImage.getWidth() * 17 / 100, 158);
                                break;
                            }
                        }
                    } else if (!showingReading) {
                        g.drawImage(GameImages.fingerImage, cursorX, cursorY, 0);
                    }
                    if (showingReading) {
                        paintStatusBar(g);
                    }
                    return;
                }
                paintStatusBar(g);
                return;
            }
        }
    }

    /**
     * Draws the reading menu: background, the text image at barY, bottom labels and the row of
     * hint cards with GameState.menuStep highlighted, then sets finished so paint stops redrawing
     * the spread beneath it.
     */
    private static void paintStatusBar(Graphics g) {
        // barY leaves room for one text line, a 2 px gap and the text image above the 208 px
        // bottom edge; line height 12 and an image 30 high give 208 - 12 - 2 - 30 = 164.
        final int barY = 208 - Layout.lineHeights[0] - 2 - GameImages.backgroundTextImage.getHeight();
        // Once all cards are picked only the band from barY down is restored, using the same
        // source offset as the full draw (height - 208 + barY) so it lines up with the spread left
        // visible above.
        if (allPicked) {
            TextLayout.drawImageClipped(g,
                    0, barY, GameImages.background,
                    0, GameImages.background.getHeight() - 208 + barY, 208, 208 - barY);
        } else {
            TextLayout.drawImageClipped(g,
                    0, 0, GameImages.background,
                    0, GameImages.background.getHeight() - 208, 208, 208);
        }
        g.drawImage(GameImages.backgroundTextImage, 104, barY, Graphics.TOP | Graphics.HCENTER);
        TextLayout.drawBottomLabels(g, 9, 11);
        TextLayout.drawCardRow(g,
                GameState.hintCodes, GameState.menuStep,
                0, -62, 3, true, 2, GameState.animFrame);
        GameState.drawBackground(g);
        finished = true;
    }

    /**
     * Routes a key by screenState. Each negative code shares a case with a digit key: -1 with '2',
     * -2 with '8', -3 with '4', -4 with '6', and -5 and -6 with '5', while -7 backs out or opens
     * the menu. Nothing happens while GameState.inputLocked is set, which slot moves here set at
     * the start of a finger glide.
     */
    public static void handleKey(int keyCode) {
        if (GameState.inputLocked) {
            return;
        }
        switch (GameState.screenState) {
            case 90: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case '5': {
                        GameState.screenState = 100;
                        GameState.timerRunning = false;
                        GameState.fadeOut = true;
                        GameState.musicPlaying = MidiPlayer.stopMusic(GameState.musicPlaying);
                        break;
                    }
                    // Restarts the intro animation from the beginning.
                    case -7: {
                        animTicks = 0;
                        frame = -1;
                        break;
                    }
                }
                break;
            }

            case 95: {
                break;
            }

            // Any key leaves the dealing screen, clearing the dealt-card count and starting the
            // spread at frame 0.
            case 100: {
                GameState.screenState = 120;
                GameState.fadeOut = false;
                GameState.waitCount = 0;
                frame = 0;
                break;
            }

            case 120: {
                if (showingReading) {
                    switch (keyCode) {
                        case -1:
                        case '2': {
                            // With exactly three hint codes the highlight moves and wraps, so
                            // menuStep 0 goes to (0 - 1 + 3) % 3 = 2; with any other length the
                            // array rotates instead and the highlight stays put.
                            if (3 == GameState.hintCodes.length) {
                                GameState.menuStep = (GameState.menuStep - 1 + GameState.hintCodes.length) % GameState.hintCodes.length;
                            } else {
                                TextLayout.rotateRight(GameState.hintCodes);
                            }
                            break;
                        }
                        case -2:
                        case '8': {
                            if (3 == GameState.hintCodes.length) {
                                GameState.menuStep = (GameState.menuStep + 1) % GameState.hintCodes.length;
                            } else {
                                TextLayout.rotateLeft(GameState.hintCodes);
                            }
                            break;
                        }
                        // Closes the menu and clears finished so paint draws the full spread
                        // again.
                        case -7: {
                            GameState.screenState = 120;
                            GameState.cardReveal = true;
                            showingReading = false;
                            finished = false;
                            break;
                        }
                        case -6:
                        case -5:
                        case '5': {
                            // The highlighted hint code decides the next state: 17, 21 and 32 go
                            // to state 1 with different GameState flags, 13 goes to state 50, and
                            // any other code does nothing.
                            switch (GameState.hintCodes[GameState.menuStep]) {
                                case 17: {
                                    GameState.screenState = 1;
                                    GameState.scrollActive = false;
                                    finished = false;
                                    showingReading = false;
                                    GameState.exitPending = true;
                                    return;
                                }
                                case 21: {
                                    GameState.screenState = 1;
                                    GameState.scrollActive = false;
                                    finished = false;
                                    showingReading = false;
                                    GameState.gameStarted = true;
                                    return;
                                }
                                case 32: {
                                    GameState.screenState = 1;
                                    finished = false;
                                    showingReading = false;
                                    GameState.backToTitle = true;
                                    return;
                                }
                                case 13: {
                                    GameState.screenState = 50;
                                    GameState.itemIndex = 0;
                                    finished = false;
                                    GameState.pendingSpread = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // Spread controls. Slot moves (allPicked) and fan moves (pickCount below 3) never
                // both act on one key, since allPicked is set exactly when pickCount reaches 3.
                switch (keyCode) {
                    case -1:
                    case '2': {
                        // Only from the bottom slot does this key act, jumping to the top slot and
                        // locking input while the finger glides.
                        if (allPicked && selectedIndex == 3) {
                            selectedIndex = 0;
                            frame = 0;
                            GameState.inputLocked = true;
                            GameState.dealAnim = true;
                            break;
                        }
                        break;
                    }
                    case -2:
                    case '8': {
                        // The bottom slot 3 is only reachable once all three faces are up.
                        if (allPicked && CardInfo.cardActive[0]
                                && CardInfo.cardActive[1] && CardInfo.cardActive[2]) {
                            selectedIndex = 3;
                            frame = 0;
                            GameState.inputLocked = true;
                            GameState.dealAnim = true;
                            break;
                        }
                        break;
                    }
                    case -3:
                    case '4': {
                        // Left goes from the right slot to the top one, and from the top or bottom
                        // slot to the left one; from the left slot it does nothing.
                        if (allPicked) {
                            if (selectedIndex == 2) {
                                selectedIndex = 0;
                                frame = 0;
                                GameState.inputLocked = true;
                                GameState.dealAnim = true;
                            } else if (selectedIndex == 0 || selectedIndex == 3) {
                                selectedIndex = 1;
                                frame = 0;
                                GameState.inputLocked = true;
                                GameState.dealAnim = true;
                            }
                        }
                        // Fan moves stop at position 0 and skip picked positions.
                        if (pickCount >= 3 || selectedIndex <= 0) {
                            break;
                        }
                        int skipped = 0;
                        int steps = 1;
                        --selectedIndex;
                        // skip over cards that were already picked
                        while (deck[selectedIndex] == -1) {
                            ++skipped;
                            // If only picked cards remain to the left, selectedIndex and steps
                            // roll back so the cursor stays: from 2 with 1 and 0 picked, skipped
                            // reaches 2, selectedIndex returns to 2 and steps becomes 0.
                            if (selectedIndex <= 0) {
                                selectedIndex += skipped;
                                steps -= skipped;
                                break;
                            }
                            --selectedIndex;
                            ++steps;
                        }
                        cursorX -= 9 * steps;
                        // A real move restarts the lift of the selected card, which drawCards
                        // raises by 10 * flashLimit px.
                        if (steps > 0) {
                            GameState.flashOn = true;
                            GameState.flashLimit = 0;
                        }
                        break;
                    }
                    case -4:
                    case '6': {
                        if (allPicked) {
                            if (selectedIndex == 1) {
                                selectedIndex = 0;
                                frame = 0;
                                GameState.inputLocked = true;
                                GameState.dealAnim = true;
                            } else if (selectedIndex == 0 || selectedIndex == 3) {
                                selectedIndex = 2;
                                frame = 0;
                                GameState.inputLocked = true;
                                GameState.dealAnim = true;
                            }
                        }
                        // Right moves stop at position 14, the last of the 15 laid-out cards.
                        if (pickCount >= 3 || selectedIndex >= cardFrames.length - 1) {
                            break;
                        }
                        int skipped = 0;
                        int steps = 1;
                        ++selectedIndex;
                        // skip over cards that were already picked
                        while (deck[selectedIndex] == -1) {
                            ++skipped;
                            // Mirrors the left case: from 12 with 13 and 14 picked, selectedIndex
                            // returns to 12, steps ends at 0 and the cursor stays.
                            if (selectedIndex >= cardFrames.length - 1) {
                                selectedIndex -= skipped;
                                steps -= skipped;
                                break;
                            }
                            ++selectedIndex;
                            ++steps;
                        }
                        cursorX += 9 * steps;
                        if (steps > 0) {
                            GameState.flashOn = true;
                            GameState.flashLimit = 0;
                        }
                        break;
                    }
                    case -5:
                    case -6:
                    case '5': {
                        // Select, in order: with all faces up and the bottom slot chosen, open
                        // state 150; on a face-up slot, open it in detail through pickCard; on a
                        // face-down slot after all picks, start its reveal in state 110; otherwise
                        // pick the card under the cursor and start its flight from step 0.
                        if (CardInfo.cardActive[0] && CardInfo.cardActive[1]
                                && CardInfo.cardActive[2] && selectedIndex == 3) {
                            GameState.screenState = 150;
                            break;
                        }
                        if (selectedIndex == 0 && CardInfo.cardActive[0]
                                || selectedIndex == 1 && CardInfo.cardActive[1]
                                || selectedIndex == 2 && CardInfo.cardActive[2]) {
                            pickCard();
                            break;
                        }
                        if (allPicked) {
                            GameState.screenState = 110;
                            GameState.shuffleActive = true;
                            break;
                        }
                        pickCard();
                        GameState.pickCount = 0;
                        GameState.pickAnim = true;
                        break;
                    }
                    // Opens the reading menu at entry 1 and sets showingReading so later keys take
                    // the menu branch.
                    case -7: {
                        GameState.scrollActive = true;
                        GameState.cardReveal = false;
                        phase = 1;
                        GameState.menuStep = 1;
                        GameState.initMenu();
                        frame = 0;
                        showingReading = true;
                        break;
                    }
                }
                break;
            }

            case 110: {
                break;
            }

            // Leaves a detail view, dropping its back image and returning to the spread at frame
            // 0.
            case 140:
            case 150: {
                switch (keyCode) {
                    case -7: {
                        CardInfo.clearBackImage();
                        frame = 0;
                        GameState.screenState = 120;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws one piece of a gold border travelling around a 44 x 70 card at (x, y), chosen by
     * GameState.cardTimer, with GameState.scrollY picking the source column. Direction 1 moves
     * right along the top in 12 px steps for timer 0 to 2, then down the right edge in 15 px
     * steps; -1 moves left along the bottom for timer up to 3, then up the left edge. Any other
     * direction leaves width and height at 0.
     */
    private static void drawSelectionMarker(int x, int y, Graphics g) {
        int srcX = 0;
        int srcY = 0;
        int srcW = 0;
        int srcH = 0;
        switch (slideDirection) {
            case -1: {
                if (GameState.cardTimer <= 3) {
                    // For example timer 2 places the bottom piece at x + 20, y + 70.
                    x += 44 - GameState.cardTimer * 12;
                    y += 70;
                    srcX = GameState.scrollY;
                    srcY = 7;
                    srcW = 12;
                    srcH = 7;
                    break;
                }
                if (GameState.cardTimer > 3) {
                    x -= 7;
                    y += 70 - (GameState.cardTimer - 3) * 15;
                    srcX = GameState.scrollY;
                    srcY = 0;
                    srcW = 7;
                    srcH = 15;
                }
                break;
            }
            case 1: {
                if (GameState.cardTimer < 3) {
                    x += GameState.cardTimer * 12;
                    y -= 8;
                    srcX = GameState.scrollY;
                    srcY = 0;
                    srcW = 12;
                    srcH = 8;
                    break;
                }
                if (GameState.cardTimer >= 3) {
                    x += 44;
                    // For example timer 4 draws a 6 x 15 piece at (x + 44, y + 15).
                    y += (GameState.cardTimer - 3) * 15;
                    srcX = GameState.scrollY + 6;
                    srcY = 0;
                    srcW = 6;
                    srcH = 15;
                }
                break;
            }
        }
        TextLayout.drawImageClipped(g,
                x, y, GameImages.goldStarsImage, srcX, srcY, srcW, srcH);
    }

    /**
     * Shuffles with 150 swaps of two random positions over the whole 22-entry array; picking the
     * same position twice leaves it unchanged. The constructor calls it right after refilling the
     * deck, before any -1 exists.
     */
    public static void shuffleDeck() {
        for (int i = 0; i < 150; i++) {
            int rnd1 = TextLayout.randomIndex(deck.length, random);
            int rnd2 = TextLayout.randomIndex(deck.length, random);
            int card = deck[rnd1];
            deck[rnd1] = deck[rnd2];
            deck[rnd2] = card;
        }
    }

    /**
     * Draws the fan and the card in flight. While fewer than three cards are picked, each unpicked
     * position i is drawn at x 19 + 9i, the selected one raised 10 * flashLimit px, and the latest
     * pick flies toward slot 0 or slot 1. Once three are picked, pickAnim switches on
     * GameState.spreadOn, after which the fan is drawn only below GameState.spreadIndex and the
     * third pick flies to slot 2 at (145, 35).
     */
    private static void drawCards(Graphics g) {
        int cardY = 135 - Layout.lineHeights[0] * 2;
        if (pickCount < 3) {
            for (int i = 0; i < 15; i++) {
                if (deck[i] != -1) {
                    TextLayout.drawImageClipped(g,
                            19 + i * 9, cardY - 10 * (selectedIndex == i ? GameState.flashLimit : 0),
                            GameImages.cardsImage, cardFrames[i] * 51, 0, 51, 73);
                } else if (GameState.pickAnim) {
                    // pickCard has already incremented pickCount, so 1 means the first pick, bound
                    // for slot 0.
                    if (lastPickIndex == i && pickCount == 1) {
                        drawMovingCard(g, lastPickIndex, 82, 14);
                    } else if (lastPickIndex == i && pickCount == 2) {
                        drawMovingCard(g, lastPickIndex, 19, 35);
                    }
                }
            }
        } else if (GameState.pickAnim) {
            GameState.spreadOn = true;
        }
        if (GameState.spreadOn) {
            for (int i = 0; i < GameState.spreadIndex; i++) {
                if (deck[i] != -1) {
                    TextLayout.drawImageClipped(g,
                            i * 9 + 19, cardY, GameImages.cardsImage,
                            cardFrames[i] * 51, 0, 51, 73);
                } else if (GameState.pickAnim) {
                    drawMovingCard(g, lastPickIndex, 145, 35);
                }
            }
        }
    }

    /**
     * Moves the card from fan position index a fifth of the distance per step toward (targetX,
     * targetY), the step being GameState.pickCount. The start x is 9 * index and the fifth is
     * truncated, so step 5 can stop short: index 10 starts at x 90, toward x 82 the delta is 8 / 5
     * = 1, ending at 85.
     */
    private static void drawMovingCard(Graphics g, int index, int targetX, int targetY) {
        int x = 9 * index;
        int y = 138 - Layout.lineHeights[0] * 2;
        int deltaX = (x - targetX) / 5;
        int deltaY = (y - targetY) / 5;
        TextLayout.drawImageClipped(g,
                x - deltaX * GameState.pickCount, y - deltaY * GameState.pickCount,
                GameImages.cardsImage, cardFrames[index] * 51, 0, 51, 73);
    }

    /**
     * Glides the finger from the cursor the same way, counted by revealTimer during revealAnim or
     * dealCount during dealAnim; with neither set nothing is drawn. From cursorY 128 to y 52 the
     * delta is 76 / 5 = 15, so step 5 ends at 53.
     */
    private static void drawPointer(Graphics g, int targetX, int targetY) {
        int x = cursorX;
        int y = cursorY;
        int deltaX = (x - targetX) / 5;
        int deltaY = (y - targetY) / 5;
        if (GameState.revealAnim) {
            g.drawImage(GameImages.fingerImage,
                    x - deltaX * GameState.revealTimer,
                    y - deltaY * GameState.revealTimer, 0);
        } else if (GameState.dealAnim) {
            g.drawImage(GameImages.fingerImage,
                    x - deltaX * GameState.dealCount,
                    y - deltaY * GameState.dealCount, 0);
        }
    }

    /**
     * After all picks, opens the chosen slot in detail (state 140), loading its back image and
     * card data and counting views. Before that, it moves the card under the cursor into
     * pickedCards[pickCount], marks its position -1 and, on the third pick, sets allPicked and
     * restarts frame. The first branch only runs with pickCount at 3, so the second never runs in
     * the same call.
     */
    private static void pickCard() {
        if (allPicked) {
            CardInfo.loadBackImage();
            GameState.screenState = 140;
            cardSlots.loadCard(pickedCards[selectedIndex], selectedIndex);
            GameState.scrollActive = true;
            // secondPicked needs hasPicked from an earlier call, so opening slot 1 first does not
            // set it.
            if (hasPicked && selectedIndex == 1 && !secondPicked) {
                secondPicked = true;
            }
            if (!hasPicked) {
                hasPicked = true;
            }
            if (GameState.cheatOn) {
                pickCounts[selectedIndex]++;
            }
        }
        if (pickCount < 3) {
            pickedCards[pickCount] = deck[selectedIndex];
            deck[selectedIndex] = -1;
            lastPickIndex = selectedIndex;
            pickCount++;
            if (pickCount == 3) {
                frame = 0;
                allPicked = true;
            }
        }
    }

    /**
     * Moves the cursor one card off its position, skipping picked ones: from the last position 14
     * it goes left, stopping at 0 even if that is picked; otherwise it goes right. If the
     * rightward search reaches a picked position 14, it steps back two from there: from 13 with 14
     * picked, selectedIndex ends at 12 and cursorX drops by 9; from 12 with 13 and 14 picked it
     * ends at 12 and cursorX is unchanged.
     */
    public static void moveCursor() {
        int steps = 1;
        if (selectedIndex == cardFrames.length - 1) {
            --selectedIndex;
            while (deck[selectedIndex] == -1 && selectedIndex > 0) {
                --selectedIndex;
                ++steps;
            }
            cursorX -= 9 * steps;
        } else if (selectedIndex >= 0) {
            ++selectedIndex;
            while (deck[selectedIndex] == -1) {
                if (selectedIndex >= cardFrames.length - 1) {
                    selectedIndex -= 2;
                    steps -= 2;
                    break;
                }
                ++selectedIndex;
                ++steps;
            }
            cursorX += 9 * steps;
        }
    }
}
