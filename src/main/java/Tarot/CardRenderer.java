package Tarot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Coordinates assume a 176 px wide screen with a 208 px bottom line: 88 is the horizontal centre
 * and 104 the vertical one.
 */
public final class CardRenderer {

    /**
     * Rotate bytes to the right
     * @param inputBytes array rotated in place
     */
    public static void rotateRight(final byte[] inputBytes) {

        //cache last array element
        final byte arrayLastElement = inputBytes[inputBytes.length - 1];

        //shift all array element
        for (int i = inputBytes.length - 1; i > 0; i--) {
            // Walking from the end copies each byte before it is overwritten. Example: {1, 2, 3}
            // becomes {3, 1, 2}. An empty array throws before the loop.
            inputBytes[i] = inputBytes[i - 1];
        }

        //copy last element of array to the first element
        inputBytes[0] = arrayLastElement;
    }

    /**
     * Rotate bytes to the left
     * @param inputBytes array rotated in place
     */
    public static void rotateLeft(final byte[] inputBytes) {

        //cache first array element
        final byte arrayFirstElement = inputBytes[0];

        //shift all array elements
        for (int i = 0; i < inputBytes.length - 1; i++) {
            // Walking from the start keeps each byte until it has been copied. Example: {1, 2, 3}
            // becomes {2, 3, 1}.
            inputBytes[i] = inputBytes[i + 1];
        }

        //copy first element of array to the last element
        inputBytes[inputBytes.length - 1] = arrayFirstElement;
    }

    /**
     * Draws blinking up and down arrows above and below a list
     * @param g Graphics to draw on
     * @param y1  y coordinate of the top of the list
     * @param y2  y coordinate of the bottom of the list
     * @param arrowY Distance of the arrows from the list
     * @param cycleCounter Animation cycle counter 
     */
    private static void drawBlinkingArrows(final Graphics g, final int y1, final int y2, final int arrowY, final int cycleCounter) {
        // Arrows show for 5 of every 10 cycles. The image holds two 8x9 frames side by side: x 0
        // is drawn above the list, x 8 below it; x 84 centres the 8 px frame on 88.
        if (cycleCounter % 10 < 5) {
            drawClippedImage(g, 84, y1 - 9 - arrowY, Assets.arrowImage, 0, 0, 8, 9);
            drawClippedImage(g, 84, y2 + arrowY, Assets.arrowImage, 8, 0, 8, 9);
        }
    }

    /**
     * Draws star icons on both sides of the selected item
     * @param g Graphics class to draw
     * @param currentCardY Y drawing coordinate of the selected item
     * @param text Text of the selected item
     */
    private static void drawSideStars(final Graphics g, final int currentCardY, final String text) {
        // Stars sit 3 px clear of the text on each side. Example: 40 px text puts the left star at
        // 88 - 20 - 7 - 3 = 58 and the right at 88 + 20 + 1 + 3 = 112. The -7 centres the 15 px
        // icon on the row; the frame comes from starFrameX, which drawPagedList advances.
        drawClippedImage(g, 88 - FontRenderer.measureText(text, 1) / 2 - 7 - 3, currentCardY - 7, Assets.goldStars, GameState.starFrameX, 0, 7, 15);
        drawClippedImage(g, 88 + FontRenderer.measureText(text, 1) / 2 + 1 + 3, currentCardY - 7, Assets.goldStars, GameState.starFrameX + 6, 0, 6, 15);
    }

    /**
     * Counting lines in a string by '\n' character
     * @param text Text to process
     * @return Amount of lines
     */
    private static int countLines(String text) {
        // Lines are newlines plus one, so an empty string is one line and a trailing '\n' adds an
        // empty final line.
        int numOfLines = 1;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                numOfLines++;
            }
        }

        return numOfLines;
    }

    /**
     * Split spec. texts to lines
     * @param targetText receives the lines
     * @param sourceText texts to split
     * @param textIndex index of the text to split
     * @param hideControlCharacters if true, strips the leading control sequence of a line starting with '<'
     * @param textType text group index
     */
    public static void splitPages(final String[][] targetText, final String[][] sourceText, final int textIndex, final boolean hideControlCharacters, final int textType) {
        // Only length - 1 slots are filled: the text after the last '\n' is never copied and the
        // last slot stays null. drawPagedList stops before that slot.
        targetText[textType] = new String[countLines(sourceText[textType][textIndex])];

        int startIndex = 0;
        int endIndex = 0;

        //loop a check number of lines for current text
        for (int i = 0; i < targetText[textType].length - 1; i++) {
            // The -1 also drops the character just before each '\n'. Example: "abX\ncd" stores
            // "ab". A line with nothing before its '\n' makes the substring throw.
            endIndex = sourceText[textType][textIndex].indexOf("\n", startIndex) - 1;
            String line = sourceText[textType][textIndex].substring(startIndex, endIndex);
            //check if the first character in this line is a control character
            if (hideControlCharacters && line.length() != 0 && line.charAt(0) == '<') {
                // Drops the first 7 characters, so a line starting with '<' must have at least
                // that many.
                line = line.substring(7);
            }
            targetText[textType][i] = line;
            startIndex = sourceText[textType][textIndex].indexOf("\n", startIndex) + 1;
        }
    }

    /**
     * Draws a vertical list of card names, the active one highlighted
     * @param g Graphics to draw
     * @param cardTable Table with ID of cards to display
     * @param activeIndex   Index of the highlighted card
     * @param cardSpacing Space between two rows
     * @param cardOffset Upward offset of the list
     * @param cardCount Number of cards to draw
     * @param drawArrows If true, draws blinking arrows around the list
     * @param arrowY Distance of the arrows from the list
     * @param cycleCounter Animation cycle counter
     */
    public final static void drawCardRow(final Graphics g, final byte[] cardTable, final int activeIndex, final int cardSpacing, final int cardOffset, final int cardCount, final boolean drawArrows, final int arrowY, final int cycleCounter) {
        int firstCardY = 0;
        int lastCardY = 0;
        int cardY = 0;

        for (int i = 0; i < cardCount; i++) {

            // '>>' binds looser than '+', so the whole block height is halved. Example: row height
            // 12, spacing 4, three cards, offset 0: block 3*12 + 2*4 = 44, half 22, rows at 82, 98
            // and 114.
            cardY = 104 - cardOffset - (cardCount * Layout.rowHeights[0] + (cardCount - 1) * cardSpacing >> 1) + i * (cardSpacing + Layout.rowHeights[0]);

            if (i == activeIndex) {
                // Star spacing is measured from the same string drawStringById draws for this id.
                drawSideStars(g, cardY, Assets.languageTexts[GameState.languageIndex][cardTable[i]]);
            }

            FontRenderer.drawStringById(88, cardY, cardTable[i], g, Graphics.VCENTER | Graphics.HCENTER, activeIndex == i ? 1 : 0);

            if (i == 0) {
                // Arrow bounds are the outer edges of the first and last rows, half a row from
                // their anchors.
                firstCardY = cardY - (Layout.rowHeights[0] >> 1);
            }
            if (i == cardCount - 1) {
                lastCardY = cardY + (Layout.rowHeights[0] >> 1);
            }
        }
        if (drawArrows) {
            drawBlinkingArrows(g, firstCardY, lastCardY, arrowY, cycleCounter);
        }
    }

    /**
     * Same vertical layout as drawCardRow, but draws the given strings instead of text ids, and no
     * arrows.
     */
    public final static void drawTextRow(final Graphics g, final String[] text, final int currentIndex, final int textIntervalHeight, final int textOffset, final int itemCount) {

        int rowY = 0;

        for (int textIndex = 0; textIndex < itemCount; textIndex++) {
            rowY = 104 - textOffset - (itemCount * Layout.rowHeights[0] + (itemCount - 1) * textIntervalHeight >> 1) + textIndex * (textIntervalHeight + Layout.rowHeights[0]);

            if (textIndex == currentIndex) {
                drawSideStars(g, rowY, text[textIndex]);
            }

            //draw current item
            FontRenderer.drawText(88, rowY, text[textIndex], g, Graphics.VCENTER | Graphics.HCENTER, currentIndex == textIndex ? 1 : 0);
        }
    }

    /**
     * Draw nice bottom indicies SOFT KEY 1 to SOFT KEY 2|
     * |<-- ### >>
     * @param g Graphics context for draw
     * @param softKey1       text id of the left label, -1 for none
     * @param softKey2       text id of the right label, -1 for none
     */
    public final static void drawBottomIndices(final Graphics g, final int softKey1, final int softKey2) {
        if (softKey1 != -1) {
            FontRenderer.drawStringById(2, 208, softKey1, g, 0, 0);
        }
        if (softKey2 != -1) {
            // Right-aligned 2 px from the 176 px edge. Example: a 30 px label starts at x 144.
            FontRenderer.drawStringById(176 - FontRenderer.measureStringById(softKey2, 0) - 2, 208, softKey2, g, 0, 0);
        }
    }

    /**
     * Draw nice bottom dinamic indices SOFT KEY 1 to SOFT KEY 2
     * |<-- ### >>
     * @param g Graphics context for draw
     * @param softKey1       text of the left label, null for none
     * @param softKey2       text of the right label, null for none
     */
    public final static void drawBottomLabels(final Graphics g, final String softKey1, final String softKey2) {
        if (softKey1 != null) {
            FontRenderer.drawText(2, 208, softKey1, g, 0, 0);
        }
        if (softKey2 != null) {
            FontRenderer.drawText(176 - FontRenderer.textWidth(softKey2, 0) - 2, 208, softKey2, g, 0, 0);
        }
    }

    /**
     * text is expected in the splitPages shape: its last entry is never drawn or counted.
     * listState -50 turns off all per-line handling; 70 appends the MIDlet version to line 0;
     * otherwise line 1 gets gmgId appended when listState is 160, and "<n>" lines get stars.
     */
    public final static void drawPagedList(final int pageNum, final String[] text, final int lineHeight, final Graphics g, final int maxItemsPerPage, final int textY, final int topArrowY, final int bottomArrowY, final int textType, final int listState, final int cycleCounter) {

        // Example: 8 entries (7 lines), 5 per page, page 1: min(10, 7) - 5 = 2 lines.
        final int numOfVisibleLines = Math.min((pageNum * maxItemsPerPage) + maxItemsPerPage, text.length - 1) - pageNum * maxItemsPerPage;
        final int actualTextHeight = (numOfVisibleLines * Layout.rowHeights[textType] + (numOfVisibleLines - 1) * lineHeight) / 2 + textY;
        // The page is centred on 104, then raised by textY. Example: row height 12, lineHeight 2,
        // 2 lines: (24 + 2) / 2 = 13, so the block starts at 91 - textY.
        final int actualTextStartY = 104 - actualTextHeight;

        int starsX = 0;


        //drawing items for current page
        for (int i = pageNum * maxItemsPerPage; i < text.length - 1 && i < (pageNum * maxItemsPerPage) + maxItemsPerPage; i++) {
            // lineY is the middle of the row slot, but lines are drawn with a BOTTOM anchor on it.
            final int lineY = actualTextStartY + (i - pageNum * maxItemsPerPage) * (lineHeight + Layout.rowHeights[textType]) + Layout.rowHeights[textType] / 2;
            if (listState != -50) {
                if (listState == 70) {
                    // the first line is followed by the MIDlet version
                    if (i == 0) {
                        FontRenderer.drawText(88, lineY, text[i] + " " + GameState.midletVersion, g, Graphics.BOTTOM | Graphics.HCENTER, textType);
                        continue;
                    }
                    FontRenderer.drawText(88, lineY, text[i], g, Graphics.BOTTOM | Graphics.HCENTER, textType);
                    continue;
                }
                // Line 1 never gets stars, whatever its text.
                if (i == 1) {
                    if (listState == 160) {
                        FontRenderer.drawText(88, lineY, text[i] + GameState.gmgId, g, Graphics.BOTTOM | Graphics.HCENTER, textType);
                        continue;
                    }
                    FontRenderer.drawText(88, lineY, text[i], g, Graphics.BOTTOM | Graphics.HCENTER, textType);
                    continue;
                }
                // lines starting with "<n>" are prefixed with three star icons
                if (text[i].substring(0, 1).equals("<") && text[i].substring(2, 3).equals(">")) {
                    if (text[i].substring(1, 2).equals("1")) {
                        // Centres three 12 px stars plus the text. Example: 100 px text gives (176
                        // - 136) / 2 = 20, and the text starts at 56.
                        starsX = (176 - (12 * 3 + FontRenderer.textWidth(text[i].substring(3), textType))) / 2;
                        for (int imgCnt = 0; imgCnt < 3; imgCnt++) {
                            drawClippedImage(g, starsX + imgCnt * 12, lineY - 15, Assets.blueStars, GameState.starFrameX, 0, 12, 15);
                        }
                    } else if ((text[i].substring(1, 2).equals("2"))) {
                        // A "<2>" line reuses starsX from the latest "<1>" line on this page, or
                        // 0 if none came before.
                        for (int imgCnt = 0; imgCnt < 3; imgCnt++) {
                            drawClippedImage(g, starsX + imgCnt * 12, lineY - 15, Assets.goldStars, GameState.starFrameX, 0, 12, 15);
                        }
                    }
                    // Every "<n>" line, with or without stars, advances the shared star frame: 0,
                    // 12, 24, 36, then back to 0.
                    GameState.starFrameX += 12;
                    GameState.starFrameX = GameState.starFrameX == 48 ? 0 : GameState.starFrameX;
                    FontRenderer.drawText(starsX + 36, lineY, text[i].substring(3), g, Graphics.BOTTOM | Graphics.LEFT, textType);
                    continue;
                }
            }
            FontRenderer.drawText(88, lineY, text[i], g, Graphics.BOTTOM | Graphics.HCENTER, textType);
        }


        //Arrows to be displayed depending on the intro state and text position
        switch (GameState.screenState) {
            case 60:
            case 70:
            case 85:
                // animate the display
                if (cycleCounter % 10 < 5) {
                    // if it's not the first page show arrow pointing upward
                    if (pageNum > 0) {
                        drawClippedImage(g, 84, topArrowY, Assets.arrowImage, 0, 0, 8, 9);
                    }
                    // if it's not the last page show arrow pointing downward
                    if (pageNum < (text.length - 2) / maxItemsPerPage) {
                        drawClippedImage(g, 84, bottomArrowY, Assets.arrowImage, 8, 0, 8, 9);
                    }
                }
                break;
        }

    }

    /**
     * Draw images clipped
     * @param g Destination graphics context
     * @param x destination X clipping
     * @param y destination y clipping
     * @param img source image
     * @param srcX source image x clipping
     * @param srcY source image y clipping
     * @param w w
     * @param h h
     */
    public final static void drawClippedImage(final Graphics g, final int x, final int y, final Image img, final int srcX, final int srcY, final int w, final int h) {
        // Shows the w x h region at (srcX, srcY) of img at (x, y) by offsetting the whole image
        // under a clip. setClip replaces the caller's clip, which is restored afterwards, also when
        // img is null.
        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();

        g.setClip(x, y, w, h);
        if (img != null) {
            g.drawImage(img, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Reads a stream to its end, as one read() may return only part of it.
     * @param in stream to read
     * @return all its bytes
     */
    public final static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] chunk = new byte[1024];
        int count;
        while ((count = in.read(chunk)) != -1) {
            out.write(chunk, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Generating random index for given array length, uses random number given.
     * @param l array length
     * @param randObj reference to Random object being used to generate the index, to avoid esessive object creation inside frequent function
     * @return generated index
     */
    public final static int randomIndex(final int l, final Random randObj) {
        // nextInt() % l lies between -(l - 1) and l - 1, so abs gives 0 to l - 1. An l of 0 throws
        // ArithmeticException.
        return Math.abs(randObj.nextInt() % l);
    }

    /**
     * Returns a division resault of operands x and y ( padded so that left over values get incremented )
     * @param x divided parameter
     * @param y divider
     * @return divison result
     */
    public final static int ceilDiv(final int x, final int y) {
        // Rounds up for positive operands. Example: 7 / 3 gives (7 + 2) / 3 = 3, 6 / 3 gives 8 / 3
        // = 2. A y of 0 throws.
        return (x + (y - 1)) / y;
    }

    /**
     * Starts the garbage collection process
     */
    public final static void collectGarbage() {

        // System.gc() is only a request; the VM may ignore it.
        System.gc();

    }

    /**
     * Draws wrapped text using the default line width; only fontType is used
     * @param x x coordinate
     * @param y y coordinate of the first line
     * @param text text to draw
     * @param g graphics to draw on
     * @param setOutLine unused
     * @param textType unused
     * @param fontType font index
     * @param responseIcon unused
     */
    public final static void drawWrappedTextEx(final int x, final int y, String text, final Graphics g, final boolean setOutLine, final int textType, final int fontType, final Image responseIcon) {

        // -1 selects the 26-character default width.
        drawWrappedText(x, y, text, g, fontType, -1);

    }

    /**
     * maxTextWidth counts characters, not pixels; -1 means 26. Lines are 12 px apart. Text no
     * longer than the width, or with no space at all, is drawn as one line, and so is a rest with
     * no space to break at within the width. Afterwards
     * CardView.textY holds the y just below the last line.
     */
    public final static void drawWrappedText(final int x, final int y, String text, final Graphics g, final int fontType, final int maxTextWidth) {
        int linesCount = 0;
        int textWidth = 26;
        int i;

        if (maxTextWidth != -1) {
            textWidth = maxTextWidth;
        }

        if (text.length() > textWidth) {

            boolean hasSpace = false;
            for (i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    hasSpace = true;
                }
            }

            if (hasSpace) {
                while (text.length() > textWidth && text.lastIndexOf(' ', textWidth) > 0) {
                    // With a space at the last allowed position, the backward search finds it at
                    // once, so the line ends there.
                    if (text.toUpperCase().charAt(textWidth - 1) == ' ') {
                        for (i = textWidth - 1; i > 0; i--) {
                            if (text.toUpperCase().charAt(i) == ' ') {
                                FontRenderer.drawText(x, y + 12 * (linesCount), text.substring(0, i), g, Graphics.VCENTER | Graphics.HCENTER, fontType);
                                text = text.substring(i + 1, text.length());
                                break;
                            }
                        }
                        linesCount++;
                    } else if (text.toUpperCase().charAt(textWidth) == ' ') {
                        FontRenderer.drawText(x, y + 12 * (linesCount), text.substring(0, textWidth), g, Graphics.VCENTER | Graphics.HCENTER, fontType);
                        text = text.substring(textWidth + 1, text.length());
                        linesCount++;
                    } else {
                        // Otherwise the line breaks at the last space before the limit.
                        for (i = textWidth - 1; i > 0; i--) {
                            if (text.toUpperCase().charAt(i) == ' ') {
                                FontRenderer.drawText(x, y + 12 * (linesCount), text.substring(0, i), g, Graphics.VCENTER | Graphics.HCENTER, fontType);
                                text = text.substring(i + 1, text.length());
                                break;
                            }
                        }
                        linesCount++;
                    }
                }
                FontRenderer.drawText(x, y + 12 * (linesCount), text, g, Graphics.VCENTER | Graphics.HCENTER, fontType);
                // Example: three lines at y 50 leave textY at 50 + 36 = 86.
                CardView.textY = y + 12 * (linesCount + 1);
                return;
            }
        }
        FontRenderer.drawText(x, y, text, g, Graphics.VCENTER | Graphics.HCENTER, fontType);
        CardView.textY = y + 12;
    }

    /**
     * Draw's progress bar with give coordinates
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     * @param progress Value of progress in percent
     * @param borderColor color of the border
     * @param bgColor color of the empty background
     * @param fillColor color of the filled part
     */
    public final static void drawProgressBar(final Graphics g, final int x, final int y, final int w, final int h, final int progress, final int borderColor, final int bgColor, final int fillColor) {
        // progress is a percentage of w. Example: w 80, progress 50 gives 40 px. Values over 100
        // are clamped to w below.
        int progressW = (progress * w) / 100;

        //fill the background
        g.setColor(bgColor);
        g.fillRect(x, y, w, h);

        //draw rectangle border
        g.setColor(borderColor);
        // drawRect covers w + 1 by h pixels, so h - 1 keeps the border inside the filled height.
        g.drawRect(x, y, w, h - 1);

        //draw current progess
        if (progressW >= w) {
            progressW = w;
        }
        g.setColor(fillColor);
        // The fill is inset 1 px inside the border.
        g.fillRect(x + 1, y + 1, progressW - 1, h - 2);

        // The caption is drawn at a fixed position, not relative to x and y.
        FontRenderer.drawText(88, 187, Assets.loadingLabels[GameState.languageIndex], g, Graphics.VCENTER | Graphics.HCENTER, 0);
    }
}
