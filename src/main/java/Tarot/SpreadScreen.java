/*
 * Runs the three-card tarot spread screen. Static fields hold the whole game state: the
 * constructor resets them and shuffles the deck, paint draws the step named by
 * TarotCanvas.screenState, and handleKey moves between those steps. Play goes from the intro
 * animation (90) through loading (95) and dealing a fan of 15 cards (100) to the spread (120).
 * There, three picks take fan positions and fill slots 0, 1 and 2. Once the spread is full,
 * opening a slot passes drawing to CardSet in states 140 and 150, or runs the reveal glow of state
 * 110. rng, cardAnim and faceUp are only created by the constructor, so one SpreadScreen must be
 * built before paint or handleKey reach the code that uses them.
 */
package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so building an instance only resets the shared state, which otherwise
 * carries over from one game to the next.
 */
public final class SpreadScreen {
  /**
   * Created anew by each construction and used both for the shuffle and for rolling the fan's
   * faces.
   */
  public static Random rng;
  /**
   * Shared frame counter: intro strips in state 90 and glow frames in state 110. This class only
   * sets it to 0 or -1 to restart an animation and never advances it.
   */
  public static int animFrame;
  public static boolean overlayOpen;
  /**
   * Set by paintOverlay once the overlay has been drawn; while it is true, state 120 paints only
   * the overlay and skips the spread. handleKey clears it whenever the overlay closes or a menu
   * entry leaves the screen.
   */
  public static boolean finished;
  /**
   * Card values 1 to 22. Only the first 15 positions (cardFaces.length) form the fan on screen. A
   * picked position is overwritten with -1, which the cursor walks and drawDeck use to skip it.
   */
  public static int[] deck = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
  /**
   * For each fan position, the column of Images.cardSheet to draw, each 72 pixels wide. The
   * constructor rolls these at random, so they do not follow the values in deck.
   */
  public static int[] cardFaces = new int[15];
  /**
   * The three card values for the reading, copied from deck[0..2] right after the shuffle. They do
   * not depend on which fan positions the player picks; opening slot s shows drawnCards[s].
   */
  public static int[] drawnCards = new int[3];
  /**
   * Per slot, whether drawHighlight runs for it in state 120.
   */
  public static boolean[] matched = {false, false, false};
  public static boolean[] selected = {false, false, false};
  /**
   * Holds a fan position from 0 to 14 while pickCount is below 3. Once spreadFull is set it holds
   * a spread slot: 0 top, 1 left, 2 right, 3 the arrow below. It starts at 8.
   */
  public static int selectedSlot;
  /**
   * Selects the path drawHighlight traces: 1 runs along the top and right edges, -1 along the
   * bottom and left. Any other value draws a zero-sized region.
   */
  public static int slideDir;
  /**
   * Hand cursor point over the fan. Both walks and moveCursorRight change cursorX by 12 for each
   * position the selection moves, matching the 12-pixel spacing of the fan.
   */
  public static int cursorX;
  public static int cursorY;
  /**
   * Source offset of the card back inside Images.cardSheet. backSrcY also pushes the caption text
   * down by twice its value.
   */
  public static int backSrcX;
  public static int backSrcY;
  public static int introFrameWidth;
  public static int introFrameHeight;
  /**
   * Number of fan cards taken, from 0 to 3; the third pick sets spreadFull. lastPicked is the fan
   * position drawSlide animates.
   */
  public static int pickCount;
  public static int lastPicked;
  public static int deckPos;
  /**
   * Gates the suit icon in state 120.
   */
  public static boolean spreadDrawn;
  public static boolean spreadFull;
  /**
   * firstDone records that a slot has been opened once. bonusDone is then set when slot 1 is
   * opened on any later opening.
   */
  public static boolean firstDone;
  public static boolean bonusDone;
  /**
   * Counts intro paints. Only while it is below 27 does frame 9 wrap back to -1.
   */
  public static int frameTicks = 0;
  public static CardSet cardAnim;
  /**
   * Allocated only when TarotCanvas.cheatEnabled is set. labels starts as 3 rows of 10 empty
   * strings, and pickCounts[s] counts how often slot s is opened.
   */
  public static String[][] labels;
  public static int[] pickCounts;
  /**
   * Per slot, whether state 110 draws the revealed image instead of the back.
   */
  public static boolean[] faceUp;

  /**
   * Resets the game: clears slot and pick flags, restores and reshuffles the deck, rolls new fan
   * faces and puts the cursor over fan position 8. rng and the restored deck must exist before
   * shuffleDeck runs, because it reads both and fills drawnCards.
   */
  public SpreadScreen() {
    faceUp = new boolean[3];
    for (int i = 0; i < 3; ++i) {
      faceUp[i] = false;
    }
    rng = new Random();
    if (TarotCanvas.cheatEnabled) {
      labels = new String[3][10];
      pickCounts = new int[3];
      for (int j = 0; j < pickCounts.length; ++j) {
        pickCounts[j] = 0;
      }
      for (int i = 0; i < SpreadScreen.labels.length; ++i) {
        for (int j = 0; j < SpreadScreen.labels[i].length; ++j) {
          SpreadScreen.labels[i][j] = "";
        }
      }
    }
    // The cards taken in an earlier game go back into the deck first.
    deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
    shuffleDeck();
    SpreadScreen.pickCount = 0;
    SpreadScreen.lastPicked = 0;
    SpreadScreen.spreadDrawn = false;
    SpreadScreen.spreadFull = false;
    SpreadScreen.firstDone = false;
    SpreadScreen.bonusDone = false;
    overlayOpen = false;
    finished = false;
    // Each face is an independent roll, so neighbouring fan cards can repeat a face.
    for (int i = 0; i < SpreadScreen.cardFaces.length; ++i) {
      cardFaces[i] = Painter.randomInt(5, rng);
    }
    // Position 8 gives cursorX = 12 * 8 = 96.
    SpreadScreen.selectedSlot = 8;
    // the cursor starts above the selected card of the fanned deck
    cursorX = 12 * selectedSlot + 0;
    cursorY = 198;
    SpreadScreen.deckPos = 1;
    SpreadScreen.animFrame = -1;
    SpreadScreen.slideDir = 1;
    cardAnim = new CardSet();
    backSrcX = 7;
    backSrcY = 4;
    introFrameWidth = 216;
    introFrameHeight = 156;
  }

  /**
   * Draws one frame for the current TarotCanvas.screenState; states not listed here draw nothing.
   * Some branches also change state: the intro wraps animFrame, state 110 marks the selected slot
   * revealed, and the overlay sets finished.
   */
  public static void paint(Graphics graphics) {
    switch (TarotCanvas.screenState) {
      case 90:
        // intro animation
        if (animFrame == 0) {
          // The full background is drawn only on frame 0; later frames paint over what is already
          // there.
          Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
        }
        TarotCanvas.drawSparkles(graphics);
        // Each strip image holds frames 216 pixels wide, and frames 3 and 6 draw from two strips
        // at once. Example: animFrame 5 draws column 5 - 3 = 2 of introFrames[1], at source x 432.
        if (animFrame <= 3) {
          Painter.drawRegion(graphics, 0, 0, Images.introFrames[0], animFrame * introFrameWidth, 0, introFrameWidth, introFrameHeight);
        }
        if (animFrame >= 3 && animFrame <= 6) {
          Painter.drawRegion(graphics, 0, 0, Images.introFrames[1], (animFrame - 3) * introFrameWidth, 0, introFrameWidth, introFrameHeight);
        }
        if (animFrame >= 6 && animFrame <= 9) {
          Painter.drawRegion(graphics, 0, 0, Images.introFrames[2], (animFrame - 6) * introFrameWidth, 0, introFrameWidth, introFrameHeight);
        }
        // After 27 paints, frame 9 no longer wraps back, so the loop ends.
        if (frameTicks < 27) {
          if (animFrame == 9) {
            animFrame = -1;
          }
        }
        ++frameTicks;
        Painter.drawSoftKeys(graphics, 7, 34);
        return;
      case 95:
        // loading
        Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
        TarotCanvas.drawSparkles(graphics);
        if (TarotCanvas.loadingActive) {
          // Progress counts 3 steps: loadingProgress 2 passes 2 * 100 / 3 = 66 as the fill value.
          Painter.drawProgressBar(graphics, 30, 298, 180, 7, TarotCanvas.loadingProgress * 100 / 3, 13410890, 0, 4366033);
          return;
        }
        // Without an active load, only the background and sparkles are drawn.
        break;
      case 100:
        // the deck is being dealt out
        Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
        TarotCanvas.drawSparkles(graphics);
        // The fan sits two line heights and 10 pixels above y = 217; drawDeck uses the same
        // formula.
        int fanY = 217 - Layout.lineHeights[0] * 2 - 10;
        int lastDealt = 0;
        // transitionTicks is the count of cards dealt so far; card i is drawn at x = 12 * i.
        if (TarotCanvas.transitionTicks > 0) {
          lastDealt = TarotCanvas.transitionTicks - 1;
        }
        for (int i = 0; i < TarotCanvas.transitionTicks; ++i) {
          Painter.drawRegion(graphics, i * 12 + 0, fanY, Images.cardSheet, cardFaces[i] * 72, 0, 72, 103);
        }
        int card = lastDealt;
        // Draws the newest card, index transitionTicks - 1, once more on top.
        while (card < TarotCanvas.transitionTicks) {
          Painter.drawRegion(graphics, card * 12 + 0, fanY, Images.cardSheet, cardFaces[card] * 72, 0, 72, 103);
          ++card;
        }
        return;
      case 110:
        Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
        Painter.drawSoftKeys(graphics, 9, 10);
        // Slot positions used throughout: slot 0 at (89, 22), slot 1 at (14, 54), slot 2 at (165,
        // 54). A closed slot shows its back only during the sequence, and never for the selected
        // slot.
        if (faceUp[1]) {
          Painter.drawRegion(graphics, 14, 54, CardSet.cardImages[1], 0, 0, 61, 98);
        } else if (TarotCanvas.sequenceActive && selectedSlot != 1) {
          Painter.drawRegion(graphics, 14, 54, Images.cardSheet, backSrcX, backSrcY, 61, 98);
        }
        if (faceUp[0]) {
          Painter.drawRegion(graphics, 89, 22, CardSet.cardImages[0], 0, 0, 61, 98);
        } else if (TarotCanvas.sequenceActive && selectedSlot != 0) {
          Painter.drawRegion(graphics, 89, 22, Images.cardSheet, backSrcX, backSrcY, 61, 98);
        }
        if (faceUp[2]) {
          Painter.drawRegion(graphics, 165, 54, CardSet.cardImages[2], 0, 0, 61, 98);
        } else if (TarotCanvas.sequenceActive && selectedSlot != 2) {
          Painter.drawRegion(graphics, 165, 54, Images.cardSheet, backSrcX, backSrcY, 61, 98);
        }
        // The caption is slotFrames[cardFrame - 4], so cardFrame is read as 4 to 8, the same
        // values the icon switch below handles.
        TextRenderer.drawText(120, 160 + Images.suitIcons[0].getHeight() + backSrcY * 2, TarotCanvas.slotFrames[TarotCanvas.cardFrame - 4], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
        // Marks the selected slot revealed on every paint of this state; state 120 reads
        // revealedSlots to choose face images and highlights.
        CardSet.revealedSlots[selectedSlot] = true;
        TarotCanvas.drawSparkles(graphics);
        if (TarotCanvas.sequenceActive) {
          int glowX = 0;
          int glowY = 0;
          if (selectedSlot == 0) {
            glowX = 89;
            glowY = 22;
          } else if (selectedSlot == 1) {
            glowX = 14;
            glowY = 54;
          } else if (selectedSlot == 2) {
            glowX = 165;
            glowY = 54;
          } else if (selectedSlot == 3) {
            glowX = 89;
            glowY = 182;
          }
          // Lifts the glow 2 pixels above the card's top edge.
          glowY -= 2;
          // There are three glow frames, each 61 wide. animFrame up to 2, negative values
          // included, shows the first; 3 to 4 the second; 5 to 6 the third; above 6 shows none.
          if (animFrame <= 2) {
            Painter.drawRegion(graphics, glowX, glowY, Images.glowSheet, 0, 0, 61, Images.glowSheet.getHeight());
          }
          if (animFrame > 2) {
            if (animFrame <= 4) {
              Painter.drawRegion(graphics, glowX, glowY, Images.glowSheet, 61, 0, 61, Images.glowSheet.getHeight());
            }
          }
          if (animFrame > 4) {
            if (animFrame <= 6) {
              Painter.drawRegion(graphics, glowX, glowY, Images.glowSheet, 122, 0, 61, Images.glowSheet.getHeight());
            }
          }
        }
        // swayOffset picks one of three icon images, and values outside 0 to 2 fall back to 0.
        // cardFrame then picks a 28-pixel column: 7 at x 0, 6 at 28, 8 at 56, 5 at 84, 4 at 112.
        int iconFrame = TarotCanvas.swayOffset >= 0 && TarotCanvas.swayOffset <= 2 ? TarotCanvas.swayOffset : 0;
        switch (TarotCanvas.cardFrame) {
          case 8:
            Painter.drawRegion(graphics, 106, 152, Images.suitIcons[iconFrame], 56, 0, 28, 26);
            break;
          case 7:
            Painter.drawRegion(graphics, 106, 152, Images.suitIcons[iconFrame], 0, 0, 28, 26);
            break;
          case 6:
            Painter.drawRegion(graphics, 106, 152, Images.suitIcons[iconFrame], 28, 0, 28, 26);
            break;
          case 5:
            Painter.drawRegion(graphics, 106, 152, Images.suitIcons[iconFrame], 84, 0, 28, 26);
            break;
          case 4:
            Painter.drawRegion(graphics, 106, 152, Images.suitIcons[iconFrame], 112, 0, 28, 26);
        }
        // The hand shows only when no reveal sequence is running.
        if (!TarotCanvas.sequenceActive) {
          graphics.drawImage(Images.handCursor, cursorX, cursorY, 0);
        }
        return;
      case 120:
        // Until the overlay has been painted once, the spread is drawn in full.
        if (!finished) {
          Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
          TextRenderer.drawText(120, 160 + Images.suitIcons[0].getHeight() + backSrcY * 2, TarotCanvas.slotFrames[TarotCanvas.cardFrame - 4], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
          if (!overlayOpen) {
            Painter.drawSoftKeys(graphics, 9, 10);
          }
          if (!overlayOpen) {
            TarotCanvas.drawSparkles(graphics);
          }
          // Same icon selection as in state 110.
          if (spreadDrawn) {
            int spreadIconFrame = TarotCanvas.swayOffset >= 0 && TarotCanvas.swayOffset <= 2 ? TarotCanvas.swayOffset : 0;
            switch (TarotCanvas.cardFrame) {
              case 8:
                Painter.drawRegion(graphics, 106, 152, Images.suitIcons[spreadIconFrame], 56, 0, 28, 26);
                break;
              case 7:
                Painter.drawRegion(graphics, 106, 152, Images.suitIcons[spreadIconFrame], 0, 0, 28, 26);
                break;
              case 6:
                Painter.drawRegion(graphics, 106, 152, Images.suitIcons[spreadIconFrame], 28, 0, 28, 26);
                break;
              case 5:
                Painter.drawRegion(graphics, 106, 152, Images.suitIcons[spreadIconFrame], 84, 0, 28, 26);
                break;
              case 4:
                Painter.drawRegion(graphics, 106, 152, Images.suitIcons[spreadIconFrame], 112, 0, 28, 26);
            }
          }
          // Cards land in slots in pick order: first pick to slot 0, second to slot 1, third to
          // slot 2. While delayActive is set, the back of the card just picked is held back,
          // because drawDeck is still sliding that card into place.
          if (pickCount >= 2) {
            if (CardSet.revealedSlots[1]) {
              Painter.drawRegion(graphics, 14, 54, CardSet.cardImages[1], 0, 0, 61, 98);
            } else if (pickCount != 2 || !TarotCanvas.delayActive) {
              Painter.drawRegion(graphics, 14, 54, Images.cardSheet, backSrcX, backSrcY, 61, 98);
            }
          }
          if (pickCount >= 1) {
            if (CardSet.revealedSlots[0]) {
              Painter.drawRegion(graphics, 89, 22, CardSet.cardImages[0], 0, 0, 61, 98);
            } else if (pickCount != 1 || !TarotCanvas.delayActive) {
              Painter.drawRegion(graphics, 89, 22, Images.cardSheet, backSrcX, backSrcY, 61, 98);
            }
          }
          if (pickCount >= 3) {
            if (CardSet.revealedSlots[2]) {
              Painter.drawRegion(graphics, 165, 54, CardSet.cardImages[2], 0, 0, 61, 98);
            } else if (pickCount != 3 || !TarotCanvas.delayActive) {
              Painter.drawRegion(graphics, 165, 54, Images.cardSheet, backSrcX, backSrcY, 61, 98);
            }
          }
          // The fan and any sliding card are drawn over the slots.
          drawDeck(graphics);
          // Highlights need slot 0 and at least one other slot revealed. Slot 0 lights only when a
          // revealed neighbour holds CardSet.matchCard; slots 1 and 2 light on their own flag once
          // revealed. Each y is one pixel above its card.
          if (CardSet.revealedSlots[0]) {
            if (CardSet.revealedSlots[1] || CardSet.revealedSlots[2]) {
              if (matched[0] && (CardSet.revealedSlots[1] && drawnCards[1] == CardSet.matchCard || CardSet.revealedSlots[2] && drawnCards[2] == CardSet.matchCard)) {
                drawHighlight(89, 21, graphics);
              }
              if (matched[1] && CardSet.revealedSlots[1]) {
                drawHighlight(14, 53, graphics);
              }
              if (matched[2] && CardSet.revealedSlots[2]) {
                drawHighlight(165, 53, graphics);
              }
            }
          }
          // Once all three slots are open, the arrow blinks with pulseOn. bounceOffset picks a
          // 34-pixel frame, with negative values clamped to 0.
          if (CardSet.revealedSlots[0] && CardSet.revealedSlots[1] && CardSet.revealedSlots[2]) {
            if (TarotCanvas.pulseOn) {
              int arrowFrame = TarotCanvas.bounceOffset < 0 ? 0 : TarotCanvas.bounceOffset;
              Painter.drawRegion(graphics, 120 - Images.arrowSheet.getWidth() / 6, 233, Images.arrowSheet, arrowFrame * 34, 0, 34, 29);
            }
          }
          // During a reset, the hand slides towards the top slot. During a slide-in, it slides
          // towards the selected slot's point, offset by 17 percent of the hand width. Otherwise
          // it stands at cursorX, cursorY unless the overlay is open.
          if (!TarotCanvas.resetActive) {
            if (!TarotCanvas.slideInActive) {
              if (!overlayOpen) {
                graphics.drawImage(Images.handCursor, cursorX, cursorY, 0);
              }
            } else {
              // Targets: slot 3 is the arrow at y 243, slots 1 and 2 sit at y 108 inside their
              // cards' left edges, and slot 0 at y 80. Other values draw no hand.
              switch (selectedSlot) {
                default: {
                  break;
                }
                case 3: {
                  drawCursor(graphics, 120 - Images.handCursor.getWidth() * 17 / 100, 243);
                  break;
                }
                case 2: {
                  drawCursor(graphics, 165 + Images.handCursor.getWidth() * 17 / 100, 108);
                  break;
                }
                case 1: {
                  drawCursor(graphics, 14 + Images.handCursor.getWidth() * 17 / 100, 108);
                  break;
                }
                case 0: {
                  drawCursor(graphics, 120 - Images.handCursor.getWidth() * 17 / 100, 80);
                }
              }
            }
          } else {
            drawCursor(graphics, 120 - Images.handCursor.getWidth() * 17 / 100, 80);
          }
          if (overlayOpen) {
            paintOverlay(graphics);
          }
          return;
        }
        // Once finished is set, only paintOverlay runs for this state.
        paintOverlay(graphics);
        return;
      // Both card-opening states are drawn entirely by CardSet.
      case 140:
      case 150:
        CardSet.paint(graphics);
    }
  }

  /**
   * Draws the menu panel with the entries in TarotCanvas.iconCodes, marking TarotCanvas.mode, then
   * sets finished so that later paints of state 120 skip the spread. An exception stops the frame
   * before finished is set, so the next paint draws the spread again.
   */
  private static void paintOverlay(Graphics graphics) {
    try {
      // Places the panel just above the soft-key line, centred on x = 120 with its top at panelY.
      int panelY = 320 - Layout.lineHeights[0] - 2 - Images.menuPanel.getHeight();
      // With a full spread only the strip from panelY down is repainted, so the cards drawn earlier
      // stay visible above the panel. Otherwise the whole background covers them.
      if (spreadFull) {
        Painter.drawRegion(graphics, 0, panelY, Images.background, 0, Images.background.getHeight() - 320 + panelY, 240, 320 - panelY);
      } else {
        Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
      }
      graphics.drawImage(Images.menuPanel, 120, panelY, Graphics.TOP | Graphics.HCENTER);
      Painter.drawSoftKeys(graphics, 9, 11);
      Painter.drawMenu(graphics, TarotCanvas.iconCodes, TarotCanvas.mode, 10, -91, 3, true, 7, TarotCanvas.animFrame);
      TarotCanvas.drawSparkles(graphics);
      finished = true;
    }
    catch (Exception exception) {
    }
  }

  /**
   * Handles one key press for the current state; nothing happens while TarotCanvas.inputLocked is
   * set, which the slot moves below set themselves. Each action takes several raw codes and a
   * number key: select -5, -6, -2011, -2111 or 5; the -7 group -7 or -2211; up -1, -111 or 2; down
   * -2, -211 or 8; left -3, -311 or 4; right -4, -411 or 6.
   */
  public static void handleKey(int keyCode) {
    // Both start fresh on each call and are only read by the left and right walks.
    int moved = 1;
    int skipped = 0;
    if (!TarotCanvas.inputLocked) {
      switch (TarotCanvas.screenState) {
        case 95:
          return;
        case 90:
          switch (keyCode) {
            default: {
              break;
            }
            case -2111: 
            case -2011: 
            case -6: 
            case -5: 
            case Canvas.KEY_NUM5: {
              TarotCanvas.screenState = 95;
              TarotCanvas.loadingActive = true;
              // Starting the load also flips the music and keeps the returned state.
              TarotCanvas.musicPlaying = MusicPlayer.toggle(TarotCanvas.musicPlaying);
              break;
            }
            case -2211: 
            case -7: {
              // Restarts the intro at its first frame and resets the wrap counter.
              SpreadScreen.frameTicks = 0;
              SpreadScreen.animFrame = -1;
            }
          }
          return;
        case 100: {
          // Any key skips the rest of the deal and goes straight to the spread.
          TarotCanvas.screenState = 120;
          TarotCanvas.transitionActive = false;
          TarotCanvas.transitionTicks = 0;
          SpreadScreen.animFrame = 0;
          return;
        }
        case 120: {
          if (SpreadScreen.overlayOpen) {
            switch (keyCode) {
              default: {
                return;
              }
              case -111: 
              case -1: 
              case Canvas.KEY_NUM2: {
                // With exactly three entries, the selection wraps: from mode 0, up gives (0 - 1 +
                // 3) % 3 = 2. Longer lists scroll through Painter instead.
                if (3 == TarotCanvas.iconCodes.length) {
                  TarotCanvas.mode = (TarotCanvas.mode - 1 + TarotCanvas.iconCodes.length) % TarotCanvas.iconCodes.length;
                  return;
                }
                Painter.scrollUp(TarotCanvas.iconCodes);
                return;
              }
              case -211: 
              case -2: 
              case Canvas.KEY_NUM8: {
                if (3 == TarotCanvas.iconCodes.length) {
                  TarotCanvas.mode = (TarotCanvas.mode + 1) % TarotCanvas.iconCodes.length;
                  return;
                }
                Painter.scrollDown(TarotCanvas.iconCodes);
                return;
              }
              case -2111: 
              case -2011: 
              case -6: 
              case -5: 
              case Canvas.KEY_NUM5: {
                try {
                  // Entries 32, 21 and 17 go to state 0, raising returnToMenu, gameStarted or
                  // exitPending. Entry 13 goes to state 50 and leaves overlayOpen set. Other codes
                  // do nothing.
                  switch (TarotCanvas.iconCodes[TarotCanvas.mode]) {
                    case 32: {
                      TarotCanvas.screenState = 0;
                      SpreadScreen.finished = false;
                      SpreadScreen.overlayOpen = false;
                      TarotCanvas.returnToMenu = true;
                      return;
                    }
                    case 21: {
                      System.gc();
                      TarotCanvas.screenState = 0;
                      TarotCanvas.slideActive = false;
                      SpreadScreen.finished = false;
                      SpreadScreen.overlayOpen = false;
                      TarotCanvas.gameStarted = true;
                      return;
                    }
                    case 17: {
                      TarotCanvas.screenState = 0;
                      TarotCanvas.slideActive = false;
                      SpreadScreen.finished = false;
                      SpreadScreen.overlayOpen = false;
                      TarotCanvas.exitPending = true;
                      return;
                    }
                    case 13: {
                      TarotCanvas.screenState = 50;
                      TarotCanvas.choiceIndex = 0;
                      SpreadScreen.finished = false;
                      TarotCanvas.specialUnlocked = true;
                      return;
                    }
                    default: {
                      return;
                    }
                  }
                }
                catch (Exception exception) {
                  return;
                }
              }
              case -2211: 
              case -7: {
                // Closes the overlay and restarts the counter that was stopped when it opened.
                TarotCanvas.screenState = 120;
                TarotCanvas.counterActive = true;
                SpreadScreen.overlayOpen = false;
                SpreadScreen.finished = false;
              }
            }
            return;
          }
          switch (keyCode) {
            case -2111: 
            case -2011: 
            case -6: 
            case -5: 
            case Canvas.KEY_NUM5: {
              // Select tries, in this order: from the arrow with all slots open, go to state 150;
              // reopen an already revealed slot; with the spread full, start the reveal sequence
              // of state 110; otherwise take the fan card under the cursor and start its slide
              // with delayTicks at 0.
              if (CardSet.revealedSlots[0] && CardSet.revealedSlots[1] && CardSet.revealedSlots[2] && SpreadScreen.selectedSlot == 3) {
                TarotCanvas.screenState = 150;
                return;
              }
              if (SpreadScreen.selectedSlot == 0 && CardSet.revealedSlots[0] || SpreadScreen.selectedSlot == 1 && CardSet.revealedSlots[1] || SpreadScreen.selectedSlot == 2 && CardSet.revealedSlots[2]) {
                SpreadScreen.pickCard();
                return;
              }
              if (SpreadScreen.spreadFull) {
                TarotCanvas.screenState = 110;
                TarotCanvas.sequenceActive = true;
                return;
              }
              SpreadScreen.pickCard();
              TarotCanvas.delayTicks = 0;
              TarotCanvas.delayActive = true;
              return;
            }
            case -2211: 
            case -7: {
              // Opens the overlay menu.
              TarotCanvas.slideActive = true;
              // counterActive stays off until the overlay closes; mode 1 selects the menu's second
              // entry.
              TarotCanvas.counterActive = false;
              SpreadScreen.deckPos = 1;
              TarotCanvas.mode = 1;
              TarotCanvas.resetIconCodes();
              SpreadScreen.animFrame = 0;
              SpreadScreen.overlayOpen = true;
              return;
            }
            case -311: 
            case -3: 
            case Canvas.KEY_NUM4: {
              // Around the full spread, left goes from 2 to 0, from 0 to 1 and from 3 to 1. Each
              // move locks input and starts the slide-in that drawCursor animates. This and the
              // fan walk below never both run, because spreadFull is only set once pickCount is 3.
              if (SpreadScreen.spreadFull) {
                if (SpreadScreen.selectedSlot == 2) {
                  SpreadScreen.selectedSlot = 0;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                } else if (SpreadScreen.selectedSlot == 0 || SpreadScreen.selectedSlot == 3) {
                  SpreadScreen.selectedSlot = 1;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                }
              }
              if (SpreadScreen.pickCount < 3 && SpreadScreen.selectedSlot > 0) {
                // skip cards already taken from the deck
                --SpreadScreen.selectedSlot;
                // Walks left over taken positions; moved counts the positions the cursor moves and
                // skipped the taken positions passed. If position 0 is also taken, both are undone:
                // the selection and cursor stay put and moved ends at 0. Example: from 3, with 2
                // taken and 1 free, the selection lands on 1 and cursorX drops by 24.
                while (SpreadScreen.deck[SpreadScreen.selectedSlot] == -1) {
                  ++skipped;
                  if (SpreadScreen.selectedSlot <= 0) {
                    SpreadScreen.selectedSlot += skipped;
                    moved -= skipped;
                    break;
                  }
                  --SpreadScreen.selectedSlot;
                  ++moved;
                }
                cursorX -= 12 * moved;
                // A real move resets the lift of the selected card, which drawDeck raises by 16
                // pixels for each pauseTicks.
                if (moved > 0) {
                  TarotCanvas.pauseActive = true;
                  TarotCanvas.pauseTicks = 0;
                }
              }
              return;
            }
            case -411: 
            case -4: 
            case Canvas.KEY_NUM6: {
              // Right mirrors left: from 1 to 0, and from 0 or 3 to 2.
              if (SpreadScreen.spreadFull) {
                if (SpreadScreen.selectedSlot == 1) {
                  SpreadScreen.selectedSlot = 0;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                } else if (SpreadScreen.selectedSlot == 0 || SpreadScreen.selectedSlot == 3) {
                  SpreadScreen.selectedSlot = 2;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                }
              }
              // Mirrors the left walk, bounded by the last fan position, cardFaces.length - 1 =
              // 14. Example: from 5, with 6 taken and 7 free, the selection lands on 7 and cursorX
              // grows by 24.
              if (SpreadScreen.pickCount < 3 && SpreadScreen.selectedSlot < cardFaces.length - 1) {
                ++SpreadScreen.selectedSlot;
                while (SpreadScreen.deck[SpreadScreen.selectedSlot] == -1) {
                  ++skipped;
                  if (SpreadScreen.selectedSlot >= cardFaces.length - 1) {
                    SpreadScreen.selectedSlot -= skipped;
                    moved -= skipped;
                    break;
                  }
                  ++SpreadScreen.selectedSlot;
                  ++moved;
                }
                cursorX += 12 * moved;
                if (moved > 0) {
                  TarotCanvas.pauseActive = true;
                  TarotCanvas.pauseTicks = 0;
                }
              }
              return;
            }
            case -211: 
            case -2: 
            case Canvas.KEY_NUM8: {
              // Down reaches the arrow, slot 3, only when all three slots are open.
              if (SpreadScreen.spreadFull) {
                if (CardSet.revealedSlots[0] && CardSet.revealedSlots[1] && CardSet.revealedSlots[2]) {
                  SpreadScreen.selectedSlot = 3;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                }
              }
              return;
            }
            case -111: 
            case -1: 
            case Canvas.KEY_NUM2: {
              if (SpreadScreen.spreadFull) {
                // Up goes back from the arrow to the top slot.
                if (SpreadScreen.selectedSlot == 3) {
                  SpreadScreen.selectedSlot = 0;
                  SpreadScreen.animFrame = 0;
                  TarotCanvas.inputLocked = true;
                  TarotCanvas.slideInActive = true;
                }
              }
            }
          }
          return;
        }
        case 110: {
          return;
        }
        case 140: 
        case 150: {
          switch (keyCode) {
            case -2211: 
            case -7: {
              // Closing an opened card resets CardSet and returns to the spread.
              CardSet.reset();
              SpreadScreen.animFrame = 0;
              TarotCanvas.screenState = 120;
            }
          }
        }
        default:
      }
      return;
    }
  }

  /**
   * Draws one piece of a border that travels around the card whose top-left is (x, y), chosen by
   * TarotCanvas.counterTicks. The piece's source column in highlightSheet is scrollOffsetY.
   */
  private static void drawHighlight(int x, int y, Graphics graphics) {
    int srcX = 0;
    int srcY = 0;
    int width = 0;
    int height = 0;
    switch (SpreadScreen.slideDir) {
      // Ticks 0 to 2 move a 24 by 12 piece leftwards along the bottom at y + 100, starting from x
      // + 61; later ticks climb the left side 25 pixels at a time. Example: tick 1 gives x + 61 -
      // 24 = x + 37.
      case -1: {
        if (TarotCanvas.counterTicks <= 2) {
          x += 61 - TarotCanvas.counterTicks * 24;
          y += 100;
          srcX = TarotCanvas.scrollOffsetY;
          srcY = 12;
          width = 24;
          height = 12;
          break;
        }
        if (TarotCanvas.counterTicks <= 2) break;
        x -= 13;
        y += 98 - (TarotCanvas.counterTicks - 2) * 25;
        srcX = TarotCanvas.scrollOffsetY;
        srcY = 0;
        width = 13;
        height = 25;
        break;
      }
      // Ticks 0 and 1 move a 24 by 13 piece rightwards just above the top edge. From tick 2, a 12
      // by 25 piece runs down the right side at x + 61. Example: tick 3 gives y + 25 and source x
      // scrollOffsetY + 12.
      case 1: {
        if (TarotCanvas.counterTicks < 2) {
          x += TarotCanvas.counterTicks * 24;
          y -= 13;
          srcX = TarotCanvas.scrollOffsetY;
          srcY = 0;
          width = 24;
          height = 13;
          break;
        }
        if (TarotCanvas.counterTicks < 2) break;
        x += 61;
        y += (TarotCanvas.counterTicks - 2) * 25;
        srcX = TarotCanvas.scrollOffsetY + 12;
        srcY = 0;
        width = 12;
        height = 25;
      }
    }
    Painter.drawRegion(graphics, x, y, Images.highlightSheet, srcX, srcY, width, height);
  }

  /**
   * Makes 150 swaps of two random positions, which can be the same position, then copies the top
   * three values into drawnCards. The reading is therefore fixed here, and later picks only mark
   * fan positions with -1.
   */
  public static void shuffleDeck() {
    for (int i = 0; i < 150; ++i) {
      int first = Painter.randomInt(deck.length, rng);
      int second = Painter.randomInt(deck.length, rng);
      int card = deck[first];
      deck[first] = deck[second];
      deck[second] = card;
    }
    for (int i = 0; i < drawnCards.length; ++i) {
      drawnCards[i] = deck[i];
    }
  }

  /**
   * While picks remain, draws the untaken fan cards and slides the card just picked: the first
   * pick goes to slot 0, the second to slot 1. Once the third pick is taken, a running delay
   * switches on fadeOutActive. From then on only the first fadeOutTicks positions are drawn,
   * unlifted, and any taken position among them draws the last pick sliding to slot 2.
   */
  private static void drawDeck(Graphics graphics) {
    int fanY = 217 - Layout.lineHeights[0] * 2 - 10;
    if (SpreadScreen.pickCount < 3) {
      for (int i = 0; i < cardFaces.length; ++i) {
        if (SpreadScreen.deck[i] != -1) {
          Painter.drawRegion(graphics, i * 12 + 0, fanY - 16 * (SpreadScreen.selectedSlot == i ? TarotCanvas.pauseTicks : 0), Images.cardSheet, cardFaces[i] * 72, 0, 72, 103);
          continue;
        }
        if (!TarotCanvas.delayActive) continue;
        if (SpreadScreen.lastPicked == i && SpreadScreen.pickCount == 1) {
          drawSlide(graphics, lastPicked, 89, 22);
          continue;
        }
        if (SpreadScreen.lastPicked != i || SpreadScreen.pickCount != 2) continue;
        drawSlide(graphics, lastPicked, 14, 54);
      }
    } else if (TarotCanvas.delayActive) {
      TarotCanvas.fadeOutActive = true;
    }
    if (TarotCanvas.fadeOutActive) {
      int i = 0;
      while (i < TarotCanvas.fadeOutTicks) {
        if (SpreadScreen.deck[i] != -1) {
          Painter.drawRegion(graphics, i * 12 + 0, fanY, Images.cardSheet, cardFaces[i] * 72, 0, 72, 103);
        } else if (TarotCanvas.delayActive) {
          drawSlide(graphics, lastPicked, 165, 54);
        }
        ++i;
      }
    }
  }

  // moves a picked card from its place in the deck towards its slot
  private static void drawSlide(Graphics graphics, int position, int targetX, int targetY) {
    // Covers a fifth of the distance for each delayTicks, with the step truncated. From position
    // 10 towards slot 0, startX is 120 and stepX is 31 / 5 = 6, so at tick 5 the card is at x 90,
    // one pixel short. startY is 15 pixels below the fan's y.
    int startX = 12 * position;
    int startY = 222 - Layout.lineHeights[0] * 2;
    int stepX = (startX - targetX) / 5;
    int stepY = (startY - targetY) / 5;
    Painter.drawRegion(graphics, startX - stepX * TarotCanvas.delayTicks, startY - stepY * TarotCanvas.delayTicks, Images.cardSheet, cardFaces[position] * 72, 0, 72, 103);
  }

  // moves the hand cursor from its deck position towards the given point
  private static void drawCursor(Graphics graphics, int targetX, int targetY) {
    // Uses the same five-step scheme from the resting cursor point: with cursorY at its starting
    // 198 and a target y of 80, stepY is 118 / 5 = 23 and tick 5 reaches y 83. resetActive takes
    // precedence; with neither flag set, nothing is drawn.
    int startX = cursorX;
    int startY = cursorY;
    int stepX = (startX - targetX) / 5;
    int stepY = (startY - targetY) / 5;
    if (TarotCanvas.resetActive) {
      graphics.drawImage(Images.handCursor, startX - stepX * TarotCanvas.resetTicks, startY - stepY * TarotCanvas.resetTicks, 0);
      return;
    }
    if (TarotCanvas.slideInActive) {
      graphics.drawImage(Images.handCursor, startX - stepX * TarotCanvas.slideInTicks, startY - stepY * TarotCanvas.slideInTicks, 0);
    }
  }

  /**
   * With the spread full, opens the selected slot: CardSet shows drawnCards[selectedSlot] in state
   * 140, the first opening sets firstDone, and a later opening of slot 1 sets bonusDone. Otherwise
   * it takes the fan position under the cursor. One call never does both, because spreadFull is
   * only set once pickCount has reached 3.
   */
  private static void pickCard() {
    if (spreadFull) {
      CardSet.prepare();
      TarotCanvas.screenState = 140;
      cardAnim.show(drawnCards[selectedSlot], SpreadScreen.selectedSlot);
      TarotCanvas.slideActive = true;
      if (firstDone) {
        if (SpreadScreen.selectedSlot == 1) {
          if (!SpreadScreen.bonusDone) {
            bonusDone = true;
          }
        }
      }
      if (!firstDone) {
        firstDone = true;
      }
      if (TarotCanvas.cheatEnabled) {
        pickCounts[SpreadScreen.selectedSlot]++;
      }
    }
    if (SpreadScreen.pickCount < 3) {
      deck[SpreadScreen.selectedSlot] = -1;
      SpreadScreen.lastPicked = SpreadScreen.selectedSlot;
      ++SpreadScreen.pickCount;
      // The third pick fills the spread and restarts animFrame.
      if (SpreadScreen.pickCount == 3) {
        SpreadScreen.animFrame = 0;
        spreadFull = true;
      }
    }
  }

  /**
   * Steps the fan cursor right to the next free position, or from the last position, 14, back
   * left. Example: from 13 with 14 taken, the walk reaches 14, backs off by 2 to 12 and leaves
   * moved at -1, so cursorX drops by 12.
   */
  public static void moveCursorRight() {
    int moved = 1;
    if (SpreadScreen.selectedSlot == cardFaces.length - 1) {
      // Walking back from the last position stops at 0, even if position 0 is taken.
      --SpreadScreen.selectedSlot;
      while (deck[selectedSlot] == -1) {
        if (SpreadScreen.selectedSlot <= 0) break;
        --SpreadScreen.selectedSlot;
        ++moved;
      }
      cursorX -= 12 * moved;
      return;
    }
    if (SpreadScreen.selectedSlot >= 0) {
      ++SpreadScreen.selectedSlot;
      while (deck[selectedSlot] == -1) {
        if (SpreadScreen.selectedSlot >= cardFaces.length - 1) {
          SpreadScreen.selectedSlot -= 2;
          moved -= 2;
          break;
        }
        ++SpreadScreen.selectedSlot;
        ++moved;
      }
      cursorX += 12 * moved;
      return;
    }
  }
}
