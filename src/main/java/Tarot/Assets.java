/*
 * Keeps the game's images, text tables and loading progress in public static fields, and fills the
 * images from PNG resources on the classpath. The logo has its own pair of calls, loadLogo and
 * unloadLogo. Everything else is loaded by repeated calls to loadNextBatch, one stage per call,
 * with loadStep recording which stage comes next. The String tables are declared here without
 * values.
 */
package Tarot;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Assets {

    public Assets() { }

    /**
     * If the resource can't be read, the stack trace is printed and logoImage keeps whatever it
     * held before.
     */
    public static final void loadLogo() {
        try {
            logoImage = Image.createImage("/IP4U.png");
        }
        catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Runs the stage named by loadStep and then adds 5, so twenty calls walk stages 0, 5, and so
     * on up to 95. After that loadStep is 100, matches no case, and the call does nothing. Some
     * stages load nothing and only advance. If a load throws IOException, the add for that stage
     * is skipped and the exception is dropped, so the next call retries the same stage.
     */
    public static void loadNextBatch() {
        try {
            // A loadStep that is not a multiple of 5 from 0 to 95, say 3, lands in default and is
            // never advanced here.
            switch(loadStep) {
            default:
                break;

            case 0:
                // Fills the three slots from /font1.png to /font3.png; slot i reads file number i
                // + 1.
                for(int i = 0; i < fontImages.length; i++)
                    fontImages[i] = Image.createImage("/font" + (i + 1) + ".png");

                // Reached only after all three fonts have loaded. A failure on the second font
                // leaves loadStep at 0, so the next call reloads the first font as well.
                loadStep += 5;
                break;

            case 5:
                goldStars = Image.createImage("/stars_gold.png");
                blueStars = Image.createImage("/stars_blue.png");
                background = Image.createImage("/background.png");
                loadStep += 5;
                break;

            case 10:
                iconImages[0] = Image.createImage("/icons_1.png");
                iconImages[1] = Image.createImage("/icons_2.png");
                iconImages[2] = Image.createImage("/icons_3.png");
                loadStep += 5;
                break;

            case 15:
                gameTitle = Image.createImage("/game_title.png");
                arrowImage = Image.createImage("/fleches.png");
                loadStep += 5;
                break;

            // Stages like this one load nothing and only advance, which keeps the stage count
            // fixed at twenty.
            case 20:
                loadStep += 5;
                break;

            case 25:
                loadStep += 5;
                break;

            case 30:
                backgroundText = Image.createImage("/background_text.png");
                summaryImage = Image.createImage("/summary.png");
                loadStep += 5;
                break;

            case 35:
                scrollImage = Image.createImage("/scroll.png");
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
                splashScreen = Image.createImage("/splashscreen.png");
                loadStep += 5;
                break;

            case 60:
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

            // Last stage: after it loadStep is 100, which falls to default, so later calls change
            // nothing.
            case 95:
                loadStep += 5;
                break;
            }
        }
        catch(IOException ioexception) { }
    }

    /**
     * Drops the static reference so the logo image is no longer reachable through this field, then
     * calls CardRenderer.collectGarbage.
     */
    public static final void unloadLogo() {
        logoImage = null;
        CardRenderer.collectGarbage();
    }

    public static String languageTexts[][];
    public static String helpTexts[][];
    public static String aboutTexts[][];
    public static String creditsTexts[][];
    public static String themeHintTexts[][];
    public static String pauseTexts[][];
    public static String beforeReadingTexts[][];
    public static String thanksTexts[][];
    public static String readyTexts[][];
    public static String seeYouSoonTexts[][];
    public static String comeBackSoonTexts[][];
    public static String[] selectLabels;
    public static String[] loadingLabels;
    /**
     * Next stage for loadNextBatch: a multiple of 5 from 0, or 100 once stage 95 has run.
     */
    public static int loadStep = 0;
    public static String interruptMessages[] = {
        "GAME INTERRUPTED,", "PRESS 5 TO RESUME", ""
    };
    /**
     * Three icon strips loaded at stage 10; CardView picks one by GameState.iconPulse.
     */
    public static Image iconImages[] = new Image[3];
    public static Image smallImages[] = new Image[20];
    public static Image thumbnails[];
    public static Image goldStars;
    public static Image blueStars;
    public static Image selectionImage;
    public static Image background;
    public static Image splashScreen;
    public static Image summaryImage;
    public static Image gameTitle;
    public static Image logoImage;
    public static Image fingerImage;
    public static Image cardsImage;
    public static Image backgroundText;
    public static Image scrollImage;
    public static Image pentacleImage;
    public static Image arrowImage;
    /**
     * Filled at stage 0; its length of 3 sets how many font files are read.
     */
    public static Image fontImages[] = new Image[3];
    public static int frameCounter = 0;
    public static int stepSize = 5;

}
