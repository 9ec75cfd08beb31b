package Tarot;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLayout {

	// --------------------------------------------------------------------
	/**
	 * Rotate array right
	 * @param arr byte array
	 */
	public static void rotateRight(byte arr[]) {		
		// Shifts every element one place right and wraps the last one to the front, so {1,2,3}
		// becomes {3,1,2}. The array must not be empty.
		byte last = arr[arr.length-1];
        for(int i = arr.length-1; i > 0; i--) {
        	arr[i] = arr[i-1];
        }
        
        arr[0] = last;
		return;
	}

	// --------------------------------------------------------------------
	/**
	 * Rotate array left
	 * @param arr byte array
	 */
	public static void rotateLeft(byte arr[]) {
		// Mirror of rotateRight: {1,2,3} becomes {2,3,1}.
		byte first = arr[0];
        for(int i = 0; i < arr.length-1; i++) {
        	arr[i] = arr[i+1];
        }
        
        arr[arr.length-1] = first;
		return;
	}

	// --------------------------------------------------------------------
	/**
	* Draw a vertical list of indexed texts, highlighting the selected one.
	*/
	public static void  drawCardRow(javax.microedition.lcdui.Graphics graphics, byte textIds[], int selected, int spacing, int yOffset, int count, boolean arrows, int arrowGap, int elapsedTime) 
	{
		// Rows are centred on y=104, half of the 208 px screen.
		int topEdge = 0;
		int bottomEdge = 0;
		for(int i = 0; i < count; i++) {									    
			// The shift binds after the addition, so it halves the whole list height. Example: 3
			// rows of size 12 with spacing 4 give 44/2=22, putting rows at 82, 98 and 114 when
			// yOffset is 0.
			int rowY = 104 - yOffset - (count * Layout.sizes[0] + (count - 1) * spacing >> 1) + i * (spacing + Layout.sizes[0]);
			if (i == selected) {
				drawSideLabels(graphics, rowY, new String(GameImages.languageTexts[GameState.languageIndex][textIds[i]]));
			} 
			FontRenderer.drawIndexedText(104, rowY, textIds[i], graphics, Graphics.HCENTER | Graphics.VCENTER, selected == i ? 1 : 0);
			if (i == 0) {
				// The edges mark the top of the first row and the bottom of the last, where the
				// scroll arrows are placed.
				topEdge = rowY - (Layout.sizes[0] >> 1);
			}
			if (i == count - 1) {
				bottomEdge = rowY + (Layout.sizes[0] >> 1);
			}
		}
		
		if (arrows) {
			drawScrollArrows(graphics, topEdge, bottomEdge, arrowGap, elapsedTime);
		}
		
		return;
	}
	
	// --------------------------------------------------------------------
	/**
	* Draw a vertical list of strings, highlighting the selected one.
	*/
	public static void  drawStringRow(javax.microedition.lcdui.Graphics graphics, String arr[], int selected, int spacing, int yOffset, int count) 
	{
		for(int i = 0; i < count; i++) {									    
			int rowY = 104 - yOffset - (count * Layout.sizes[0] + (count - 1) * spacing >> 1) + i * (spacing + Layout.sizes[0]);
			if (i == selected) {
				drawSideLabels(graphics, rowY, arr[i]);
			} 
			FontRenderer.drawText(104, rowY, arr[i], graphics, Graphics.HCENTER | Graphics.VCENTER, selected == i ? 1 : 0);
		}
		
		return;
	}
	
	
	private static void drawSideLabels(javax.microedition.lcdui.Graphics graphics, int centerY, String str) 
	{
		// The 15 px high stars start 7 px above centerY, set a few pixels clear of each side of
		// the text.
		drawImageClipped(graphics, 104 - FontRenderer.measureText(str, 1) / 2 - 7 - 3, centerY - 7, GameImages.goldStarsImage, GameState.starFrame, 0, 7, 15);
		drawImageClipped(graphics, 104 + FontRenderer.measureText(str, 1) / 2 + 1 + 3, centerY - 7, GameImages.goldStarsImage, GameState.starFrame + 6, 0, 6, 15);
		return;
	}
	
	// --------------------------------------------------------------------
	/**
	 * Count amount of text lines in string
	 * @param text text string
	 * @return line count
	 */
	private static int countLines(String text) {
		// There is one more line than there are newline characters, so an empty string counts as
		// one line.
		int lines = 1;
		for(int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines++;
			}
		}
		return lines;
	}
	
	
	// --------------------------------------------------------------------
	/**
	 * Split text to lines
	 * @param to destination
	 * @param from source
	 * @param entry index of the source string
	 * @param stripPrefix strip the 7-character prefix of lines starting with '<'
	 * @param idx index of the string set in source and destination
	 */
	public static void splitLines(String to[][], String from[][], int entry, boolean stripPrefix, int idx) {
		// The loop fills only length-1 entries, so the text after the final newline is not copied
		// and the last slot stays null.
		to[idx] = new String[countLines(from[idx][entry])];
		int start = 0;
		for(int i = 0; i < to[idx].length - 1; i++) {
			// Each cut ends one character before the newline, dropping that character as well, so
			// each line needs at least one character before its break.
			int end = from[idx][entry].indexOf("\n", start) - 1;
			String str = from[idx][entry].substring(start, end);
			if (stripPrefix && str.length() != 0 && str.charAt(0) == '<') {
				// A line starting with '<' must be at least 7 characters long.
				str = str.substring(7);
			}
			to[idx][i] = str;
			start = ((from[idx][entry].indexOf("\n", start)+1));
		}

		return;
	}
	
	// --------------------------------------------------------------------
	/**
	 * Draw blinking scroll arrows above and below a list
	 * @param graphics graphics objects
	 * @param top top edge y position of the list
	 * @param bottom bottom edge y position of the list
	 * @param gap distance of the arrows from the list
	 * @param animFrame animation counter
	 */
	private static void drawScrollArrows(javax.microedition.lcdui.Graphics graphics, int top, int bottom, int gap, int animFrame) {
		// Arrows show for 5 of every 10 ticks. The up arrow sits its own 9 px height plus gap
		// above the top edge.
		if (animFrame % 10 < 5) {
			drawImageClipped(graphics, 100, top - 9 - gap, GameImages.arrowsImage, 0, 0, 8, 9);
			drawImageClipped(graphics, 100, bottom + gap, GameImages.arrowsImage, 8, 0, 8, 9);
		}
	}

	// --------------------------------------------------------------------
	/**
	 * Draw the left and right labels at the bottom of the screen.
	 * @param graphics graphic object
	 * @param left left string index (-1 for none)
	 * @param right right string index (-1 for none)
	 */
	public static void drawBottomLabels(javax.microedition.lcdui.Graphics graphics, int left, int right){
		if (left != -1) {
			FontRenderer.drawIndexedText(2, 208, left, graphics, 0, 0);
		}
		if(right != -1) {
			// The right label is right-aligned with a 2 px margin on the 208 px wide screen.
			FontRenderer.drawIndexedText(208 - FontRenderer.textWidthById(right, 0)- 2, 208, right, graphics, 0, 0);
		}
	
		return;
	}


	public static void drawBottomLabels(javax.microedition.lcdui.Graphics graphics, String left, String right){
		if (left != null) {
			FontRenderer.drawText(2, 208, left, graphics, 0, 0);
		}
		if(right != null) {
			FontRenderer.drawText(208 - FontRenderer.textWidth(right, 0)- 2, 208, right, graphics, 0, 0);
		}
	
		return;
	}
	
	/**
	 * Draw paged text frame
	 * @param frameNumber page number
	 * @param text text lines
	 * @param lineSpacing space between text lines
	 * @param graphics graphic object
	 * @param linesPerPage text lines per page
	 * @param yOffset y padding
	 * @param upArrowY y position of the up arrow
	 * @param downArrowY y position of the down arrow
	 * @param fontType font index
	 * @param textMode text mode selecting how special lines are drawn
	 * @param animFrame animation counter
	 */
	public static void drawPagedText (int frameNumber, String text[], 
			int lineSpacing, javax.microedition.lcdui.Graphics graphics, 
			int linesPerPage, int yOffset, int upArrowY, int downArrowY, 
			int fontType, int textMode, int animFrame) 
	{	
		// count lines to be drawn
		int lines = Math.min(frameNumber * linesPerPage + linesPerPage, text.length - 1) - frameNumber * linesPerPage; 
		// The last text entry is never drawn. Example: with 10 entries and 4 per page, page 2
		// gives min(12, 9) - 8 = 1 line.
		int startPadding = (lines * Layout.sizes[fontType] + (lines - 1) * lineSpacing) / 2 + yOffset;
		
		int offsx = 0;
		for(int i = frameNumber * linesPerPage; i < text.length-1 && i < frameNumber * linesPerPage + linesPerPage; i++) {
			int lineY = 104 - startPadding + (i - (frameNumber * linesPerPage)) * (lineSpacing + Layout.sizes[fontType]) + Layout.sizes[fontType] / 2;

			// Mode -50 draws every line plainly. Mode 70 centres every line and appends the
			// version to the first. Otherwise line 1 is special, and mode 160 appends ipString to
			// it.
			if (textMode != -50) {
				if (textMode == 70) {
					String s = text[i];
					if (i == 0) {
						s += " " + GameState.appVersion;
					}
					FontRenderer.drawText(104, lineY, s, graphics, Graphics.BOTTOM | Graphics.HCENTER, fontType);
					continue;
				}
				if (i == 1) {
					String s = text[i];
					if (textMode == 160) {
						s += GameState.ipString;
					}
					FontRenderer.drawText(104, lineY, s, graphics, Graphics.BOTTOM | Graphics.HCENTER, fontType);
					continue;
				}
				// lines marked "<1>" or "<2>" are drawn after a row of stars
				if (text[i].substring(0, 1).equals("<") && text[i].substring(2, 3).equals(">")) {
					if (text[i].substring(1, 2).equals("1")) {
						// Centres the three 12 px stars together with the text.
						offsx = (208 - (36 + FontRenderer.textWidth(text[i].substring(3), fontType)))/2;
						for(int k = 0; k < 3; k++) {
							drawImageClipped(graphics, offsx + k * 12 + (12>>1) - 5, lineY - 15, GameImages.blueStarsImage, GameState.starFrame, 0, 12, 15);
						}
					} else if (text[i].substring(1, 2).equals("2")) {
						for(int k = 0; k < 3; k++) {
							drawImageClipped(graphics, offsx + k * 12 + (12>>1) - 5, lineY - 15, GameImages.goldStarsImage, GameState.starFrame, 0, 12, 15);
						}
					}
					// Cycles the star frame through 0, 12, 24 and 36, one step per marked line
					// drawn.
					GameState.starFrame = GameState.starFrame + 12 == 48 ? 0 : GameState.starFrame + 12;
					FontRenderer.drawText(offsx + 36, lineY, text[i].substring(3), graphics, Graphics.BOTTOM | Graphics.LEFT, fontType);
					continue;
				}
			}
			FontRenderer.drawText(104, lineY, text[i], graphics, Graphics.BOTTOM | Graphics.HCENTER, fontType);
		}
		// Arrows blink 5 of every 10 ticks and appear only in screen modes 60, 70 and 85.
		switch (GameState.screenMode) {
			case 60:
			case 70:
			case 85:
				if (animFrame % 10 < 5) {
					if (frameNumber > 0) {
						drawImageClipped(graphics, 100, upArrowY, GameImages.arrowsImage, 0, 0, 8, 9);
					}
					// Example: 10 entries at 4 per page hold 9 drawable lines on pages 0 to 2.
					// (10-2)/4=2, so the down arrow shows on pages 0 and 1.
					if (frameNumber < (text.length - 2) / linesPerPage) {
						drawImageClipped(graphics, 100, downArrowY, GameImages.arrowsImage, 8, 0, 8, 9);
					}
				}
				break;
			default:
				break;
		}
		
		return;
	}

	// --------------------------------------------------------------------
	/**
	 * Draw clipped image
	 * @param graphics graphic object
	 * @param x1 image x position
	 * @param y1 image y position
	 * @param img draw image
	 * @param x2 clip image x position
	 * @param y2 clip image y position
	 * @param width clipped image width
	 * @param height clipped image height
	 */
	public static final void drawImageClipped(javax.microedition.lcdui.Graphics graphics, 
			int x1, int y1, Image img, 
			int x2, int y2, int width, int height) 
	{
		int save_ClipX = graphics.getClipX(); 
		int save_ClipY = graphics.getClipY(); 
		int save_ClipWidth = graphics.getClipWidth();
		int save_ClipHeight = graphics.getClipHeight(); 
		
		// setClip replaces the current clip rather than intersecting it, so the window is drawn
		// even outside the caller's clip. The old clip is restored afterwards.
		graphics.setClip(x1, y1, width, height); 
		
		if (img != null) {
			graphics.drawImage(img, x1 - x2, y1 - y2, Graphics.TOP | Graphics.LEFT);
		} 
		graphics.setClip(save_ClipX, save_ClipY, save_ClipWidth, save_ClipHeight); 
	}

	// --------------------------------------------------------------------
	/**
	 * Generate random integer between 0 and (d-1)
	 * @param d interval interboundary difference
	 * @return generated number
	 */
	public static final int randomIndex(int d, Random r) {
		// The remainder lies between -(d-1) and d-1, so the absolute value runs from 0 to d-1 for
		// positive d. A d of 0 throws ArithmeticException.
		return Math.abs(r.nextInt() % d);
	}

	// --------------------------------------------------------------------
	/**
	 * Performs integer division by rounding up the result
	 * @param x dividened
	 * @param y divider
	 * @return result of division operation and round up
	 */
	public static final int ceilDiv(int x, int y) {
		// Example: ceilDiv(7, 3) = 9 / 3 = 3. Assumes a positive y.
		return (x + (y - 1)) / y;
	}

	// --------------------------------------------------------------------
	/**
	 * Suggest garbage collection
	 */
	public static final void collectGarbage() {
		System.gc();
	}

	/**
	 * divides large text into small parts and displays its at certain positions
	 */
	public static final void drawWrappedText(int posX, int posY,  String str, javax.microedition.lcdui.Graphics g, boolean flag, int value, int fontType, Image image)
	{
		// Always wraps at the default 26 characters.
		drawWrappedText(posX, posY, str, g, fontType, -1);
    }
    
    public static final void drawWrappedText(int posX, int posY,  String str, javax.microedition.lcdui.Graphics g, int fontType, int wrapLength)
	{
        int i = 0;
        int lineRef;
        int maxLength = 26;
        
        if(wrapLength != -1) {
        	maxLength=wrapLength;
        }
        
        // Text no longer than maxLength, or with no spaces, is drawn as a single line.
        if(str.length() > maxLength)
        {	
            boolean noSpace = true;
            for(lineRef = 0; lineRef < str.length(); lineRef++) {
			   if(str.charAt(lineRef) == ' ') {
			      noSpace = false;
               }
            }
                
            if(!noSpace)
            {
                // Each pass needs a space to break at so that str gets shorter; a rest without one
                // is drawn as one line.
                for(i = 0; str.length() > maxLength && str.lastIndexOf(' ', maxLength) > 0; i++) {    			
                	if(str.toUpperCase().charAt(maxLength - 1) == ' ') {
	                    for(int k = maxLength - 1; k > 0; k--) {
	                    	if(str.toUpperCase().charAt(k) == ' ') {
	                    		FontRenderer.drawText(posX, posY + i * 12, str.substring(0, k), g, Graphics.HCENTER | Graphics.VCENTER, fontType);	                    		
	                    		str = str.substring(k + 1, str.length());
	                    		break;
	                        }				
	                    }
    	            } else if(str.toUpperCase().charAt(maxLength) != ' ') {
                        lineRef = maxLength - 1;
                        do {
                        	if(lineRef <= 0) {
                               	break;
                            }
                            if(str.toUpperCase().charAt(lineRef) == ' ') {
                            	FontRenderer.drawText(posX, posY + i * 12, str.substring(0, lineRef), g, Graphics.HCENTER | Graphics.VCENTER, fontType);
                            	str = str.substring(lineRef + 1, str.length());
                                break;
                            }
                                
                            lineRef--;
                         } while(true);
                    } else {
                    	// A space exactly at maxLength: cut maxLength characters and skip the
                    	// space.
                    	FontRenderer.drawText(posX, posY + i * 12, str.substring(0, maxLength), g, Graphics.HCENTER | Graphics.VCENTER, fontType);
                    	str = str.substring(maxLength + 1, str.length());
                    }		
                }       
                FontRenderer.drawText(posX, posY + i * 12, str, g, Graphics.HCENTER | Graphics.VCENTER, fontType);
                // textY is the y just below the last line, at 12 px per line. Example: 3 lines
                // from posY 50 give 86.
                CardInfo.textY = posY + (i + 1) * 12;
                return;
            }
       	}
	    
        FontRenderer.drawText(posX, posY, str, g, Graphics.HCENTER | Graphics.VCENTER, fontType);
        CardInfo.textY = posY + 12;
    }	

    /**
     * Draw a progress bar filled to the given percentage, with a label below it.
     */
    public static final void drawProgressBar(javax.microedition.lcdui.Graphics g, int posX, int posY, int length, int height, int percent, int borderColor, int backColor, int fillColor)
	{
        // Example: length 100 at 45 percent fills 45 px, and values over 100 are clamped to the
        // full length. The fill is inset 1 px inside the border.
        int fillWidth = percent * length / 100;
        g.setColor(backColor);
        g.fillRect(posX, posY, length, height);
        g.setColor(borderColor);
        g.drawRect(posX, posY, length, height - 1);
        if(fillWidth >= length) {
        	fillWidth = length;
        }
        g.setColor(fillColor);
        g.fillRect(posX + 1, posY + 1, fillWidth - 1, height - 2);
        FontRenderer.drawIndexedText(104, 187, GameImages.loadingLabels[GameState.languageIndex], g, Graphics.HCENTER | Graphics.VCENTER, 0);
    }

}
