package Tarot;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FontRenderer {

    /**
     * Draws text with the given anchor.
     * @param x    x position of text or offset to it
     * @param y    y position of text or offset to it
     * @param text string to be drawn
     * @param g    graphics for drawing on
     * @param align text anchor (combination of Graphics anchor constants)
     * @param textType font index
     */
    public final static void drawText(final int x, final int y, final String text, final Graphics g, final int align, final int textType) {
        // Text is always upper-cased before lookup. drawLine takes y as the bottom of the glyph
        // row, so TOP adds a full row height and VCENTER half. Any other anchor, 0 included, draws
        // left-aligned with y as the bottom.
        if (align == (Graphics.TOP | Graphics.HCENTER) || align == (Graphics.VCENTER | Graphics.HCENTER) || align == (Graphics.BOTTOM | Graphics.HCENTER)) {
            if (align == (Graphics.TOP | Graphics.HCENTER)) {
                drawCentered(g, text.toUpperCase(), x, y + Layout.rowHeights[textType], textType);
            } else if (align == (Graphics.VCENTER | Graphics.HCENTER)) {
                drawCentered(g, text.toUpperCase(), x, y + Layout.rowHeights[textType] / 2, textType);
            } else {
                drawCentered(g, text.toUpperCase(), x, y, textType);
            }
        } else if (align == (Graphics.BOTTOM | Graphics.RIGHT)) {
            // Right alignment subtracts the measured width of the upper-cased text.
            drawLine(g, text.toUpperCase(), x - measureText(text.toUpperCase(), textType), y, textType);
        } else if (align == (Graphics.TOP | Graphics.LEFT)) {
            drawLine(g, text.toUpperCase(), x, y + Layout.rowHeights[textType], textType);
        } else {
            drawLine(g, text.toUpperCase(), x, y, textType);
        }
    }

    /**
     * Return length of string in pixels for given font type
     * @param text   string to get the width of
     * @param textType  font index
     * @return Pixel width
     */
    public final static int textWidth(final String text, final int textType) {
        return measureText(text, textType);
    }

    /**
     * Return
     * @param stringID
     * @param textType
     * @return length of string in pixels for given font type
     */
    public final static int measureStringById(final int stringID, final int textType) {
        // A negative languageIndex falls back to language 0 here; drawStringById has no such
        // fallback.
        if (GameState.languageIndex >= 0) {
            return textWidth(Assets.languageTexts[GameState.languageIndex][stringID], textType);
        } else
        {
            return textWidth(Assets.languageTexts[0][stringID], textType);
        }
    }

    /**
     * Draw Text
     * @param x  X Coordinate
     * @param y  Y Coordinate
     * @param stringID text ID
     * @param g  Renderer
     * @param align Alignment
     * @param textType  font index
     */
    public final static void drawStringById(final int x, final int y, final int stringID, final Graphics g, final int align, final int textType) {
        drawText(x, y, Assets.languageTexts[GameState.languageIndex][stringID], g, align, textType);
    }

    /**
     * Draws text horizontally centered on x.
     * @param g graphics for drawing on
     * @param s text to be drawn
     * @param x x position of text
     * @param y y position of text
     * @param textType font index
     */
    private static void drawCentered(final Graphics g, final String s, final int x, final int y, final int textType) {
        drawLine(g, s, x - measureText(s, textType) / 2, y, textType);
    }

    private static int fontHeight(int textType) {
        return Layout.rowHeights[textType];
    }

    /**
     * Draws a line of text with the given font.
     * @param g graphics for drawing on
     * @param s text to be drawn
     * @param x x position of text
     * @param y y position of text
     * @param fontType font index
     */
    private static void drawLine(final Graphics g, final String s, int x, final int y, final int fontType) {
        int sx;
        // sy is the top of the glyph row.
        int sy = y - fontHeight(fontType);
        int index = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        sx = x;

        // Drawing stops once the row top reaches 208 or the row lies fully above the screen.
        for (int i = 0; i < s.length() && sy < 208 && sy > -Layout.rowHeights[fontType]; i++) {
            // Characters below 32 give a negative index and are skipped; a null glyph entry is
            // skipped without advancing x.
            index = s.charAt(i) - 32;

            if (index >= 0) {
                if (Layout.glyphTable[index] != null) {
                    if (index == 0) {
                        // Each glyph entry holds its x in the font image and its width. A space
                        // only advances by its width; every other glyph adds a 1 px gap after it.
                        sx += Layout.glyphTable[index][fontType][1];
                    } else {
                        try {
                            g.drawRegion(Assets.fontImages[fontType], Layout.glyphTable[index][fontType][0], 0, Layout.glyphTable[index][fontType][1], Layout.rowHeights[fontType], Sprite.TRANS_NONE, sx, sy, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("text = " + s);
                            System.out.println("fontType = " + fontType);
                            System.out.println("index = " + index);
                        }
                        sx += Layout.glyphTable[index][fontType][1] + 1;
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns the width of s drawn by glyph dimensions specified in
     * glyphTable[][].
     * @param s text to be measured
     * @param fontType font index
     * @return the width of the drawn text in pixels
     */
    public static int measureText(final String s, int fontType) {
        // Matches drawLine spacing minus the trailing gap: no gap after spaces or after the last
        // character. Example: "AB" with widths 5 and 6 measures 5 + 1 + 6 = 12. Characters whose
        // lookup throws add nothing.
        int width = 0;
        int index;

        for (int i = 0; i < s.length(); i++) {
            try {
                index = s.charAt(i) - 32;
                if (index >= 0) {
                    if (index > 0 && i < s.length() - 1) {
                        width += Layout.glyphTable[index][fontType][1] + 1;
                    } else {
                        width += Layout.glyphTable[index][fontType][1];
                    }
                }
            } catch (Exception e) {
            }
        }
        return width;
    }
}
