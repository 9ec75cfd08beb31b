/*
 * Runs the card-picking screens of a tarot reading, with all of its state held in static fields.
 * The constructor resets that state and shuffles. paint draws whichever screen
 * GameState.screenState names, and handleKey turns key codes into cursor moves, picks and screen
 * changes. A row of 15 face-down cards is drawn from the first 15 deck positions. Each pick marks
 * its position -1 in deck and animates a card to spread slot 0 (top), then slot 1 (left), then
 * slot 2 (right). Every field is static, so state from one game lasts until the constructor runs
 * again, and paint and handleKey share flags with GameState and CardView.
 */
package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Deck {
   /**
    * Source offset of the card back inside Assets.cardsImage, used for every 44 by 70 slot
    * drawing; frameY also sets the spacing of the theme caption below the icon.
    */
   public static int frameX;
   public static int frameY;
   /**
    * Size of one frame in the Assets.thumbnails strips painted on screen 90; frame n of a strip
    * starts at n times cellWidth.
    */
   public static int cellWidth;
   public static int cellHeight;
   /**
    * Number of row cards taken, from 0 to 3. It picks the spread slot the next moving card flies
    * to and decides which slots paint fills on screen 120.
    */
   public static int pickedCount;
   /**
    * Row position of the latest pick, which drawDeck uses to find the card to animate.
    */
   public static int lastPicked;
   /**
    * When true, screen 120 draws the theme icon above the caption.
    */
   public static boolean reading;
   /**
    * Set only in pickCard when pickedCount reaches 3, and cleared by the constructor. From then on
    * the cursor addresses spread slots rather than row positions.
    */
   public static boolean allPicked;
   /**
    * hasPicked is set by the first result view opened; secondPicked is set only by a later view of
    * slot 1.
    */
   public static boolean hasPicked;
   public static boolean secondPicked;
   public static int phase;
   /**
    * Counts paints of screen 90; while it is below 27, the intro restarts each time it reaches
    * frame 9.
    */
   public static int frameCount = 0;
   /**
    * menuOpen shows the spread menu on screen 120, and overlayShown records that drawMenuOverlay
    * has already painted it.
    */
   public static boolean menuOpen;
   public static boolean overlayShown;
   public static CardView resultView;
   /**
    * bonusCardTexts and pickCounts are allocated only when GameState.cheatEnabled is set at
    * construction; pickCounts is indexed by spread slot.
    */
   public static String[][] bonusCardTexts;
   public static int[] pickCounts;
   /**
    * Card values 1 to 22. Positions 0 to 14 form the visible row, and a taken position is
    * overwritten with -1.
    */
   public static int[] deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
   /**
    * Face index for each of the 15 row positions, multiplied by 51 to find the source x in
    * Assets.cardsImage.
    */
   public static int[] cardFaces = new int[15];
   /**
    * Card values for spread slots 0 to 2, copied from the first three shuffled deck entries and
    * unaffected by which row cards are picked.
    */
   public static int[] chosenCards = new int[3];
   /**
    * Per slot, gates whether drawSelector frames that slot on screen 120.
    */
   public static boolean[] hinted = new boolean[]{false, false, false};
   public static boolean[] detailShown = new boolean[]{false, false, false};
   /**
    * Row position 0 to 14 while picking. Once allPicked is set, it becomes a spread slot 0 to 2,
    * or 3 for the summary position below them.
    */
   public static int cursor;
   /**
    * Direction of the selector run in drawSelector: 1 runs along the top then down the right edge,
    * and -1 runs along the bottom then up the left edge.
    */
   public static int slideDir;
   /**
    * Finger position; cursorX moves 9 pixels per row step to match the card spacing.
    */
   public static int cursorX;
   public static int cursorY;
   /**
    * Per spread slot, whether screen 110 shows that slot's face image.
    */
   public static boolean[] revealed;
   public static Random random;
   /**
    * Frame of the current animation; -1 makes the intro on screen 90 draw no strip frame until it
    * is advanced.
    */
   public static int animFrame;

   public Deck() {
      // Every slot starts face-down.
      revealed = new boolean[3];

      for(int i = 0; i < 3; ++i) {
         revealed[i] = false;
      }

      random = new Random();
      // The cheat arrays start as zero counts and empty strings for each of the three slots.
      if (GameState.cheatEnabled) {
         bonusCardTexts = new String[3][10];
         pickCounts = new int[3];

         int i;
         for(i = 0; i < pickCounts.length; ++i) {
            pickCounts[i] = 0;
         }

         for(i = 0; i < bonusCardTexts.length; ++i) {
            for(int j = 0; j < bonusCardTexts[i].length; ++j) {
               bonusCardTexts[i][j] = "";
            }
         }
      }

      // random must exist before shuffleDeck and the face loop below, since both draw from it. The
      // cards taken in an earlier game go back into the deck first.
      deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
      shuffleDeck();
      pickedCount = 0;
      lastPicked = 0;
      reading = false;
      allPicked = false;
      hasPicked = false;
      secondPicked = false;
      menuOpen = false;
      overlayShown = false;

      // Each of the 15 row positions gets a face drawn with CardRenderer.randomIndex(5, random),
      // and these faces are kept for the whole game.
      for(int i = 0; i < 15; ++i) {
         cardFaces[i] = CardRenderer.randomIndex(5, random);
      }

      // The cursor starts at row position 8, so cursorX is 72 and the finger sits under the ninth
      // card.
      cursor = 8;
      cursorX = 9 * cursor;
      cursorY = 128;
      phase = 1;
      animFrame = -1;
      slideDir = 1;
      resultView = new CardView();
      frameX = 4;
      frameY = 3;
      cellWidth = 131;
      cellHeight = 79;
   }

   /**
    * Draws one frame of the screen named by GameState.screenState. Screens 140 and 150 are drawn
    * by CardView, and any other state draws nothing here.
    */
   public static void paint(Graphics graphics) {
      int deckY;
      switch (GameState.screenState) {
         case 90:
            // The background is painted only on frame 0; later frames draw strip frames over what
            // is already on screen.
            if (animFrame == 0) {
               CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
            }

            GameState.paintDots(graphics);
            // Frames 0 to 3 come from strip 0, 3 to 6 from strip 1 and 6 to 9 from strip 2. Frames
            // 3 and 6 draw from both neighbouring strips. For example, frame 5 takes strip 1 at
            // source x (5 - 3) * 131 = 262.
            if (animFrame <= 3) {
               CardRenderer.drawClippedImage(graphics, 0, 0, Assets.thumbnails[0], animFrame * cellWidth, 0, cellWidth, cellHeight);
            }

            if (animFrame >= 3 && animFrame <= 6) {
               CardRenderer.drawClippedImage(graphics, 0, 0, Assets.thumbnails[1], (animFrame - 3) * cellWidth, 0, cellWidth, cellHeight);
            }

            if (animFrame >= 6 && animFrame <= 9) {
               CardRenderer.drawClippedImage(graphics, 0, 0, Assets.thumbnails[2], (animFrame - 6) * cellWidth, 0, cellWidth, cellHeight);
            }

            if (frameCount < 27 && animFrame == 9) {
               animFrame = -1;
            }

            ++frameCount;
            CardRenderer.drawBottomIndices(graphics, 7, 34);
            return;
         case 95:
            CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
            GameState.paintDots(graphics);
            if (GameState.dealing) {
               // dealFrame 3 fills the bar; 1 gives 33 and 2 gives 66.
               CardRenderer.drawProgressBar(graphics, 22, 191, 132, 7, GameState.dealFrame * 100 / 3, 13410890, 0, 4366033);
               return;
            }
            break;
         case 100:
            CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
            GameState.paintDots(graphics);
            // The row rises by twice Layout.lineHeights[0]. drawDeck uses the same base, and
            // drawMovingCard starts 3 pixels lower.
            deckY = 135 - Layout.lineHeights[0] * 2;
            // The first loop draws the row laid out so far. The second loop starts at the newest
            // card, so it draws only that card again; when transitionFrames is 0, neither loop
            // runs.
            int firstIndex = 0;
            if (GameState.transitionFrames > 0) {
               firstIndex = GameState.transitionFrames - 1;
            }

            int i;
            for(i = 0; i < GameState.transitionFrames; ++i) {
               CardRenderer.drawClippedImage(graphics, i * 9, deckY, Assets.cardsImage, cardFaces[i] * 51, 0, 51, 73);
            }

            for(i = firstIndex; i < GameState.transitionFrames; ++i) {
               CardRenderer.drawClippedImage(graphics, i * 9, deckY, Assets.cardsImage, cardFaces[i] * 51, 0, 51, 73);
            }
            break;
         case 110:
            CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
            CardRenderer.drawBottomIndices(graphics, 9, 10);
            // A revealed slot shows its face. While a reveal is pending, every other slot shows
            // the card back except the cursor's slot, which is drawn later on top.
            if (revealed[1]) {
               CardRenderer.drawClippedImage(graphics, 11, 35, CardView.cardImages[1], 0, 0, 44, 70);
            } else if (GameState.revealPending && cursor != 1) {
               CardRenderer.drawClippedImage(graphics, 11, 35, Assets.cardsImage, frameX, frameY, 44, 70);
            }

            if (revealed[0]) {
               CardRenderer.drawClippedImage(graphics, 66, 14, CardView.cardImages[0], 0, 0, 44, 70);
            } else if (GameState.revealPending && cursor != 0) {
               CardRenderer.drawClippedImage(graphics, 66, 14, Assets.cardsImage, frameX, frameY, 44, 70);
            }

            if (revealed[2]) {
               CardRenderer.drawClippedImage(graphics, 121, 35, CardView.cardImages[2], 0, 0, 44, 70);
            } else if (GameState.revealPending && cursor != 2) {
               CardRenderer.drawClippedImage(graphics, 121, 35, Assets.cardsImage, frameX, frameY, 44, 70);
            }

            // The icon switch below handles themePosition 4 to 8, so themePosition - 4 selects
            // entries 0 to 4 of themeTextIds.
            FontRenderer.drawStringById(88, 104 + Assets.iconImages[0].getHeight() + frameY * 2, GameState.themeTextIds[GameState.themePosition - 4], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
            // Painting this screen marks the cursor's slot in CardView.bonusFlags, which later
            // enables the selectors, the summary and the down key on screen 120.
            CardView.bonusFlags[cursor] = true;
            GameState.paintDots(graphics);
            // The cursor's face is drawn last so that it lies over the dots painted just before.
            if (GameState.revealPending) {
               if (cursor == 0) {
                  CardRenderer.drawClippedImage(graphics, 66, 14, CardView.cardImages[0], 0, 0, 44, 70);
               }

               if (cursor == 1) {
                  CardRenderer.drawClippedImage(graphics, 11, 35, CardView.cardImages[1], 0, 0, 44, 70);
               }

               if (cursor == 2) {
                  CardRenderer.drawClippedImage(graphics, 121, 35, CardView.cardImages[2], 0, 0, 44, 70);
               }
            }

            int iconRow;
            // An iconPulse outside 0 to 2 falls back to icon row 0.
            if (GameState.iconPulse >= 0 && GameState.iconPulse <= 2) {
               iconRow = GameState.iconPulse;
            } else {
               iconRow = 0;
            }

            // themePosition 4 to 8 pick icon columns at source x 92, 69, 23, 0 and 46, each 23
            // pixels wide, from the row chosen by iconPulse; other values draw no icon.
            switch(GameState.themePosition) {
               case 4:
                  CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[iconRow], 92, 0, 23, 22);
                  break;
               case 5:
                  CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[iconRow], 69, 0, 23, 22);
                  break;
               case 6:
                  CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[iconRow], 23, 0, 23, 22);
                  break;
               case 7:
                  CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[iconRow], 0, 0, 23, 22);
                  break;
               case 8:
                  CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[iconRow], 46, 0, 23, 22);
                  break;
               default:
                  break;
            }

            // The finger appears only before a reveal is requested; once revealPending is set,
            // this screen draws only the cards and the icon.
            if (!GameState.revealPending) {
               graphics.drawImage(Assets.fingerImage, cursorX, cursorY, 0);
               return;
            }
            break;
         case 120:
            // Once drawMenuOverlay has set overlayShown, this screen repaints only the overlay
            // until a key clears the flag.
            if (!overlayShown) {
               CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
               FontRenderer.drawStringById(88, 104 + Assets.iconImages[0].getHeight() + frameY * 2, GameState.themeTextIds[GameState.themePosition - 4], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
               if (!menuOpen) {
                  CardRenderer.drawBottomIndices(graphics, 9, 10);
               }

               if (!menuOpen) {
                  GameState.paintDots(graphics);
               }

               int index;
               // The icon is chosen the same way as on screen 110.
               if (reading) {
                  if (GameState.iconPulse >= 0 && GameState.iconPulse <= 2) {
                     index = GameState.iconPulse;
                  } else {
                     index = 0;
                  }

                  switch(GameState.themePosition) {
                     case 4:
                        CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[index], 92, 0, 23, 22);
                        break;
                     case 5:
                        CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[index], 69, 0, 23, 22);
                        break;
                     case 6:
                        CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[index], 23, 0, 23, 22);
                        break;
                     case 7:
                        CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[index], 0, 0, 23, 22);
                        break;
                     case 8:
                        CardRenderer.drawClippedImage(graphics, 76, 96, Assets.iconImages[index], 46, 0, 23, 22);
                  }
               }

               // Slots fill in pick order: slot 0 after one pick, slot 1 after two and slot 2
               // after three. While cardPlacing is set, the newest slot stays empty so that
               // drawDeck's moving card can stand in for it.
               if (pickedCount >= 2) {
                  if (CardView.bonusFlags[1]) {
                     CardRenderer.drawClippedImage(graphics, 11, 35, CardView.cardImages[1], 0, 0, 44, 70);
                  } else if (pickedCount != 2 || !GameState.cardPlacing) {
                     CardRenderer.drawClippedImage(graphics, 11, 35, Assets.cardsImage, frameX, frameY, 44, 70);
                  }
               }

               if (pickedCount >= 1) {
                  if (CardView.bonusFlags[0]) {
                     CardRenderer.drawClippedImage(graphics, 66, 14, CardView.cardImages[0], 0, 0, 44, 70);
                  } else if (pickedCount != 1 || !GameState.cardPlacing) {
                     CardRenderer.drawClippedImage(graphics, 66, 14, Assets.cardsImage, frameX, frameY, 44, 70);
                  }
               }

               if (pickedCount >= 3) {
                  if (CardView.bonusFlags[2]) {
                     CardRenderer.drawClippedImage(graphics, 121, 35, CardView.cardImages[2], 0, 0, 44, 70);
                  } else if (pickedCount != 3 || !GameState.cardPlacing) {
                     CardRenderer.drawClippedImage(graphics, 121, 35, Assets.cardsImage, frameX, frameY, 44, 70);
                  }
               }

               drawDeck(graphics);
               // Selectors appear only once slot 0 and another slot are marked in bonusFlags. Slot
               // 0 is framed when a marked side slot holds CardView.selectedCard.
               if (CardView.bonusFlags[0] && (CardView.bonusFlags[1] || CardView.bonusFlags[2])) {
                  if (hinted[0] && (CardView.bonusFlags[1] && chosenCards[1] == CardView.selectedCard || CardView.bonusFlags[2] && chosenCards[2] == CardView.selectedCard)) {
                     drawSelector(66, 14, graphics);
                  }

                  if (hinted[1] && CardView.bonusFlags[1]) {
                     drawSelector(11, 35, graphics);
                  }

                  if (hinted[2] && CardView.bonusFlags[2]) {
                     drawSelector(121, 35, graphics);
                  }
               }

               // With all three slots marked, the summary image blinks with flashOn; its 24-pixel
               // frame comes from wobbleOffset, which is clamped at 0.
               if (CardView.bonusFlags[0] && CardView.bonusFlags[1] && CardView.bonusFlags[2] && GameState.flashOn) {
                  if ((index = GameState.wobbleOffset) < 0) {
                     index = 0;
                  }

                  CardRenderer.drawClippedImage(graphics, 88 - Assets.summaryImage.getWidth() / 6, 151, Assets.summaryImage, index * 24, 0, 24, 21);
               }

               // During a reset or a flip, the finger glides toward the point for its target slot:
               // top for 0, left for 1, right for 2, bottom at y 158 for 3. Otherwise it stays
               // fixed unless the menu is open.
               if (GameState.resetActive) {
                  drawMovingFinger(graphics, 88 - Assets.fingerImage.getWidth() * 17 / 100, 52);
               } else if (GameState.cardFlipping) {
                  switch(cursor) {
                     case 0:
                        drawMovingFinger(graphics, 88 - Assets.fingerImage.getWidth() * 17 / 100, 52);
                        break;
                     case 1:
                        drawMovingFinger(graphics, 11 + Assets.fingerImage.getWidth() * 17 / 100, 70);
                        break;
                     case 2:
                        drawMovingFinger(graphics, 121 + Assets.fingerImage.getWidth() * 17 / 100, 70);
                        break;
                     case 3:
                        drawMovingFinger(graphics, 88 - Assets.fingerImage.getWidth() * 17 / 100, 158);
                  }
               } else if (!menuOpen) {
                  graphics.drawImage(Assets.fingerImage, cursorX, cursorY, 0);
               }

               if (menuOpen) {
                  drawMenuOverlay(graphics);
                  return;
               }
               break;
            }

            // Reached only when overlayShown is already set, so only the overlay is repainted.
            drawMenuOverlay(graphics);
            return;
         case 140:
         case 150:
            CardView.paint(graphics);
            break;
         default:
            break;
      }

   }

   /**
    * Draws the spread menu over the lower part of the screen. top is 220 minus one line height,
    * the text image height and 2; for example, a line height of 14 and text 20 high give top 184,
    * with the text at 174.
    */
   private static void drawMenuOverlay(Graphics graphics) {
      int top = 220 - Layout.lineHeights[0] - Assets.backgroundText.getHeight() - 2;
      // After all picks, only a 94-pixel band of background is redrawn, so the spread stays
      // visible above the menu.
      if (allPicked) {
         CardRenderer.drawClippedImage(graphics, 0, top - 12, Assets.background, 0, 200, 176, 94);
      } else {
         CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
      }

      graphics.drawImage(Assets.backgroundText, 88, top - 10, Graphics.TOP | Graphics.HCENTER);
      CardRenderer.drawBottomIndices(graphics, 9, 11);
      CardRenderer.drawCardRow(graphics, GameState.spreadMenuOptions, GameState.spreadMenuIndex, 0, -65, 3, true, 1, GameState.animTick);
      GameState.paintDots(graphics);
      overlayShown = true;
   }

   /**
    * Turns a key code into state changes for the current screen and does nothing while
    * GameState.inputBlocked is set. Codes -1 to -4 are handled together with KEY_NUM2, NUM8, NUM4
    * and NUM6, and codes -5, -6 with KEY_NUM5.
    */
   public static void handleKey(int keyCode) {
      // step counts the row positions the cursor moves, and skipped counts taken positions passed
      // over; both feed the cursorX update.
      int step = 1;
      int skipped = 0;
      if (!GameState.inputBlocked) {
         switch (GameState.screenState) {
            case 90:
               switch(keyCode) {
                  // Restarts the intro animation from the beginning.
                  case -7:
                     frameCount = 0;
                     animFrame = -1;
                     break;
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Any exception from stopping the music is swallowed, so the screen change to
                     // 95 and the dealing flag set before the call still hold.
                     try {
                        GameState.screenState = 95;
                        GameState.dealing = true;
                        GameState.musicPlaying = MusicPlayer.stopMusic(GameState.musicPlaying);
                     } catch (Exception e) {
                     }
                     break;
                  default:
                     break;
               }
               break;
            case 100:
               // Any key skips the layout animation and goes straight to the picking screen.
               GameState.screenState = 120;
               GameState.transitionPending = false;
               GameState.transitionFrames = 0;
               animFrame = 0;
               break;
            case 120:
               if (menuOpen) {
                  switch(keyCode) {
                     // Closing the menu clears overlayShown so that screen 120 is painted in full
                     // again.
                     case -7:
                        GameState.screenState = 120;
                        GameState.animatingCard = true;
                        menuOpen = false;
                        overlayShown = false;
                        break;
                     case -6:
                     case -5:
                     case Canvas.KEY_NUM5:
                        // Only option values 13, 17, 21 and 32 have actions. Each action leaves
                        // this screen and sets a GameState flag for the next step; other values do
                        // nothing.
                        switch(GameState.spreadMenuOptions[GameState.spreadMenuIndex]) {
                           case 13:
                              GameState.screenState = 50;
                              GameState.optionIndex = 0;
                              overlayShown = false;
                              GameState.bonusAvailable = true;
                              break;
                           case 17:
                              GameState.screenState = 0;
                              GameState.starsAnimating = false;
                              overlayShown = false;
                              menuOpen = false;
                              GameState.exitRequested = true;
                              break;
                           case 21:
                              GameState.screenState = 0;
                              GameState.starsAnimating = false;
                              overlayShown = false;
                              menuOpen = false;
                              GameState.hasProgress = true;
                              break;
                           case 32:
                              GameState.screenState = 0;
                              overlayShown = false;
                              menuOpen = false;
                              GameState.returnToPlay = true;
                              break;
                           default:
                              break;
                        }
                        break;
                     case -2:
                     case Canvas.KEY_NUM8:
                        // With exactly three options, the highlighted index wraps, so 2 plus 1
                        // gives 0. With more options, the array itself rotates and the index stays
                        // where it is.
                        if (3 == GameState.spreadMenuOptions.length) {
                           GameState.spreadMenuIndex = (GameState.spreadMenuIndex + 1) % GameState.spreadMenuOptions.length;
                        } else {
                           CardRenderer.rotateLeft(GameState.spreadMenuOptions);
                        }
                        break;
                     case -1:
                     case Canvas.KEY_NUM2:
                        if (3 == GameState.spreadMenuOptions.length) {
                           GameState.spreadMenuIndex = (GameState.spreadMenuIndex - 1 + GameState.spreadMenuOptions.length) % GameState.spreadMenuOptions.length;
                        } else {
                           CardRenderer.rotateRight(GameState.spreadMenuOptions);
                        }
                        break;
                     default:
                        break;
                  }
               } else {
                  switch(keyCode) {
                     case -7:
                        // Opens the menu with the middle entry, index 1, highlighted after
                        // resetSpreadMenu.
                        GameState.starsAnimating = true;
                        GameState.animatingCard = false;
                        phase = 1;
                        GameState.spreadMenuIndex = 1;
                        GameState.resetSpreadMenu();
                        animFrame = 0;
                        menuOpen = true;
                        break;
                     case -6:
                     case -5:
                     case Canvas.KEY_NUM5:
                        try {
                           // Summary position 3 with all slots marked opens screen 150. A cursor
                           // not on a marked slot either starts the reveal, once allPicked is set,
                           // or takes the row card and starts the placing animation. A cursor on a
                           // marked slot opens that slot's card through pickCard.
                           if (CardView.bonusFlags[0] && CardView.bonusFlags[1] && CardView.bonusFlags[2] && cursor == 3) {
                              GameState.screenState = 150;
                           } else if ((cursor != 0 || !CardView.bonusFlags[0]) && (cursor != 1 || !CardView.bonusFlags[1]) && (cursor != 2 || !CardView.bonusFlags[2])) {
                              if (allPicked) {
                                 GameState.screenState = 110;
                                 GameState.revealPending = true;
                              } else {
                                 pickCard();
                                 GameState.placeFrames = 0;
                                 GameState.cardPlacing = true;
                              }
                           } else {
                              pickCard();
                           }
                        } catch (Exception e) {
                        }
                        break;
                     case -4:
                     case Canvas.KEY_NUM6:
                        // After all picks, moving right goes from slot 1 to 0, or from 0 or 3 to
                        // 2, and blocks input while the finger flies there.
                        if (allPicked) {
                           if (cursor == 1) {
                              cursor = 0;
                              animFrame = 0;
                              GameState.inputBlocked = true;
                              GameState.cardFlipping = true;
                           } else if (cursor == 0 || cursor == 3) {
                              cursor = 2;
                              animFrame = 0;
                              GameState.inputBlocked = true;
                              GameState.cardFlipping = true;
                           }
                        }

                        // Steps right past taken positions. From 5, with 6 taken and 7 free, the
                        // cursor ends at 7 with step 2, so cursorX grows by 18. From 13, with 14
                        // taken, it returns to 13 with step 0, so nothing moves and no flash
                        // starts.
                        if (pickedCount < 3 && cursor < cardFaces.length - 1) {
                           ++cursor;
                           // Skip cards already taken; step back if the end of the row is reached.
                           while (deck[cursor] == -1) {
                              ++skipped;
                              if (cursor >= cardFaces.length - 1) {
                                 cursor -= skipped;
                                 step -= skipped;
                                 break;
                              }

                              ++cursor;
                              ++step;
                           }

                           cursorX += 9 * step;
                           if (step > 0) {
                              GameState.flashActive = true;
                              GameState.flashFrames = 0;
                           }
                        }
                        break;
                     case -3:
                     case Canvas.KEY_NUM4:
                        // After all picks, moving left goes from slot 2 to 0, or from 0 or 3 to 1.
                        if (allPicked) {
                           if (cursor == 2) {
                              cursor = 0;
                              animFrame = 0;
                              GameState.inputBlocked = true;
                              GameState.cardFlipping = true;
                           } else if (cursor == 0 || cursor == 3) {
                              cursor = 1;
                              animFrame = 0;
                              GameState.inputBlocked = true;
                              GameState.cardFlipping = true;
                           }
                        }

                        // Mirrors the right move. From 3, with 2 taken and 1 free, the cursor ends
                        // at 1 and cursorX drops by 18; if taken positions run to 0, the cursor
                        // returns to where it started.
                        if (pickedCount < 3 && cursor > 0) {
                           --cursor;
                           // Skip cards already taken; step back if the start of the row is reached.
                           while (deck[cursor] == -1) {
                              ++skipped;
                              if (cursor <= 0) {
                                 cursor += skipped;
                                 step -= skipped;
                                 break;
                              }

                              --cursor;
                              ++step;
                           }

                           cursorX -= 9 * step;
                           if (step > 0) {
                              GameState.flashActive = true;
                              GameState.flashFrames = 0;
                           }
                        }
                        break;
                     case -2:
                     case Canvas.KEY_NUM8:
                        // The summary position can be reached only after all picks and once every
                        // slot is marked in bonusFlags.
                        if (allPicked && CardView.bonusFlags[0] && CardView.bonusFlags[1] && CardView.bonusFlags[2]) {
                           cursor = 3;
                           animFrame = 0;
                           GameState.inputBlocked = true;
                           GameState.cardFlipping = true;
                        }
                        break;
                     case -1:
                     case Canvas.KEY_NUM2:
                        // Moving up leaves the summary position for the top slot.
                        if (allPicked && cursor == 3) {
                           cursor = 0;
                           animFrame = 0;
                           GameState.inputBlocked = true;
                           GameState.cardFlipping = true;
                        }
                        break;
                     default:
                        break;
                  }
               }
               break;
            case 140:
            case 150:
               switch (keyCode) {
                  case -7:
                     // Leaving the result view releases its image and goes back to the spread on
                     // screen 120.
                     CardView.releaseImage();
                     animFrame = 0;
                     GameState.screenState = 120;
                     break;
                  default:
                     break;
               }
               break;
            default:
               break;
         }

      }
   }

   /**
    * Draws one piece of the moving frame around a 44 by 70 card at (x, y), placed by
    * GameState.cardCycleCount. For example, with slideDir 1 and a count of 2 at (66, 14), a 12 by
    * 8 piece is drawn at (90, 6). Any slideDir other than 1 or -1 draws a zero-size piece at (x,
    * y).
    */
   private static void drawSelector(int x, int y, Graphics graphics) {
      int srcX = 0;
      int srcY = 0;
      int width = 0;
      int height = 0;
      // For -1, counts up to 3 move right to left along the bottom edge in 12-pixel steps; higher
      // counts climb the left edge, 7 pixels out, in 15-pixel steps. For 1, counts below 3 move
      // along the top edge; higher counts go down the right edge.
      switch(slideDir) {
         case -1:
            if (GameState.cardCycleCount <= 3) {
               x = x + 44 - GameState.cardCycleCount * 12;
               y += 70;
               srcX = GameState.starFrameX;
               srcY = 7;
               width = 12;
               height = 7;
            } else if (GameState.cardCycleCount > 3) {
               x -= 7;
               y += 70 - (GameState.cardCycleCount - 3) * 15;
               srcX = GameState.starFrameX;
               srcY = 0;
               width = 7;
               height = 15;
            }
            break;
         case 1:
            if (GameState.cardCycleCount < 3) {
               x += GameState.cardCycleCount * 12;
               y -= 8;
               srcX = GameState.starFrameX;
               srcY = 0;
               width = 12;
               height = 8;
            } else if (GameState.cardCycleCount >= 3) {
               x += 44;
               y += (GameState.cardCycleCount - 3) * 15;
               srcX = GameState.starFrameX + 6;
               srcY = 0;
               width = 6;
               height = 15;
            }
      }

      CardRenderer.drawClippedImage(graphics, x, y, Assets.selectionImage, srcX, srcY, width, height);
   }

   /**
    * Makes 150 swaps between two random positions of deck; a pair that lands on the same position
    * leaves deck unchanged.
    */
   public static void shuffleDeck() {
      for(int i = 0; i < 150; ++i) {
         int first = CardRenderer.randomIndex(deck.length, random);
         int second = CardRenderer.randomIndex(deck.length, random);
         int swap = deck[first];
         deck[first] = deck[second];
         deck[second] = swap;
      }

      // The spread's three cards are fixed here, before any pick marks entries -1.
      for(int i = 0; i < 3; ++i) {
         chosenCards[i] = deck[i];
      }

   }

   /**
    * Draws the row at 9-pixel spacing with the same base line as screen 100, and animates the
    * newest pick toward its slot.
    */
   private static void drawDeck(Graphics graphics) {
      int deckY = 135 - Layout.lineHeights[0] * 2;
      int i;
      if (pickedCount < 3) {
         for(i = 0; i < 15; ++i) {
            if (deck[i] != -1) {
               // The card under the cursor is lifted by 10 pixels per flash frame.
               CardRenderer.drawClippedImage(graphics, i * 9, deckY - 10 * (cursor == i ? GameState.flashFrames : 0), Assets.cardsImage, cardFaces[i] * 51, 0, 51, 73);
            } else if (GameState.cardPlacing) {
               if (lastPicked == i && pickedCount == 1) {
                  drawMovingCard(graphics, lastPicked, 66, 14);
               } else if (lastPicked == i && pickedCount == 2) {
                  drawMovingCard(graphics, lastPicked, 11, 35);
               }
            }
         }
      } else if (GameState.cardPlacing) {
         GameState.clearingActive = true;
      }

      // Redraws the row only up to clearIndex; any taken position in that range draws the third
      // card flying to slot 2 at (121, 35).
      if (GameState.clearingActive) {
         for(i = 0; i < GameState.clearIndex; ++i) {
            if (deck[i] != -1) {
               CardRenderer.drawClippedImage(graphics, i * 9, deckY, Assets.cardsImage, cardFaces[i] * 51, 0, 51, 73);
            } else if (GameState.cardPlacing) {
               drawMovingCard(graphics, lastPicked, 121, 35);
            }
         }
      }

   }

   /**
    * Moves the card at a row position one fifth of the way per placeFrames step. Integer division
    * can leave it short: startX 90 toward 66 gives stepX 4, so after five steps x is 70.
    */
   private static void drawMovingCard(Graphics graphics, int index, int targetX, int targetY) {
      int startX = 9 * index;
      int startY = 138 - Layout.lineHeights[0] * 2;
      int stepX = (startX - targetX) / 5;
      int stepY = (startY - targetY) / 5;
      CardRenderer.drawClippedImage(graphics, startX - stepX * GameState.placeFrames, startY - stepY * GameState.placeFrames, Assets.cardsImage, cardFaces[index] * 51, 0, 51, 73);
   }

   /**
    * Moves the finger from its resting spot one fifth of the way per frame, using resetFrame
    * during a reset, otherwise flipFrames during a flip, and draws nothing if neither flag is set.
    */
   private static void drawMovingFinger(Graphics graphics, int targetX, int targetY) {
      int startX = cursorX;
      int startY = cursorY;
      int stepX = (startX - targetX) / 5;
      int stepY = (startY - targetY) / 5;
      if (GameState.resetActive) {
         graphics.drawImage(Assets.fingerImage, startX - stepX * GameState.resetFrame, startY - stepY * GameState.resetFrame, 0);
      } else if (GameState.cardFlipping) {
         graphics.drawImage(Assets.fingerImage, startX - stepX * GameState.flipFrames, startY - stepY * GameState.flipFrames, 0);
      }

   }

   /**
    * Once all cards are picked, opens the result view for the slot under the cursor. Before that,
    * it marks the row position taken and counts the pick. The two branches do not both run in one
    * call, because allPicked becomes true only when pickedCount reaches 3.
    */
   private static void pickCard() {
      if (allPicked) {
         CardView.selectImage();
         GameState.screenState = 140;
         resultView.loadCard(chosenCards[cursor], cursor);
         GameState.starsAnimating = true;
         // secondPicked is tested before hasPicked is set, so viewing slot 1 as the very first
         // view does not count.
         if (hasPicked && cursor == 1 && !secondPicked) {
            secondPicked = true;
         }

         if (!hasPicked) {
            hasPicked = true;
         }

         if (GameState.cheatEnabled) {
            ++pickCounts[cursor];
         }
      }

      // The third pick sets allPicked and restarts animFrame for the next animation.
      if (pickedCount < 3) {
         deck[cursor] = -1;
         lastPicked = cursor;
         ++pickedCount;
         if (pickedCount == 3) {
            animFrame = 0;
            allPicked = true;
         }
      }

   }

   /**
    * Moves the cursor to the next untaken row position: rightward normally, or leftward when it
    * sits on the last position.
    */
   public static void advanceCursor() {
      int step = 1;
      if (cursor == cardFaces.length - 1) {
         --cursor;

         // Walks left over taken positions but stops at 0 even if position 0 is taken.
         while(deck[cursor] == -1 && cursor > 0) {
            --cursor;
            ++step;
         }

         cursorX -= 9 * step;
      } else if (cursor >= 0) {
         ++cursor;

         // From 12, with 13 and 14 taken, the cursor reaches 14 with step 2, then subtracts 2 and
         // returns to 12 with step 0. From 13, with 14 taken, subtracting 2 ends at 12 with step
         // -1, so cursorX moves 9 pixels left.
         while(deck[cursor] == -1) {
            if (cursor >= cardFaces.length - 1) {
               cursor -= 2;
               step -= 2;
               break;
            }

            ++cursor;
            ++step;
         }

         cursorX += 9 * step;
      }

   }
}
