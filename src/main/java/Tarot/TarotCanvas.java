/*
 * Runs the whole app as one full-screen canvas whose numeric screenState picks what paint draws
 * and how keyPressed reacts, with all state held in static fields that Painter, SpreadScreen,
 * CardSet and Images also read or write. A separate thread in run() ticks at least 200 ms apart,
 * advancing timers, sparkles and animation flags, then repaints and waits for the paint to finish.
 * Key handlers mostly set a flag such as wheelTurning, dealing or muteRequested, and the tick loop
 * steps it to an end, often holding inputLocked meanwhile. The constructor scans the language
 * resources and sizes the text tables; the splash state then loads the saved language or opens a
 * language list. hideNotify parks the current screen in resumeState behind pause screen 5.
 */
package Tarot;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class TarotCanvas extends Canvas implements Runnable {
   /**
    * Set by the constructor; the exit paths in keyPressed call exitApp on it after stopping the
    * tick loop.
    */
   public static TarotMidlet midlet;
   /**
    * Set when sound is switched off on screen 50 while music plays; the tick loop's state-50
    * branch then toggles the music, clears soundOn, writes code 20 into the option and releases
    * inputLocked.
    */
   public static boolean muteRequested = false;
   /**
    * Text ids for the wheel hint line; paint on screen 80 reads hintKeys[hintIndex - 4], so
    * hintIndex 4..8 maps to entries 0..4, which the constructor fills with 22..26.
    */
   public static int[] hintKeys = new int[5];
   /**
    * Stays -1 until the first parseLanguageFile finishes, then holds that file's entry count,
    * which later parses divide by to turn lines read into textProgress.
    */
   public static int entryCount = -1;
   /**
    * Numeric key of the entry being parsed, used as the column in Images.texts[lang]; left at the
    * last key read.
    */
   public static int entryKey = 0;
   /**
    * Cursor in the language lists of screens 15 and 55; up and down wrap it over
    * langTable[0].length.
    */
   public static int selectedIndex = 0;
   /**
    * Column in langTable and row in every Images text table for the language on screen.
    */
   public static int langIndex = 0;
   /**
    * Language whose texts state 65 frees before parsing again; set to langIndex after each load.
    */
   public static int lastLangIndex = 0;
   /**
    * Number read from langTable[1], saved under "langue"; loadLanguage treats -1 in
    * single-language mode as a request for file index 0.
    */
   public static int languageId;
   /**
    * True when exactly one language file was found; the splash then skips the language list and
    * screen 50 uses option row 2, which has no language entry.
    */
   public static boolean singleLanguage;
   /**
    * Set by loadSavedLanguage when the record store holds a saved language, so the splash goes
    * straight to screen 20.
    */
   public static boolean languageSaved = false;
   /**
    * Set when the first language is chosen on screen 15 so that the step after loading goes to
    * sound screen 20 instead of settings screen 50.
    */
   public static boolean langPending = false;
   public static String[][] langTable;
   /**
    * Page of the paged list on screens 60, 70, 80, 85 and 160; down stops at (length - 2) / 6, so
    * a 20-entry list has pages 0..3.
    */
   public static int page = 0;
   public static int pausePage = 0;
   /**
    * Screen to return to when pause screen 5 is confirmed; -1 when not paused.
    */
   public static int resumeState = -1;
   /**
    * Current screen; -1 until the constructor sets splash state 10.
    */
   public static int screenState = -1;
   /**
    * Highlighted entry in buttonCodes on menu screen 40; starts at 1.
    */
   public static int buttonIndex = 1;
   /**
    * Action codes of menu screen 40: confirm maps 12 to the reading start, 13 to screen 50, 14 to
    * 160, 15 to 60, 16 to 70 and 17 to exit prompt 0. With six entries, up and down call
    * Painter.rotateNext or rotatePrevious on the array instead of moving buttonIndex.
    */
   public static final byte[] buttonCodes = new byte[]{17, 12, 14, 13, 15, 16};
   public static int stage = 1;
   /**
    * Initial values are restored by resetIconCodes.
    */
   public static byte[] iconCodes = new byte[]{32, 21, 13, 17};
   /**
    * Row of options shown on screen 50: row 1 holds the language code 18 and a sound code, row 2
    * only a sound code; the constructor picks 2 for a single language.
    */
   public static int variantIndex = 0;
   /**
    * Cursor within options[variantIndex], wrapped by up and down on screen 50.
    */
   public static int choiceIndex = 0;
   /**
    * Code 18 opens language list 55, while 19 and 20 are the two states of the sound entry that
    * confirm swaps. The initializer reads soundOn during class initialization, and screen 20 later
    * overwrites the sound entry with the user's answer.
    */
   public static byte[][] options = new byte[][]{{18}, {18, TarotCanvas.soundOn ? (byte) 19 : (byte) 20},
         {TarotCanvas.soundOn ? (byte) 19 : (byte) 20}};
   public static String statusText = "";
   public static String infoText = "";
   /**
    * Source for the sparkle positions in updateSparkles.
    */
   private static Random random = new Random();
   /**
    * Set when a draw starts on screen 80 and cleared by resetGame; while set, the back keys on
    * screens 0 and 60 return to spread screen 120 instead of menu 40.
    */
   public static boolean inReading;
   /**
    * Set when confirm on the intro toggles music in silentMode; updateMusic requests the intro
    * track on screen 30 only while this is false.
    */
   public static boolean musicStarted = false;
   /**
    * When set, resetGame returns to menu 40 and clears it, instead of going to wheel screen 80.
    */
   public static boolean returnToMenu = false;
   /**
    * Loop condition of run(); cleared just before exitApp so the tick thread ends.
    */
   public static boolean running;
   /**
    * While set, each tick adds one to SpreadScreen.animStep without a limit here.
    */
   public static boolean spreadAnimating;
   /**
    * While set, scrollOffset steps by 24 each tick through 0, 24, 48, 72 and back to 0.
    */
   public static boolean backgroundScrolling;
   /**
    * Set when dealing ends; after 16 ticks the tick loop moves to screen 120 and clears it.
    */
   public static boolean waitingReveal;
   /**
    * While set, blinkOn flips every four ticks; paint on screen 30 sets it again on every frame.
    */
   public static boolean blinking;
   /**
    * While set, SpreadScreen.animStep counts to 6, then the card in SpreadScreen.slot is marked
    * face up.
    */
   public static boolean revealing;
   public static boolean swaying;
   /**
    * Set by the left and right keys on screen 80; the tick loop then moves the slots two more
    * steps and unlocks input.
    */
   public static boolean wheelTurning;
   /**
    * While set, pulseOffset swings from 0 up to 12, down to -18 and back to 0, a 42-tick cycle.
    */
   public static boolean pulsing;
   /**
    * While set, the flash image on screen 80 animates through flashFrame and the flash strip is
    * drawn; cleared during a wheel turn.
    */
   public static boolean wheelReady;
   public static boolean flashing;
   /**
    * While set, collectIndex counts down through SpreadScreen.deck, skipping -1 entries, with
    * input locked.
    */
   public static boolean collecting;
   public static boolean moving;
   public static boolean advancing;
   /**
    * While set, introFrame advances each tick and paint shows ceremonyImages[introFrame] instead
    * of the title.
    */
   public static boolean introPlaying;
   /**
    * Set when a draw is confirmed; the tick loop loads the three drawn cards over five ticks, then
    * shows screen 100.
    */
   public static boolean dealing;
   public static boolean returning;
   /**
    * While set, finaleStep runs the end-of-reading blink; after seven loops bouncing takes over.
    */
   public static boolean finale;
   public static boolean bouncing;
   public static boolean blinkOn;
   public static boolean highlight;
   /**
    * When true, keyPressed only records lastKey; the wheel, mute, collect, move, return and
    * advance steps set and clear it.
    */
   public static boolean inputLocked;
   public static boolean musicPlaying;
   /**
    * Set by menu code 17; on screen 0 confirm then quits instead of starting a new round.
    */
   public static boolean exitPrompt;
   /**
    * When set, leaving screen 50 returns to spread screen 120 and clears the flag.
    */
   public static boolean settingsFromReading;
   /**
    * Time of the previous tick, which waitFrame measures from.
    */
   public static long lastTick;
   /**
    * Last card number handed out by the cheat draw, wrapping from 22 back to 1.
    */
   public static int cheatIndex;
   public static int finaleCount;
   public static int finaleStep;
   public static int pulseStep;
   public static int sparklePhase;
   public static int scrollOffset;
   public static int revealTimer;
   public static int blinkTimer;
   public static int swayTimer;
   public static int wheelTimer;
   public static int pulseOffset;
   public static int flashFrame;
   public static int flashTimer;
   public static int collectIndex;
   public static int moveTimer;
   public static int advanceTimer;
   public static int introFrame;
   public static int returnTimer;
   public static int dealStep;
   public static int bounceOffset;
   public static int bounceStep;
   public static int animFrame;
   /**
    * The Canvas digit and pound constants are small positive codes, so they fit in bytes and
    * compare equal to the int key passed to keyPressed.
    */
   public static final byte[] cheatCode = new byte[]{Canvas.KEY_POUND, Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM8, Canvas.KEY_POUND};
   public static boolean cheatEnabled;
   public static int cheatProgress;
   /**
    * -1, 0 or 1; set by the left and right keys, flipped every six ticks by the flash animation
    * while wheelReady, and read by stepHint and the flash row in paint.
    */
   private static int wheelDirection;
   /**
    * Wheel positions 0..14 of the five icons, three apart; every turn moves all five by the same
    * wrapped step, so they stay three apart modulo 15.
    */
   public static int firstSlot = 0;
   public static int secondSlot = 3;
   public static int thirdSlot = 6;
   public static int fourthSlot = 9;
   public static int fifthSlot = 12;
   /**
    * Three groups of five points at indices 0..4, 6..10 and 12..16, each replaced at its own
    * sparklePhase.
    */
   private static int[] sparkleX = new int[18];
   private static int[] sparkleY = new int[18];
   /**
    * Colors by sparkle age; drawSparkles indexes it with 1..8 for each group.
    */
   private static int[] sparkleColors = new int[9];
   /**
    * Vertical position of the hint text on screen 80, which is drawn 8 pixels above it.
    */
   private static int hintY;
   /**
    * 0 away from the wheel; screen 85's confirm and resetGame set 4, and stepHint keeps it within
    * 4..8.
    */
   public static int hintIndex;
   public static boolean soundOn;
   /**
    * Volume passed to each loadTrack call.
    */
   private static int volume;
   public static MusicPlayer musicPlayer;
   /**
    * When set, updateMusic requests no tracks and the intro and draw confirms call
    * MusicPlayer.toggle directly.
    */
   public static boolean silentMode;
   public static int languageCount;
   /**
    * Percent shown by the progress bar on screen 65; parseLanguageFile resets it to 0 and raises
    * it as entries are read.
    */
   public static int textProgress = 0;
   /**
    * Counts the starts of run().
    */
   public static int runCount;
   public static SpreadScreen spreadScreen;
   /**
    * Chooses what menu code 12 opens: 0 card selection 85, 1 screen 41, 2 screen 45; it also picks
    * which list screen 43 shows.
    */
   public static byte menuIndex = 0;
   /**
    * Key of the current press; release and repeat both reset it to 0.
    */
   public int lastKey = 0;

   /**
    * Runs once per tick. sparklePhase cycles 0..11 before the increment, so after it the phase is
    * 1..12; each group gets new random points within 240 by 320 one tick before it becomes
    * visible.
    */
   private void updateSparkles() {
      if (sparklePhase == 12) {
         sparklePhase = 0;
      }

      int i;
      if (sparklePhase == 0) {
         for(i = 0; i < 5; ++i) {
            sparkleX[i] = Painter.randomInt(240, random);
            sparkleY[i] = Painter.randomInt(320, random);
         }
      }

      // The second group is placed at phase 2 and lit from phase 3, trailing the first by two
      // ticks.
      if (sparklePhase == 2) {
         for(i = 6; i < 11; ++i) {
            sparkleX[i] = Painter.randomInt(240, random);
            sparkleY[i] = Painter.randomInt(320, random);
         }
      }

      if (sparklePhase == 4) {
         for(i = 12; i < 17; ++i) {
            sparkleX[i] = Painter.randomInt(240, random);
            sparkleY[i] = Painter.randomInt(320, random);
         }
      }

      ++sparklePhase;
   }

   /**
    * Each group is lit for eight phases and colored by its age: the first group uses
    * sparkleColors[phase] for phases 1..8, the second [phase - 2] for 3..10 and the third [phase -
    * 4] for 5..12. At phase 5 the three groups use colors 5, 3 and 1.
    */
   public static void drawSparkles(Graphics g) {
      int i;
      if (sparklePhase > 0 && sparklePhase < 9) {
         g.setColor(sparkleColors[sparklePhase]);

         for(i = 0; i < 5; ++i) {
            // A zero-length line draws a single pixel.
            g.drawLine(sparkleX[i], sparkleY[i], sparkleX[i], sparkleY[i]);
         }
      }

      if (sparklePhase > 2 && sparklePhase < 11) {
         g.setColor(sparkleColors[sparklePhase - 2]);

         for(i = 6; i < 11; ++i) {
            g.drawLine(sparkleX[i], sparkleY[i], sparkleX[i], sparkleY[i]);
         }
      }

      if (sparklePhase > 4) {
         g.setColor(sparkleColors[sparklePhase - 4]);

         for(i = 12; i < 17; ++i) {
            g.drawLine(sparkleX[i], sparkleY[i], sparkleX[i], sparkleY[i]);
         }
      }

   }

   // Cycles the hint text index through 4..8 in the wheel's direction.
   private static void stepHint() {
      // A wheelDirection of 0 leaves hintIndex unchanged; +1 after 8 wraps to 4 and -1 from 4
      // wraps to 8.
      if (wheelDirection == 1) {
         hintIndex = hintIndex < 8 ? hintIndex + 1 : 4;
      } else if (wheelDirection == -1) {
         hintIndex = hintIndex > 4 ? hintIndex - 1 : 8;
      }

   }

   /**
    * scanLanguageFiles must run before langTable sizes Images.texts, and languageCount sizes the
    * per-language arrays that parseLanguageFile fills. The splash screen 10 comes first, and run()
    * leaves it when Images reports 100.
    */
   public TarotCanvas(TarotMidlet tarotMidlet) {
      // All layout below assumes a 240 by 320 drawing area without title or command bars.
      this.setFullScreenMode(true);
      midlet = tarotMidlet;
      new Bootstrap();
      Images.startLoading();
      // The splash state 10 drives Images loading through the tick loop before any other screen is
      // shown.
      screenState = 10;
      runCount = 0;
      silentMode = false;
      soundOn = false;
      musicPlaying = false;
      inReading = false;
      blinkOn = true;
      highlight = false;
      inputLocked = false;
      cheatEnabled = false;
      cheatIndex = 0;
      cheatProgress = 0;
      finaleCount = 0;
      pulseStep = 1;
      sparklePhase = 0;
      scrollOffset = 0;
      revealTimer = 0;
      blinkTimer = 0;
      swayTimer = 0;
      wheelTimer = 0;
      pulseOffset = 0;
      flashFrame = 0;
      // flashing counts flashTimer up and stops when it equals 2.
      flashTimer = 2;
      // collecting starts one above the last slot it examines, so its first tick looks at deck
      // index 14.
      collectIndex = 15;
      moveTimer = 0;
      advanceTimer = 0;
      introFrame = 0;
      returnTimer = 0;
      dealStep = 0;
      finaleStep = 0;
      bounceOffset = 0;
      bounceStep = 1;
      animFrame = 0;
      running = true;
      blinking = true;
      spreadAnimating = false;
      backgroundScrolling = false;
      waitingReveal = false;
      revealing = false;
      swaying = false;
      wheelTurning = false;
      pulsing = false;
      wheelReady = false;
      flashing = false;
      moving = false;
      advancing = false;
      collecting = false;
      introPlaying = false;
      dealing = false;
      returning = false;
      finale = false;
      bouncing = false;
      exitPrompt = false;
      settingsFromReading = false;
      hintY = 259;
      hintIndex = 0;
      hintKeys[0] = 22;
      hintKeys[1] = 23;
      hintKeys[2] = 24;
      hintKeys[3] = 25;
      hintKeys[4] = 26;
      wheelDirection = 0;
      volume = 40;
      musicPlayer = new MusicPlayer();
      sparkleColors[0] = 1255223;
      sparkleColors[1] = 2708599;
      sparkleColors[2] = 5609918;
      sparkleColors[3] = 13034225;
      sparkleColors[4] = 13034225;
      sparkleColors[5] = 13034225;
      sparkleColors[6] = 5609918;
      sparkleColors[7] = 2708599;
      sparkleColors[8] = 1255223;
      // Baseline for waitFrame, so the first tick is paced from construction time.
      lastTick = System.currentTimeMillis();
      languageCount = this.scanLanguageFiles();
      // Exactly one file makes a single-language build; zero files also falls into the
      // multi-language branch.
      if (languageCount == 1) {
         singleLanguage = true;
      } else {
         singleLanguage = false;
      }

      Images.stepCount = 9;
      // Row 2 of options holds only the sound entry, so the language list is never offered when
      // there is nothing to choose.
      variantIndex = singleLanguage ? 2 : 1;
      // One row per language, starting with 40 slots; clearLanguageTexts nulls a row so that
      // parseLanguageFile rebuilds it with 90.
      Images.texts = new String[langTable[0].length][40];
      // The per-language split tables stay empty until parseLanguageFile passes them to
      // Painter.splitText.
      Images.menuTexts = new String[languageCount][];
      Images.labels = new String[languageCount][];
      Images.hints = new String[languageCount][];
      Images.options = new String[languageCount][];
      Images.menus = new String[languageCount][];
      Images.captions = new String[languageCount][];
      Images.results = new String[languageCount][];
      Images.readings = new String[languageCount][];
      Images.extras = new String[languageCount][];
      Images.extras2 = new String[languageCount][];
      spreadScreen = new SpreadScreen();
   }

   /**
    * Each branch draws one complete screen from the shared static state; any exception while
    * drawing is caught, so a frame that fails partway simply ends there.
    */
   public final void paint(Graphics graphics) {
      try {
         switch (screenState) {
            case 0:
               // A source y of background height minus 320 takes the bottom 240 by 320 of the
               // background; most menu screens take the top instead.
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               TextDraw.drawTextId(120, 160, 4, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
               Painter.drawSoftKeys(graphics, 2, 3);
               drawSparkles(graphics);
               break;
            case 5:
               // Called on every repaint of the pause screen, storing the result as the new
               // musicPlaying.
               musicPlaying = MusicPlayer.toggle(musicPlaying);
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               // A pause taken from the splash or language list uses altMenuItems, which need no
               // loaded language.
               if (resumeState != 10 && resumeState != 15) {
                  Painter.menuRect(pausePage, Images.menus[langIndex], 2, graphics, 6, 0, 141, 270, 0, screenState, animFrame);
               } else {
                  Painter.menuRect(pausePage, Images.altMenuItems, 2, graphics, 6, 0, 141, 270, 0, screenState, animFrame);
               }

               drawSparkles(graphics);
               break;
            case 10:
               if (Images.splashImage != null) {
                  graphics.setColor(9970268);
                  graphics.fillRect(0, 0, 240, 320);
                  // Subtraction binds tighter than >>, so each offset is (screen - image) / 2; a
                  // 200-pixel-wide splash starts at x 20.
                  graphics.drawImage(Images.splashImage, 240 - Images.splashImage.getWidth() >> 1, 320 - Images.splashImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                  // Maps loadProgress percent onto a 153-pixel bar; 40 percent gives 40 * 153 /
                  // 100 = 61 pixels, and values over 100 are clamped to 153.
                  int barWidth = Images.loadProgress * 153 / 100;
                  if (barWidth >= 153) {
                     barWidth = 153;
                  }

                  graphics.setColor(16777215);
                  graphics.fillRect((240 - Images.splashImage.getWidth() >> 1) + 4, (320 - Images.splashImage.getHeight() >> 1) + 148, barWidth, 2);
               }
               break;
            case 15:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               Painter.drawList(graphics, langTable[0], selectedIndex, 10, 0, langTable[0].length);
               drawSparkles(graphics);
               Painter.drawCaption(graphics, Images.languageNames[selectedIndex], null);
               break;
            case 20:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               TextDraw.drawTextId(120, 160, 1, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
               Painter.drawSoftKeys(graphics, 2, 3);
               drawSparkles(graphics);
               break;
            case 30:
               // Set on every frame of the title so the prompt keeps blinking even after the intro
               // ends.
               blinking = true;
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               if (introPlaying) {
                  drawSparkles(graphics);
                  graphics.drawImage(Images.ceremonyImages[introFrame], 120, 0, Graphics.TOP | Graphics.HCENTER);
                  if (blinking && blinkOn) {
                     TextDraw.drawTextId(120, 300, 5, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
                  }
               } else {
                  Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
                  drawSparkles(graphics);
                  graphics.drawImage(Images.titleImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
                  if (blinking && blinkOn) {
                     TextDraw.drawTextId(120, 304, 5, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
                  }
               }
               break;
            case 40:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.drawSoftKeys(graphics, 9, -1);
               // Draws the menu codes with buttonIndex highlighted; its last argument lets the
               // buttons follow the 0..19 animFrame cycle.
               Painter.drawButtons(graphics, buttonCodes, buttonIndex, 18, -60, 3, true, 10, animFrame);
               drawSparkles(graphics);
               break;
            case 41:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.menuRect(0, Images.readings[langIndex], 4, graphics, 6, -60, 141, 270, 2, -50, animFrame);
               Painter.drawSoftKeys(graphics, -1, 8);
               break;
            case 42:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               break;
            case 43:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               if (menuIndex == 1) {
                  Painter.menuRect(0, Images.extras2[langIndex], 4, graphics, 6, -60, 141, 270, 2, -50, animFrame);
                  Painter.drawSoftKeys(graphics, -1, 8);
               } else {
                  Painter.menuRect(0, Images.extras[langIndex], 4, graphics, 6, -60, 141, 270, 2, -50, animFrame);
                  Painter.drawSoftKeys(graphics, -1, 11);
               }
               break;
            case 45:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.menuRect(0, Images.results[langIndex], 4, graphics, 6, -60, 141, 270, 2, -50, animFrame);
               Painter.drawSoftKeys(graphics, -1, 17);
               break;
            case 50:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.drawSoftKeys(graphics, 9, 8);
               // Draws the current option row with choiceIndex highlighted; the row length decides
               // how many buttons appear.
               Painter.drawButtons(graphics, options[variantIndex], choiceIndex, 18, -60, options[variantIndex].length, false, 10, animFrame);
               drawSparkles(graphics);
               break;
            case 55:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               Painter.drawSoftKeys(graphics, 9, 8);
               Painter.drawList(graphics, langTable[0], selectedIndex, 10, 0, langTable[0].length);
               drawSparkles(graphics);
               break;
            case 60:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.drawSoftKeys(graphics, -1, 8);
               Painter.menuRect(page, Images.labels[langIndex], 4, graphics, 6, -60, 141, 270, 2, screenState, animFrame);
               drawSparkles(graphics);
               break;
            case 65:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
               // textProgress drives the bar while language texts are reparsed on screen 65.
               Painter.drawProgressBar(graphics, 30, 298, 180, 7, textProgress, 13410890, 0, 4366033);
               drawSparkles(graphics);
               break;
            case 70:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               Painter.drawSoftKeys(graphics, -1, 8);
               Painter.menuRect(page, Images.menuTexts[langIndex], 4, graphics, 6, -60, 141, 270, 2, screenState, animFrame);
               drawSparkles(graphics);
               break;
            case 80:
               Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
               graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
               graphics.drawImage(Images.shadowImage, 120, 257, Graphics.HCENTER | Graphics.VCENTER);
               Painter.drawSoftKeys(graphics, 9, 8);
               Painter.menuRect(page, Images.options[langIndex], 2, graphics, 6, 0, 141, 270, 2, screenState, animFrame);
               drawSparkles(graphics);
               int pulse;
               // pulseOffset ranges from -18 to 12, but only 0..2 are valid icon frames; other
               // values show frame 0. Frames 1 and 2 therefore appear briefly on both the rise and
               // the fall of each pulse.
               if (pulseOffset >= 0 && pulseOffset <= 2) {
                  pulse = pulseOffset;
               } else {
                  pulse = 0;
               }

               // Only the icon in slot 0 pulses.
               int firstFrame = firstSlot != 0 ? 0 : pulse;
               int fifthFrame = fifthSlot != 0 ? 0 : pulse;
               int fourthFrame = fourthSlot != 0 ? 0 : pulse;
               int thirdFrame = thirdSlot != 0 ? 0 : pulse;
               int secondFrame = secondSlot != 0 ? 0 : pulse;
               // Each icon is a 28×26 cell taken at x 0, 28, 56, 84 or 112. Its frame image is
               // iconImages[0..2], and its position comes from Layout.iconPositions for its slot.
               Painter.drawRegion(graphics, Layout.iconPositions[thirdSlot][0], Layout.iconPositions[thirdSlot][1], Images.iconImages[thirdFrame], 0, 0, 28, 26);
               Painter.drawRegion(graphics, Layout.iconPositions[fourthSlot][0], Layout.iconPositions[fourthSlot][1], Images.iconImages[fourthFrame], 28, 0, 28, 26);
               Painter.drawRegion(graphics, Layout.iconPositions[secondSlot][0], Layout.iconPositions[secondSlot][1], Images.iconImages[secondFrame], 56, 0, 28, 26);
               Painter.drawRegion(graphics, Layout.iconPositions[fifthSlot][0], Layout.iconPositions[fifthSlot][1], Images.iconImages[fifthFrame], 84, 0, 28, 26);
               Painter.drawRegion(graphics, Layout.iconPositions[firstSlot][0], Layout.iconPositions[firstSlot][1], Images.iconImages[firstFrame], 112, 0, 28, 26);
               // flashFrame 0..11 picks one of six 46-pixel frames, using the lower row at y 43
               // while the direction is -1; flashFrame 8 gives frame 2 at source x 92.
               if (wheelReady) {
                  int frameY = 0;
                  int frame = flashFrame;
                  if (wheelDirection == -1) {
                     frameY = 43;
                  }

                  if (flashFrame > 5) {
                     frame -= 6;
                  }

                  Painter.drawRegion(graphics, 97, 195, Images.flashImage, frame * 46, frameY, 46, 43);
               }

               // Requires hintIndex within 4..8, which screen 85's confirm and resetGame set
               // before entering this screen.
               if (!inputLocked) {
                  TextDraw.drawString(120, hintY - 8, Images.texts[langIndex][hintKeys[hintIndex - 4]], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
               }

               if (cheatEnabled) {
                  TextDraw.drawString(0, 0, "CHEAT CODE ON", graphics, 0, 2);
               }
               break;
            case 85:
               this.drawCardSelect(graphics);
               break;
            // These states belong to the spread, which SpreadScreen draws entirely.
            case 90:
            case 95:
            case 100:
            case 110:
            case 120:
            case 140:
            case 150:
               SpreadScreen.paintScreen(graphics);
               break;
            case 160:
               this.drawHints(graphics);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Handles one press for the current screenState. Nothing happens while inputLocked is set by
    * the animations in run(). In each screen the group with Canvas.KEY_NUM5 confirms, KEY_NUM8
    * moves down and KEY_NUM2 moves up.
    */
   public final void keyPressed(int key) {
      // Stored even while input is locked; release and repeat reset it.
      this.lastKey = key;
      if (!inputLocked) {
         switch (screenState) {
            case 0:
               switch (this.lastKey) {
                  // On screen 0, the -7 group cancels the exit prompt or end screen and returns to
                  // the spread or to menu 40.
                  case -2211:
                  case -7:
                     if (inReading) {
                        screenState = 120;
                        SpreadScreen.active = true;
                     } else {
                        screenState = 40;
                     }

                     returnToMenu = false;
                     exitPrompt = false;
                     backgroundScrolling = true;
                     return;
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // With exitPrompt set, confirm stops the tick loop and quits; otherwise it
                     // starts a new round through resetGame.
                     if (exitPrompt) {
                        musicPlaying = MusicPlayer.toggle(musicPlaying);
                        running = false;
                        midlet.exitApp();
                        return;
                     }

                     resetGame();
                     Painter.resetScreen();
                     return;
                  default:
                     return;
               }
            case 5:
               switch (this.lastKey) {
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Returns to the screen saved by hideNotify.
                     screenState = resumeState;
                     resumeState = -1;
                     return;
                  default:
                     return;
               }
            case 10:
               return;
            case 15:
               switch (this.lastKey) {
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // The first language choice is saved, then parsed at once; a failed commit is
                     // printed and the language is still loaded.
                     langIndex = selectedIndex;
                     languageId = Integer.parseInt(langTable[1][langIndex]);
                     TarotMidlet.rms.put("langue", String.valueOf(languageId));

                     try {
                        TarotMidlet.rms.commit();
                     } catch (RecordStoreException e) {
                        e.printStackTrace();
                     }

                     // loadLanguage does not clear langPending, so this confirm moves on to sound
                     // screen 20.
                     langPending = true;
                     lastLangIndex = langIndex;
                     this.loadLanguage(true);
                     lastLangIndex = langIndex;
                     if (langPending) {
                        screenState = 20;
                        langPending = false;
                     }

                     backgroundScrolling = false;
                     return;
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     // Wraps in both directions; with three languages, down from 2 gives 0 and up
                     // from 0 gives (0 - 1 + 3) % 3 = 2.
                     selectedIndex = (selectedIndex + 1) % langTable[0].length;
                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     selectedIndex = (selectedIndex - 1 + langTable[0].length) % langTable[0].length;
                     return;
                  default:
                     return;
               }
            case 20:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     screenState = 30;
                     // The -7 group declines sound and writes code 20 into the sound entry, which
                     // is index 1 of row 1 and index 0 of row 2.
                     switch (variantIndex) {
                        case 1:
                           options[variantIndex][1] = 20;
                           return;
                        case 2:
                           options[variantIndex][0] = 20;
                           return;
                        default:
                           return;
                     }
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Confirm turns sound on and writes code 19 into the same entry.
                     screenState = 30;
                     soundOn = true;
                     switch (variantIndex) {
                        case 1:
                           options[variantIndex][1] = 19;
                           return;
                        case 2:
                           options[variantIndex][0] = 19;
                           return;
                        default:
                           return;
                     }
                  default:
                     return;
               }
            case 30:
               switch (this.lastKey) {
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     screenState = 40;
                     introPlaying = false;
                     backgroundScrolling = true;
                     // In silentMode the music is toggled here directly, because updateMusic does
                     // not request tracks in that mode.
                     if (soundOn && silentMode) {
                        musicPlaying = MusicPlayer.toggle(musicPlaying);
                        musicStarted = true;
                     }

                     return;
                  default:
                     return;
               }
            case 40:
               switch (this.lastKey) {
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Acts on the code shown at buttonIndex, which stays at the highlighted
                     // position while a six-entry array is rotated.
                     switch (buttonCodes[buttonIndex]) {
                        case 12:
                           try {
                              switch (menuIndex) {
                                 case 0:
                                    page = 0;
                                    screenState = 85;
                                    return;
                                 case 1:
                                    screenState = 41;
                                    return;
                                 case 2:
                                    screenState = 45;
                                    return;
                                 default:
                                    return;
                              }
                           } catch (Exception e) {
                              return;
                           }
                        case 13:
                           screenState = 50;
                           choiceIndex = 0;
                           textProgress = 0;
                           return;
                        case 14:
                           page = 0;
                           screenState = 160;
                           return;
                        case 15:
                           page = 0;
                           screenState = 60;
                           return;
                        case 16:
                           page = 0;
                           screenState = 70;
                           return;
                        case 17:
                           backgroundScrolling = false;
                           exitPrompt = true;
                           screenState = 0;
                           return;
                        default:
                           return;
                     }
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     // A three-entry array moves the cursor with wraparound; any other length
                     // rotates the codes under a fixed cursor.
                     if (buttonCodes.length == 3) {
                        buttonIndex = (buttonIndex + 1) % buttonCodes.length;
                        return;
                     }

                     Painter.rotateNext(buttonCodes);
                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     if (buttonCodes.length == 3) {
                        buttonIndex = (buttonIndex - 1 + buttonCodes.length) % buttonCodes.length;
                        return;
                     }

                     Painter.rotatePrevious(buttonCodes);
                     return;
                  default:
                     return;
               }
            case 41:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     screenState = 40;
                     return;
                  case -2111:
                  case -6:
                     return;
                  default:
                     return;
               }
            case 42:
               return;
            case 43:
               // With menuIndex 0 the -7 group returns to card selection 85 on its first page;
               // every other key is ignored.
               if (menuIndex == 0) {
                  switch (key) {
                     case -2211:
                     case -7:
                        page = 0;
                        screenState = 85;
                     default:
                        return;
                  }
               } else {
                  switch (this.lastKey) {
                     case -2211:
                     case -7:
                        screenState = 40;
                  }

                  return;
               }
            case 45:
               switch (this.lastKey) {
                  // The -7 group on screen 45 stops the tick loop and quits.
                  case -2211:
                  case -7:
                     musicPlaying = MusicPlayer.toggle(musicPlaying);
                     running = false;
                     midlet.exitApp();
                  default:
                     return;
               }
            case 50:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     // Returns to the spread if the settings were opened from it, clearing the
                     // flag so the next visit returns to the menu.
                     if (settingsFromReading) {
                        screenState = 120;
                        settingsFromReading = false;
                     } else {
                        screenState = 40;
                     }

                     return;
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     switch (options[variantIndex][choiceIndex]) {
                        case 18:
                           textProgress = 0;
                           selectedIndex = langIndex;
                           screenState = 55;
                           return;
                        case 19:
                           // Turning sound off while music plays locks input and leaves the actual
                           // stop to the tick loop's screen-50 branch; either way the entry flips
                           // to code 20.
                           if (soundOn) {
                              if (musicPlaying) {
                                 inputLocked = true;
                                 muteRequested = true;
                              }

                              soundOn = false;
                              options[variantIndex][choiceIndex] = 20;
                           }

                           return;
                        case 20:
                           soundOn = true;
                           options[variantIndex][choiceIndex] = 19;
                           return;
                        default:
                           return;
                     }
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     choiceIndex = (choiceIndex + 1) % options[variantIndex].length;
                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     choiceIndex = (choiceIndex - 1 + options[variantIndex].length) % options[variantIndex].length;
                     return;
                  default:
                     return;
               }
            case 55:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     screenState = 50;
                     return;
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     langIndex = selectedIndex;
                     languageId = Integer.parseInt(langTable[1][langIndex]);
                     // In multi-language mode every file has already been parsed, so only the
                     // three drawn card texts need reloading, which the tick loop does when
                     // reloadPending is set.
                     if (SpreadScreen.active) {
                        CardSet.reloadPending = true;
                     }

                     TarotMidlet.canvas.repaint();
                     TarotMidlet.rms.put("langue", String.valueOf(languageId));

                     try {
                        TarotMidlet.rms.commit();
                     } catch (RecordStoreException e) {
                        e.printStackTrace();
                     }

                     // Returns to settings without reparsing the language texts.
                     screenState = 50;
                     return;
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     selectedIndex = (selectedIndex + 1) % langTable[0].length;
                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     selectedIndex = (selectedIndex - 1 + langTable[0].length) % langTable[0].length;
                  default:
                     return;
               }
            case 60:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     if (inReading) {
                        screenState = 120;
                     } else {
                        screenState = 40;
                     }

                     backgroundScrolling = true;
                     return;
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     // The last page index is (length - 2) / 6; a 14-entry list gives pages 0..2.
                     if (page < (Images.labels[langIndex].length - 2) / 6) {
                        ++page;
                     }

                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     if (page > 0) {
                        --page;
                     }
                  default:
                     return;
               }
            case 70:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     screenState = 40;
                     backgroundScrolling = true;
                     return;
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     if (page < (Images.menuTexts[langIndex].length - 2) / 6) {
                        ++page;
                     }

                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     if (page > 0) {
                        --page;
                     }

                     return;
                  default:
                     return;
               }
            case 80:
               // Track progress through the cheat key sequence.
               if (this.lastKey == cheatCode[cheatProgress]) {
                  ++cheatProgress;
               } else if (this.lastKey == cheatCode[0]) {
                  cheatProgress = 1;
               } else {
                  cheatProgress = 0;
               }

               if (cheatProgress == cheatCode.length) {
                  cheatEnabled = !cheatEnabled;
                  cheatProgress = 0;
                  cheatIndex = 0;
               }

               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     // Leaving the wheel puts the five icons back at slots 0, 3, 6, 9 and 12.
                     screenState = 40;
                     hintIndex = 0;
                     wheelReady = false;
                     firstSlot = 0;
                     secondSlot = 3;
                     thirdSlot = 6;
                     fourthSlot = 9;
                     fifthSlot = 12;
                     return;
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Starts the deal animation; the tick loop loads the cards and moves to
                     // screen 100.
                     screenState = 95;
                     dealing = true;
                     if (soundOn && silentMode) {
                        musicPlaying = MusicPlayer.toggle(musicPlaying);
                     }

                     // The cheat draw hands out the next three numbers after cheatIndex, wrapping
                     // after 22; straight after enabling it gives 1, 2, 3, and from 21 it gives
                     // 22, 1, 2.
                     if (cheatEnabled) {
                        for(int i = 0; i < 3; ++i) {
                           ++cheatIndex;
                           if (cheatIndex > 22) {
                              cheatIndex = 1;
                           }

                           SpreadScreen.drawnCards[i] = cheatIndex;
                        }

                        // The cheat draw allocates empty labels and unset scroll positions for the
                        // three cards.
                        SpreadScreen.labels = new String[3][10];
                        SpreadScreen.scrollPositions = new int[3];

                        int i;
                        for(i = 0; i < SpreadScreen.scrollPositions.length; ++i) {
                           SpreadScreen.scrollPositions[i] = -1;
                        }

                        for(i = 0; i < SpreadScreen.labels.length; ++i) {
                           for(int j = 0; j < SpreadScreen.labels[i].length; ++j) {
                              SpreadScreen.labels[i][j] = "";
                           }
                        }
                     }

                     inReading = true;
                     wheelReady = false;
                     return;
                  case -411:
                  case -4:
                  case Canvas.KEY_NUM6:
                     // Moves each icon one slot now; wheelTurning then adds two more steps over
                     // the next two ticks, three in all, so the icon at 0 ends at 12 where its
                     // neighbour was. Input stays locked until the turn finishes.
                     inputLocked = true;
                     firstSlot = firstSlot > 0 ? firstSlot - 1 : 14;
                     fifthSlot = fifthSlot > 0 ? fifthSlot - 1 : 14;
                     fourthSlot = fourthSlot > 0 ? fourthSlot - 1 : 14;
                     thirdSlot = thirdSlot > 0 ? thirdSlot - 1 : 14;
                     secondSlot = secondSlot > 0 ? secondSlot - 1 : 14;
                     wheelDirection = -1;
                     // Starting at 6 puts the flash in its second half, where the tick loop keeps
                     // the direction at -1.
                     flashFrame = 6;
                     wheelTurning = true;
                     wheelReady = false;
                     stepHint();
                     return;
                  case -311:
                  case -3:
                  case Canvas.KEY_NUM4:
                     // Same three-step turn in the other direction, with the flash restarting at
                     // frame 0.
                     inputLocked = true;
                     firstSlot = firstSlot < 14 ? firstSlot + 1 : 0;
                     fifthSlot = fifthSlot < 14 ? fifthSlot + 1 : 0;
                     fourthSlot = fourthSlot < 14 ? fourthSlot + 1 : 0;
                     thirdSlot = thirdSlot < 14 ? thirdSlot + 1 : 0;
                     secondSlot = secondSlot < 14 ? secondSlot + 1 : 0;
                     wheelDirection = 1;
                     flashFrame = 0;
                     wheelTurning = true;
                     wheelReady = false;
                     stepHint();
                  default:
                     return;
               }
            case 85:
               switch (this.lastKey) {
                  case -2111:
                  case -2011:
                  case -6:
                  case -5:
                  case Canvas.KEY_NUM5:
                     // Confirming the card selection opens the wheel with the first hint and the
                     // pulse and flash animations running.
                     screenState = 80;
                     hintIndex = 4;
                     pulsing = true;
                     wheelReady = true;
                     return;
                  case -211:
                  case -2:
                  case Canvas.KEY_NUM8:
                     if (page < (Images.captions[langIndex].length - 2) / 6) {
                        ++page;
                     }

                     return;
                  case -111:
                  case -1:
                  case Canvas.KEY_NUM2:
                     if (page > 0) {
                        --page;
                     }

                     return;
                  default:
                     return;
               }
            case 90:
            case 95:
            case 100:
            case 110:
            case 120:
            case 140:
            case 150:
               // All key handling for the spread states is delegated to SpreadScreen.
               SpreadScreen.handleKey(this.lastKey);
               break;
            case 160:
               switch (this.lastKey) {
                  case -2211:
                  case -7:
                     screenState = 40;
                     backgroundScrolling = true;
                     return;
                  default:
                     return;
               }
            default:
         }
      }

   }

   /**
    * Called every tick. The track requested depends on screenState, and no track work happens
    * while the spread is active, sound is off or silentMode is set.
    */
   private void updateMusic() {
      switch (screenState) {
         case 0:
            return;
         case 5:
            return;
         case 10:
            return;
         case 15:
            return;
         case 20:
            return;
         case 30:
            // musicStarted keeps the intro request from firing after confirm has toggled music in
            // silentMode.
            if (soundOn && !silentMode && !musicStarted) {
               musicPlaying = MusicPlayer.toggle(musicPlaying);
               musicPlaying = musicPlayer.loadTrack("/Intro.mid", -1, volume);
               musicPlaying = MusicPlayer.start();
            }
            break;
         case 40:
         case 50:
         case 55:
         case 60:
         case 70:
         case 80:
            if (!SpreadScreen.active && soundOn && !silentMode) {
               musicPlaying = MusicPlayer.toggle(musicPlaying);
               musicPlaying = musicPlayer.loadTrack("/Menu.mid", -1, volume);
               musicPlaying = MusicPlayer.start();
            }
            break;
         case 90:
            if (!SpreadScreen.active && soundOn && !silentMode) {
               // On screen 90 the draw track is loaded and started without the toggle call used by
               // the other screens.
               musicPlaying = musicPlayer.loadTrack("/Draw.mid", -1, volume);
               musicPlaying = MusicPlayer.start();
            }
      }

   }

   /**
    * Each loop is one tick: pace, music, sparkles, every active animation flag, the per-screen
    * step, then a blocking repaint. Any exception in a tick is swallowed so the loop carries on.
    */
   public final void run() {
      ++runCount;
      System.gc();

      while(running) {
         try {
            // Keeps ticks at least 200 ms apart, measured from the previous tick.
            waitFrame(200);
            this.updateMusic();
            // Every screen except 65 sets TarotMidlet.tickDelay to 5000; state 65 sets 10000
            // below.
            if (screenState != 65 && TarotMidlet.tickDelay != 5000) {
               TarotMidlet.tickDelay = 5000;
            }

            this.updateSparkles();
            // Starting from 0, frames 1..11 are shown and the intro ends on reaching 12; a frame
            // counter past 12 loops through 13..18 instead.
            if (introPlaying) {
               try {
                  Thread.sleep(20L);
               } catch (InterruptedException e) {
               }

               ++introFrame;
               if (introFrame == 19) {
                  introFrame = 13;
               } else if (introFrame == 12) {
                  blinking = true;
                  introPlaying = false;
               }
            }

            // Takes five ticks: the first only advances, ticks two to four load cards 0, 1 and 2,
            // and the fifth ends the deal and hands over to screen 100 with the reveal wait
            // running.
            if (dealing) {
               if (dealStep > 0 && dealStep < 4) {
                  try {
                     SpreadScreen.cardLoader.load(SpreadScreen.drawnCards[dealStep - 1], dealStep - 1);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               ++dealStep;
               if (dealStep == 5) {
                  dealStep = 0;
                  dealing = false;
                  screenState = 100;
                  spreadAnimating = false;
                  waitingReveal = true;
                  musicPlaying = MusicPlayer.toggle(musicPlaying);
               }
            }

            // bounceOffset rises to 2 and then falls to -35 before restarting at 0, a 39-tick
            // cycle.
            if (bouncing) {
               bounceOffset += bounceStep;
               if (bounceOffset == 2) {
                  bounceStep = -1;
               }

               if (bounceOffset == -35) {
                  bounceOffset = 0;
                  bounceStep = 1;
               }
            }

            // The first loop takes 14 ticks to reach 14, after which each loop runs 8..13 and
            // flips highlight; after seven loops, 50 ticks in all, highlight is left on and
            // bouncing starts.
            if (finale) {
               ++finaleStep;
               if (finaleStep == 14) {
                  finaleStep = 8;
                  ++finaleCount;
                  highlight = !highlight;
                  if (finaleCount == 7) {
                     finaleCount = 0;
                     finaleStep = 0;
                     finale = false;
                     highlight = true;
                     bouncing = true;
                  }
               }
            }

            // animStep runs to 6, then the reveal ends and the revealed slot is flagged in faceUp.
            if (revealing) {
               SpreadScreen.animStep++;
               if (SpreadScreen.animStep == 6) {
                  SpreadScreen.animStep = 0;
                  screenState = 120;
                  revealing = false;
                  SpreadScreen.faceUp[SpreadScreen.slot] = true;
               }

               // The finale starts once all three cards are active and no reveal is running.
               if (CardSet.cardActive[0] && CardSet.cardActive[1] && CardSet.cardActive[2] && !revealing) {
                  finale = true;
               }
            }

            // From 0 the first flip comes on the fifth tick; after that blinkTimer runs 1..4, so
            // blinkOn flips every four ticks.
            if (blinking) {
               ++blinkTimer;
               if (blinkTimer == 5) {
                  blinkTimer = 1;
                  blinkOn = !blinkOn;
               }
            }

            if (backgroundScrolling) {
               scrollOffset += 24;
               if (scrollOffset == 96) {
                  scrollOffset = 0;
               }
            }

            // While wheelReady, flashFrame runs 0..11 and wheelDirection follows it: -1 from frame
            // 6 and +1 again when it wraps to 0.
            if (wheelReady) {
               ++flashFrame;
               if (flashFrame == 6) {
                  wheelDirection = -1;
               } else if (flashFrame == 12) {
                  wheelDirection = 1;
                  flashFrame = 0;
               }
            }

            if (pulsing) {
               pulseOffset += pulseStep;
               if (pulseOffset == 12) {
                  pulseStep = -1;
               }

               if (pulseOffset == -18) {
                  pulseOffset = 0;
                  pulseStep = 1;
               }
            }

            // Adds one wheel step per tick; after two ticks the turn ends, input unlocks and the
            // flash resumes.
            if (wheelTurning) {
               if (wheelDirection == -1) {
                  firstSlot = firstSlot > 0 ? firstSlot - 1 : 14;
                  fifthSlot = fifthSlot > 0 ? fifthSlot - 1 : 14;
                  fourthSlot = fourthSlot > 0 ? fourthSlot - 1 : 14;
                  thirdSlot = thirdSlot > 0 ? thirdSlot - 1 : 14;
                  secondSlot = secondSlot > 0 ? secondSlot - 1 : 14;
               } else if (wheelDirection == 1) {
                  firstSlot = firstSlot < 14 ? firstSlot + 1 : 0;
                  fifthSlot = fifthSlot < 14 ? fifthSlot + 1 : 0;
                  fourthSlot = fourthSlot < 14 ? fourthSlot + 1 : 0;
                  thirdSlot = thirdSlot < 14 ? thirdSlot + 1 : 0;
                  secondSlot = secondSlot < 14 ? secondSlot + 1 : 0;
               }

               ++wheelTimer;
               if (wheelTimer == 2) {
                  inputLocked = false;
                  wheelReady = true;
                  wheelTurning = false;
                  wheelTimer = 0;
               }
            }

            // From direction -1 and timer 0, the flip comes on the sixth tick; +1 resets the timer
            // to 1, so later -1 phases last five ticks while +1 phases last six.
            if (swaying) {
               ++swayTimer;
               switch (SpreadScreen.direction) {
                  case -1:
                     if (swayTimer > 5) {
                        SpreadScreen.direction = 1;
                        swayTimer = 0;
                     }
                     break;
                  case 1:
                     if (swayTimer > 5) {
                        SpreadScreen.direction = -1;
                        swayTimer = 1;
                     }
               }
            }

            if (flashing) {
               ++flashTimer;
               if (flashTimer == 2) {
                  flashing = false;
               }
            }

            if (spreadAnimating) {
               SpreadScreen.animStep++;
            }

            // The face-down spread is held for 16 ticks before screen 120 takes over.
            if (waitingReveal) {
               ++revealTimer;
               if (revealTimer == 16) {
                  screenState = 120;
                  waitingReveal = false;
                  revealTimer = 0;
               }
            }

            // Each tick moves collectIndex down to the next deck entry that is not -1; reaching
            // index 0 ends the collection, unlocks input and marks the spread as dealt.
            if (collecting) {
               --collectIndex;
               inputLocked = true;

               while(SpreadScreen.deck[collectIndex] == -1 && collectIndex != 0) {
                  --collectIndex;
               }

               if (collectIndex == 0) {
                  collecting = false;
                  collectIndex = 15;
                  inputLocked = false;
                  SpreadScreen.dealt = true;
               }
            }

            // After five ticks the cursor jumps to the slot's position, offset by 17 percent of
            // the slot image width; a 60-pixel image gives 10, so slot 0 is at x 110, y 80.
            if (moving) {
               inputLocked = true;
               ++moveTimer;
               if (moveTimer == 5) {
                  moveTimer = 0;
                  moving = false;
                  inputLocked = false;
                  if (SpreadScreen.slot == 1) {
                     SpreadScreen.cursorX = 14 + Images.slotImage.getWidth() * 17 / 100;
                     SpreadScreen.cursorY = 108;
                  } else if (SpreadScreen.slot == 0) {
                     SpreadScreen.cursorX = 120 - Images.slotImage.getWidth() * 17 / 100;
                     SpreadScreen.cursorY = 80;
                  } else if (SpreadScreen.slot == 2) {
                     SpreadScreen.cursorX = 165 + Images.slotImage.getWidth() * 17 / 100;
                     SpreadScreen.cursorY = 108;
                  } else if (SpreadScreen.slot == 3) {
                     SpreadScreen.cursorX = 120 - Images.slotImage.getWidth() * 17 / 100;
                     SpreadScreen.cursorY = 243;
                  }
               }
            }

            // After five ticks the cursor goes back to slot 0 at the top of the spread and the
            // scroll resets.
            if (returning) {
               inputLocked = true;
               ++returnTimer;
               if (returnTimer == 5) {
                  returning = false;
                  inputLocked = false;
                  scrollOffset = 0;
                  returnTimer = 0;
                  SpreadScreen.slot = 0;
                  SpreadScreen.cursorX = 120 - Images.slotImage.getWidth() * 17 / 100;
                  SpreadScreen.cursorY = 80;
               }
            }

            // After five ticks the next card is offered while fewer than three have been drawn; at
            // three the return to slot 0 starts and input stays locked until it ends.
            if (advancing) {
               inputLocked = true;
               ++advanceTimer;
               if (advanceTimer == 5) {
                  advancing = false;
                  if (SpreadScreen.drawCount < 3) {
                     SpreadScreen.nextCard();
                     inputLocked = false;
                  } else if (SpreadScreen.drawCount == 3) {
                     returning = true;
                  }
               }
            }

            // After a language change during a reading, the three cards are cleared and loaded
            // again from their drawn numbers.
            if (CardSet.reloadPending) {
               for(int i = 0; i < 3; ++i) {
                  CardSet.cardReady[i] = false;
                  CardSet.cardLabels[i] = "";
                  SpreadScreen.cardLoader.load(SpreadScreen.drawnCards[i], i);
               }

               CardSet.reloadPending = false;
            }

            switch (screenState) {
               // Loading advances one step per tick; at 100 percent the saved language is applied
               // and the route is chosen: screen 20 when there is one language or a saved one, the
               // language list 15 otherwise.
               case 10:
                  Images.splashStep();
                  if (Images.loadProgress == 100) {
                     this.loadSavedLanguage();
                     if (singleLanguage) {
                        screenState = 20;
                     } else if (languageSaved) {
                        screenState = 20;
                     } else {
                        screenState = 15;
                     }

                     Images.finishSplash();
                     inputLocked = false;
                     backgroundScrolling = true;
                  }
                  break;
               case 40:
               case 60:
               case 70:
               case 85:
                  // animFrame cycles 0..19 on the list screens for the button and menu animation.
                  ++animFrame;
                  if (animFrame == 20) {
                     animFrame = 0;
                  }
                  break;
               case 50:
                  // Completes the mute that keyPressed deferred, then releases input.
                  if (muteRequested) {
                     musicPlaying = MusicPlayer.toggle(musicPlaying);
                     soundOn = false;
                     options[variantIndex][choiceIndex] = 20;
                     muteRequested = false;
                     inputLocked = false;
                  }
                  break;
               // Frees the previous language's texts, parses the current one with progress, and
               // leaves when textProgress reaches 100: to sound screen 20 during first setup,
               // otherwise to settings 50.
               case 65:
                  TarotMidlet.tickDelay = 10000;
                  clearLanguageTexts(lastLangIndex);
                  this.loadLanguage(true);
                  lastLangIndex = langIndex;
                  if (textProgress == 100) {
                     if (langPending) {
                        screenState = 20;
                        langPending = false;
                        break;
                     }

                     screenState = 50;
                  }
                  break;
               case 120:
                  if (SpreadScreen.active) {
                     ++animFrame;
                     if (animFrame == 20) {
                        animFrame = 0;
                     }
                  }
            }

            // serviceRepaints waits for the queued paint to finish, so the next tick does not
            // change state while a frame is drawn.
            Thread.sleep(100L);
            this.repaint();
            this.serviceRepaints();
         } catch (Exception e) {
         }
      }

   }

   /**
    * A record store holding exactly one record is read as a saved language; the matching langTable
    * column becomes current, and with no match langIndex keeps its value. A RecordStoreException
    * leaves the count at 0, which behaves like no saved language.
    */
   private void loadSavedLanguage() {
      int recordCount = 0;

      try {
         recordCount = TarotMidlet.rms.size();
      } catch (RecordStoreException e) {
      }

      if (recordCount == 1) {
         languageId = Integer.parseInt(TarotMidlet.rms.get("langue"));
         languageSaved = true;

         for(int i = 0; i < langTable[0].length; ++i) {
            if (Integer.parseInt(langTable[1][i]) == languageId) {
               langIndex = i;
               lastLangIndex = i;
               selectedIndex = langIndex;
               break;
            }
         }

         // Parsed without the progress bar because the splash screen is still showing.
         this.loadLanguage(false);
      } else if (singleLanguage) {
         this.loadLanguage(false);
      }

   }

   /**
    * Multi-language mode parses every file, so later switches on screen 55 need no reparse;
    * single-language mode parses only one file. Any exception is printed and the load stops there.
    */
   private void loadLanguage(boolean showProgress) {
      try {
         if (!singleLanguage) {
            for(int i = 0; i < languageCount; ++i) {
               this.parseLanguageFile(i, showProgress);
            }
         } else if (languageId == -1) {
            this.parseLanguageFile(0, showProgress);
         } else {
            this.parseLanguageFile(langIndex, showProgress);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Finds the available language files /0.txt../5.txt and reads their names.
   private int scanLanguageFiles() {
      // Makes two passes: the first counts which of /0.txt../5.txt exist and packs their numbers
      // into fileNumbers, the second reads each found file for its entries 0, 9 and 30. If /1.txt
      // and /4.txt exist, found is 2 and fileNumbers starts 1, 4.
      byte[] data = new byte[0];
      int found = 0;
      int[] fileNumbers = new int[6];

      for(int number = 0; number < 6; ++number) {
         try {
            InputStream stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(number).append(".txt").toString());
            if (stream != null) {
               ++found;
               fileNumbers[found - 1] = number;
               stream.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Columns are languages in file-number order: row 0 is the list name, row 1 the zero-padded
      // id and row 2 the resource path.
      langTable = new String[3][found];
      Images.languageNames = new String[found];
      Images.languageTags = new String[found];
      int index = 0;

      try {
         while(index < found) {
            try {
               InputStream stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(fileNumbers[index]).append(".txt").toString());
               data = CardRenderer.readAll(stream);
               stream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Decoded with the platform's default character encoding.
            String content = new String(data);
            data = null;
            int start = content.indexOf("0:");
            // Text runs from the key to the next ';'; substring(2) then drops the two-character
            // "0:" prefix, so "0:Name;" gives "Name".
            String entry = content.substring(start, content.indexOf(";", start));
            langTable[0][index] = entry.substring(2);
            // Row 1 holds the file number with a leading zero, e.g. "03" for /3.txt.
            // Integer.parseInt reads it back as 3, which is the id saved under "langue". Row 2 is
            // the resource path that parseLanguageFile opens.
            langTable[1][index] = new StringBuffer().append("0").append(fileNumbers[index]).toString();
            langTable[2][index] = new StringBuffer().append("/").append(fileNumbers[index]).append(".txt").toString();
            start = content.indexOf("9:");
            entry = content.substring(start, content.indexOf(";", start));
            Images.languageNames[index] = entry.substring(2);
            // The three-character key "30:" needs substring(3).
            start = content.indexOf("30:");
            entry = content.substring(start, content.indexOf(";", start));
            Images.languageTags[index] = entry.substring(3);
            System.gc();
            ++index;
         }
      } catch (Exception e) {
      }

      // An exception in the parsing loop ends it, leaving the remaining columns null while found
      // still counts every file.
      return found;
   }

   // Parses "key:text;" entries of one language file into Images.texts.
   private void parseLanguageFile(int lang, boolean showProgress) {
      // Scans the file as consecutive key:text; entries, storing each text under its numeric key,
      // then hands several compound entries to Painter.splitText.
      textProgress = 0;
      int lines = 0;

      try {
         byte[] data = new byte[0];
         int position = 0;

         try {
            InputStream stream = this.getClass().getResourceAsStream(langTable[2][lang]);
            data = CardRenderer.readAll(stream);
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         String content = new String(data);
         boolean more = true;
         // Rows built by the constructor keep their 40 slots; only a row nulled by
         // clearLanguageTexts gets 90.
         if (Images.texts[lang] == null) {
            Images.texts[lang] = new String[90];
         }

         while(more) {
            try {
               // An entry whose key is not a number or does not fit the row is skipped by the
               // catch, but it still counts as a line.
               entryKey = Integer.parseInt(content.substring(position, content.indexOf(":", position)));
               Images.texts[lang][entryKey] = content.substring(content.indexOf(":", position) + 1, content.indexOf(";", position));
            } catch (Exception e) {
            }

            lines++;
            if (showProgress) {
               // With entryCount 80, the 40th line gives 40 * 100 / 80 = 50 percent; the value is
               // clamped at 100.
               textProgress = lines * 100 / entryCount;
               if (textProgress > 100) {
                  textProgress = 100;
               }

               TarotMidlet.canvas.repaint();
            }

            // Skips the ';' and the next two characters. For "4:Ab;xx5:Cd;" the first ';' is at 4,
            // so the next entry starts at 7. A missing ';' gives -1 + 3 = 2, which the check below
            // stops on.
            position = content.indexOf(";", position) + 3;
            // Parsing stops once no ':' remains after the start of the next entry, or an entry has
            // no closing ';'.
            if (position < 3 || content.indexOf(":", position) == -1) {
               more = false;
            }
         }

         System.gc();
      } catch (Exception e) {
      }

      // Entries 27, 28, 29, 31, 6 and 33 are split into their per-language tables and the raw
      // strings are dropped; 35 and 36 are split but kept in Images.texts.
      Painter.splitText(Images.menuTexts, Images.texts, 27, false, lang);
      Images.texts[lang][27] = null;
      Painter.splitText(Images.labels, Images.texts, 28, false, lang);
      Images.texts[lang][28] = null;
      Painter.splitText(Images.hints, Images.texts, 29, false, lang);
      Images.texts[lang][29] = null;
      Painter.splitText(Images.options, Images.texts, 31, false, lang);
      Images.texts[lang][31] = null;
      Painter.splitText(Images.menus, Images.texts, 6, false, lang);
      Images.texts[lang][6] = null;
      Painter.splitText(Images.captions, Images.texts, 33, false, lang);
      Images.texts[lang][33] = null;
      Painter.splitText(Images.results, Images.texts, 35, false, lang);
      Painter.splitText(Images.readings, Images.texts, 36, false, lang);
      // Only the first parse sets entryCount, so later progress bars measure against that file's
      // line count.
      if (entryCount == -1) {
         entryCount = lines;
      }

   }

   /**
    * Frees one language's raw texts and its split labels, menu texts, hints, options, menus and
    * captions; results and readings stay. Images.texts[lang] ends up null, so the next
    * parseLanguageFile allocates a 90-slot row.
    */
   private static void clearLanguageTexts(int lang) {
      int i;
      // Each table is null-checked because a language may never have been parsed or may already
      // have been cleared.
      if (Images.texts[lang] != null) {
         for(i = 0; i < Images.texts[lang].length; ++i) {
            Images.texts[lang][i] = null;
         }
      }

      if (Images.labels[lang] != null) {
         for(i = 0; i < Images.labels[lang].length; ++i) {
            Images.labels[lang][i] = null;
         }
      }

      Images.labels[lang] = null;
      if (Images.menuTexts[lang] != null) {
         for(i = 0; i < Images.menuTexts[lang].length; ++i) {
            Images.menuTexts[lang][i] = null;
         }
      }

      Images.menuTexts[lang] = null;
      if (Images.hints[lang] != null) {
         for(i = 0; i < Images.hints[lang].length; ++i) {
            Images.hints[lang][i] = null;
         }
      }

      Images.hints[lang] = null;
      if (Images.options[lang] != null) {
         for(i = 0; i < Images.options[lang].length; ++i) {
            Images.options[lang][i] = null;
         }
      }

      Images.options[lang] = null;
      if (Images.menus[lang] != null) {
         for(i = 0; i < Images.menus[lang].length; ++i) {
            Images.menus[lang][i] = null;
         }
      }

      Images.menus[lang] = null;
      if (Images.captions[lang] != null) {
         for(i = 0; i < Images.captions[lang].length; ++i) {
            Images.captions[lang][i] = null;
         }
      }

      Images.captions[lang] = null;
      Images.texts[lang] = null;
      System.gc();
   }

   /**
    * Restores iconCodes to its initial values.
    */
   public static void resetIconCodes() {
      iconCodes[0] = 32;
      iconCodes[1] = 21;
      iconCodes[2] = 13;
      iconCodes[3] = 17;
   }

   /**
    * Screen 85 shows the caption list as pages of the same menu frame used on the other list
    * screens.
    */
   private void drawCardSelect(Graphics graphics) {
      Painter.drawRegion(graphics, 0, 0, Images.background, 0, 0, 240, 320);
      graphics.drawImage(Images.frame, 120, 0, Graphics.TOP | Graphics.HCENTER);
      Painter.drawSoftKeys(graphics, 11, -1);
      Painter.menuRect(page, Images.captions[langIndex], 2, graphics, 6, -60, 141, 270, 2, screenState, animFrame);
      drawSparkles(graphics);
   }

   // Sleeps so that consecutive ticks are at least the given number of milliseconds apart.
   private static void waitFrame(int millis) {
      try {
         // With lastTick 1000 and a current time of 1120, a 200 ms frame sleeps 80 ms; a tick that
         // already took 300 ms does not sleep.
         if (System.currentTimeMillis() - lastTick < millis) {
            Thread.sleep(millis - (System.currentTimeMillis() - lastTick));
         }
      } catch (InterruptedException e) {
      }

      // Taken after the sleep so the next tick measures from the start of this one.
      lastTick = System.currentTimeMillis();
   }

   /**
    * Screen 160 pages through Images.hints over the bottom part of the background.
    */
   private void drawHints(Graphics graphics) {
      Painter.drawRegion(graphics, 0, 0, Images.background, 0, Images.background.getHeight() - 320, 240, 320);
      Painter.menuRect(page, Images.hints[langIndex], 2, graphics, 6, 0, 141, 270, 2, screenState, animFrame);
      drawSparkles(graphics);
      Painter.drawSoftKeys(graphics, -1, 8);
   }

   /**
    * Prepares a fresh round from screen 0: picks the next screen, returns the wheel icons to their
    * start slots, clears every spread and card flag, and builds and shuffles a new 22-card deck.
    */
   private static void resetGame() {
      int i;
      // The cheat draw created these label and scroll arrays, so they are cleared for reuse.
      if (cheatEnabled) {
         for(i = 0; i < SpreadScreen.scrollPositions.length; ++i) {
            SpreadScreen.scrollPositions[i] = -1;
         }

         for(i = 0; i < SpreadScreen.labels.length; ++i) {
            for(int j = 0; j < SpreadScreen.labels[i].length; ++j) {
               SpreadScreen.labels[i][j] = "";
            }
         }
      }

      if (returnToMenu) {
         System.out.println(" <><> 1 ");
         screenState = 40;
         hintIndex = 0;
         returnToMenu = false;
      } else if (SpreadScreen.deckPos == 1) {
         screenState = 80;
         wheelReady = true;
         hintIndex = 4;
      }

      spreadAnimating = false;
      backgroundScrolling = true;
      swaying = false;
      inReading = false;
      highlight = false;
      firstSlot = 0;
      secondSlot = 3;
      thirdSlot = 6;
      fourthSlot = 9;
      fifthSlot = 12;
      SpreadScreen.faceUp[0] = false;
      SpreadScreen.faceUp[1] = false;
      SpreadScreen.faceUp[2] = false;
      SpreadScreen.active = false;
      SpreadScreen.finished = false;
      SpreadScreen.dealt = false;
      SpreadScreen.seen = false;
      SpreadScreen.confirmed = false;
      SpreadScreen.closing = false;
      SpreadScreen.matched = new boolean[]{false, false, false};
      SpreadScreen.selected = new boolean[]{false, false, false};
      SpreadScreen.drawnCards = new int[]{0, 0, 0};
      SpreadScreen.drawCount = 0;
      SpreadScreen.animStep = 0;
      // Slot 8 puts the cursor at x 96, y 224.
      SpreadScreen.slot = 8;
      SpreadScreen.cursorX = 12 * SpreadScreen.slot + 0;
      SpreadScreen.cursorY = 224;
      SpreadScreen.matched = new boolean[]{false, false, false};

      for(i = 0; i < 15; ++i) {
         SpreadScreen.positions[i] = Painter.randomInt(5, SpreadScreen.random);
      }

      // Card numbers 1..22 match the range the cheat draw hands out.
      SpreadScreen.deck = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
      SpreadScreen.shuffleDeck();
      CardSet.cardReady = new boolean[]{false, false, false};
      CardSet.cardActive = new boolean[]{false, false, false};
      CardSet.cardSheet = null;
      CardSet.cardImages = new Image[]{null, null, null};
      CardSet.cardTitles = new String[]{"", "", ""};
      CardSet.cardLabels = new String[]{"", "", ""};
      CardSet.cardTexts = new String[]{"", "", ""};
      CardSet.cardHints = new String[]{"", "", ""};
      CardSet.cardNotes = new String[]{"", "", ""};
      CardSet.selection = -1;
   }

   /**
    * Clearing lastKey on release and repeat means a held key acts only once, through keyPressed.
    */
   public final void keyReleased(int key) {
      this.lastKey = 0;
   }

   public final void keyRepeated(int key) {
      this.lastKey = 0;
   }

   public final void pointerDragged(int x, int y) {
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void showNotify() {
   }

   /**
    * Pauses on any screen except the splash and language list: music is toggled, the current
    * screen is saved unless already paused, and screen 5 is shown. A second hideNotify while
    * paused keeps the earlier resumeState.
    */
   public final void hideNotify() {
      if (resumeState != 10 && resumeState != 15 && screenState != 10 && screenState != 15) {
         musicPlaying = MusicPlayer.toggle(musicPlaying);
         if (screenState != 5) {
            resumeState = screenState;
         }

         screenState = 5;
         if (SpreadScreen.finished) {
            SpreadScreen.finished = false;
         }

         TarotMidlet.canvas.repaint();
      }

   }

   /**
    * Layout uses fixed 240 by 320 coordinates, so a size change needs no handling.
    */
   public final void sizeChanged(int w, int h) {
   }
}
