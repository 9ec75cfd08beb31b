/*
 * Loads per-card text resources and draws the card screens for a three-card spread. selectCard
 * stores the spread position in the shared static cardIndex. The first time a position is
 * selected, loadCard parses a "key:value;" resource into that position's slots of the static
 * arrays (number, title, description, star level, bonus text) and loads the card image. paint
 * reads those arrays together with TarotCanvas and SpreadScreen state: screen 140 draws the
 * selected card and screen 150 stacks all three descriptions. Because all state is static and
 * indexed by cardIndex, selectCard must run for a position before paint can show it, and
 * currentImage only changes through showCurrentImage and clearImage here.
 */
package Tarot;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Écran de carte.
 * Gère l'affichage d'une carte sélectionnée avec titre, description et texte bonus.
 * États écran gérés: 140 (affichage carte), 150 (écran bonus).
 */
public final class CardScreen { public static String  imageName   = "";
    /**
     * Star level per spread position, parsed from the entry for the current reading type. paint
     * draws three stars for 0 or 6, two for 1 or 5 and one for 3 or 4, gold for 4, 5 and 6 and
     * blue otherwise; any other value draws no stars.
     */
    private static int[]     starLevels  = new int[3];
    /**
     * Card images by spread position, filled by loadCardImage; showCurrentImage copies one into
     * currentImage for drawing.
     */
    public static Image[]  cardImages  = new Image[3];

    public static Image    currentImage;
    public static String[] imageNames = { "", "", "" };
    /**
     * Set by loadCard once a position's resource has been fully parsed; while set, selectCard
     * skips parsing, so each position is read at most once per successful load.
     */
    public static boolean[] loaded = { false, false, false };
    /**
     * Only paint reads these: bonusFlags[0] must be set for bonus text to appear outside cheat
     * mode, and bonusFlags[1] and bonusFlags[2] are tested with the picks at positions 1 and 2.
     */
    public static boolean[] bonusFlags = { false, false, false };

    public static String[] descriptions;
    public static String[] bonusTexts;
    public static String[] titles;
    public static String[] numbers;

    /**
     * Spread position, 0 to 2, that loadCard, loadCardImage and paint all index with; it always
     * refers to the last position passed to selectCard.
     */
    public static int    cardIndex;
    /**
     * Vertical position of the bonus lines on screen 150; paint adds 11 to it after each of the
     * first two descriptions.
     */
    public static int    textY;

    /**
     * Id from position 0's bonus list that matched a drawn card, or -1 until loadCard finds one;
     * paint compares it with SpreadScreen.picked[1] and picked[2].
     */
    public static int    bonusCardId;

    public static boolean dirtyFlag = false;

    /**
     * Initialise les tableaux de chaines de l'ecran de carte avec des chaines vides,
     * remplies ensuite au chargement des donnees de chaque carte.
     */
    public CardScreen() {
        // The arrays are static, so building an instance replaces the text of every position;
        // loaded, starLevels and cardImages are left as they were.
        descriptions = new String[] { "", "", "" };
        bonusTexts   = new String[] { "", "", "" };
        titles       = new String[] { "", "", "" };
        numbers      = new String[] { "", "", "" };
        textY        = 0;
        bonusCardId  = -1;
    }

    /**
     * Dessine l'ecran courant: la carte selectionnee (140) ou le recapitulatif
     * des trois cartes (150).
     * Affiche l'image, le titre, le numero, la description, l'icone du type de
     * lecture et les etoiles.
     * En mode cheat, affiche les libelles bonus au lieu du texte bonus.
     */
    public static void paint(Graphics g) {
        // Any exception thrown while drawing, such as from a null image or a label index outside
        // its array, is swallowed and the rest of that frame is skipped.
        try {
            switch (TarotCanvas.screenState) {
                case 140:
                {
                    // scale[0] serves as the line height here, as in the text-height sum below;
                    // frameBottom is the 160-pixel screen height less one line.
                    int frameBottom = 160 - Layout.scale[0];

                    // Copies the bottom 160 rows of the background onto the 128x160 screen; a
                    // 300-pixel-tall background is read from row 140.
                    GraphicsUtil.drawImageClipped(g, 0, 0, Assets.background, 0, Assets.background.getHeight() - 160, 128, 160);
                    // The card picture is clipped to 43x73 at (10,18); the title and number are
                    // centred at x=85 to its right.
                    GraphicsUtil.drawImageClipped(g, 10, 18, currentImage, 0, 0, 43, 73);

                    // In cheat mode the label for the card's current pick count is shown at y=137;
                    // the < 10 test bounds that index before the array lookup.
                    if (TarotCanvas.cheatEnabled) {
                        if (SpreadScreen.pickCounts[cardIndex] < 10 && SpreadScreen.labels[cardIndex][SpreadScreen.pickCounts[cardIndex]] != null) {
                            FontRenderer.drawText(64, 137, SpreadScreen.labels[cardIndex][SpreadScreen.pickCounts[cardIndex]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                        }
                    } else if (bonusFlags[0]) {
                        // Position 0 shows its bonus text only when position 1 or 2 holds
                        // bonusCardId with that position's flag set; positions 1 and 2 show theirs
                        // whenever it is non-empty.
                        if (cardIndex == 0) {
                            if ((bonusFlags[1] && SpreadScreen.picked[1] == bonusCardId || bonusFlags[2] && SpreadScreen.picked[2] == bonusCardId)
                                && bonusTexts[cardIndex].length() > 0) {
                                FontRenderer.drawText(64, 137, bonusTexts[cardIndex], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                            }
                        } else if (bonusTexts[cardIndex].length() > 0) {
                            FontRenderer.drawText(64, 137, bonusTexts[cardIndex], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                        }
                    }

                    // Both branches draw the description first, then the text frame at frameBottom
                    // minus its height, then the title and number, so this drawing order is the
                    // same in both modes.
                    if (TarotCanvas.cheatEnabled) {
                        int descY = 2;
                        // In cheat mode the description is always placed 11 pixels (9 plus descY)
                        // below the top of the text frame rather than centred.
                        GraphicsUtil.drawTextWithImage(64, frameBottom - Assets.backgroundText.getHeight() + descY + 9, descriptions[cardIndex], g, true, 0, descY, Assets.background);
                        g.drawImage(Assets.backgroundText, 64, frameBottom - Assets.backgroundText.getHeight(), Graphics.TOP | Graphics.HCENTER);

                        int titleY = 37;
                        int numY   = 50;
                        // drawWrappedText wraps at 12 characters, so a longer title needs two
                        // lines; a 15-character title moves up to y=33 and the number down to
                        // y=58.
                        if (titles[cardIndex].length() > 12) {
                            titleY -= 4;
                            numY   += 8;
                        }
                        GraphicsUtil.drawWrappedText(85, titleY, titles[cardIndex], g, 1, 12);
                        FontRenderer.drawText(85, numY, numbers[cardIndex], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    } else {
                        // cardBonusShown repeats the bonus-display conditions used above, so the
                        // description is top-aligned exactly when this card's bonus text is drawn.
                        boolean cardBonusShown = false;
                        int descY = 2;

                        if (bonusTexts[cardIndex].length() > 0 && bonusFlags[0] && (bonusFlags[1] || bonusFlags[2])) {
                            if (cardIndex == 0) {
                                if ((bonusFlags[1] && SpreadScreen.picked[1] == bonusCardId
                                        || bonusFlags[2] && SpreadScreen.picked[2] == bonusCardId)) {
                                    cardBonusShown = true;
                                }
                            } else if (cardIndex == 1 || cardIndex == 2) {
                                cardBonusShown = true;
                            }
                            if (cardBonusShown) {
                                GraphicsUtil.drawTextWithImage(64, frameBottom - Assets.backgroundText.getHeight() + descY + 9, descriptions[cardIndex], g, true, 0, descY, Assets.background);
                            }
                        }

                        // Sans bonus, la description est centree verticalement dans le cadre de texte
                        if (!cardBonusShown) {
                            // Line count is estimated at 25 characters per line, rounded up. A
                            // 60-character description gives 3 lines; with a 10-pixel line and a
                            // 50-pixel frame, descYCentered is (50-30)/2 = 10, so the text starts
                            // 16 pixels below the frame top.
                            int textHeight = GraphicsUtil.ceilDiv(descriptions[cardIndex].length(), 25) * Layout.scale[0];
                            int descYCentered = (Assets.backgroundText.getHeight() - textHeight) / 2;
                            GraphicsUtil.drawTextWithImage(64, frameBottom - Assets.backgroundText.getHeight() + descYCentered + descY + 4, descriptions[cardIndex], g, true, 0, descY, Assets.background);
                        }

                        g.drawImage(Assets.backgroundText, 64, frameBottom - Assets.backgroundText.getHeight(), Graphics.TOP | Graphics.HCENTER);

                        int titleY = 37;
                        int numY   = 50;
                        if (titles[cardIndex].length() > 12) {
                            titleY -= 4;
                            numY   += 8;
                        }
                        GraphicsUtil.drawWrappedText(85, titleY, titles[cardIndex], g, 1, 12);
                        FontRenderer.drawText(85, numY, numbers[cardIndex], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    }

                    GraphicsUtil.drawFooterLabels(g, -1, 8);

                    TarotCanvas.drawStars(g);

                    // An iconIndex outside 0..2 falls back to 0, keeping the iconImages lookup in
                    // range.
                    int iconIdx = (TarotCanvas.iconIndex >= 0 && TarotCanvas.iconIndex <= 2) ? TarotCanvas.iconIndex : 0;
                    // Each reading type (animFrame 4 to 8, the same mapping loadCard uses) selects
                    // a 17-pixel cell of the icon strip, and the cells are not in frame order:
                    // frame 4 takes x=68 and frame 7 takes x=0. Other frames draw no icon.
                    switch (TarotCanvas.animFrame) {
                        case 4: GraphicsUtil.drawImageClipped(g, 77, 9, Assets.iconImages[iconIdx], 68, 0, 17, 17); break;
                        case 5: GraphicsUtil.drawImageClipped(g, 77, 9, Assets.iconImages[iconIdx], 51, 0, 17, 17); break;
                        case 6: GraphicsUtil.drawImageClipped(g, 77, 9, Assets.iconImages[iconIdx], 17, 0, 17, 17); break;
                        case 7: GraphicsUtil.drawImageClipped(g, 77, 9, Assets.iconImages[iconIdx], 0, 0, 17, 17); break;
                        case 8: GraphicsUtil.drawImageClipped(g, 77, 9, Assets.iconImages[iconIdx], 34, 0, 17, 17); break;
                    }

                    // Each star starts one 12-pixel frame further along the sprite strip and wraps
                    // at 48, so adjacent stars animate out of step; starting at 36 gives offsets
                    // 36, 0 and 12.
                    int starOffset = TarotCanvas.spriteOffset;

                    switch (starLevels[cardIndex]) {
                        case 0:
                        case 6:
                        {
                            Image starImg = (starLevels[cardIndex] == 6) ? Assets.goldStars : Assets.blueStars;
                            for (int i = 0; i < 3; i++) {
                                // Integer division places the three stars at x = 90, 78 and 66 for
                                // i = 0, 1, 2.
                                GraphicsUtil.drawImageClipped(g, (85 - (i * 24)) / 2 + 43 + 5, 65, starImg, starOffset, 0, 12, 11);
                                starOffset += 12;
                                if (starOffset == 48) starOffset = 0;
                            }
                            break;
                        }
                        case 1:
                        case 5:
                        {
                            Image starImg = (starLevels[cardIndex] == 5) ? Assets.goldStars : Assets.blueStars;
                            for (int i = 0; i < 2; i++) {
                                // Two stars land at x = 83 and 71, between the three-star
                                // positions.
                                GraphicsUtil.drawImageClipped(g, (85 - (i * 24)) / 2 + 43 - 2, 65, starImg, starOffset, 0, 12, 11);
                                starOffset += 12;
                                if (starOffset == 48) starOffset = 0;
                            }
                            break;
                        }
                        case 3:
                        case 4:
                        {
                            Image starImg = (starLevels[cardIndex] == 4) ? Assets.goldStars : Assets.blueStars;
                            GraphicsUtil.drawImageClipped(g, 79, 65, starImg, TarotCanvas.spriteOffset, 0, 12, 11);
                            break;
                        }
                    }

                    // Marks this spread position as viewed each time its card screen is drawn.
                    SpreadScreen.selected[cardIndex] = true;

                    break;
                }

                case 150:
                {
                    // Screen 150 centres all three descriptions as one block; 6 estimated lines at
                    // 10 pixels give startY = (160-60)/2 - 25 = 25.
                    int totalLines = 0;
                    for (int i = 0; i < 3; i++) {
                        totalLines += GraphicsUtil.ceilDiv(descriptions[i].length(), 25);
                    }
                    int startY = (160 - totalLines * Layout.scale[0]) / 2 - 25;

                    GraphicsUtil.drawImageClipped(g, 0, 0, Assets.background, 0, Assets.background.getHeight() - 160, 128, 160);
                    // Descriptions are drawn in the order 1, 0, 2. Only the first uses startY;
                    // each bonus line is drawn at textY, and textY then moves down 11 for the next
                    // description.
                    GraphicsUtil.drawTextWithImage(64, startY, descriptions[1], g, true, 0, 2, Assets.background);

                    if (TarotCanvas.cheatEnabled) {
                        FontRenderer.drawText(64, textY, SpreadScreen.labels[1][SpreadScreen.pickCounts[1]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    } else if (bonusTexts[1].length() > 0) {
                        FontRenderer.drawText(64, textY, bonusTexts[1], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    }

                    textY += 11;
                    GraphicsUtil.drawTextWithImage(64, textY, descriptions[0], g, true, 0, 2, Assets.background);

                    if (TarotCanvas.cheatEnabled) {
                        FontRenderer.drawText(64, textY, SpreadScreen.labels[0][SpreadScreen.pickCounts[0]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    } else if (bonusTexts[0].length() > 0) {
                        FontRenderer.drawText(64, textY, bonusTexts[0], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    }

                    textY += 11;
                    GraphicsUtil.drawTextWithImage(64, textY, descriptions[2], g, true, 0, 2, Assets.background);

                    if (TarotCanvas.cheatEnabled) {
                        FontRenderer.drawText(64, textY, SpreadScreen.labels[2][SpreadScreen.pickCounts[2]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    } else if (bonusTexts[2].length() > 0) {
                        FontRenderer.drawText(64, textY, bonusTexts[2], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                    }

                    GraphicsUtil.drawFooterLabels(g, -1, 8);

                    TarotCanvas.drawStars(g);
                    break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Selectionne la carte a la position index et charge ses donnees
     * depuis le fichier "carte[cardId]" si elles ne le sont pas deja.
     */
    public final void selectCard(int cardId, int index) {
        try {
            // cardIndex is set before loading because loadCard and loadCardImage write into the
            // arrays at cardIndex. For cardId 12 the resource read is /carte12.txt. An exception
            // from parsing, for example a non-numeric star level, is printed here and leaves
            // loaded false so a later call retries.
            cardIndex = index;

            if (!loaded[index])
                loadCard(new StringBuffer().append("carte").append(cardId).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charge l'image de la carte depuis les ressources.
     * Format attendu du chemin: /S_[nom_carte].png
     * Stocke l'image dans cardImages a la position de la carte courante.
     */
    private static void loadCardImage() {
        try {
            // Uses the imageName that loadCard has just parsed; the name x loads /S_x.png. On
            // IOException the name is still recorded, but the image slot keeps its previous value.
            imageNames[cardIndex] = imageName;
            cardImages[cardIndex] = Image.createImage(new StringBuffer().append("/S_").append(imageName).append(".png").toString());
        } catch (IOException e) {}
    }

    /**
     * Libere l'image de la carte affichee.
     */
    public static void clearImage() {
        currentImage = null;
    }

    /**
     * Affiche l'image de la carte a la position du curseur.
     */
    public static void showCurrentImage() {
        // SpreadScreen.cursor must be 0 to 2 to index cardImages.
        currentImage = cardImages[SpreadScreen.cursor];
    }

    /**
     * Parse et charge les donnees d'une carte depuis le fichier /[filename].txt.
     * Les entrees sont de la forme cle:valeur;
     * - image, number, niveau d'etoiles du type de lecture, carte-bonus
     * - puis, dans la section -[langue]-: titre, text-[type] et bonus-carte[id]
     * Charge egalement le texte bonus si une carte compatible a ete tiree.
     */
    private void loadCard(String filename) {
        byte[] rawData = null;
        String descKey = "";
        String readingType = "";
        String text = "";
        String bonusCardIds = "";

        try {
            // Only one read call fills the 5000-byte buffer, so text is limited to what it
            // returns. Unused bytes stay zero and become trailing characters of text. On any
            // failure, including a missing resource, text stays empty and the field scans below
            // find nothing.
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/").append(filename).append(".txt").toString());
            rawData = new byte[5000];
            is.read(rawData);
            text = new String(rawData);
            is.close();
        } catch (Exception e) {}

        // For any other animFrame, readingType and descKey stay empty.
        switch (TarotCanvas.animFrame) {
            case 4: readingType = "love";      descKey = new StringBuffer().append("text-").append(readingType).append(":").toString(); break;
            case 5: readingType = "wealth";    descKey = new StringBuffer().append("text-").append(readingType).append(":").toString(); break;
            case 6: readingType = "health";    descKey = new StringBuffer().append("text-").append(readingType).append(":").toString(); break;
            case 7: readingType = "spiritual"; descKey = new StringBuffer().append("text-").append(readingType).append(":").toString(); break;
            case 8: readingType = "work";      descKey = new StringBuffer().append("text-").append(readingType).append(":").toString(); break;
        }

        // Each field is found by its key, skipped past, and scanned up to the next ';'. For
        // "image:abc;" imageName becomes "abc", and loadCardImage runs only when that terminator
        // is found.
        int imgStart = text.indexOf("image:") + 6;
        int imgEnd   = imgStart;
        while (imgEnd < text.length()) {
            if (text.charAt(imgEnd) == ';') {
                imageName = text.substring(imgStart, imgEnd);
                loadCardImage();
                break;
            }
            imgEnd++;
        }

        int numStart = text.indexOf("number:") + 7;
        int numEnd   = numStart;
        while (numEnd < text.length()) {
            if (text.charAt(numEnd) == ';') {
                numbers[cardIndex] = text.substring(numStart, numEnd);
                break;
            }
            numEnd++;
        }

        // The star level is looked up after the number field: the reading type name plus one
        // separator is skipped, so "love:3;" gives 3. parseInt throws on non-digits, which ends
        // loadCard before loaded is set.
        int statStart = text.indexOf(readingType, numStart) + readingType.length() + 1;
        int statEnd   = statStart;
        while (statEnd < text.length()) {
            if (text.charAt(statEnd) == ';') {
                starLevels[cardIndex] = Integer.parseInt(text.substring(statStart, statEnd));
                break;
            }
            statEnd++;
        }

        int bonusStart = text.indexOf("carte-bonus:") + 12;
        int bonusEnd   = bonusStart;
        while (bonusEnd < text.length()) {
            if (text.charAt(bonusEnd) == ';') {
                // A comma is appended so that every id, including the last, is comma-terminated
                // for the splitting loops; "12,40" becomes "12,40,".
                bonusCardIds = new StringBuffer().append(text.substring(bonusStart, bonusEnd)).append(',').toString();
                break;
            }
            bonusEnd++;
        }

        int parseStart = 0;
        // Only position 0 narrows its bonus list to ids actually drawn in the spread. With the
        // list "12,40,7," and picks {3,40,7}, validBonus becomes "40,7," with a count of 2.
        if (cardIndex == 0) {
            int bonusMatchCount = 0;
            String validBonus   = "";

            for (int j = 0; j < bonusCardIds.length(); j++) {
                if (bonusCardIds.charAt(j) == ',') {
                    for (int i = 0; i < 3; i++) {
                        if (bonusCardIds.substring(parseStart, j).equals(String.valueOf(SpreadScreen.picked[i]))) {
                            validBonus    = validBonus.concat(bonusCardIds.substring(parseStart, j)).concat(",");
                            bonusMatchCount++;
                        }
                    }
                    parseStart = j + 1;
                }
            }

            // Plusieurs cartes bonus tirees: n'en garder qu'une au hasard
            if (bonusMatchCount > 1) {
                // The comma walk keeps the entry whose index equals pick, so with pick 1 and
                // "40,7," the list becomes "7,". With a single match the list stays unfiltered,
                // and the final pass still checks each id against the picks.
                int pick = GraphicsUtil.randomIndex(2, SpreadScreen.random);
                int commaCount = 0;
                int lastComma  = 0;

                for (int j = 0; j < validBonus.length(); j++) {
                    if (validBonus.charAt(j) == ',') {
                        if (commaCount == pick) {
                            bonusCardIds = validBonus.substring(lastComma, j).concat(",");
                            break;
                        }
                        commaCount++;
                        lastComma = j + 1;
                    }
                }
            }
        }

        // The language section is marked "-id-"; adding 3 steps past a marker whose id is one
        // character, for example "-2-". Title, description and bonus searches start from here.
        int langStart = text.indexOf(new StringBuffer().append("-").append(TarotCanvas.selectedLanguageId).append("-").toString()) + 3;

        int titleStart = text.indexOf("titre:", langStart) + 6;
        int titleEnd   = titleStart;
        while (titleEnd < text.length()) {
            if (text.charAt(titleEnd) == ';') {
                titles[cardIndex] = text.substring(titleStart, titleEnd);
                break;
            }
            titleEnd++;
        }

        // descKey already ends with the colon, for example "text-love:", so its length alone skips
        // the key.
        int descStart = text.indexOf(descKey, langStart) + descKey.length();
        int descEnd   = descStart;
        while (descEnd < text.length()) {
            if (text.charAt(descEnd) == ';') {
                descriptions[cardIndex] = text.substring(descStart, descEnd);
                break;
            }
            descEnd++;
        }

        // Cheat mode copies each "bonus-carte" value from the language section into
        // SpreadScreen.labels[cardIndex] in order. It keeps going while the character three past
        // the terminating ';' is 'b', meaning another bonus entry follows.
        if (TarotCanvas.cheatEnabled) {
            int labelIdx        = 0;
            int cheatSearchStart = langStart;
            boolean hasMore = true;

            while (hasMore) {
                int bonusKey = text.indexOf("bonus-carte", cheatSearchStart);
                int valStart = text.indexOf(":", bonusKey) + 1;

                cheatSearchStart = text.indexOf(";", valStart);
                SpreadScreen.labels[cardIndex][labelIdx] = text.substring(valStart, cheatSearchStart);
                String peekBorder = new StringBuffer().append("").append(text.charAt(cheatSearchStart + 3)).toString();
                hasMore = peekBorder.equals("b");
                labelIdx++;
            }
        }

        // Final pass over the bonus ids that were drawn: position 0 takes the text of any such id
        // and records it in bonusCardId. Positions 1 and 2 take it only when the id equals
        // picked[0]. Each text comes from "bonus-carte<id>:" in the language section, joined with
        // a space to any text already there. Highlight and bonusChanged are set only when text is
        // appended.
        int bonusParseStart = 0;
        for (int j = 0; j < bonusCardIds.length(); j++) {
            if (bonusCardIds.charAt(j) == ',') {
                for (int i = 0; i < 3; i++) {
                    if (bonusCardIds.substring(bonusParseStart, j).equals(String.valueOf(SpreadScreen.picked[i]))) {
                        if ((cardIndex == 1 || cardIndex == 2) && SpreadScreen.picked[0] == Integer.parseInt(bonusCardIds.substring(bonusParseStart, j))
                                || cardIndex == 0) {

                            if (cardIndex == 0)
                                bonusCardId = Integer.parseInt(bonusCardIds.substring(bonusParseStart, j));

                            String bonusCardKey = new StringBuffer().append("bonus-carte").append(bonusCardIds.substring(bonusParseStart, j)).append(":").toString();
                            int bonusTextStart = text.indexOf(bonusCardKey, langStart) + bonusCardKey.length();
                            int bonusTextEnd   = bonusTextStart;

                            while (bonusTextEnd < text.length()) {
                                if (text.charAt(bonusTextEnd) == ';') {
                                    if (bonusTexts[cardIndex].length() > 0) {
                                        bonusTexts[cardIndex] = bonusTexts[cardIndex].concat(" ");
                                    }
                                    bonusTexts[cardIndex] = bonusTexts[cardIndex].concat(text.substring(bonusTextStart, bonusTextEnd));
                                    SpreadScreen.highlight[cardIndex] = true;
                                    TarotCanvas.bonusChanged = true;
                                    break;
                                }
                                bonusTextEnd++;
                            }
                        }
                    }
                }
                bonusParseStart = j + 1;
            }
        }

        // Reached only if no exception occurred above, so a failed parse leaves the position
        // unloaded.
        loaded[cardIndex] = true;
    }
}
