/*
 * Static drawing and text helpers for menus, paged lists and card text, laid out around x=64 and
 * y=80, with footer labels on y=160. Every sprite goes through drawImageClipped, which clips to
 * the target rectangle so that only one cell of a sheet (stars, arrows) shows. Row heights come
 * from Layout.lineHeights, strings from Assets and FontRenderer, and the language from
 * TarotCanvas. Methods also share state through statics: drawPagedList advances
 * TarotCanvas.spriteOffset, which drawSelectionMarkers reads for its star frame, and
 * drawWrappedText leaves CardScreen.textY just below its last line.
 */
package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {


	/**
	 * Moves the last element to the front and shifts the rest one place toward the end, so {1,2,3}
	 * becomes {3,1,2}. An empty array throws on the first read.
	 */
	public static void rotateRight(byte arr[]) {
		byte t = arr[arr.length - 1];
		for (int i = arr.length - 1; i > 0; i--)
			arr[i] = arr[i - 1];
    	arr[0] = t;
    	
    }

	/**
	 * {1,2,3} becomes {2,3,1}, the inverse of rotateRight, so calling one and then the other
	 * restores the array.
	 */
	public static void rotateLeft(byte arr[]) {
		byte t = arr[0];
    	for (int i = 0; i < arr.length - 1; i++)
    		arr[i] = arr[i + 1];
    	arr[arr.length - 1] = t;
    }
	
	/**
	 * Entries are text ids into the current language table. The selected row uses font style 1 and
	 * gets stars on both sides, and the optional blinking arrows mark the block's top and bottom,
	 * pushed out by arrowOffset.
	 */
	public static void drawSelectableRow(Graphics g, byte[] menu, int selected, int rowGap,
			int scroll, int visibleCount, boolean hasAnimation, int arrowOffset, int frame) {
		int topArrowY = 0;
		int bottomArrowY = 0;
		// Centres the rows and gaps on y=80, raised by scroll, because the shift applies to the
		// whole sum. With line height 10, three rows and gap 4, (30 + 8) >> 1 = 19, so the rows
		// sit at 61, 75 and 89.
		int firstItemY = 80 - scroll - (Layout.lineHeights[0] * visibleCount + rowGap * (visibleCount - 1) >> 1);

		for (int i = 0; i < visibleCount; i++) {
			int y = firstItemY + i * (rowGap + Layout.lineHeights[0]);

			if (i == selected) {
				drawSelectionMarkers(g, y,
						new String(Assets.languageTexts[TarotCanvas.languageIndex][menu[i]]));
			}
			FontRenderer.drawTableText(64, y, menu[i], g, 3, selected == i ? 1 : 0);

			if (i == 0) {
				// Arrow anchors sit half a line above the first row and half a line below the
				// last.
				topArrowY = y - (Layout.lineHeights[0] >> 1);
			}
			if (i == visibleCount - 1) {
				bottomArrowY = y + (Layout.lineHeights[0] >> 1);
			}
		}

		if (hasAnimation) {
			drawBlinkArrows(g, topArrowY, bottomArrowY, arrowOffset, frame);
		}
	}

	/**
	 * Uses the same layout as drawSelectableRow for literal strings, with no arrows.
	 */
	public static void drawStringRow(Graphics g, String[] menu, int selected, int rowGap,
			int scroll, int visibleCount) {
		int firstItemY = 80 - scroll - (Layout.lineHeights[0] * visibleCount + rowGap * (visibleCount - 1) >> 1);

		for (int i = 0; i < visibleCount; i++) {
			int y = firstItemY + i * (rowGap + Layout.lineHeights[0]);

			if (i == selected) {
				drawSelectionMarkers(g, y, menu[i]);
			}
			FontRenderer.drawText(64, y, menu[i], g, Graphics.HCENTER | Graphics.VCENTER, selected == i ? 1 : 0);
		}
	}

	private static void drawSelectionMarkers(Graphics g, int y, String text) {
		// Measured in font 1 because the selected row is drawn in that style. The 7-px left star
		// ends 2 px before the text and the 6-px right star starts 3 px after it. y - 5 centres
		// the 11-px sprite on the row.
		drawImageClipped(g, 64 - FontRenderer.measureStringWidth(text, 1) / 2 - 9, y - (11 >> 1),
				Assets.goldStars, TarotCanvas.spriteOffset, 0, 7, 11);
		drawImageClipped(g, 64 + FontRenderer.measureStringWidth(text, 1) / 2 + 3, y - (11 >> 1),
				Assets.goldStars, TarotCanvas.spriteOffset + 6, 0, 6, 11);
	}

	private static void drawBlinkArrows(Graphics g, int topY, int bottomY, int offset, int frame) {
		// Arrows show during frames 0-4 of every 10, so they blink. The up arrow is the sheet's
		// first 6x6 cell and ends offset px above topY; the down arrow is the second cell.
		if (frame % 10 < 5) {
			drawImageClipped(g, 61, topY - 6 - offset, Assets.arrowImage, 0, 0, 6, 6);
			drawImageClipped(g, 61, bottomY + offset, Assets.arrowImage, 6, 0, 6, 6);
		}
	}
	
    /**
     * Counts the '\n' characters plus one, so "" gives 1 and "a\nb" gives 2.
     */
    private static int countLines(String text) {
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') count++;
        }
        return count;
    }

    // Splits a text entry into lines; the character before each line break is dropped
    // and, when requested, a leading "<...>" label is stripped.
    public static void splitLines(String[][] lines, String[][] src, int tableIndex, boolean trimLabel, int row) {
        // There is one slot per line, but the loop fills all but the last, so text after the final
        // break is not copied and that slot stays null. "ab\ncd\n" gives three slots and ends as
        // {"a", "c", null}.
        lines[row] = new String[countLines(src[row][tableIndex])];
        int lineStart = 0;
        for (int k = 0; k < lines[row].length - 1; k++) {
            // Each segment needs at least one character before its break, or lineEnd falls below
            // lineStart and substring throws.
            int lineEnd = src[row][tableIndex].indexOf("\n", lineStart) - 1;
            String s = src[row][tableIndex].substring(lineStart, lineEnd);
            if (trimLabel) {
                if (s.length() != 0 && s.charAt(0) == '<') {
                    // Drops the first seven characters of a segment that starts with '<'; a
                    // shorter segment of that kind throws.
                    s = s.substring(7);
                }
            }
            lines[row][k] = s;
            // Resumes searching just past the break that was found from the old lineStart.
            lineStart = src[row][tableIndex].indexOf("\n", lineStart) + 1;
        }
    }
	
	/**
	 * A value of -1 skips that side. The left label starts at x=2, and the right one is measured
	 * so it ends 2 px before x=128.
	 */
	public static void drawFooterLabels(Graphics g, int leftTableIndex, int rightTableIndex) {
		if (leftTableIndex != -1) FontRenderer.drawTableText(2, 160, leftTableIndex, g, 0, 0);
		if (rightTableIndex != -1) FontRenderer.drawTableText(128 - FontRenderer.tableTextWidth(rightTableIndex, 0) - 2, 160, rightTableIndex, g, 0, 0);
	}

	/**
	 * null skips that side, with the same placement as the table-index form.
	 */
	public static void drawFooterLabels(Graphics g, String left, String right) {
		if (left != null) FontRenderer.drawText(2, 160, left, g, 0, 0);
		if (right != null) FontRenderer.drawText(128 - FontRenderer.textWidth(right, 0) - 2, 160, right, g, 0, 0);
	}
	
    /**
     * Draws one page of lineCount entries centered on y=80; the last entry of menu is never
     * listed. mode -50 draws plainly, and 70 appends the language name to entry 0. Any other
     * value allows "<1>"/"<2>" star tags, and 160 also appends the language code to entry 1.
     */
    public static void drawPagedList(int page, String[] menu, int rowGap, Graphics g,
			int lineCount, int scroll, int topArrowY, int bottomArrowY,
			int baseFontType, int mode, int frame) {
		// The page holds min((page+1)*lineCount, menu.length-1) - page*lineCount entries, and half
		// their total height plus gaps is taken off 80. With 8 entries (7 listable), lineCount 3
		// and page 2, one entry remains, so baseY = 80 - scroll - height/2.
		int baseY = 80 - scroll - ((Math.min((page * lineCount + lineCount),
				menu.length - 1) - page * lineCount) * Layout.lineHeights[baseFontType]
				+ (Math.min((page * lineCount + lineCount), menu.length - 1) - page * lineCount - 1)
				* rowGap) / 2;
		// Only "<1>" lines set this, and it keeps its value through the loop, so a "<2>" line
		// reuses the indent of the last "<1>" line above it on the page, or 0.
		int indentDx = 0;
		for (int i = page * lineCount; i < menu.length - 1 && i < page * lineCount + lineCount; i++) {
			if (mode == -50) {
				FontRenderer.drawText(64, baseY + (i - page * lineCount)
						* (rowGap + Layout.lineHeights[baseFontType])
						+ Layout.lineHeights[baseFontType] / 2, menu[i], g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
			} else if (mode == 70) {
				if (i == 0) {
					FontRenderer.drawText(64, baseY + (i - page * lineCount)
							* (rowGap + Layout.lineHeights[baseFontType])
							+ Layout.lineHeights[baseFontType] / 2, menu[i] + " " 
							+ TarotCanvas.languageName, g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
				} else {
					FontRenderer.drawText(64, baseY + (i - page * lineCount)
							* (rowGap + Layout.lineHeights[baseFontType])
							+ Layout.lineHeights[baseFontType] / 2, menu[i], g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
				}
			} else {
				// In these modes every entry except index 1 is tested for a tag, so it needs at
				// least three characters or substring(2, 3) throws.
				if (i == 1) {
					if (mode == 160) {
						FontRenderer.drawText(64, baseY + (i - page * lineCount)
								* (rowGap + Layout.lineHeights[baseFontType])
								+ Layout.lineHeights[baseFontType] / 2, menu[i] + TarotCanvas.languageCode,
								g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
					} else {
						FontRenderer.drawText(64, baseY + (i - page * lineCount)
								* (rowGap + Layout.lineHeights[baseFontType])
								+ Layout.lineHeights[baseFontType] / 2, menu[i], g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
					}
				} else {
					// Lines tagged "<1>" or "<2>" are drawn with a row of animated stars before the text
					if (menu[i].substring(0, 1).equals("<") && menu[i].substring(2, 3).equals(">")) {
						if (menu[i].substring(1, 2).equals("1")) {
							// Three 12-px stars take 36 px, so the stars and the text are centred
							// together within 128. Text 50 px wide gives indentDx 21, stars at 21,
							// 33 and 45, and text at 57.
							indentDx = (128 - (36 + FontRenderer.textWidth(menu[i]
									.substring(3), baseFontType))) / 2;
							for (int j = 0; j < 3; j++) {
								// The 11-px star's top sits 8 px above the row's bottom-anchored
								// y.
								drawImageClipped(g, indentDx + 12 * j,
										baseY
												+ (i - page * lineCount)
												* (rowGap + Layout.lineHeights[baseFontType])
												+ Layout.lineHeights[baseFontType] / 2 - 11 + 3,
										Assets.blueStars, TarotCanvas.spriteOffset, 0, 12, 11);
							}
						} else if (menu[i].substring(1, 2).equals("2")) {
							for (int j = 0; j < 3; j++) {
								drawImageClipped(g, indentDx + 12 * j,
										baseY + (i - page * lineCount)
												* (rowGap + Layout.lineHeights[baseFontType])
												+ Layout.lineHeights[baseFontType] / 2 - 11 + 3,
										Assets.goldStars, TarotCanvas.spriteOffset, 0, 12, 11);
							}
						}
						// Each tagged line advances the shared star frame by one 12-px cell,
						// cycling 0, 12, 24, 36, which also moves the frame drawSelectionMarkers
						// uses.
						TarotCanvas.spriteOffset += 12;
						TarotCanvas.spriteOffset = TarotCanvas.spriteOffset == 48 ? 0
								: TarotCanvas.spriteOffset;
						FontRenderer.drawText(indentDx + 36, baseY + (i - page * lineCount)
								* (rowGap + Layout.lineHeights[baseFontType])
								+ Layout.lineHeights[baseFontType] / 2, menu[i].substring(3), g, Graphics.BOTTOM | Graphics.LEFT, baseFontType);

						continue;
					} else {
						FontRenderer.drawText(64, baseY + (i - page * lineCount)
								* (rowGap + Layout.lineHeights[baseFontType])
								+ Layout.lineHeights[baseFontType] / 2, menu[i], g, Graphics.BOTTOM | Graphics.HCENTER, baseFontType);
					}
				}
			}

		}

		// Page arrows appear only in screen states 60, 70 and 85, at the arrow y values the caller
		// passes in.
		switch (TarotCanvas.screenState) {
		case 60:
		case 70:
		case 85:
			if (frame % 10 < 5) {
				if (page > 0) {
					drawImageClipped(g, 61, topArrowY, Assets.arrowImage, 0, 0, 6, 6);
				}
				// (menu.length - 2) / lineCount is the last page index. 7 listable entries with
				// lineCount 3 give pages 0 to 2, so page 2 has no down arrow.
				if (page < (menu.length - 2) / lineCount) {
					drawImageClipped(g, 61, bottomArrowY, Assets.arrowImage, 6, 0, 6, 6);
				}
			}
			break;
		}
	}
    
	/**
	 * Shows the w×h region at (ox, oy) of img at (dx, dy) by clipping to the target and drawing
	 * the whole image shifted by the offset. setClip replaces the clip rather than intersecting
	 * it, so the saved clip is put back afterwards.
	 */
	public static final void drawImageClipped(Graphics g, int dx, int dy, Image img, int ox, int oy,
			int w, int h) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(dx, dy, w, h);
		if (img != null) g.drawImage(img, dx - ox, dy - oy, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * nextInt() % range lies strictly between -range and range, so abs gives 0 to range-1: -17 % 5
	 * = -2 gives 2. A range of 0 throws ArithmeticException.
	 */
	public static final int randomIndex(int range, Random rand) {
		return Math.abs(rand.nextInt() % range);
	}

	/**
	 * Rounds up for positive inputs: (7 + 2) / 3 = 3 and (6 + 2) / 3 = 2.
	 */
	public static final int ceilDiv(int value, int divisor) {
		return (value + (divisor - 1)) / divisor;
	}

	public static final void collectGarbage() {
		System.gc();
	}
	
    public static final void drawTextWithImage(int x, int y, String str, Graphics g, boolean regionFix, int right, int type, Image imgFont) {
        // Passes maxLength -1, so the 25-character default width applies.
        drawWrappedText(x, y, str, g, type, -1);
    }

    /**
     * Wraps at spaces into lines of at most maxLength characters (25 when -1), 11 px apart. Text
     * without any space stays on one line, and so does a rest with no space to break at.
     * CardScreen.textY ends just below the last line: three lines from y=20 give 53.
     */
    public static final void drawWrappedText(int x, int y, String str, Graphics g, int type, int maxLength) {
        int k = 0;
        int wrapWidth = 25;
        if (maxLength != -1) wrapWidth = maxLength;
        // Text within the width, or text with no space at all, falls through to the single-line
        // draw below.
        if (str.length() > wrapWidth) {
            boolean noSpace = true;
            for (int c = 0; c < str.length(); c++)
                if (str.charAt(c) == ' ') noSpace = false;

            if (!noSpace) {
                // For a wrapWidth above 1, the condition ensures a space at an index from 1 to
                // wrapWidth, so a break is found and str shrinks on each pass. A space only at
                // index 0 ends wrapping, and the rest goes on one line.
                while (str.length() > wrapWidth && str.lastIndexOf(' ', wrapWidth) > 0) {
                    // A space at wrapWidth-1 gives a line of wrapWidth-1 characters, and a space
                    // at wrapWidth gives exactly wrapWidth. Otherwise the last space before
                    // wrapWidth-1 ends the line, and the break space itself is dropped. Width 5 on
                    // "abc de fgh" draws "abc", "de" and "fgh" at y, y+11 and y+22.
                    if (str.toUpperCase().charAt(wrapWidth - 1) == ' ') {
                        for (int i = wrapWidth - 1; i > 0; i--) {
                            if (str.toUpperCase().charAt(i) == ' ') {
                                FontRenderer.drawText(x, y + k * 11, str.substring(0, i), g, Graphics.HCENTER | Graphics.VCENTER, type);
                                str = str.substring(i + 1, str.length());
                                break;
                            }
                        }
                    } else {
                        if (str.toUpperCase().charAt(wrapWidth) == ' ') {
                            FontRenderer.drawText(x, y + k * 11, str.substring(0, wrapWidth), g, Graphics.HCENTER | Graphics.VCENTER, type);
                            str = str.substring(wrapWidth + 1, str.length());
                        } else {
                            for (int i = wrapWidth - 1; i > 0; i--) {
                                if (str.toUpperCase().charAt(i) == ' ') {
                                    FontRenderer.drawText(x, y + k * 11, str.substring(0, i), g, Graphics.HCENTER | Graphics.VCENTER, type);
                                    str = str.substring(i + 1, str.length());
                                    break;
                                }
                            }
                        }
                    }
                    k++;
                }

                FontRenderer.drawText(x, y + k * 11, str, g, Graphics.HCENTER | Graphics.VCENTER, type);
                // textY lands one line below the last drawn line, which is y + 33 in the example
                // above.
                CardScreen.textY = y + (k + 1) * 11;
                return;
            }
        }

        FontRenderer.drawText(x, y, str, g, Graphics.HCENTER | Graphics.VCENTER, type);
        CardScreen.textY = y + 11;
    }
	
    public static final void drawProgressBar(Graphics g, int x, int y, int w, int h, int percent, int frameColor, int bgColor, int fillColor) {
    	
        // The fill is percent of w, capped at w: w 100 and percent 40 give 40.
        int fillWidth = (w * percent) / 100;

        g.setColor(bgColor);
        g.fillRect(x, y, w, h);

        g.setColor(frameColor);
        // drawRect covers w+1 by h pixels here, and the fill sits one pixel inside it, fillWidth-1
        // wide. Percent 0 gives width -1, so nothing is filled.
        g.drawRect(x, y, w, h-1);

        if (fillWidth >= w) fillWidth = w;

        g.setColor(fillColor);
        g.fillRect(x+1, y+1, fillWidth-1, h-2);

		// The label is drawn at the fixed point (64, 143), whatever x and y are.
		FontRenderer.drawText(64, 143, Assets.labelTexts[TarotCanvas.languageIndex], g, Graphics.HCENTER | Graphics.VCENTER, 0);
	}


}
