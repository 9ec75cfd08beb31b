/*
 * Runs the tarot app as a screen-state machine: the static screenState number picks what
 * paintState draws, how handleKey reacts to a key and which branch of tick advances, with 5 as the
 * pause screen that render, update and pause treat apart. The constructor scans the language files
 * first and then sizes the per-language text tables from that count. It starts in state 10, where
 * each tick loads one asset batch; after loading, a saved choice or a single language file skips
 * the picker (15) and goes to the music question (20). Animations are flag-and-counter pairs in
 * static fields that key handlers or Deck set and tick steps, and many of them set inputBlocked so
 * handleKey ignores keys until they finish. Deck and CardView share these statics and handle the
 * reading screens 90 to 150.
 */
package Tarot;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStoreException;

/**
 * Almost every field is static, so a second instance would overwrite the same shared state through
 * its constructor.
 */
public final class GameState extends GameController {

	/**
	 * Writes the starting value of each animation flag and counter into the static fields, then
	 * scans for language files. The scan must run before the text tables are sized, since both
	 * their widths and optionSetIndex depend on how many files were found.
	 */
	public GameState(TarotMidlet midlet) {
		super(midlet);
		tarotMidlet = midlet;
		new Clock();
		Assets.loadLogo();
		canvas.setFullScreenMode(true);
		// State 10 is the loading screen: paintState draws the logo and bar, and tick loads one
		// asset batch per call until loading is done.
		screenState = 10;
		frameCounter = 0;
		musicStarted = false;
		musicEnabled = false;
		musicPlaying = false;
		hasProgress = false;
		blinkOn = true;
		flashOn = false;
		inputBlocked = false;
		cheatEnabled = false;
		cheatIndex = 0;
		cheatStep = 0;
		blinkCycles = 0;
		pulseDirection = 1;
		colorStage = 0;
		starFrameX = 0;
		transitionFrames = 0;
		blinkTimer = 0;
		cardCycleCount = 0;
		moveFrames = 0;
		iconPulse = 0;
		highlightFrame = 0;
		flashFrames = 2;
		// clearIndex counts down through Deck.deck while clearingActive is set and is put back to
		// 15 when clearing ends.
		clearIndex = 15;
		flipFrames = 0;
		placeFrames = 0;
		fadeFrame = 0;
		resetFrame = 0;
		dealFrame = 0;
		blinkFrame = 0;
		wobbleOffset = 0;
		wobbleStep = 1;
		animTick = 0;
		blinkEnabled = true;
		showBackdrop = false;
		starsAnimating = false;
		transitionPending = false;
		revealPending = false;
		animatingCard = false;
		moveAnimating = false;
		pulsing = false;
		highlightVisible = false;
		flashActive = false;
		cardFlipping = false;
		cardPlacing = false;
		clearingActive = false;
		fadeActive = false;
		dealing = false;
		resetActive = false;
		blinkActive = false;
		wobbleActive = false;
		exitRequested = false;
		bonusAvailable = false;
		// y position of the theme caption drawn under the icon wheel in state 80.
		captionY = 168;
		themePosition = 0;
		themeTextIds[0] = 22;
		themeTextIds[1] = 23;
		themeTextIds[2] = 24;
		themeTextIds[3] = 25;
		themeTextIds[4] = 26;
		wheelDirection = 0;
		// Volume passed to every loadMidi call in this class.
		musicVolume = 40;
		musicPlayer = new MusicPlayer();
		// Nine-step colour ramp for paintDots, symmetric around the middle: entries 3 to 5 share
		// one colour and the pairs 0/8, 1/7 and 2/6 match, so a dot group stepping through it goes
		// up the ramp and back down.
		paletteColors[0] = 0x132737;
		paletteColors[1] = 0x295377;
		paletteColors[2] = 0x5599be;
		paletteColors[3] = 0xc6e1f1;
		paletteColors[4] = 0xc6e1f1;
		paletteColors[5] = 0xc6e1f1;
		paletteColors[6] = 0x5599be;
		paletteColors[7] = 0x295377;
		paletteColors[8] = 0x132737;
		// The scan also fills languageTable and the select and loading labels for every file
		// found.
		languageCount = scanLanguageFiles();
		if (languageCount == 1) {
			singleLanguage = true;
		} else {
			singleLanguage = false;
		}
		Assets.frameCounter = 9;
		// optionTable row 2 holds only the music toggle and row 1 puts the language entry 18
		// before it, so with one language the options screen offers no language change.
		optionSetIndex = (singleLanguage) ? 2 : 1;
		// Rows are indexed by language and start with 40 slots; loadLanguage creates a 90-slot row
		// only when a row is null, which happens after releaseLanguage.
		Assets.languageTexts = new String[languageTable[0].length][40];
		// The paged text tables get one row per language, which loadLanguage fills through
		// splitPages.
		Assets.aboutTexts = new String[languageCount][];
		Assets.helpTexts = new String[languageCount][];
		Assets.creditsTexts = new String[languageCount][];
		Assets.themeHintTexts = new String[languageCount][];
		Assets.pauseTexts = new String[languageCount][];
		Assets.beforeReadingTexts = new String[languageCount][];
		Assets.thanksTexts = new String[languageCount][];
		Assets.readyTexts = new String[languageCount][];
		Assets.seeYouSoonTexts = new String[languageCount][];
		Assets.comeBackSoonTexts = new String[languageCount][];
		cardGame = new Deck();
	}

	public static void startTicks() {
		canvas.start(100, 1);
	}

	/**
	 * Stop calls go out in two rounds of three with a 50 ms sleep between them; an exception ends
	 * the remaining calls but is caught, so canvas.stop still runs.
	 */
	public final void stopMusicAndCanvas() {
		try {
			for (int count = 0; count < 3; ++count) {
				MusicPlayer.stopAndClose();
				musicPlaying = MusicPlayer.stopMusic(musicPlaying);
			}
			Thread.sleep(50L);
			for (int count = 0; count < 3; ++count) {
				MusicPlayer.stopAndClose();
				musicPlaying = MusicPlayer.stopMusic(musicPlaying);
			}
		} catch (Exception e) {
		}
		canvas.stop();
	}

	public static void stopTicks() {
		canvas.stop();
	}

	/**
	 * State 5 goes to paintPause and every other state to paintState; an exception ends this
	 * frame's drawing without reaching the caller.
	 */
	@Override
	public final void render(final Graphics g) {
		try {
			if (screenState != 5) {
				paintState(g);
				return;
			}
			paintPause(g);
			return;
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * stopMusic runs on every pause paint as well as in pause(). The source y of height minus 208
	 * shows the bottom 176 by 208 part of the background, where most other screens use the top
	 * part.
	 */
	private void paintPause(final Graphics graphics) {
		try {
			musicPlaying = MusicPlayer.stopMusic(musicPlaying);
			CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
			// For saved states 10 and 15 the labels from each file's entry 30, read by
			// scanLanguageFiles at startup, are listed instead of the pause text, since the
			// language texts may not be loaded yet.
			if (savedState != 10 && savedState != 15) {
				CardRenderer.drawPagedList(pausePage, Assets.pauseTexts[languageIndex], 2, graphics, 6, 0, 94, 199, 0, screenState, animTick);
			} else {
				CardRenderer.drawPagedList(pausePage, Assets.loadingLabels, 2, graphics, 6, 0, 94, 199, 0, screenState, animTick);
			}
			paintDots(graphics);
		} catch (Exception ex) {
		}
	}

	private void paintState(final Graphics graphics) {
		try {
			switch (screenState) {
			// States 0 and 1 share one confirm screen with text 4; handleKey uses exitRequested to
			// decide whether confirming quits the app or restarts the reading.
			case 0:
			case 1:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				FontRenderer.drawStringById(88, 104, 4, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
				CardRenderer.drawBottomIndices(graphics, 2, 3);
				paintDots(graphics);
				return;
			case 5:
				musicPlaying = MusicPlayer.stopMusic(musicPlaying);
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				if (savedState != 10 && savedState != 15) {
					CardRenderer.drawPagedList(pausePage, Assets.pauseTexts[languageIndex], 2, graphics, 6, 0, 94, 199, 0, screenState, animTick);
				} else {
					CardRenderer.drawPagedList(pausePage, Assets.loadingLabels, 2, graphics, 6, 0, 94, 199, 0, screenState, animTick);
				}
				paintDots(graphics);
				return;
			case 10:
				if (Assets.logoImage != null) {
					graphics.setColor(9970268);
					graphics.fillRect(0, 0, 176, 208);
					// Subtraction binds tighter than the shift, so this is (176 - width) / 2. A
					// 120 px logo starts at x 28.
					graphics.drawImage(Assets.logoImage, 176 - Assets.logoImage.getWidth() >> 1, 208 - Assets.logoImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
					// Bar width maps loadStep 0 to 100 onto a 120 px bar, capped at 120; loadStep
					// 50 gives 60 px.
					int barWidth;
					if ((barWidth = Assets.loadStep * 120 / 100) >= 120) {
						barWidth = 120;
					}
					graphics.setColor(16777215);
					// The bar sits 4 px in from the logo's left edge and 122 px below its top, so
					// it stays aligned with the centred logo.
					graphics.fillRect((176 - Assets.logoImage.getWidth() >> 1) + 4, (208 - Assets.logoImage.getHeight() >> 1) + 122, barWidth, 2);
					return;
				}
				// Without a logo image nothing is drawn for this frame.
				break;
			case 15:
				try {
					CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
					CardRenderer.drawBottomLabels(graphics, Assets.selectLabels[menuSelection], null);
					CardRenderer.drawTextRow(graphics, languageTable[0], menuSelection, 10, -50, languageTable[0].length);
					paintDots(graphics);
					// Asking for another repaint during this paint keeps the picker redrawing
					// continuously instead of only after a key.
					canvas.repaint();
					return;
				} catch (Exception ex2) {
					return;
				}
			case 20:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				FontRenderer.drawStringById(88, 104, 1, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
				CardRenderer.drawBottomIndices(graphics, 2, 3);
				paintDots(graphics);
				return;
			case 30:
				// blinkEnabled is forced on here, so whether the prompt shows depends only on
				// blinkOn, which tick toggles every four ticks.
				blinkEnabled = true;
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				// During the fade the current fade image replaces the splash, and the prompt is
				// drawn 4 px higher, at y 193 instead of 197.
				if (fadeActive) {
					paintDots(graphics);
					graphics.drawImage(Assets.smallImages[fadeFrame], 88, 0, Graphics.TOP | Graphics.HCENTER);
					if (blinkEnabled && blinkOn) {
						FontRenderer.drawStringById(88, 193, 5, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
						return;
					}
					break;
				}
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				paintDots(graphics);
				graphics.drawImage(Assets.splashScreen, 88, 0, Graphics.TOP | Graphics.HCENTER);
				if (blinkEnabled && blinkOn) {
					FontRenderer.drawStringById(88, 197, 5, graphics, Graphics.HCENTER | Graphics.VCENTER, 0);
					return;
				}
				break;
			case 40:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawBottomIndices(graphics, 9, -1);
				// The entry at menuIndex is the selected one; menuOptions holds the entries in
				// their current rotation.
				CardRenderer.drawCardRow(graphics, menuOptions, menuIndex, 13, -45, 3, true, 10, animTick);
				paintDots(graphics);
				return;
			case 41:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawPagedList(0, Assets.readyTexts[languageIndex], 2, graphics, 6, -45, 94, 199, 2, -50, animTick);
				CardRenderer.drawBottomIndices(graphics, 2, 8);
				return;
			case 42:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				return;
			case 43:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				// cardMode 1 shows the come-back text with bottom index 8; any other mode shows
				// the see-you text with bottom index 11.
				if (cardMode == 1) {
					CardRenderer.drawPagedList(0, Assets.comeBackSoonTexts[languageIndex], 2, graphics, 6, -45, 94, 199, 2, -50, animTick);
					CardRenderer.drawBottomIndices(graphics, -1, 8);
					return;
				}
				CardRenderer.drawPagedList(0, Assets.seeYouSoonTexts[languageIndex], 2, graphics, 6, -45, 94, 199, 2, -50, animTick);
				CardRenderer.drawBottomIndices(graphics, -1, 11);
				return;
			case 45:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawPagedList(0, Assets.thanksTexts[languageIndex], 2, graphics, 6, -45, 94, 199, 2, -50, animTick);
				CardRenderer.drawBottomIndices(graphics, -1, 17);
				return;
			case 50:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawBottomIndices(graphics, 9, 8);
				// optionSetIndex picks the option row chosen in the constructor from the language
				// count, and that row's length gives the number of cards shown.
				CardRenderer.drawCardRow(graphics, optionTable[optionSetIndex], optionIndex, 13, -45, optionTable[optionSetIndex].length, false, 10, animTick);
				paintDots(graphics);
				return;
			case 55:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				CardRenderer.drawBottomIndices(graphics, 9, 8);
				CardRenderer.drawTextRow(graphics, languageTable[0], menuSelection, 10, -50, languageTable[0].length);
				paintDots(graphics);
				return;
			case 60: {
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawBottomIndices(graphics, -1, 8);
				CardRenderer.drawPagedList(menuCursor, Assets.helpTexts[languageIndex], 2, graphics, 6, -45, 89, 185, 2, screenState, animTick);
				paintDots(graphics);
				return;
			}
			case 65:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
				// loadProgress, 0 to 100, is the fill passed for the 132 px bar.
				CardRenderer.drawProgressBar(graphics, 22, 191, 132, 7, loadProgress, 13410890, 0, 4366033);
				paintDots(graphics);
				return;
			case 70:
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				CardRenderer.drawBottomIndices(graphics, -1, 8);
				CardRenderer.drawPagedList(menuCursor, Assets.aboutTexts[languageIndex], 2, graphics, 6, -45, 94, 191, 2, screenState, animTick);
				paintDots(graphics);
				return;
			case 80: {
				CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
				graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
				graphics.drawImage(Assets.pentacleImage, 88, 172, Graphics.HCENTER | Graphics.VCENTER);
				CardRenderer.drawBottomIndices(graphics, 9, 8);
				CardRenderer.drawPagedList(menuCursor, Assets.themeHintTexts[languageIndex], 2, graphics, 6, 0, 94, 199, 2, screenState, animTick);
				paintDots(graphics);
				int iconIndex;
				// iconPulse ranges from -18 to 12, and only 0 to 2 are valid icon frames. Any
				// other value shows frame 0.
				if (iconPulse >= 0 && iconPulse <= 2) {
					iconIndex = iconPulse;
				} else {
					iconIndex = 0;
				}
				// only the icon in the front slot (position 0) is animated
				final int loveFrame = (loveSlot != 0) ? 0 : iconIndex;
				final int wealthFrame = (wealthSlot != 0) ? 0 : iconIndex;
				final int healthFrame = (healthSlot != 0) ? 0 : iconIndex;
				final int spiritualFrame = (spiritualSlot != 0) ? 0 : iconIndex;
				final int workFrame = (workSlot != 0) ? 0 : iconIndex;
				// Each icon is a 23 px column of the strip: spiritual 0, health 23, work 46,
				// wealth 69, love 92. Its screen position comes from its slot.
				CardRenderer.drawClippedImage(graphics, Layout.iconPositions[spiritualSlot][0], Layout.iconPositions[spiritualSlot][1], Assets.iconImages[spiritualFrame], 0, 0, 23, 22);
				CardRenderer.drawClippedImage(graphics, Layout.iconPositions[healthSlot][0], Layout.iconPositions[healthSlot][1], Assets.iconImages[healthFrame], 23, 0, 23, 22);
				CardRenderer.drawClippedImage(graphics, Layout.iconPositions[workSlot][0], Layout.iconPositions[workSlot][1], Assets.iconImages[workFrame], 46, 0, 23, 22);
				CardRenderer.drawClippedImage(graphics, Layout.iconPositions[wealthSlot][0], Layout.iconPositions[wealthSlot][1], Assets.iconImages[wealthFrame], 69, 0, 23, 22);
				CardRenderer.drawClippedImage(graphics, Layout.iconPositions[loveSlot][0], Layout.iconPositions[loveSlot][1], Assets.iconImages[loveFrame], 92, 0, 23, 22);
				if (highlightVisible) {
					// highlightFrame runs 0 to 11; frames 6 to 11 reuse columns 0 to 5, and with
					// wheelDirection -1 the sprite row at y 33 is used. Frame 8, for example, is
					// column 2, source x 70, on row 33 once tick has set the direction to -1 at
					// frame 6.
					int sourceY = 0;
					int frameColumn = highlightFrame;
					if (wheelDirection == -1) {
						sourceY = 33;
					}
					if (highlightFrame > 5) {
						frameColumn -= 6;
					}
					CardRenderer.drawClippedImage(graphics, 70, 123, Assets.selectionImage, frameColumn * 35, sourceY, 35, 33);
				}
				if (!inputBlocked) {
					// themePosition runs from 4 to 8 on this screen, which picks themeTextIds[0..4],
					// text ids 22 to 26. Entering state 80 must set themePosition to at least 4.
					FontRenderer.drawText(88, captionY, Assets.languageTexts[languageIndex][themeTextIds[themePosition - 4]], graphics, Graphics.HCENTER | Graphics.VCENTER, 1);
				}
				// The cheat notice is drawn over the top-left corner and ends this frame's
				// drawing.
				if (cheatEnabled) {
					FontRenderer.drawText(0, 0, "CHEAT CODE ON", graphics, 0, 2);
					return;
				}
				break;
			}
			case 85:
				paintBeforeReading(graphics);
				return;
			case 90:
			case 95:
			case 100:
			case 110:
			case 120:
			case 140:
			case 150:
				// The reading screens 90 to 150 are drawn entirely by Deck.
				Deck.paint(graphics);
				break;
			case 160:
				paintCredits(graphics);
				return;
			default:
				break;
			}
		} catch (Exception ex3) {
		}
	}

	/**
	 * Maps the key to the codes this class matches, lets the pause keys act even while input is
	 * blocked, then dispatches on screenState. Most branches only change state fields and leave
	 * drawing to the next paint; exceptions are swallowed, so a failing branch leaves the fields
	 * as far as it got.
	 */
	public final void handleKey(final int keyCode) {
		try {
			int actualKey = keyCode;
			// -11 and -12 pause before any other check, so they work during animations; pause then
			// sets state 5, where only the fire keys act.
			if (keyCode == -12 || keyCode == -11) {
				try {
					pause();
				} catch (Exception ex3) {
				}
			}
			// After this, -6 and -5 arrive as KEY_NUM5, and the digits 2, 8, 4 and 6 arrive as -1,
			// -2, -3 and -4, so each screen matches one code per direction; -7 passes through
			// unchanged and serves as back.
			switch (actualKey) {
			case -6:
			case -5: {
				actualKey = Canvas.KEY_NUM5;
				break;
			}
			default: {
				switch (actualKey) {
				case Canvas.KEY_NUM2: {
					actualKey = -1;
					break;
				}
				case Canvas.KEY_NUM8: {
					actualKey = -2;
					break;
				}
				case Canvas.KEY_NUM4: {
					actualKey = -3;
					break;
				}
				case Canvas.KEY_NUM6: {
					actualKey = -4;
					break;
				}
				default: {
					break;
				}
				}
			}
			}
			// Keys pressed while input is blocked are dropped, not queued.
			if (inputBlocked) {
				return;
			}
			switch (screenState) {
			case 0:
			case 1: {
				switch (actualKey) {
				// Back leaves the confirm screen for the reading menu when a reading is under way,
				// otherwise for the main menu, and cancels any exit request.
				case -7: {
					if (hasProgress) {
						screenState = 120;
						Deck.menuOpen = true;
					} else {
						screenState = 40;
					}
					returnToPlay = false;
					exitRequested = false;
					starsAnimating = true;
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// exitRequested is set only by the main menu's entry 17, so confirming after
					// that quits; otherwise the same screen confirms a restart through
					// resetReading.
					if (exitRequested) {
						musicPlaying = MusicPlayer.stopMusic(musicPlaying);
						tarotMidlet.quit();
						return;
					}
					resetReading();
					CardRenderer.collectGarbage();
					return;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 5: {
				switch (actualKey) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// Resume restores the state saved by pause() and marks the slot empty with -1.
					screenState = savedState;
					savedState = -1;
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 10:
			case 42: {
				break;
			}
			case 15: {
				switch (actualKey) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// languageTable[1] holds the code as text, "0" plus the file number, so file 3
					// gives "03", parsed to 3, which is stored under "langue" for
					// loadSavedLanguage.
					languageIndex = menuSelection;
					languageCode = Integer.parseInt(languageTable[1][languageIndex]);
					TarotMidlet.recordStore.setValue("langue", String.valueOf(languageCode));
					try {
						TarotMidlet.recordStore.save();
					} catch (RecordStoreException ex) {
						ex.printStackTrace();
					}
					// Nothing between setting and testing languageChosen clears it, so the picker
					// moves on to the music question, state 20, once all languages are loaded.
					languageChosen = true;
					loadedLanguage = languageIndex;
					loadAllLanguages(true);
					loadedLanguage = languageIndex;
					if (languageChosen) {
						screenState = 20;
						languageChosen = false;
					}
					starsAnimating = false;
					return;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					try {
						++menuSelection;
						// Selection wraps over all the languages found.
						if (menuSelection > languageCount - 1) {
							menuSelection = 0;
						}
						return;
					} catch (Exception ex5) {
						return;
					}
				}
				case -1:
				case Canvas.KEY_NUM2: {
					try {
						// Moving up from the first language wraps to the last; with three
						// languages 0 goes to 2.
						--menuSelection;
						if (menuSelection < 0) {
							menuSelection = languageCount - 1;
						}
						return;
					} catch (Exception ex4) {
						break;
					}
				}
				default: {
					break;
				}
				}
				break;
			}
			case 20: {
				switch (actualKey) {
				// Declining music marks the options row's music entry as 20 (off), accepting marks
				// it 19 (on); that entry is at index 1 in row 1, after the language entry, and at
				// index 0 in row 2.
				case -7: {
					screenState = 30;
					switch (optionSetIndex) {
					case 1: {
						optionTable[optionSetIndex][1] = 20;
						return;
					}
					case 2: {
						optionTable[optionSetIndex][0] = 20;
						break;
					}
					default: {
						break;
					}
					}
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					screenState = 30;
					musicEnabled = true;
					switch (optionSetIndex) {
					case 1: {
						optionTable[optionSetIndex][1] = 19;
						break;
					}
					case 2: {
						optionTable[optionSetIndex][0] = 19;
						return;
					}
					default: {
						return;
					}
					}
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 30: {
				switch (actualKey) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					screenState = 40;
					fadeActive = false;
					starsAnimating = true;
					// If the intro was started, it is stopped, and introPlayed keeps updateMusic
					// from starting it again in state 30.
					if (musicEnabled && musicStarted) {
						musicPlaying = MusicPlayer.stopMusic(musicPlaying);
						introPlayed = true;
					}
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 40: {
				switch (actualKey) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// menuOptions holds screen ids 12 to 17. With more than three options the
					// array itself is rotated and menuIndex stays put. Only a three-item menu
					// moves the index.
					switch (menuOptions[menuIndex]) {
					case 12: {
						try {
							// cardMode decides where play leads: 0 to the before-reading text (85)
							// from its first page, 1 to the ready screen (41), 2 to the thanks
							// screen (45).
							switch (cardMode) {
							case 0: {
								menuCursor = 0;
								screenState = 85;
								return;
							}
							case 1: {
								screenState = 41;
								return;
							}
							case 2: {
								screenState = 45;
								break;
							}
							default: {
								break;
							}
							}
						} catch (Exception ex6) {
						}
						break;
					}
					case 13: {
						screenState = 50;
						optionIndex = 0;
						loadProgress = 0;
						break;
					}
					case 14: {
						menuCursor = 0;
						screenState = 160;
						break;
					}
					case 15: {
						menuCursor = 0;
						screenState = 60;
						break;
					}
					case 16: {
						menuCursor = 0;
						screenState = 70;
						break;
					}
					case 17: {
						// Entry 17 goes to the confirm screen with exitRequested set, so
						// confirming there quits.
						starsAnimating = false;
						exitRequested = true;
						screenState = 1;
						return;
					}
					default: {
						return;
					}
					}
					break;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					if (3 == menuOptions.length) {
						menuIndex = (menuIndex + 1) % menuOptions.length;
						return;
					}
					CardRenderer.rotateLeft(menuOptions);
					return;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					// With exactly three entries the index moves and wraps; index 0 going up gives
					// (0 - 1 + 3) % 3 = 2.
					if (3 == menuOptions.length) {
						menuIndex = (menuIndex - 1 + menuOptions.length) % menuOptions.length;
						return;
					}
					CardRenderer.rotateRight(menuOptions);
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 41: {
				switch (actualKey) {
				case -7: {
					screenState = 40;
					break;
				}
				case -6: {
					// exitPending is read by tick, which moves this screen to state 43 on the next
					// tick.
					exitPending = true;
					return;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 43: {
				// With cardMode 0, back starts the before-reading text from its first page; other
				// modes return to the main menu.
				if (cardMode == 0) {
					switch (actualKey) {
					case -7: {
						menuCursor = 0;
						screenState = 85;
						break;
					}
					default: {
						break;
					}
					}
					break;
				}
				switch (actualKey) {
				case -7: {
					screenState = 40;
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 45: {
				switch (actualKey) {
				case -7: {
					musicPlaying = MusicPlayer.stopMusic(musicPlaying);
					tarotMidlet.quit();
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 50: {
				switch (actualKey) {
				case -7: {
					// When bonusAvailable is set, back returns once to the reading screen 120 and
					// clears the flag; otherwise it goes to the main menu.
					if (bonusAvailable) {
						screenState = 120;
						bonusAvailable = false;
						break;
					}
					screenState = 40;
					return;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					switch (optionTable[optionSetIndex][optionIndex]) {
					// Entry 18 opens the language list with the current language preselected.
					case 18: {
						loadProgress = 0;
						menuSelection = languageIndex;
						screenState = 55;
						break;
					}
					case 19: {
						// Turning music off while it plays blocks input and leaves the stop to
						// tick, which in state 50 stops the music, marks the entry 20 and unblocks
						// input; when nothing plays the entry flips to 20 at once.
						if (musicEnabled) {
							if (musicPlaying) {
								inputBlocked = true;
								stopMusicPending = true;
							}
							musicEnabled = false;
							optionTable[optionSetIndex][optionIndex] = 20;
						}
						return;
					}
					case 20: {
						// Turning music on only sets the flag; updateMusic starts the menu tune on
						// a later tick.
						musicEnabled = true;
						optionTable[optionSetIndex][optionIndex] = 19;
						break;
					}
					default: {
						return;
					}
					}
					break;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					// Down wraps from the last option to the first; with two options index 1 goes
					// to 0.
					optionIndex = (optionIndex + 1) % optionTable[optionSetIndex].length;
					return;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					optionIndex = (optionIndex - 1 + optionTable[optionSetIndex].length) % optionTable[optionSetIndex].length;
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 55: {
				switch (actualKey) {
				case -7: {
					screenState = 50;
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// With more than one language every language is already loaded, so switching
					// only changes languageIndex; during a reading, CardView.reloadPending makes
					// tick reload the texts of the three drawn cards.
					languageIndex = menuSelection;
					languageCode = Integer.parseInt(languageTable[1][languageIndex]);
					if (Deck.menuOpen) {
						CardView.reloadPending = true;
					}
					canvas.repaint();
					TarotMidlet.recordStore.setValue("langue", String.valueOf(languageCode));
					try {
						TarotMidlet.recordStore.save();
					} catch (RecordStoreException ex) {
						ex.printStackTrace();
					}
					screenState = 50;
					return;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					try {
						++menuSelection;
						if (menuSelection > languageCount - 1) {
							menuSelection = 0;
						}
						return;
					} catch (Exception ex8) {
						return;
					}
				}
				case -1:
				case Canvas.KEY_NUM2: {
					try {
						--menuSelection;
						if (menuSelection < 0) {
							menuSelection = languageCount - 1;
						}
						return;
					} catch (Exception ex7) {
						return;
					}
				}
				default: {
					break;
				}
				}
				break;
			}
			case 60: {
				switch (actualKey) {
				case -7: {
					// Back from help returns to the reading screen when a reading is under way,
					// else to the main menu.
					if (hasProgress) {
						screenState = 120;
					} else {
						screenState = 40;
					}
					starsAnimating = true;
					return;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					// The last allowed page cursor is (length - 2) / 6, so a 20-line text allows
					// cursors 0 to 3.
					if (menuCursor < (Assets.helpTexts[languageIndex].length - 2) / 6) {
						++menuCursor;
					}
					return;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					if (menuCursor > 0) {
						--menuCursor;
					}
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 70: {
				switch (actualKey) {
				case -7: {
					screenState = 40;
					starsAnimating = true;
					return;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					if (menuCursor < (Assets.aboutTexts[languageIndex].length - 2) / 6) {
						++menuCursor;
					}
					return;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					if (menuCursor > 0) {
						--menuCursor;
					}
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 80: {
				// Matches the key before remapping. A wrong key that equals the first element
				// restarts the match at step 1 instead of 0, so a sequence can restart on its own
				// first key. Completing the sequence toggles cheat mode rather than just enabling
				// it.
				if (keyCode == cheatCode[cheatStep]) {
					++cheatStep;
				} else if (keyCode == cheatCode[0]) {
					cheatStep = 1;
				} else {
					cheatStep = 0;
				}
				if (cheatStep == cheatCode.length) {
					cheatEnabled = !cheatEnabled;
					cheatStep = 0;
					cheatIndex = 0;
				}
				switch (actualKey) {
				case -7: {
					// Back resets the wheel to its starting slots 0, 3, 6, 9 and 12, three apart
					// over the 15 positions, and leaves themePosition at 0 until state 85 sets it
					// to 4 again.
					screenState = 40;
					themePosition = 0;
					highlightVisible = false;
					loveSlot = 0;
					workSlot = 3;
					spiritualSlot = 6;
					healthSlot = 9;
					wealthSlot = 12;
					return;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// Dealing starts here: tick loads one chosen card per tick on deal frames 1 to
					// 3 and moves to state 100 at frame 5. hasProgress marks a reading as under
					// way, which the back keys of screens 0, 1 and 60 check.
					screenState = 95;
					dealing = true;
					if (musicEnabled && musicStarted) {
						musicPlaying = MusicPlayer.stopMusic(musicPlaying);
					}
					if (cheatEnabled) {
						// cheat mode deals the major arcana in sequence
						for (int i = 0; i < 3; ++i) {
							++cheatIndex;
							if (cheatIndex > 22) {
								cheatIndex = 1;
							}
							Deck.chosenCards[i] = cheatIndex;
						}
						// Fresh bonus texts and pick counts of -1 are set for the three cards;
						// resetReading clears the same arrays again while cheat mode is on.
						Deck.bonusCardTexts = new String[3][10];
						Deck.pickCounts = new int[3];
						for (int j = 0; j < Deck.pickCounts.length; ++j) {
							Deck.pickCounts[j] = -1;
						}
						for (int k = 0; k < Deck.bonusCardTexts.length; ++k) {
							for (int l = 0; l < Deck.bonusCardTexts[k].length; ++l) {
								Deck.bonusCardTexts[k][l] = "";
							}
						}
					}
					hasProgress = true;
					highlightVisible = false;
					return;
				}
				case -4:
				// Each press steps every slot once here and tick() steps it twice more while
				// moveAnimating, so all five icons move 3 of the 15 positions, exactly one icon
				// spacing. moveCaption() moves the caption along with them.
				case Canvas.KEY_NUM6: {
					inputBlocked = true;
					if (loveSlot > 0) {
						loveSlot--;
					} else {
						loveSlot = 14;
					}
					if (wealthSlot > 0) {
						wealthSlot--;
					} else {
						wealthSlot = 14;
					}
					if (healthSlot > 0) {
						healthSlot--;
					} else {
						healthSlot = 14;
					}
					if (spiritualSlot > 0) {
						spiritualSlot--;
					} else {
						spiritualSlot = 14;
					}
					if (workSlot > 0) {
						workSlot--;
					} else {
						workSlot = 14;
					}
					wheelDirection = -1;
					// Frame 6 starts the highlight in its second half, the sprite row used for
					// direction -1.
					highlightFrame = 6;
					moveAnimating = true;
					highlightVisible = false;
					moveCaption();
					return;
				}
				case -3:
				case Canvas.KEY_NUM4: {
					inputBlocked = true;
					if (loveSlot < 14) {
						loveSlot++;
					} else {
						loveSlot = 0;
					}
					if (wealthSlot < 14) {
						wealthSlot++;
					} else {
						wealthSlot = 0;
					}
					if (healthSlot < 14) {
						healthSlot++;
					} else {
						healthSlot = 0;
					}
					if (spiritualSlot < 14) {
						spiritualSlot++;
					} else {
						spiritualSlot = 0;
					}
					if (workSlot < 14) {
						workSlot++;
					} else {
						workSlot = 0;
					}
					wheelDirection = 1;
					// Frame 0 restarts the highlight at its first half, the row used for direction
					// 1.
					highlightFrame = 0;
					moveAnimating = true;
					highlightVisible = false;
					moveCaption();
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 85: {
				switch (actualKey) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					System.gc();
					// Entering the wheel sets themePosition 4, the first caption, and starts the
					// icon pulse and the highlight animation.
					screenState = 80;
					themePosition = 4;
					pulsing = true;
					highlightVisible = true;
					return;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					if (menuCursor < (Assets.beforeReadingTexts[languageIndex].length - 2) / 6) {
						++menuCursor;
					}
					return;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					if (menuCursor > 0) {
						--menuCursor;
					}
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			case 90:
			case 95:
			case 100:
			case 110:
			case 120:
			case 140:
			case 150: {
				// Reading screens receive the already remapped key.
				Deck.handleKey(actualKey);
				return;
			}
			case 160: {
				switch (actualKey) {
				case -7: {
					screenState = 40;
					starsAnimating = true;
					break;
				}
				default: {
					break;
				}
				}
				break;
			}
			default: {
				return;
			}
			}
		} catch (Exception ex9) {
		}
	}

	/**
	 * Draws three groups of five single-pixel dots, entries 0 to 4, 6 to 10 and 12 to 16 of dotX
	 * and dotY, each group two palette steps behind the one before. At colorStage 5 the groups use
	 * palette entries 5, 3 and 1; the first group shows for stages 1 to 8, the second for 3 to 10,
	 * and the third from 5 on, which stays within the palette only up to stage 12.
	 */
	public static void paintDots(final Graphics graphics) {
		if (colorStage > 0 && colorStage < 9) {
			graphics.setColor(paletteColors[colorStage]);
			for (int i = 0; i < 5; i++) {
				graphics.drawLine(dotX[i], dotY[i], dotX[i], dotY[i]);
			}
		}
		if (colorStage > 2 && colorStage < 11) {
			graphics.setColor(paletteColors[colorStage - 2]);
			for (int i = 6; i < 11; i++) {
				graphics.drawLine(dotX[i], dotY[i], dotX[i], dotY[i]);
			}
		}
		if (colorStage > 4) {
			graphics.setColor(paletteColors[colorStage - 4]);
			for (int i = 12; i < 17; i++) {
				graphics.drawLine(dotX[i], dotY[i], dotX[i], dotY[i]);
			}
		}
	}

	// cycles the theme caption shown under the icon wheel between positions 4 and 8
	private static void moveCaption() {
		// Direction 1 steps forward and wraps 8 to 4, direction -1 steps back and wraps 4 to 8,
		// matching the wheel turning by one icon.
		if (wheelDirection == 1) {
			if (themePosition < 8) {
				themePosition++;
			} else {
				themePosition = 4;
			}
			return;
		}
		if (wheelDirection == -1) {
			if (themePosition > 4) {
				themePosition--;
			} else {
				themePosition = 8;
			}
		}
	}

	/**
	 * Starts the track for the current screen: the menu tune on menu screens unless the reading
	 * menu is open, the intro on the splash until it has been dismissed once, and the draw tune in
	 * state 90. Each start needs musicEnabled set and musicStarted false; other states leave music
	 * alone.
	 */
	private void updateMusic() {
		switch (screenState) {
		case 0:
			return;
		case 1:
		case 40:
		case 50:
		case 55:
		case 60:
		case 70:
		case 80:
		case 85:
		case 160:
			try {
				if (!Deck.menuOpen && musicEnabled && !musicStarted) {
					musicPlaying = MusicPlayer.stopMusic(musicPlaying);
					musicPlaying = musicPlayer.loadMidi("/Menu.mid", -1, musicVolume);
					musicPlaying = MusicPlayer.play();
				}
				return;
			} catch (Exception e) {
				return;
			}
		case 5:
			return;
		case 10:
			return;
		case 15:
			return;
		case 20:
			return;
		case 30:
			try {
				if (musicEnabled && !musicStarted && !introPlayed) {
					musicPlaying = MusicPlayer.stopMusic(musicPlaying);
					musicPlaying = musicPlayer.loadMidi("/Intro.mid", -1, musicVolume);
					musicPlaying = MusicPlayer.play();
				}
				return;
			} catch (Exception e) {
				return;
			}
		case 90:
			// Exceptions from loading the draw tune are not caught here and end the rest of that
			// tick through tick's catch.
			if (!Deck.menuOpen && musicEnabled && !musicStarted) {
				musicPlaying = musicPlayer.loadMidi("/Draw.mid", -1, musicVolume);
				musicPlaying = MusicPlayer.play();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pause freezes every animation: in state 5 only holdPause runs, and tick with its counters
	 * waits until the resume key restores the saved state.
	 */
	public final void update() {
		try {
			if (screenState != 5) {
				tick();
				return;
			}
			holdPause();
			return;
		} catch (Exception e) {
			return;
		}
	}

	private void holdPause() {
		screenState = 5;
	}

	/**
	 * Advances one frame: music upkeep, then each active animation counter in a fixed order, then
	 * the step for the current state. Later blocks see fields the earlier ones changed this tick,
	 * so moving a block can shift an animation by one tick.
	 */
	private void tick() {
		try {
			frameCounter++;
			System.gc();
			updateMusic();
			// restart the menu tune once the player has stopped
			if (MusicPlayer.player != null && MusicPlayer.player.getState() != Player.STARTED) {
				// The splash also gets the menu tune, not the intro, once the player stops; each
				// restart is counted in menuReloadCount.
				if (screenState == 30) {
					try {
						menuReloadCount++;
						musicPlaying = MusicPlayer.stopMusic(musicPlaying);
						musicPlaying = musicPlayer.loadMidi("/Menu.mid", -1, musicVolume);
						musicPlaying = MusicPlayer.play();
					} catch (Exception e) {
					}
				} else if (screenState == 1 || screenState == 40 || screenState == 50 || screenState == 55 || screenState == 60
						|| screenState == 70 || screenState == 80 || screenState == 160 || screenState == 85) {
					try {
						menuReloadCount++;
						musicPlaying = MusicPlayer.stopMusic(musicPlaying);
						musicPlaying = musicPlayer.loadMidi("/Menu.mid", -1, musicVolume);
						musicPlaying = MusicPlayer.play();
					} catch (Exception e) {
					}
				}
			}
			// Every state except 65 keeps TarotMidlet.tickDelay at 3500; state 65 raises it to
			// 10000 while it reloads languages.
			if (screenState != 65 && TarotMidlet.tickDelay != 3500) {
				TarotMidlet.tickDelay = 3500;
			}
			// The fade steps one image per tick with a 20 ms sleep; a fade starting below 12 ends
			// on reaching 12, while one starting at 12 or above loops 13 to 18 until fadeActive is
			// cleared, as the state 30 fire key does.
			if (fadeActive) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
				}
				fadeFrame++;
				if (fadeFrame == 19) {
					fadeFrame = 13;
				} else if (fadeFrame == 12) {
					blinkEnabled = true;
					fadeActive = false;
				}
			}
			if (dealing) {
				// Deal frames 1, 2 and 3 load cards 0, 1 and 2, and frames 0 and 4 load nothing,
				// so the deal takes five ticks before state 100 starts the 16-tick transition to
				// 120.
				if (dealFrame > 0 && dealFrame < 4) {
					try {
						Deck.resultView.loadCard(Deck.chosenCards[dealFrame - 1], dealFrame - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dealFrame++;
				if (dealFrame == 5) {
					dealFrame = 0;
					dealing = false;
					screenState = 100;
					showBackdrop = false;
					transitionPending = true;
					musicPlaying = MusicPlayer.stopMusic(musicPlaying);
				}
			}
			// The wobble offset climbs from 0 to 2, falls to -35 and snaps back to 0, a 39-tick
			// cycle.
			if (wobbleActive) {
				wobbleOffset += wobbleStep;
				if (wobbleOffset == 2) {
					wobbleStep = -1;
				}
				if (wobbleOffset == -35) {
					wobbleOffset = 0;
					wobbleStep = 1;
				}
			}
			// blinkFrame climbs to 14, then loops 8 to 13, toggling flashOn on each loop; after 7
			// loops the blink ends with flashOn set and hands over to the wobble.
			if (blinkActive) {
				blinkFrame++;
				if (blinkFrame == 14) {
					blinkFrame = 8;
					blinkCycles++;
					flashOn = !flashOn;
					if (blinkCycles == 7) {
						blinkCycles = 0;
						blinkFrame = 0;
						blinkActive = false;
						flashOn = true;
						wobbleActive = true;
					}
				}
			}
			// The reveal completes on the first or second tick, since animFrame is pinned to 5
			// after the check and the next tick reaches 6; on the revealing tick animFrame is also
			// left at 5, not 0. Once all three bonus flags are set and the reveal is done, the
			// blink starts.
			if (revealPending) {
				Deck.animFrame++;
				if (Deck.animFrame == 6) {
					Deck.animFrame = 0;
					screenState = 120;
					revealPending = false;
					Deck.revealed[Deck.cursor] = true;
				}
				Deck.animFrame = 5;
				if (CardView.bonusFlags[0] && CardView.bonusFlags[1] && CardView.bonusFlags[2] && !revealPending) {
					blinkActive = true;
				}
			}
			// From 0, blinkOn first flips after 5 ticks and then every 4, because the timer
			// restarts at 1.
			if (blinkEnabled) {
				blinkTimer++;
				if (blinkTimer == 5) {
					blinkTimer = 1;
					blinkOn = !blinkOn;
				}
			}
			if (starsAnimating) {
				// Four star frames 12 px apart: 0, 12, 24 and 36.
				starFrameX += 12;
				if (starFrameX == 48) {
					starFrameX = 0;
				}
			}
			// The highlight cycles over 12 ticks and flips wheelDirection at its midpoint, which
			// also picks the sprite row in paintState; a wheel key sets both direction and frame
			// before this runs.
			if (highlightVisible) {
				highlightFrame++;
				if (highlightFrame == 6) {
					wheelDirection = -1;
				} else if (highlightFrame == 12) {
					wheelDirection = 1;
					highlightFrame = 0;
				}
			}
			if (pulsing) {
				iconPulse += pulseDirection;
				if (iconPulse == 12) {
					pulseDirection = -1;
				}
				if (iconPulse == -18) {
					iconPulse = 0;
					pulseDirection = 1;
				}
			}
			// Runs for two ticks after a wheel key; the second one unblocks input and shows the
			// highlight again.
			if (moveAnimating) {
				if (wheelDirection == -1) {
					if (loveSlot > 0) {
						loveSlot--;
					} else {
						loveSlot = 14;
					}
					if (wealthSlot > 0) {
						wealthSlot--;
					} else {
						wealthSlot = 14;
					}
					if (healthSlot > 0) {
						healthSlot--;
					} else {
						healthSlot = 14;
					}
					if (spiritualSlot > 0) {
						spiritualSlot--;
					} else {
						spiritualSlot = 14;
					}
					if (workSlot > 0) {
						workSlot--;
					} else {
						workSlot = 14;
					}
				} else if (wheelDirection == 1) {
					if (loveSlot < 14) {
						loveSlot++;
					} else {
						loveSlot = 0;
					}
					if (wealthSlot < 14) {
						wealthSlot++;
					} else {
						wealthSlot = 0;
					}
					if (healthSlot < 14) {
						healthSlot++;
					} else {
						healthSlot = 0;
					}
					if (spiritualSlot < 14) {
						spiritualSlot++;
					} else {
						spiritualSlot = 0;
					}
					if (workSlot < 14) {
						workSlot++;
					} else {
						workSlot = 0;
					}
				}
				moveFrames++;
				if (moveFrames == 2) {
					inputBlocked = false;
					highlightVisible = true;
					moveAnimating = false;
					moveFrames = 0;
				}
			}
			// slideDir alternates: the 1 phase lasts 8 ticks and, after the first, the -1 phase
			// lasts 7, because the counter restarts at 0 after -1 but at 1 after 1.
			if (animatingCard) {
				cardCycleCount++;
				switch (Deck.slideDir) {
				case -1:
					if (cardCycleCount > 7) {
						Deck.slideDir = 1;
						cardCycleCount = 0;
					}
					break;
				case 1:
					if (cardCycleCount > 7) {
						Deck.slideDir = -1;
						cardCycleCount = 1;
					}
					break;
				default:
					break;
				}
			}
			if (flashActive) {
				flashFrames++;
				if (flashFrames == 2) {
					flashActive = false;
				}
			}
			// animFrame rises by one each tick while the backdrop shows, with no bound here.
			if (showBackdrop) {
				Deck.animFrame++;
			}
			if (transitionPending) {
				transitionFrames++;
				if (transitionFrames == 16) {
					screenState = 120;
					transitionPending = false;
					transitionFrames = 0;
				}
			}
			// Clearing moves clearIndex down one card position per tick, skipping positions of
			// Deck.deck already set to -1, and keeps input blocked; on reaching 0 the reading
			// starts and the index returns to 15.
			if (clearingActive) {
				clearIndex--;
				inputBlocked = true;
				while (Deck.deck[clearIndex] == -1 && clearIndex != 0) {
					clearIndex--;
				}
				if (clearIndex == 0) {
					clearingActive = false;
					clearIndex = 15;
					inputBlocked = false;
					Deck.reading = true;
				}
			}
			// A flip lasts five ticks, after which the finger is placed at the flipped slot,
			// offset by 17 percent of the finger image width; a 40 px finger gives 6 px, so slot 0
			// sits at x 82.
			if (cardFlipping) {
				inputBlocked = true;
				flipFrames++;
				if (flipFrames == 5) {
					flipFrames = 0;
					cardFlipping = false;
					inputBlocked = false;
					if (Deck.cursor == 1) {
						Deck.cursorX = 11 + Assets.fingerImage.getWidth() * 17 / 100;
						Deck.cursorY = 70;
					} else if (Deck.cursor == 0) {
						Deck.cursorX = 88 - Assets.fingerImage.getWidth() * 17 / 100;
						Deck.cursorY = 52;
					} else if (Deck.cursor == 2) {
						Deck.cursorX = 121 + Assets.fingerImage.getWidth() * 17 / 100;
						Deck.cursorY = 70;
					} else if (Deck.cursor == 3) {
						Deck.cursorX = 88 - Assets.fingerImage.getWidth() * 17 / 100;
						Deck.cursorY = 158;
					}
				}
			}
			// After five ticks the cursor returns to slot 0 at the top centre.
			if (resetActive) {
				inputBlocked = true;
				resetFrame++;
				if (resetFrame == 5) {
					resetActive = false;
					inputBlocked = false;
					starFrameX = 0;
					resetFrame = 0;
					Deck.cursor = 0;
					Deck.cursorX = 88 - Assets.fingerImage.getWidth() * 17 / 100;
					Deck.cursorY = 52;
				}
			}
			// After five ticks, with fewer than three cards picked the cursor moves to the next
			// slot; the third pick starts the reset animation instead, which keeps input blocked
			// until it ends.
			if (cardPlacing) {
				inputBlocked = true;
				placeFrames++;
				if (placeFrames == 5) {
					cardPlacing = false;
					if (Deck.pickedCount < 3) {
						Deck.advanceCursor();
						inputBlocked = false;
					} else if (Deck.pickedCount == 3) {
						resetActive = true;
					}
				}
			}
			if (CardView.reloadPending) {
				// reload the drawn cards in the newly chosen language
				for (int i = 0; i < 3; i++) {
					CardView.loaded[i] = false;
					CardView.bonusTexts[i] = "";
					Deck.resultView.loadCard(Deck.chosenCards[i], i);
				}
				CardView.reloadPending = false;
			}
			switch (screenState) {
			case 10:
				// One asset batch per tick until loadStep reaches 100; then a saved language or a
				// single language skips the picker (15) and goes to the music question (20).
				Assets.loadNextBatch();
				if (Assets.loadStep == 100) {
					loadSavedLanguage();
					if (singleLanguage) {
						screenState = 20;
					} else if (hasSavedLanguage) {
						screenState = 20;
					} else {
						screenState = 15;
					}
					Assets.unloadLogo();
					inputBlocked = false;
					starsAnimating = true;
					break;
				}
				return;
			case 40:
			case 60:
			case 70:
			case 85:
				// animTick cycles 0 to 19 and is passed to the menu and text renderers.
				animTick++;
				if (animTick == 20) {
					animTick = 0;
				}
				break;
			case 41:
				if (exitPending) {
					exitPending = false;
					screenState = 43;
					break;
				}
				return;
			case 50:
				if (stopMusicPending) {
					musicPlaying = MusicPlayer.stopMusic(musicPlaying);
					musicEnabled = false;
					optionTable[optionSetIndex][optionIndex] = 20;
					stopMusicPending = false;
					inputBlocked = false;
				}
				return;
			case 65:
				// State 65 frees the current language, reloads every language with the progress
				// bar, and at 100 goes to the music question if a language was just chosen, else
				// back to options.
				TarotMidlet.tickDelay = 10000;
				releaseLanguage(loadedLanguage);
				loadAllLanguages(true);
				loadedLanguage = languageIndex;
				if (loadProgress == 100) {
					if (languageChosen) {
						screenState = 20;
						languageChosen = false;
						return;
					}
					screenState = 50;
					break;
				}
				return;
			case 120:
				if (Deck.menuOpen) {
					animTick++;
					if (animTick == 20) {
						animTick = 0;
					}
					break;
				}
				return;
			default:
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the language stored under "langue": a record count of exactly 1 is taken as a saved
	 * choice, and its code is matched against the codes in languageTable[1], so saved "3" matches
	 * "03". With no match the indices keep their values. With no record and several languages
	 * nothing is loaded here; the picker loads them once a choice is made.
	 */
	private void loadSavedLanguage() {
		int stored = 0;
		try {
			stored = TarotMidlet.recordStore.getRecordCount();
		} catch (RecordStoreException e) {
		}
		if (stored == 1) {
			languageCode = Integer.parseInt(TarotMidlet.recordStore.getValue("langue"));
			hasSavedLanguage = true;
			for (int i = 0; i < languageTable[0].length; i++) {
				if (Integer.parseInt(languageTable[1][i]) == languageCode) {
					languageIndex = i;
					loadedLanguage = i;
					menuSelection = languageIndex;
					break;
				}
			}
			loadAllLanguages(false);
			return;
		}
		if (singleLanguage) {
			loadAllLanguages(false);
		}
	}

	/**
	 * Several languages are all loaded at once, so later language switches need no reload; with
	 * one language only that one is read. An exception that escapes loadLanguage is printed and
	 * skips the languages not yet loaded.
	 */
	private void loadAllLanguages(boolean showProgress) {
		try {
			if (!singleLanguage) {
				for (int i = 0; i < languageCount; i++) {
					loadLanguage(i, showProgress);
				}
				return;
			}
			if (languageCode == -1) {
				loadLanguage(0, showProgress);
				return;
			}
			loadLanguage(languageIndex, showProgress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// looks for /0.txt to /5.txt and reads each language's name and labels
	private int scanLanguageFiles() {
		byte[] buffer = new byte[0];
		int found = 0;
		int[] fileNumbers = new int[6];
		for (int file = 0; file < 6; file++) {
			try {
				InputStream in;
				if ((in = getClass()
						.getResourceAsStream(new StringBuffer().append("/").append(file).append(".txt").toString()))
						!= null) {
					found++;
					fileNumbers[found - 1] = file;
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Row 0 holds display names, row 1 codes as text and row 2 resource paths, with one column
		// per file found.
		languageTable = new String[3][found];
		Assets.selectLabels = new String[found];
		Assets.loadingLabels = new String[found];
		int index = 0;
		try {
			for (; index < found; index++) {
				try {
					InputStream in = getClass()
							.getResourceAsStream(new StringBuffer().append("/").append(fileNumbers[index]).append(".txt").toString());
					// Entries 0:, 9: and 30: must each end with ';'. If an entry is missing,
					// substring throws, the outer catch ends the loop, and the remaining languages
					// keep null names.
					buffer = CardRenderer.readAll(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String text = new String(buffer);
				buffer = null;
				int nameStart = text.indexOf("0:");
				String nameEntry = text.substring(nameStart, text.indexOf(";", nameStart));
				languageTable[0][index] = nameEntry.substring(2);
				languageTable[1][index] = new StringBuffer().append("0").append(fileNumbers[index]).toString();
				languageTable[2][index] = new StringBuffer().append("/").append(fileNumbers[index]).append(".txt").toString();
				int labelStart = text.indexOf("9:");
				String labelEntry = text.substring(labelStart, text.indexOf(";", labelStart));
				Assets.selectLabels[index] = labelEntry.substring(2);
				int secondaryStart = text.indexOf("30:");
				String secondaryEntry = text.substring(secondaryStart, text.indexOf(";", secondaryStart));
				// The 30: prefix is three characters, hence substring(3) where the two-character
				// prefixes use substring(2).
				Assets.loadingLabels[index] = secondaryEntry.substring(3);
				System.gc();
			}
		} catch (Exception e) {
		}
		return found;
	}

	// parses "id:text;" entries of one language file
	private void loadLanguage(int language, boolean showProgress) {
		// Progress is entries parsed times 100 over totalEntries, capped at 100; totalEntries
		// takes the count of the first completed load, so with 80 entries, 40 parsed shows 50.
		loadProgress = 0;
		int entries = 0;
		try {
			byte[] buffer = new byte[0];
			int position = 0;
			try {
				InputStream in = getClass().getResourceAsStream(languageTable[2][language]);
				buffer = CardRenderer.readAll(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String text = new String(buffer);
			boolean more = true;
			// A row released by releaseLanguage is null and is recreated here with 90 slots; entry
			// ids outside the row throw and are skipped by the catch below.
			if (Assets.languageTexts[language] == null) {
				Assets.languageTexts[language] = new String[90];
			}
			while (more) {
				try {
					// An entry is "id:text;". The next entry is expected 3 characters after the
					// ';', which leaves two separator characters between entries. A malformed
					// entry is skipped but still counted, and parsing stops when no ':' remains or
					// an entry has no closing ';'.
					entryIndex = Integer.parseInt(text.substring(position, text.indexOf(":", position)));
					Assets.languageTexts[language][entryIndex] = text.substring(text.indexOf(":", position) + 1, text.indexOf(";", position));
				} catch (Exception e) {
				}
				entries++;
				if (showProgress) {
					loadProgress = entries * 100 / totalEntries;
					if (loadProgress > 100) {
						loadProgress = 100;
					}
					canvas.repaint();
				}
				// With ';' at 7 the next entry is read from 10; when no ';' remains indexOf gives
				// -1, position becomes 2 and the loop stops.
				position = text.indexOf(";", position) + 3;
				if (position < 3 || text.indexOf(":", position) == -1) {
					more = false;
				}
			}
			System.gc();
		} catch (Exception e) {
		}
		// Long texts are split into per-language pages; for ids 27, 28, 29, 31, 6 and 33 the
		// source string is dropped afterwards, while ids 35, 37, 38 and 39 stay in languageTexts.
		CardRenderer.splitPages(Assets.aboutTexts, Assets.languageTexts, 27, false, language);
		Assets.languageTexts[language][27] = null;
		CardRenderer.splitPages(Assets.helpTexts, Assets.languageTexts, 28, false, language);
		Assets.languageTexts[language][28] = null;
		CardRenderer.splitPages(Assets.creditsTexts, Assets.languageTexts, 29, false, language);
		Assets.languageTexts[language][29] = null;
		CardRenderer.splitPages(Assets.themeHintTexts, Assets.languageTexts, 31, false, language);
		Assets.languageTexts[language][31] = null;
		CardRenderer.splitPages(Assets.pauseTexts, Assets.languageTexts, 6, false, language);
		Assets.languageTexts[language][6] = null;
		CardRenderer.splitPages(Assets.beforeReadingTexts, Assets.languageTexts, 33, false, language);
		Assets.languageTexts[language][33] = null;
		CardRenderer.splitPages(Assets.thanksTexts, Assets.languageTexts, 35, false, language);
		CardRenderer.splitPages(Assets.readyTexts, Assets.languageTexts, 37, false, language);
		CardRenderer.splitPages(Assets.seeYouSoonTexts, Assets.languageTexts, 38, false, language);
		CardRenderer.splitPages(Assets.comeBackSoonTexts, Assets.languageTexts, 39, false, language);
		// Only the first completed load sets totalEntries, so later progress bars use that count.
		if (totalEntries == -1) {
			totalEntries = entries;
		}
	}

	/**
	 * Nulls one language's strings and rows so they can be collected before a reload; the thanks,
	 * ready, see-you and come-back pages are not cleared here. The cleared rows stay null until
	 * the language is loaded again.
	 */
	private static void releaseLanguage(int language) {
		if (Assets.languageTexts[language] != null) {
			for (int i = 0; i < Assets.languageTexts[language].length; i++) {
				Assets.languageTexts[language][i] = null;
			}
		}
		if (Assets.helpTexts[language] != null) {
			for (int i = 0; i < Assets.helpTexts[language].length; i++) {
				Assets.helpTexts[language][i] = null;
			}
		}
		Assets.helpTexts[language] = null;
		if (Assets.aboutTexts[language] != null) {
			for (int i = 0; i < Assets.aboutTexts[language].length; i++) {
				Assets.aboutTexts[language][i] = null;
			}
		}
		Assets.aboutTexts[language] = null;
		if (Assets.creditsTexts[language] != null) {
			for (int i = 0; i < Assets.creditsTexts[language].length; i++) {
				Assets.creditsTexts[language][i] = null;
			}
		}
		Assets.creditsTexts[language] = null;
		if (Assets.themeHintTexts[language] != null) {
			for (int i = 0; i < Assets.themeHintTexts[language].length; i++) {
				Assets.themeHintTexts[language][i] = null;
			}
		}
		Assets.themeHintTexts[language] = null;
		if (Assets.pauseTexts[language] != null) {
			for (int i = 0; i < Assets.pauseTexts[language].length; i++) {
				Assets.pauseTexts[language][i] = null;
			}
		}
		Assets.pauseTexts[language] = null;
		if (Assets.beforeReadingTexts[language] != null) {
			for (int i = 0; i < Assets.beforeReadingTexts[language].length; i++) {
				Assets.beforeReadingTexts[language][i] = null;
			}
		}
		Assets.beforeReadingTexts[language] = null;
		Assets.languageTexts[language] = null;
		System.gc();
	}

	/**
	 * Puts the spread menu back into the order it is declared with.
	 */
	public static void resetSpreadMenu() {
		spreadMenuOptions[0] = 32;
		spreadMenuOptions[1] = 21;
		spreadMenuOptions[2] = 13;
		spreadMenuOptions[3] = 17;
	}

	private void paintBeforeReading(final Graphics graphics) {
		CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, 0, 176, 208);
		graphics.drawImage(Assets.gameTitle, 88, 0, Graphics.TOP | Graphics.HCENTER);
		CardRenderer.drawBottomIndices(graphics, 11, -1);
		CardRenderer.drawPagedList(menuCursor, Assets.beforeReadingTexts[languageIndex], 2, graphics, 6, -45, 94, 199, 2, screenState, animTick);
		paintDots(graphics);
	}

	private void paintCredits(final Graphics graphics) {
		CardRenderer.drawClippedImage(graphics, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
		CardRenderer.drawPagedList(menuCursor, Assets.creditsTexts[languageIndex], 2, graphics, 6, 0, 94, 199, 2, screenState, animTick);
		paintDots(graphics);
		CardRenderer.drawBottomIndices(graphics, -1, 8);
	}

	/**
	 * Returns everything a reading changed to its starting value and picks where to go: the main
	 * menu when returnToPlay is set, the theme wheel when Deck.phase is 1, otherwise the state is
	 * left as it is. The deck is rebuilt as cards 1 to 22 and shuffled, and every CardView slot is
	 * emptied so no image or text of the last reading remains.
	 */
	private static void resetReading() {
		// Cheat mode clears the arrays created by the cheat deal in state 80.
		if (cheatEnabled) {
			for (int i = 0; i < Deck.pickCounts.length; ++i) {
				Deck.pickCounts[i] = -1;
			}
			for (int x = 0; x < Deck.bonusCardTexts.length; ++x) {
				for (int j = 0; j < Deck.bonusCardTexts[x].length; ++j) {
					Deck.bonusCardTexts[x][j] = "";
				}
			}
		}
		if (returnToPlay) {
			screenState = 40;
			themePosition = 0;
			returnToPlay = false;
		} else if (Deck.phase == 1) {
			screenState = 80;
			highlightVisible = true;
			themePosition = 4;
		}
		showBackdrop = false;
		starsAnimating = true;
		animatingCard = false;
		hasProgress = false;
		flashOn = false;
		loveSlot = 0;
		workSlot = 3;
		spiritualSlot = 6;
		healthSlot = 9;
		wealthSlot = 12;
		Deck.revealed[0] = false;
		Deck.revealed[1] = false;
		Deck.revealed[2] = false;
		Deck.menuOpen = false;
		Deck.overlayShown = false;
		Deck.reading = false;
		Deck.allPicked = false;
		Deck.hasPicked = false;
		Deck.secondPicked = false;
		Deck.hinted = new boolean[] { false, false, false };
		Deck.detailShown = new boolean[] { false, false, false };
		Deck.chosenCards = new int[] { 0, 0, 0 };
		Deck.pickedCount = 0;
		Deck.animFrame = 0;
		// Cursor 8 puts the finger at x 72, 9 px per cursor step, on the row at y 145.
		Deck.cursor = 8;
		Deck.cursorX = 9 * Deck.cursor;
		Deck.cursorY = 145;
		Deck.hinted = new boolean[] { false, false, false };
		for (int i = 0; i < 15; ++i) {
			Deck.cardFaces[i] = CardRenderer.randomIndex(5, Deck.random);
		}
		Deck.deck = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21, 22 };
		Deck.shuffleDeck();
		CardView.loaded = new boolean[] { false, false, false };
		CardView.bonusFlags = new boolean[] { false, false, false };
		CardView.currentImage = null;
		CardView.cardImages = new Image[] { null, null, null };
		CardView.texts = new String[] { "", "", "" };
		CardView.bonusTexts = new String[] { "", "", "" };
		CardView.titles = new String[] { "", "", "" };
		CardView.numbers = new String[] { "", "", "" };
		CardView.imageNames = new String[] { "", "", "" };
		CardView.selectedCard = -1;
	}

	/**
	 * Pausing is refused during loading (10) and the language picker (15), and state 5 itself is
	 * never saved, so pausing twice keeps the first saved state for the resume key.
	 */
	public final void pause() {
		try {
			if (savedState == 10 || savedState == 15 || screenState == 10 || screenState == 15) {
				return;
			}
			MusicPlayer.stopAndClose();
			musicPlaying = MusicPlayer.stopMusic(musicPlaying);
			if (screenState != 5) {
				savedState = screenState;
			}
			screenState = 5;
			if (Deck.overlayShown) {
				Deck.overlayShown = false;
			}
			return;
		} catch (Exception ex) {
			return;
		}
	}

	public static TarotMidlet tarotMidlet;
	/**
	 * Set when music must stop on the options screen; tick in state 50 performs the stop and
	 * clears it.
	 */
	public static boolean stopMusicPending = false;
	public static int menuReloadCount = 0;
	public static int[] themeTextIds = new int[5];
	/**
	 * -1 until the first language load finishes, then the entry count that progress is divided by.
	 */
	public static int totalEntries = -1;
	public static int entryIndex = 0;
	/**
	 * Highlighted row in the language lists of states 15 and 55; wraps over languageCount.
	 */
	public static int menuSelection = 0;
	/**
	 * Language shown; loadedLanguage is the one releaseLanguage frees before a reload.
	 */
	public static int languageIndex = 0;
	public static int loadedLanguage = 0;
	public static int languageCode;
	public static boolean singleLanguage;
	public static boolean hasSavedLanguage = false;
	public static boolean languageChosen = false;
	public static String[][] languageTable;
	public static int menuCursor = 0;
	public static int pausePage = 0;
	/**
	 * -1 means nothing saved; pause fills it and the resume key restores and clears it.
	 */
	public static int savedState = -1;
	public static int screenState = -1;
	/**
	 * Selected slot in menuOptions; it stays at 1 while the six-entry menu rotates.
	 */
	public static int menuIndex = 1;
	/**
	 * final fixes only the reference; rotateLeft and rotateRight reorder the entries in place.
	 */
	public static final byte[] menuOptions = { 17, 12, 14, 13, 15, 16 };
	public static int spreadMenuIndex = 1;
	public static byte[] spreadMenuOptions = { 32, 21, 13, 17 };
	public static int optionSetIndex = 0;
	public static int optionIndex = 0;
	/**
	 * Row 0 holds the language entry 18, row 1 adds the music entry and row 2 holds only the music
	 * entry, which is 19 when on and 20 when off. musicEnabled is still false when this
	 * initializer runs, so both rows start with 20.
	 */
	public static byte[][] optionTable = { { 18 }, { 18, GameState.musicEnabled ? (byte) 19 : (byte) 20 },
			{ GameState.musicEnabled ? (byte) 19 : (byte) 20 } };
	public static String midletVersion = "";
	public static String gmgId = "";
	public static boolean hasProgress;
	public static boolean introPlayed;
	public static boolean returnToPlay;
	public static boolean showBackdrop;
	public static boolean starsAnimating;
	public static boolean transitionPending;
	public static boolean blinkEnabled;
	public static boolean revealPending;
	public static boolean animatingCard;
	public static boolean moveAnimating;
	public static boolean pulsing;
	public static boolean highlightVisible;
	public static boolean flashActive;
	public static boolean clearingActive;
	public static boolean cardFlipping;
	public static boolean cardPlacing;
	public static boolean fadeActive;
	public static boolean dealing;
	public static boolean resetActive;
	public static boolean blinkActive;
	public static boolean wobbleActive;
	public static boolean blinkOn;
	public static boolean flashOn;
	public static boolean inputBlocked;
	public static boolean musicPlaying;
	public static boolean exitRequested;
	public static boolean bonusAvailable;
	public static int cheatIndex;
	public static int blinkCycles;
	public static int blinkFrame;
	public static int pulseDirection;
	public static int colorStage;
	public static int starFrameX;
	public static int transitionFrames;
	public static int blinkTimer;
	public static int cardCycleCount;
	public static int moveFrames;
	public static int iconPulse;
	public static int highlightFrame;
	public static int flashFrames;
	public static int clearIndex;
	public static int flipFrames;
	public static int placeFrames;
	public static int fadeFrame;
	public static int resetFrame;
	public static int dealFrame;
	public static int wobbleOffset;
	public static int wobbleStep;
	public static int animTick;
	public static final byte[] cheatCode;
	public static boolean cheatEnabled;
	public static int cheatStep;
	/**
	 * 1 or -1 after a wheel key or the highlight midpoint, 0 before either; it sets both the
	 * wheel's step direction and the highlight sprite row.
	 */
	private static int wheelDirection;
	/**
	 * Wheel slots 0 to 14 for each icon; slot 0 is the front, animated position, and the start
	 * values 0, 3, 6, 9 and 12 keep the icons three apart.
	 */
	public static int loveSlot;
	public static int workSlot;
	public static int spiritualSlot;
	public static int healthSlot;
	public static int wealthSlot;
	/**
	 * Eighteen dot positions; paintDots draws indices 0 to 4, 6 to 10 and 12 to 16.
	 */
	private static int[] dotX;
	private static int[] dotY;
	private static int[] paletteColors;
	private static int captionY;
	/**
	 * 0 off the wheel and 4 to 8 on it, each value naming one caption.
	 */
	public static int themePosition;
	public static boolean musicEnabled;
	private static int musicVolume;
	public static MusicPlayer musicPlayer;
	public static boolean musicStarted;
	public static int languageCount;
	/**
	 * 0 to 100 during a language load that shows progress.
	 */
	public static int loadProgress;
	public static int frameCounter;
	public static Deck cardGame;
	/**
	 * Picks where the play entry leads: 0 the reading text, 1 the ready screen, 2 the thanks
	 * screen.
	 */
	public static byte cardMode;
	/**
	 * Set in state 41 and consumed by tick, which then moves to state 43.
	 */
	public static boolean exitPending;

	static {
		introPlayed = false;
		returnToPlay = false;
		// Raw key codes matched in state 80 before remapping: #, 2, 1, 3, 8, #.
		cheatCode = new byte[] { Canvas.KEY_POUND, Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM8, Canvas.KEY_POUND };
		loveSlot = 0;
		workSlot = 3;
		spiritualSlot = 6;
		healthSlot = 9;
		wealthSlot = 12;
		dotX = new int[18];
		dotY = new int[18];
		paletteColors = new int[9];
		loadProgress = 0;
		cardMode = 0;
		exitPending = false;
	}

}
