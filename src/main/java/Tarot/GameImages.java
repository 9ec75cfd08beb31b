package Tarot;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Shared images, loaded one group at a time by loadNextAssets.
 */
public final class GameImages {
    // ========== GESTION TEXTES ==========
    public static String[][] languageTexts;
    public static String[][] fortuneTextsB;
    public static String[][] fortuneTextsC;
    public static String[][] fortuneTextsD;
    public static String[][] fortuneTextsE;
    public static String[][] fortuneTextsF;
    public static String[][] fortuneTextsG;
    public static String[][] fortuneTextsH;
    public static String[][] fortuneTextsI;
    public static String[][] fortuneTextsJ;
    public static String[][] fortuneTextsK;

    // ========== NOMS ET CHEMINS ==========
    public static String[]        selectLabels;
    public static String[]        loadingLabels;
    
    // ========== GESTION CHARGEMENT ==========
    // Étape courante du chargement progressif des ressources (0, 5, 10, ... 95) — avancée de 5 par étape de loadNextAssets()
    public static int             loadStep                = 0;
    // Planches d'icônes de catégorie (icons_1 à icons_3) — chargées à l'étape 10
    public static Image[]         iconImages;
    public static Image[]         spriteImages;
    public static Image[]         extraImages;

    // ========== IMAGES UI/UX ==========
    // Planche d'étoiles dorées (frames de 12 px)
    public static Image           goldStarsImage;
    // Planche d'étoiles bleues (même format que goldStarsImage)
    public static Image           blueStarsImage;
    // Image de sélection/surbrillance
    public static Image           selectionImage;
    // Image du fond d'écran principal
    public static Image           background;
    // Image de l'écran de démarrage (splash screen)
    public static Image           splashImage;
    // Image du résumé d'une lecture de tarot
    public static Image           summaryImage;
    // Image du titre du jeu
    public static Image           titleImage;
    // Image du logo — chargée par loadLogo()
    public static Image           logoImage;
    // Image d'indicateur visuel (doigt)
    public static Image           fingerImage;
    // Planche des cartes
    public static Image           cardsImage;
    // Image de fond pour le texte descriptif des cartes
    public static Image           backgroundTextImage;
    // Image de parchemin affichée derrière les textes de bonus
    public static Image           scrollImage;
    // Image du pentacle
    public static Image           pentacleImage;
    // Planches de police bitmap (font1 à font3)
    public static Image[]         fontImages;
    // Image d'animation de carte
    public static Image           animeCardImage;
    // Image des flèches directionnelles
    public static Image           arrowsImage;

    // ========== PARAMÈTRES ==========
    public static int listIndex;
    public static int loadStepSize;
    
    static {
        // Three icon sheets and three font sheets, matching the indices used when loading them.
        iconImages = new Image[3];
        spriteImages = new Image[20];
        fontImages = new Image[3];
        
        listIndex = 0;
        loadStepSize = 5;
    }

        /**
     * Charge l'image du logo.
     */
public static final void loadLogo() {
        try {
            // On failure the trace is printed and logoImage stays null.
            logoImage = Image.createImage("/IP4U.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Charge le groupe de ressources de l'étape courante puis passe à l'étape suivante.
     */
public static void loadNextAssets() {
        try {
            // Loads one group per call. loadStep moves from 0 in steps of 5 and reaches 100 after
            // 20 calls, after which calls do nothing. An IOException skips the increment, so the
            // same group is retried on the next call.
            switch (loadStep) {
            case 0:
                // Load font images
                int index = 0;
                // Font files are numbered from 1: indices 0 to 2 load font1 to font3.
                while (index < fontImages.length) {
                    final StringBuffer font = new StringBuffer();
                    font.append("/font").append(index + 1).append(".png");
                    fontImages[index] = Image.createImage(font.toString());
                    ++index;
                }
                loadStep += 5;
                break;
                
            case 5:
                // Both star sheets hold 12-pixel frames, which CardInfo.paint steps through.
                goldStarsImage = Image.createImage("/stars_gold.png");
                blueStarsImage = Image.createImage("/stars_blue.png");
                background = Image.createImage("/background.png");
                loadStep += 5;
                break;
                
            case 10:
                // Three sheets, matching the three-slot iconImages array and the 0 to 2 clamp in
                // CardInfo.paint.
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
                
            // Groups with nothing to load still advance, which keeps the number of calls fixed at
            // 20.
            case 20:
                loadStep += 5;
                break;
                
            case 25:
                // This group catches its own failure, so loading moves on even without
                // anime_card.png.
                try {
                    animeCardImage = Image.createImage("/anime_card.png");
                } catch (Exception ex) {
                    System.out.println(" 11 error : ");
                }
                loadStep += 5;
                break;
                
            case 30:
                backgroundTextImage = Image.createImage("/background_text.png");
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
                splashImage = Image.createImage("/splashscreen.png");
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
                
            // The last step lifts loadStep to 100; from then on every call falls into default.
            case 95:
                loadStep += 5;
                return;

            default:
                return;
            }
        } catch (IOException ex) {}
    }
    
    /**
     * Libère l'image du logo.
     */
public static final void releaseLogo() {
        // The reference is dropped before collectGarbage so that the logo's memory can be
        // reclaimed.
        logoImage = null;
        CardRenderer.collectGarbage();
    }

}
