/*
 * Parses per-card text resources into three slots of static state and paints either a summary of
 * all three readings or the detail view of one. loadCard sets currentSlot and, the first time a
 * slot is used, parseCardText reads /carte<index>.txt. It takes the image name, number, a rating
 * for the current theme, title, reading text and any bonus texts whose cards match
 * Deck.chosenCards. paint reads those arrays for the screen named by GameState.screenState: 150
 * for the summary, 140 for the detail of currentSlot, with the picture from currentImage as set by
 * selectImage. A CardView must be constructed before either call, because its constructor creates
 * the texts, bonusTexts, titles and numbers arrays.
 */
package Tarot;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardView {

    /**
     * These fields are static, so this replaces the shared per-slot string arrays with empty
     * strings and resets selectedCard to -1 for all code. loaded is left as it is, so a slot
     * already parsed is not parsed again by loadCard.
     */
    public CardView() {
        texts = new String[]{"", "", ""};
        bonusTexts = new String[]{"", "", ""};
        titles = new String[]{"", "", ""};
        numbers = new String[]{"", "", ""};
        textY = 0;
        selectedCard = -1;
    }

    /**
     * Draws only for screenState 150 or 140; any other value paints nothing.
     */
    public static void paint(Graphics g) {
        switch(GameState.screenState) {
        case 150: 
            // Sums a line count for the three texts, dividing each length by 26 with
            // CardRenderer.ceilDiv, to centre the block.
            int lineCount = 0;
            for(int i = 0; i < 3; i++)
                lineCount += CardRenderer.ceilDiv(texts[i].length(), 26);

            // Centres the block in the 208-pixel height and lifts it 8 pixels. If lineCount times
            // lineHeights[0] is 100, y is (108 / 2) - 8 = 46.
            int y = ((208 - lineCount * Layout.lineHeights[0]) / 2) - 8;
            // Copies the bottom 208 rows of the background into the 176 by 208 screen area; a
            // background 300 pixels high is read from row 92 down.
            CardRenderer.drawClippedImage(g, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
    
            // Slots appear in the order 1, 0, 2. Slot 1's text starts at y, while each bonus line
            // and the later texts use textY, which this method moves down 12 between slots.
            CardRenderer.drawWrappedTextEx(88, y, texts[1], g, true, 0, 2, Assets.background);
            // With cheatEnabled set, each slot shows the Deck.bonusCardTexts entry at that slot's
            // Deck.pickCounts instead of its parsed bonus text. Without it, an empty bonus text
            // draws nothing.
            if(GameState.cheatEnabled)
                FontRenderer.drawText(88, textY, Deck.bonusCardTexts[1][Deck.pickCounts[1]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            else
            if(bonusTexts[1].length() > 0)
                FontRenderer.drawText(88, textY, bonusTexts[1], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            textY += 12;
            CardRenderer.drawWrappedTextEx(88, textY, texts[0], g, true, 0, 2, Assets.background);
            if(GameState.cheatEnabled)
                FontRenderer.drawText(88, textY, Deck.bonusCardTexts[0][Deck.pickCounts[0]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            else
            if(bonusTexts[0].length() > 0)
                FontRenderer.drawText(88, textY, bonusTexts[0], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            textY += 12;
            CardRenderer.drawWrappedTextEx(88, textY, texts[2], g, true, 0, 2, Assets.background);
            if(GameState.cheatEnabled)
                FontRenderer.drawText(88, textY, Deck.bonusCardTexts[2][Deck.pickCounts[2]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            else
            if(bonusTexts[2].length() > 0)
                FontRenderer.drawText(88, textY, bonusTexts[2], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            CardRenderer.drawBottomIndices(g, -1, 8);
            GameState.paintDots(g);
            break;

        case 140: 
            // The text box ends lineHeights[0] above the bottom of the 208-pixel area; the scroll
            // and backgroundText below are both placed against this edge.
            int boxBottom = 208 - Layout.lineHeights[0];
			CardRenderer.drawClippedImage(g, 0, 0, Assets.background, 0, Assets.background.getHeight() - 208, 176, 208);
            // Card picture: the 58 by 99 top-left region of currentImage, drawn at (14, 24).
            CardRenderer.drawClippedImage(g, 14, 24, currentImage, 0, 0, 58, 99);
            if(GameState.cheatEnabled) {
                // In cheat mode the scroll shows the bonusCardTexts entry for this slot's pick
                // count, and only while that count is below 10 and the entry is non-null.
                if(Deck.pickCounts[currentSlot] < 10 && Deck.bonusCardTexts[currentSlot][Deck.pickCounts[currentSlot]] != null) {
                    // The scroll is placed so that its bottom edge sits at boxBottom.
                    g.drawImage(Assets.scrollImage, 88, (208 - Layout.lineHeights[0]) - Assets.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    FontRenderer.drawText(88, 180, Deck.bonusCardTexts[currentSlot][Deck.pickCounts[currentSlot]], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                }
            } else
            if(bonusFlags[0]) {
                // Outside cheat mode bonusFlags[0] must be set. For slot 0 the scroll also needs
                // selectedCard, the last card matched by parseCardText, to equal the chosen card
                // of slot 1 or slot 2 with that slot's bonusFlags entry set. For slots 1 and 2 a
                // non-empty bonus text is enough.
                if(currentSlot == 0) {
                    if(bonusFlags[1] && Deck.chosenCards[1] == selectedCard || bonusFlags[2] && Deck.chosenCards[2] == selectedCard)
                        if(bonusTexts[currentSlot].length() > 0) {
                            g.drawImage(Assets.scrollImage, 88, (208 - Layout.lineHeights[0]) - Assets.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                            FontRenderer.drawText(88, 180, bonusTexts[currentSlot], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                        }
                } else
                if(bonusTexts[currentSlot].length() > 0) {
                    g.drawImage(Assets.scrollImage, 88, (208 - Layout.lineHeights[0]) - Assets.scrollImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    FontRenderer.drawText(88, 180, bonusTexts[currentSlot], g, Graphics.HCENTER | Graphics.VCENTER, 1);
                }
            }
            if(GameState.cheatEnabled) {
                // In cheat mode the text always starts lineHeights[2] below the top of the text
                // box.
                CardRenderer.drawWrappedTextEx(88, boxBottom - Assets.backgroundText.getHeight() + Layout.lineHeights[2], texts[currentSlot], g, true, 0, 2, Assets.background);
                // The frame is drawn after the text, so it lies over it.
                g.drawImage(Assets.backgroundText, 88, boxBottom - Assets.backgroundText.getHeight(), Graphics.TOP | Graphics.HCENTER);
                int titleY = 49;
                int numberY = 62;
                // Titles over 12 characters move up 6 to y = 43 and push the number down 10 to y =
                // 72; 12 is also the width passed to drawWrappedText.
                if(titles[currentSlot].length() > 12) {
                    titleY -= 6;
                    numberY += 10;
                }
                CardRenderer.drawWrappedText(117, titleY, titles[currentSlot], g, 1, 12);
                FontRenderer.drawText(117, numberY, numbers[currentSlot], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            } else {
                boolean textDrawn = false;
                // With a bonus shown the text starts at the top, otherwise it is centred in the text box
                if(bonusTexts[currentSlot].length() > 0 && bonusFlags[0] && (bonusFlags[1] || bonusFlags[2]) && (currentSlot == 0 && (bonusFlags[1] && Deck.chosenCards[1] == selectedCard || bonusFlags[2] && Deck.chosenCards[2] == selectedCard) || currentSlot == 1 || currentSlot == 2)) {
                    CardRenderer.drawWrappedTextEx(88, boxBottom - Assets.backgroundText.getHeight() + Layout.lineHeights[2], texts[currentSlot], g, true, 0, 2, Assets.background);
                    textDrawn = true;
                }
                if(!textDrawn) {
                    // Centres the text in the box. With a box 60 pixels high and a textHeight of
                    // 40, textOffset is 10 and the text starts 10 pixels below the box top.
                    int textHeight = CardRenderer.ceilDiv(texts[currentSlot].length(), 26) * Layout.lineHeights[0];
                    int textOffset = (Assets.backgroundText.getHeight() - textHeight) / 2;
                    CardRenderer.drawWrappedTextEx(88, (boxBottom - Assets.backgroundText.getHeight()) + textOffset, texts[currentSlot], g, true, 0, 2, Assets.background);
                }
                g.drawImage(Assets.backgroundText, 88, boxBottom - Assets.backgroundText.getHeight(), Graphics.TOP | Graphics.HCENTER);
                int titleY = 49;
                int numberY = 62;
                if(titles[currentSlot].length() > 12) {
                    titleY -= 6;
                    numberY += 10;
                }
                CardRenderer.drawWrappedText(117, titleY, titles[currentSlot], g, 1, 12);
                FontRenderer.drawText(117, numberY, numbers[currentSlot], g, Graphics.HCENTER | Graphics.VCENTER, 1);
            }
            CardRenderer.drawBottomIndices(g, -1, 8);
            GameState.paintDots(g);
            // Any iconPulse outside 0 to 2 falls back to 0, so iconImages is never indexed out
            // of range.
            int iconSlot = (GameState.iconPulse >= 0 && GameState.iconPulse <= 2) ? GameState.iconPulse : 0;
            // Theme positions 4 to 8 are the same numbers parseCardText maps to love, wealth,
            // health, spiritual and work. Each picks a 23 by 22 cell of the icon strip at x = 92,
            // 69, 23, 0 or 46; any other theme draws no icon.
            switch(GameState.themePosition) {
            case 4: 
                CardRenderer.drawClippedImage(g, 105, 15, Assets.iconImages[iconSlot], 92, 0, 23, 22);
                break;

            case 5: 
                CardRenderer.drawClippedImage(g, 105, 15, Assets.iconImages[iconSlot], 69, 0, 23, 22);
                break;

            case 6: 
                CardRenderer.drawClippedImage(g, 105, 15, Assets.iconImages[iconSlot], 23, 0, 23, 22);
                break;

            case 7: 
                CardRenderer.drawClippedImage(g, 105, 15, Assets.iconImages[iconSlot], 0, 0, 23, 22);
                break;

            case 8: 
                CardRenderer.drawClippedImage(g, 105, 15, Assets.iconImages[iconSlot], 46, 0, 23, 22);
                break;
            }
            // The slot's theme rating picks the stars. 0 and 6 draw three, 1 and 5 draw two, and 3
            // and 4 draw one, with 6, 5 and 4 in gold and the rest in blue. Any other rating, such
            // as 2, draws none.
            int starFrame = GameState.starFrameX;
            switch(values[currentSlot]) {
            case 0:
            case 6:
                boolean threeGold = values[currentSlot] == 6;
                Image threeStarImage = threeGold ? Assets.goldStars : Assets.blueStars;
                for(int star = 0; star < 3; star++) {
                    // The three stars land at x = 122, 110 and 98, going from right to left 12
                    // pixels apart.
                    CardRenderer.drawClippedImage(g, 58 + (118 - 24 * star) / 2 + 5, 85, threeStarImage, starFrame, 0, 12, 15);
                    // Steps through the four 12-pixel frames 0, 12, 24 and 36, wrapping at 48.
                    // Starting from a starFrameX of 36, the stars show frames 36, 0 and 12.
                    starFrame = starFrame + 12 != 48 ? starFrame + 12 : 0;
                }

                break;

            case 1:
            case 5:
                boolean twoGold = values[currentSlot] == 5;
                Image twoStarImage = twoGold ? Assets.goldStars : Assets.blueStars;
                for(int star = 0; star < 2; star++) {
                    // The two stars land at x = 115 and 103.
                    CardRenderer.drawClippedImage(g, 58 + (118 - 24 * star) / 2 - 2, 85, twoStarImage, starFrame, 0, 12, 15);
                    starFrame = starFrame + 12 != 48 ? starFrame + 12 : 0;
                }

                break;

            case 3:
            case 4:
                boolean oneGold = values[currentSlot] == 4;
                CardRenderer.drawClippedImage(g, 111, 85, oneGold ? Assets.goldStars : Assets.blueStars, GameState.starFrameX, 0, 12, 15);
                break;
            }
            // Set on every paint of this slot's detail, not only the first.
            Deck.detailShown[currentSlot] = true;
            break;
        }
    }

    /**
     * currentSlot is set even when the slot is already loaded, so a later call with another
     * cardIndex only changes which slot parsing and painting use. loaded is set at the very end of
     * parseCardText, so a parse that throws leaves the slot unloaded and the next call parses it
     * again; the exception is printed, not rethrown.
     */
    public final void loadCard(int cardIndex, int slotIndex) {
        try {
            currentSlot = slotIndex;
            if(!loaded[currentSlot])
                parseCardText("carte".concat(String.valueOf(cardIndex)));
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses the imageName that parseCardText has just set, stored under the current slot.
     * imageNames is updated before the load, so it changes even when /S_<name>.png fails and
     * cardImages keeps its old image.
     */
    private static void loadImage() {
        try {
            imageNames[currentSlot] = imageName;
            cardImages[currentSlot] = Image.createImage("/S_".concat(imageName).concat(".png"));
        }
        catch(IOException ioexception) { }
    }

    public static void releaseImage() {
        currentImage = null;
    }

    /**
     * Chooses the image by Deck.cursor, not by currentSlot.
     */
    public static void selectImage() {
        currentImage = cardImages[Deck.cursor];
    }

    /**
     * Each field is found as key text followed by a value that runs to the next ';'. The resource
     * is read with a single read call into a 5000-byte buffer. If it can't be read, fileContent
     * stays empty, so outside cheat mode no field loop runs and the slot keeps its earlier strings
     * before being marked loaded.
     */
    private void parseCardText(String cardFile) {
        InputStream stream = null;
        String textKey = "";
        String categoryKey = "";
        String fileContent = "";
        String bonusList = "";

        try {
            stream = getClass().getResourceAsStream("/".concat(cardFile).concat(".txt"));
            byte[] buffer = new byte[5000];
            stream.read(buffer);
            fileContent = new String(buffer);
            stream.close();
        }
        catch(Exception exception) { }

        switch(GameState.themePosition) {
        case 4: 
            categoryKey = "love";
            textKey = "text-".concat(categoryKey).concat(":");
            break;

        case 5: 
            categoryKey = "wealth";
            textKey = "text-".concat(categoryKey).concat(":");
            break;

        case 6: 
            categoryKey = "health";
            textKey = "text-".concat(categoryKey).concat(":");
            break;

        case 7: 
            categoryKey = "spiritual";
            textKey = "text-".concat(categoryKey).concat(":");
            break;

        case 8: 
            categoryKey = "work";
            textKey = "text-".concat(categoryKey).concat(":");
            break;
        }
        // indexOf plus the key length gives the first value character. For "image:ab;" at index 0,
        // the scan starts at 6, stops at the ';' at 8 and yields "ab". A missing key gives -1 + 6
        // = 5.
        int imageKeyPos = fileContent.indexOf("image:") + 6;
        for(int pos = imageKeyPos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                imageName = fileContent.substring(imageKeyPos, pos);
                loadImage();
                break;
            }

        int numberKeyPos = fileContent.indexOf("number:") + 7;
        for(int pos = numberKeyPos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                numbers[currentSlot] = fileContent.substring(numberKeyPos, pos);
                break;
            }

        // The rating is searched only after number:, and the + 1 steps over the character after
        // the category word, so "love:3;" gives 3. A non-numeric value throws
        // NumberFormatException, which reaches loadCard.
        int valuePos = fileContent.indexOf(categoryKey, numberKeyPos) + categoryKey.length() + 1;
        for(int pos = valuePos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                values[currentSlot] = Integer.parseInt(fileContent.substring(valuePos, pos));
                break;
            }

        // The 12-character key is skipped and a ',' is appended so the last item also ends with
        // one: "4,17" becomes "4,17,".
        int bonusCardsKeyPos = fileContent.indexOf("carte-bonus:") + 12;
        for(int pos = bonusCardsKeyPos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                bonusList = fileContent.substring(bonusCardsKeyPos, pos).concat(",");
                break;
            }

        int itemStart = 0;
        // For slot 0, only the items equal to one of Deck.chosenCards[0..2] are collected. An item
        // that matches several slots is appended once for each match.
        if(currentSlot == 0) {
            int matchCount = 0;
            String concatenatedBonusCards = "";
            for(int pos = 0; pos < bonusList.length(); pos++)
                if(bonusList.charAt(pos) == ',') {
                    for(int slot = 0; slot < 3; slot++) {
                        String currentBonusCard = bonusList.substring(itemStart, pos);
                        String selectedBonusCard = String.valueOf(Deck.chosenCards[slot]);
                        if(currentBonusCard.equals(selectedBonusCard)) {
                            concatenatedBonusCards = concatenatedBonusCards.concat(bonusList.substring(itemStart, pos)).concat(",");
                            matchCount++;
                        }
                    }

                    itemStart = pos + 1;
                }

            // With two or more matches, bonusList is cut to the single item at position
            // CardRenderer.randomIndex(2, Deck.random), counting from 0, plus a ','. With one
            // match or none the full list stays, and the loop at the end still applies only the
            // items that match.
            if(matchCount > 1) {
                int pick = CardRenderer.randomIndex(2, Deck.random);
                int itemIndex = 0;
                int pickStart = 0;
                for(int pos = 0; pos < concatenatedBonusCards.length(); pos++)
                    if(concatenatedBonusCards.charAt(pos) == ',') {
                        if(itemIndex == pick) {
                            bonusList = concatenatedBonusCards.substring(pickStart, pos).concat(",");
                            break;
                        }
                        itemIndex++;
                        pickStart = pos + 1;
                    }

            }
        }
        // Title and text are searched after the language marker. The + 3 steps past a marker with
        // a one-character code, such as "-2-", and "titre:" is six characters.
        int sectionPos = fileContent.indexOf("-".concat(String.valueOf(GameState.languageCode)).concat("-"));
        int titlePos = fileContent.indexOf("titre:", sectionPos + 3) + 6;
        for(int pos = titlePos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                titles[currentSlot] = fileContent.substring(titlePos, pos);
                break;
            }

        // When textKey is empty, indexOf returns its start index, so the text runs from
        // sectionPos + 3 to the next ';'.
        int startPos = fileContent.indexOf(textKey, sectionPos + 3) + textKey.length();
        for(int pos = startPos; pos < fileContent.length(); pos++)
            if(fileContent.charAt(pos) == ';') {
                texts[currentSlot] = fileContent.substring(startPos, pos);
                break;
            }

        // Fills Deck.bonusCardTexts for this slot, from index 0, with each bonus-carte entry in a
        // row after the language marker. After each entry, the character three past its ';' must
        // be 'b' for another to be read, which fits entries separated by a two-character line
        // break.
        if(GameState.cheatEnabled) {
            int bonusTextPos = sectionPos + 3;
            String bonusTextKey = null;
            boolean moreTexts = true;
            int textIndex = 0;
            // Reads consecutive bonus texts while the next entry starts with 'b'
            for(; moreTexts; textIndex++) {
                int keyIndex = fileContent.indexOf("bonus-carte", bonusTextPos);
                bonusTextPos = fileContent.indexOf(":", keyIndex) + 1;
                int endPos = fileContent.indexOf(";", bonusTextPos);
                Deck.bonusCardTexts[currentSlot][textIndex] = fileContent.substring(bonusTextPos, endPos);
                bonusTextKey = "" + fileContent.charAt(endPos + 3);
                moreTexts = bonusTextKey.equals("b");
                bonusTextPos = endPos;
            }

        }
        // Slot 0 applies every item that matches a bonus card and sets selectedCard to the last
        // one matched. Slots 1 and 2 apply only the item equal to Deck.chosenCards[0]. Multiple
        // texts are joined with a space.
        itemStart = 0;
        for(int pos = 0; pos < bonusList.length(); pos++)
            if(bonusList.charAt(pos) == ',') {
                for(int slot = 0; slot < 3; slot++)
                    if(bonusList.substring(itemStart, pos).equals(String.valueOf(Deck.chosenCards[slot])) && ((currentSlot == 1 || currentSlot == 2) && Deck.chosenCards[0] == Integer.parseInt(bonusList.substring(itemStart, pos)) || currentSlot == 0)) {
                        if(currentSlot == 0)
                            selectedCard = Integer.parseInt(bonusList.substring(itemStart, pos));
                        String bonusKeyText = "bonus-carte".concat(bonusList.substring(itemStart, pos)).concat(":");
                        int bonusTextStart = fileContent.indexOf(bonusKeyText, sectionPos + 3) + bonusKeyText.length();
                        for(int end = bonusTextStart; end < fileContent.length(); end++)
                            if(fileContent.charAt(end) == ';') {
                                if(bonusTexts[currentSlot].length() > 0)
                                    bonusTexts[currentSlot] = bonusTexts[currentSlot].concat(" ");
                                bonusTexts[currentSlot] = bonusTexts[currentSlot].concat(fileContent.substring(bonusTextStart, end));
                                // Marks the slot as hinted and starts the star animation once a
                                // bonus text is added. selectedCard, set above for slot 0, is what
                                // paint compares with Deck.chosenCards.
                                Deck.hinted[currentSlot] = true;
                                GameState.starsAnimating = true;
                                break;
                            }
                    }

                itemStart = pos + 1;
            }
        // Set last, so loadCard parses this slot again only if a step above threw.
        loaded[currentSlot] = true;
    }

    /**
     * Carries the parsed image name from parseCardText to loadImage.
     */
    public static String imageName = "";
    /**
     * Per-slot rating for the current theme, parsed from the card file and read by paint's star
     * switch.
     */
    private static int values[] = new int[3];
    public static Image cardImages[] = new Image[3];
    public static Image currentImage;
    public static String imageNames[] = {
        "", "", ""
    };
    public static boolean loaded[] = {
        false, false, false
    };
    /**
     * Only read in this class; paint uses them to decide whether a bonus scroll appears.
     */
    public static boolean bonusFlags[] = {
        false, false, false
    };
    /**
     * Per-slot arrays indexed 0 to 2 and created by the constructor, so they are null until a
     * CardView exists.
     */
    public static String texts[];
    public static String bonusTexts[];
    public static String titles[];
    public static String numbers[];
    /**
     * Slot that loadCard, parseCardText, loadImage and paint work on; selectImage uses Deck.cursor
     * instead.
     */
    public static int currentSlot;
    public static int textY;
    /**
     * Stays -1 until parsing slot 0 matches a bonus card.
     */
    public static int selectedCard;
    public static boolean reloadPending = false;

}
