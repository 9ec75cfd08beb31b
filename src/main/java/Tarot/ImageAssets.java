/*
 * Holds the images and text tables shared across the game as static fields and loads the images in
 * stages. loadLogo and releaseLogo bracket the logo's lifetime. loadNextAssets is called
 * repeatedly; each call performs the one step selected by loadStep, which counts in multiples of 5
 * up to 100, so the caller can show progress between calls.
 */
package Tarot;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAssets
{
  public static String[][] languageTexts;
  public static String[][] helpTexts;
  public static String[][] aboutTexts;
  public static String[][] creditsTexts;
  public static String[][] themeHintTexts;
  public static String[][] pauseTexts;
  public static String[][] beforeReadingTexts;
  public static String[][] thanksTexts;
  public static String[][] readyTexts;
  public static String[][] seeYouSoonTexts;
  public static String[][] comeBackSoonTexts;
  
  public static String[] selectLabels;
  
  public static String[] loadingLabels;
  /**
   * Progress counter from 0 to 100 in steps of 5; at 100 no case matches and further calls do
   * nothing.
   */
  public static int loadStep = 0;
  
  /**
   * Three display lines for the pause screen, the last one empty.
   */
  public static String[] pauseMessage = { "GAME INTERRUPTED,", "PRESS 5 TO RESUME", "" };
  public static Image[] iconImages = new Image[3];
  public static Image[] largeImages = new Image[20];
  public static Image[] smallImages;
  public static Image goldStarsImage;
  public static Image blueStarsImage;
  public static Image selectionImage;
  public static Image backgroundImage;
  public static Image splashImage;
  
  public static Image summaryImage;
  public static Image titleImage;
  public static Image logoImage;
  public static Image fingerImage;
  public static Image cardsImage;
  public static Image textBackgroundImage;
  public static Image pentacleImage;
  public static Image[] fontImages = new Image[3];
  public static Image arrowsImage;
  
  public static int loadIndex = 0;
  public static int stepSize = 5;
  
  public static final void loadLogo()
  {
    try
    {
      logoImage = Image.createImage("/IP4U.png");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  // Loads one batch of images per call and advances loadStep by 5
  public static void loadNextAssets()
  {
    // If any createImage in a step throws IOException, it is swallowed and loadStep is not
    // advanced, so the next call repeats the whole step from its first image.
    try
    {
      // Steps with nothing to load still advance, so the counter climbs at a steady rate; 20 calls
      // take it from 0 to 100.
      switch (loadStep)
      {
      case 0: 
        for (int i = 0; i < fontImages.length; i++)
        {
          // Loads /font1.png to /font3.png into the three font slots.
          StringBuffer sb = new StringBuffer();sb.append("/font");sb.append(i + 1);sb.append(".png");
          fontImages[i] = Image.createImage(sb.toString());
        }
        loadStep += 5;
        break;
      case 5: 
        goldStarsImage = Image.createImage("/stars_gold.png");
        blueStarsImage = Image.createImage("/stars_blue.png");
        backgroundImage = Image.createImage("/background.png");
        loadStep += 5;
        break;
      case 10: 
        iconImages[0] = Image.createImage("/icons_1.png");
        iconImages[1] = Image.createImage("/icons_2.png");
        iconImages[2] = Image.createImage("/icons_3.png");
        loadStep += 5;
        break;
      case 15: 
        titleImage = Image.createImage("/game_title.png");
        arrowsImage = Image.createImage("/fleches.png");
        loadStep += 5;
        break;
      case 20: 
        loadStep += 5;
        break;
      case 25: 
        loadStep += 5;
        break;
      case 30: 
        textBackgroundImage = Image.createImage("/background_text.png");
        summaryImage = Image.createImage("/summary.png");
        loadStep += 5;
        break;
      case 35: 
        loadStep += 5;
        break;
      case 40: 
        loadStep += 5;
        break;
      case 45: 
        fingerImage = Image.createImage("/finger.png");
        cardsImage = Image.createImage("/cards.png");
        loadStep += 5;
        break;
      case 50: 
        loadStep += 5;
        break;
      case 55: 
        splashImage = Image.createImage("/splashscreen.png");
        loadStep += 5;
        break;
      case 60: 
        // Both corner images are created and their results discarded.
        Image.createImage("/right_corner.png");
        Image.createImage("/left_corner.png");
        loadStep += 5;
        break;
      case 65: 
        loadStep += 5;
        break;
      case 70: 
        pentacleImage = Image.createImage("/pentacle.png");
        selectionImage = Image.createImage("/selection.png");
        loadStep += 5;
        break;
      case 75: 
        loadStep += 5;
        break;
      case 80: 
        loadStep += 5;
        break;
      case 85: 
        loadStep += 5;
        break;
      case 90: 
        loadStep += 5;
        break;
      case 95: 
        // Step 95 ends loading at 100.
        loadStep += 5;
        return;
      }
    }
    catch (IOException e) {}
  }
  
  /**
   * Clears the reference before calling CardRenderer.collectGarbage, so the logo is no longer
   * reachable from here when that runs.
   */
  public static final void releaseLogo()
  {
    logoImage = null;
    
    CardRenderer.collectGarbage();
  }
}
