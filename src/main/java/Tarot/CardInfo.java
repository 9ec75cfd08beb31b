package Tarot;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Card data for three slots, kept in static fields and filled from the card text resources.
 * Instances only reset the text arrays.
 */
public final class CardInfo {
    // Nom d'image lu après "image:" dans le fichier de la carte, utilisé pour charger /S_<nom>.png
    public static String imageName = "";
    // Valeur lue pour la catégorie courante, par slot (0→2) — choisit le nombre et la couleur des étoiles
    private static int[] cardValues = new int[3];
    // Images de la carte : une par slot (0→2) — chargées depuis S_<nom>.png
    public static Image[] cardImages = new Image[3];
    // Image du dos de carte (B_<nom>.png) du slot CardDeck.currentSlot
    public static Image backImage;
    // Noms d'image des cartes pour chaque slot (0→2)
    public static String[] cardImageNames = { "", "", "" };
    // Indique si le fichier de la carte a déjà été lu pour ce slot (0→2)
    public static boolean[] cardLoaded = { false, false, false };

    // Indicateurs par slot (0→2) consultés avant d'afficher les bonus
    public static boolean[] cardActive = { false, false, false };
    // Texte d'interprétation de la carte pour la catégorie courante, par slot
    public static String[] cardDescriptions;
    // Textes de bonus de chaque carte, concaténés et séparés par des espaces
    public static String[] cardBonuses;
    // Titre de la carte (après "titre:") pour chaque slot (0→2)
    public static String[] cardTitles;
    // Numéro de la carte (après "number:") pour chaque slot (0→2)
    public static String[] cardNumbers;
    // Slot de la carte en cours de chargement ou d'affichage (0→2)
    public static int selectedCard;
    // Coordonnée Y des textes de bonus sur l'écran de résumé
    public static int textY;
    // Identifiant de la carte qui a déclenché le bonus de la carte en position 0
    public static int bonusCard;
    public static boolean cardsReady = false;
    
    /**
     * Constructeur : initialise les tableaux de textes des cartes.
     */
    public CardInfo() {
        // These arrays are static, so every new instance clears the texts of all three slots.
        cardDescriptions = new String[]{ "", "", "" };
        cardBonuses = new String[]{ "", "", "" };
        cardTitles = new String[]{ "", "", "" };
        cardNumbers = new String[]{ "", "", "" };
        
        textY = 0;
        // Stays -1 until parseCardFile records a bonus id for slot 0.
        bonusCard = -1;
    }

    /**
     * Dessine l'écran de détail d'une carte (140) ou le résumé du tirage (150).
     * @param g contexte graphique.
     */
    public static void paint(final Graphics g) {
        switch (GameState.screen) {
        case 150:
            int top = 0;
            for (int slot = 0; slot < 3; ++slot) {
                // top starts as the summed line counts of the three descriptions at 26 characters
                // per line. It then becomes the top that centres that block in the 208-pixel area,
                // less 8: 10 lines of 12 pixels give (208 - 120) / 2 - 8 = 36.
                top += TextLayout.ceilDiv(CardInfo.cardDescriptions[slot].length(), 26);
            }
            top = (208 - top * Layout.metrics[0]) / 2 - 8;
            // Copies the bottom 208 by 208 pixels of the background.
            TextLayout.drawImageClipped(g, 0, 0, GameImages.background, 0, GameImages.background.getHeight() - 208, 208, 208);
            // Slot 1's text is drawn first at the centred top; slots 0 and 2 follow at textY.
            TextLayout.drawWrappedText(104, top, CardInfo.cardDescriptions[1], g, true, 0, 2, GameImages.background);
            
            if (GameState.bonusListMode) {
                FontRenderer.drawText(104, CardInfo.textY, CardDeck.bonusTexts[1][CardDeck.cardPos[1]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            } else if (CardInfo.cardBonuses[1].length() > 0) {
                FontRenderer.drawText(104, CardInfo.textY, CardInfo.cardBonuses[1], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            }
            
            // textY grows by 12 per slot and is not reset in this method, so its value on entry
            // places the lines that follow.
            CardInfo.textY += 12;
            TextLayout.drawWrappedText(104, CardInfo.textY, CardInfo.cardDescriptions[0], g, true, 0, 2, GameImages.background);
            
            if (GameState.bonusListMode) {
                FontRenderer.drawText(104, CardInfo.textY, CardDeck.bonusTexts[0][CardDeck.cardPos[0]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            } else if (CardInfo.cardBonuses[0].length() > 0) {
                FontRenderer.drawText(104, CardInfo.textY, CardInfo.cardBonuses[0], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            }
            
            CardInfo.textY += 12;
            TextLayout.drawWrappedText(104, CardInfo.textY, CardInfo.cardDescriptions[2], g, true, 0, 2, GameImages.background);
            
            if (GameState.bonusListMode) {
                FontRenderer.drawText(104, CardInfo.textY, CardDeck.bonusTexts[2][CardDeck.cardPos[2]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            } else if (CardInfo.cardBonuses[2].length() > 0) {
                FontRenderer.drawText(104, CardInfo.textY, CardInfo.cardBonuses[2], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            }
            
            TextLayout.drawBottomLabels(g, -1, 8);
            GameState.drawOverlay(g);
            break;

        case 140:
            // Bottom of the usable area above the footer band, which is Layout.metrics[0] pixels
            // high.
            final int frameBottom = 208 - Layout.metrics[0];
            TextLayout.drawImageClipped(g, 0, 0, GameImages.background, 0, GameImages.background.getHeight() - 208, 208, 208);
            TextLayout.drawImageClipped(g, 8, 10, CardInfo.backImage, 0, 0, 58, 99);
            
            if (GameState.bonusListMode) {
                // Only positions below 10 are read, and null entries are skipped.
                if (CardDeck.cardPos[CardInfo.selectedCard] < 10 && CardDeck.bonusTexts[CardInfo.selectedCard][CardDeck.cardPos[CardInfo.selectedCard]] != null) {
                    g.drawImage(GameImages.scrollImage, 104, 208 - Layout.metrics[0] - GameImages.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    FontRenderer.drawText(104, 180, CardDeck.bonusTexts[CardInfo.selectedCard][CardDeck.cardPos[CardInfo.selectedCard]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                }
            } else if (CardInfo.cardActive[0]) {
                if (CardInfo.selectedCard == 0) {
                    // Slot 0's bonus is shown only when an active slot 1 or 2 holds the card
                    // recorded in bonusCard.
                    if (((CardInfo.cardActive[1] && CardDeck.deckIds[1] == CardInfo.bonusCard) || (CardInfo.cardActive[2] && CardDeck.deckIds[2] == CardInfo.bonusCard)) && CardInfo.cardBonuses[CardInfo.selectedCard].length() > 0) {
                        g.drawImage(GameImages.scrollImage, 104, 208 - Layout.metrics[0] - GameImages.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                        FontRenderer.drawText(104, 180, CardInfo.cardBonuses[CardInfo.selectedCard], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    }
                } else if (CardInfo.cardBonuses[CardInfo.selectedCard].length() > 0) {
                    g.drawImage(GameImages.scrollImage, 104, 208 - Layout.metrics[0] - GameImages.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    FontRenderer.drawText(104, 180, CardInfo.cardBonuses[CardInfo.selectedCard], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                }
            }
            
            if (GameState.bonusListMode) {
                TextLayout.drawWrappedText(104, frameBottom - GameImages.backgroundTextImage.getHeight() + Layout.metrics[2], CardInfo.cardDescriptions[CardInfo.selectedCard], g, true, 0, 2, GameImages.background);
                // The frame's bottom edge sits at frameBottom. It is drawn after the description
                // and covers it wherever the frame is opaque.
                g.drawImage(GameImages.backgroundTextImage, 104, frameBottom - GameImages.backgroundTextImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                int titleY = 49;
                int numberY = 62;
                // Titles longer than 12 characters wrap to two lines, so the title moves up 6 and
                // the number moves down 10.
                if (CardInfo.cardTitles[CardInfo.selectedCard].length() > 12) {
                    titleY -= 6;
                    numberY += 10;
                }
                TextLayout.drawWrappedText(133, titleY, CardInfo.cardTitles[CardInfo.selectedCard], g, 1, 12);
                FontRenderer.drawText(133, numberY, CardInfo.cardNumbers[CardInfo.selectedCard], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            } else {
                int descriptionDrawn = 0;
                // When a bonus will be shown, the description starts at the top of the text
                // frame instead of being centred. This leaves the lower part free for the bonus
                // drawn at y 180.
                if (CardInfo.cardBonuses[CardInfo.selectedCard].length() > 0 && CardInfo.cardActive[0] && (CardInfo.cardActive[1] || CardInfo.cardActive[2]) 
                        && (
                            (CardInfo.selectedCard == 0 && ( (CardInfo.cardActive[1] && CardDeck.deckIds[1] == CardInfo.bonusCard) || (CardInfo.cardActive[2] && CardDeck.deckIds[2] == CardInfo.bonusCard )))
                            || CardInfo.selectedCard == 1 || CardInfo.selectedCard == 2)) {
                    TextLayout.drawWrappedText(104, frameBottom - GameImages.backgroundTextImage.getHeight() + Layout.metrics[2], CardInfo.cardDescriptions[CardInfo.selectedCard], g, true, 0, 2, GameImages.background);
                    descriptionDrawn = 1;
                }
                if (descriptionDrawn == 0) {
                    // Centre verticalement le texte dans son cadre
                    int textHeight = TextLayout.ceilDiv(CardInfo.cardDescriptions[CardInfo.selectedCard].length(), 26) * Layout.metrics[0];
                    TextLayout.drawWrappedText(104, frameBottom - GameImages.backgroundTextImage.getHeight() + (GameImages.backgroundTextImage.getHeight() - textHeight) / 2, CardInfo.cardDescriptions[CardInfo.selectedCard], g, true, 0, 2, GameImages.background);
                }
                g.drawImage(GameImages.backgroundTextImage, 104, frameBottom - GameImages.backgroundTextImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                int titleY = 49;
                int numberY = 62;
                if (CardInfo.cardTitles[CardInfo.selectedCard].length() > 12) {
                    titleY -= 6;
                    numberY += 10;
                }
                TextLayout.drawWrappedText(133, titleY, CardInfo.cardTitles[CardInfo.selectedCard], g, 1, 12);
                FontRenderer.drawText(133, numberY, CardInfo.cardNumbers[CardInfo.selectedCard], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            }
            
            TextLayout.drawBottomLabels(g, -1, 8);
            GameState.drawOverlay(g);
            
            int iconSheet = 0;
            // GameState.key indexes the three icon sheets only when it is 0 to 2; any other value
            // falls back to sheet 0.
            if (GameState.key >= 0 && GameState.key <= 2) {
                iconSheet = GameState.key;
            }
            
            // Categories 4 to 8 each pick a column 23 pixels wide: 7 at 0, 6 at 23, 8 at 46, 5 at
            // 69 and 4 at 92.
            switch (GameState.category) {
            case 8:
                TextLayout.drawImageClipped(g, 121, 15, GameImages.iconImages[iconSheet], 46, 0, 23, 22);
                break;
                
            case 7:
                TextLayout.drawImageClipped(g, 121, 15, GameImages.iconImages[iconSheet], 0, 0, 23, 22);
                break;
                
            case 6:
                TextLayout.drawImageClipped(g, 121, 15, GameImages.iconImages[iconSheet], 23, 0, 23, 22);
                break;
                
            case 5:
                TextLayout.drawImageClipped(g, 121, 15, GameImages.iconImages[iconSheet], 69, 0, 23, 22);
                break;
                
            case 4:
                TextLayout.drawImageClipped(g, 121, 15, GameImages.iconImages[iconSheet], 92, 0, 23, 22);
                break;
            }
            
            int offset = GameState.animFrame;
            // The value sets the star count and colour: 0 and 6 draw three stars, 1 and 5 draw
            // two, and 3 and 4 draw one. Values 4, 5 and 6 use gold, the rest use blue. Any other
            // value draws no star, and a slot that was never parsed keeps 0, so it shows three
            // blue stars.
            switch (CardInfo.cardValues[CardInfo.selectedCard]) {
            case 4:
                TextLayout.drawImageClipped(g, 127, 85, (CardInfo.cardValues[CardInfo.selectedCard] == 4) ? GameImages.goldStarsImage : GameImages.blueStarsImage, GameState.animFrame, 0, 12, 15);
                break;
                
            case 3:
                TextLayout.drawImageClipped(g, 127, 85, (CardInfo.cardValues[CardInfo.selectedCard] == 4) ? GameImages.goldStarsImage : GameImages.blueStarsImage, GameState.animFrame, 0, 12, 15);
                break;
                
            case 5:
            case 1:
                final Image twoStarsImg = (CardInfo.cardValues[CardInfo.selectedCard] == 5) ? GameImages.goldStarsImage : GameImages.blueStarsImage;
                int star = 0;
                while (star < 2) {
                    TextLayout.drawImageClipped(g, (150 - 24 * star) / 2 + 58 - 2, 85, twoStarsImg, offset, 0, 12, 15);
                    // Each star uses the next 12-pixel frame and wraps from 36 back to 0, so the
                    // strip holds four frames. With two stars, x is 131 and then 119.
                    offset = (offset + 12 == 48) ? 0 : (offset + 12);
                    ++star;
                }
                break;
                
            case 0:
            case 6:
                final Image threeStarsImg = (CardInfo.cardValues[CardInfo.selectedCard] == 6) ? GameImages.goldStarsImage : GameImages.blueStarsImage;
                int starIndex = 0;
                while (true) {
                    while (starIndex < 3) {
                        // The three stars land at x 138, 126 and 114, each one frame further on
                        // than the previous.
                        TextLayout.drawImageClipped(g, (150 - 24 * starIndex) / 2 + 58 + 5, 85, threeStarsImg, offset, 0, 12, 15);
                        if (offset + 12 == 48) {
                            offset = 0;
                            ++starIndex;
                        } else {
                            offset += 12;
                            ++starIndex;
                        }
                    }
                    break;
                }
                break;
            }
            
            // Set on every paint of this screen.
            CardDeck.cardDrawn[CardInfo.selectedCard] = true;
            break;
        }
    }
    
    /**
     * Sélectionne un slot et lit le fichier de la carte s'il ne l'a pas encore été.
     * @param card numéro de la carte (fichier carte<numéro>.txt).
     * @param slot slot de la carte (0→2).
     */
    public final void loadCard(final int card, final int slot) {
        try {
            // Set even when the slot is already loaded, so paint shows this slot.
            CardInfo.selectedCard = slot;
            if (!CardInfo.cardLoaded[CardInfo.selectedCard]) {
                final StringBuffer sb = new StringBuffer();
                // parseCardFile turns this into "/carte<card>.txt": card 12 reads /carte12.txt.
                sb.append("carte").append(card);
                this.parseCardFile(sb.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Lit le fichier texte d'une carte et remplit les données du slot sélectionné.
     * @param name nom du fichier, sans extension.
     */
    private void parseCardFile(final String name) {
        String textKey = "";
        String category = "";
        String content = "";
        String bonusList = "";
        try {
            final StringBuffer path = new StringBuffer();
            path.append("/").append(name).append(".txt");
            final InputStream inputStream = this.getClass().getResourceAsStream(path.toString());
            // A single read of at most 5000 bytes. The stream may return fewer, and anything past
            // 5000 is never read. Unfilled bytes stay zero and end up as trailing characters of
            // content.
            final byte[] array = new byte[5000];
            inputStream.read(array);
            content = new String(array);
            inputStream.close();
        } catch (Exception ex) {}
        switch (GameState.category) {
        case 4:
            category = "love";
            textKey = "text-" + category + ":";
            break;

        case 5:
            category = "wealth";
            textKey = "text-" + category + ":";
            break;

        case 6:
            category = "health";
            textKey = "text-" + category + ":";
            break;

        case 7:
            category = "spiritual";
            textKey = "text-" + category + ":";
            break;

        case 8:
            category = "work";
            textKey = "text-" + category + ":";
            break;

        default:
            break;
        }
        
        int imageStart;
        for (int offset = imageStart = content.indexOf("image:") + 6; offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                // imageName must be set before loadCardImage, which reads it.
                CardInfo.imageName = content.substring(imageStart, offset);
                loadCardImage();
                break;
            }
        }
        int numberStart;
        for (int offset = numberStart = content.indexOf("number:") + 7; offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                CardInfo.cardNumbers[CardInfo.selectedCard] = content.substring(numberStart, offset);
                break;
            }
        }
        int valueStart;
        // The search starts from numberStart, and the +1 skips one separator after the category
        // name: "love" found at 40 gives a value starting at 45. parseInt throws on a non-numeric
        // value; loadCard catches it, and the slot is then left unmarked as loaded.
        for (int offset = valueStart = content.indexOf(category, numberStart) + category.length() + 1; offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                CardInfo.cardValues[CardInfo.selectedCard] = Integer.parseInt(content.substring(valueStart, offset));
                break;
            }
        }
        int bonusStart;
        for (int offset = bonusStart = content.indexOf("carte-bonus:") + 12; offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                // The added comma makes every item, the last one included, end with a comma, which
                // both splitting loops rely on.
                bonusList = content.substring(bonusStart, offset) + ',';
                break;
            }
        }
        int itemStart = 0;
        
        if (CardInfo.selectedCard == 0) {
            // Garde les cartes bonus présentes dans le tirage ; s'il y en a plusieurs, n'en retient qu'une
            int matches = 0;
            String matched = "";
            // Splits on commas; the trailing comma added earlier is what closes the last item. A
            // deck id held by several slots is counted once per slot.
            for (int n = 0; n < bonusList.length(); ++n) {
                if (bonusList.charAt(n) == ',') {
                    for (int m = 0; m < 3; ++m) {
                        if (bonusList.substring(itemStart, n).equals(String.valueOf(CardDeck.deckIds[m]))) {
                            matched = matched.concat(bonusList.substring(itemStart, n)).concat(",");
                            ++matches;
                        }
                    }
                    itemStart = n + 1;
                }
            }
            if (matches > 1) {
                // Entries of matched are counted comma by comma up to chosen. If chosen is not
                // below the number of entries, no break happens and bonusList keeps every id.
                final int chosen = TextLayout.ceilDiv(2, CardDeck.randomSeed);
                int entry = 0;
                int pickStart = 0;
                for (int n = 0; n < matched.length(); ++n) {
                    if (matched.charAt(n) == ',') {
                        if (entry == chosen) {
                            bonusList = matched.substring(pickStart, n).concat(",");
                            break;
                        }
                        ++entry;
                        pickStart = n + 1;
                    }
                }
            }
        }
        
        final StringBuffer langMarker = new StringBuffer();
        langMarker.append("-").append(GameState.language).append("-");
        // Title, text and bonus keys are searched only from here on, so entries before the
        // "-<language>-" marker are skipped.
        final int langStart = content.indexOf(langMarker.toString()) + 3;
        int titleStart;
        for (int offset = titleStart = content.indexOf("titre:", langStart) + 6; offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                CardInfo.cardTitles[CardInfo.selectedCard] = content.substring(titleStart, offset);
                break;
            }
        }
        int textStart;
        for (int offset = textStart = content.indexOf(textKey, langStart) + textKey.length(); offset < content.length(); ++offset) {
            if (content.charAt(offset) == ';') {
                CardInfo.cardDescriptions[CardInfo.selectedCard] = content.substring(textStart, offset);
                break;
            }
        }
        if (GameState.bonusListMode) {
            int searchFrom = langStart;
            int index = 0;
            boolean hasNext = true;
            // Lit les entrées "bonus-carte" successives tant que la suivante commence par 'b'
            while (hasNext) {
                final int valueBegin = content.indexOf(":", content.indexOf("bonus-carte", searchFrom)) + 1;
                searchFrom = content.indexOf(";", valueBegin);
                CardDeck.bonusTexts[CardInfo.selectedCard][index] = content.substring(valueBegin, searchFrom);
                // The next entry's key is expected three characters after the ';'; any other
                // character ends the loop. index grows by one for each entry read.
                final String nextChar = new String("" + content.charAt(searchFrom + 3));
                hasNext = nextChar.equals("b");
                ++index;
            }
        }
        
        itemStart = 0;
        for (int pos = 0; pos < bonusList.length(); ++pos) {
            if (bonusList.charAt(pos) == ',') {
                for (int k = 0; k < 3; ++k) {
                    // For slot 0, any bonus id that is also in the drawn deck counts. For slots 1
                    // and 2, only the id of the card in slot 0 counts. The item already equals
                    // String.valueOf of a deck id before parseInt runs, so the parse cannot fail
                    // here.
                    if (bonusList.substring(itemStart, pos).equals(String.valueOf(CardDeck.deckIds[k])) && ((CardInfo.selectedCard == 1 || CardInfo.selectedCard == 2) && CardDeck.deckIds[0] == Integer.parseInt(bonusList.substring(itemStart, pos)) || CardInfo.selectedCard == 0)) {
                        if (CardInfo.selectedCard == 0) {
                            // When several ids match, the last one wins. paint shows slot 0's
                            // bonus only when an active slot 1 or 2 holds this card.
                            CardInfo.bonusCard = Integer.parseInt(bonusList.substring(itemStart, pos));
                        }
                        
                        final StringBuffer keyBuffer = new StringBuffer();
                        keyBuffer.append("bonus-carte").append(bonusList.substring(itemStart, pos)).append(":");
                        final String bonusKey = keyBuffer.toString();
                        
                        int bonusTextStart;
                        for (int offset = bonusTextStart = content.indexOf(bonusKey, langStart) + bonusKey.length(); offset < content.length(); ++offset) {
                            if (content.charAt(offset) == ';') {
                                // Several bonus texts for one slot are joined with a single space.
                                if (CardInfo.cardBonuses[CardInfo.selectedCard].length() > 0) {
                                    CardInfo.cardBonuses[CardInfo.selectedCard] = CardInfo.cardBonuses[CardInfo.selectedCard].concat(" ");
                                }
                                CardInfo.cardBonuses[CardInfo.selectedCard] = CardInfo.cardBonuses[CardInfo.selectedCard].concat(content.substring(bonusTextStart, offset));
                                CardDeck.bonusFlags[CardInfo.selectedCard] = true;
                                GameState.starsAnimating = true;
                                break;
                            }
                        }
                    }
                }
                itemStart = pos + 1;
            }
        }
        // Set only after a full parse. While it stays true, loadCard skips this slot even if
        // GameState.category changes, so descriptions and star values keep the earlier
        // category.
        CardInfo.cardLoaded[CardInfo.selectedCard] = true;
    }
    
    /**
     * Charge l'image de face de la carte du slot sélectionné.
     */
    private static void loadCardImage() {
        try {
            // The name is kept per slot so that loadBackImage can later build /B_<name>.png for
            // CardDeck.currentSlot.
            CardInfo.cardImageNames[CardInfo.selectedCard] = CardInfo.imageName;
            final StringBuffer sb = new StringBuffer();
            sb.append("/S_").append(CardInfo.imageName).append(".png");
            // On IOException the slot keeps its previous image.
            CardInfo.cardImages[CardInfo.selectedCard] = Image.createImage(sb.toString());
        } catch (IOException ex) {}
    }
    
    /**
     * Libère l'image du dos de carte.
     */
    public static void clearBackImage() {
        // Drops the reference only; loadBackImage must run again before the back is drawn.
        CardInfo.backImage = null;
    }
    
    /**
     * Charge l'image du dos de carte du slot CardDeck.currentSlot.
     */
    public static void loadBackImage() {
        try {
            final StringBuffer sb = new StringBuffer();
            sb.append("/B_").append(CardInfo.cardImageNames[CardDeck.currentSlot]).append(".png");
            CardInfo.backImage = Image.createImage(sb.toString());
        } catch (IOException ex) {}
    }
}
