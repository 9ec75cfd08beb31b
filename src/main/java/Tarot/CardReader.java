/*
 * Loads the text and images for the three cards of a spread and draws either the single-card
 * reading (screenState 140) or the three-card summary (screenState 150). loadCard reads a resource
 * text file and parses semicolon-terminated fields into per-slot static arrays indexed by
 * currentSlot, loading the small card image as soon as its name is parsed; loadBigCard later
 * builds the large image path from the stored name. All state is static and shared with
 * TarotScreen and TarotGame, so currentSlot must point at the wanted slot before drawing or
 * parsing. cardLoaded turns repeat loads of a slot into no-ops.
 */
package Tarot;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardReader
{
  /**
   * Last image name parsed; it is handed to loadCardImage through this shared field rather than as
   * a parameter.
   */
  public static String imageName = "";
  
  /**
   * Per-slot rating parsed from the category field; drawReading turns 0 or 6 into three stars, 1
   * or 5 into two and 3 or 4 into one, using gold for the higher value of each pair and blue for
   * the lower; any other value draws no stars.
   */
  private static int[] categoryValues = new int[3];
  public static Image[] cardImages = new Image[3];
  public static Image bigCardImage;
  /**
   * Kept per slot so loadBigCard can rebuild the "/B_" path for whichever slot is selected.
   */
  public static String[] cardImageNames = { "", "", "" };
  
  public static boolean[] cardLoaded = { false, false, false };
  public static boolean[] cardRevealed = { false, false, false };
  
  public static String[] cardDescriptions;
  
  public static String[] cardBonuses;
  
  public static String[] cardTitles;
  
  public static String[] cardNumbers;
  public static int currentSlot;
  public static int textOffsetY;
  /**
   * Set only while parsing slot 0, to the spread card whose bonus text slot 0 received; the
   * constructor's -1 means none.
   */
  public static int bonusCardNumber;
  public static boolean reloadCards = false;
  
  /**
   * Resets the per-slot text arrays to empty strings, which the length() checks in drawReading and
   * the concat in loadCardText rely on, so it must run before either.
   */
  public CardReader()
  {
    cardDescriptions = new String[] { "", "", "" };
    cardBonuses = new String[] { "", "", "" };
    cardTitles = new String[] { "", "", "" };
    cardNumbers = new String[] { "", "", "" };
    textOffsetY = 0;
    bonusCardNumber = -1;
  }
  
  public static void drawReading(Graphics g)
  {
    switch (TarotScreen.screenState)
    {
    case 140: 
      // The screen is 128 px tall; the text box sits one line height above its bottom.
      int textBottom = 128 - NativeUI.fontMetrics[0];
      GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
      
      GameUtil.drawRegion(g, 5, 6, bigCardImage, 0, 0, 34, 56);
      // In cheat mode the raw bonus label for the current pick count is shown instead of the bonus
      // text; the index is kept below 10.
      if (TarotScreen.cheatEnabled)
      {
        if ((TarotGame.pickCounts[currentSlot] < 10) && (TarotGame.labels[currentSlot][TarotGame.pickCounts[currentSlot]] != null)) {
          TextDraw.drawText(64, 112, TarotGame.labels[currentSlot][TarotGame.pickCounts[currentSlot]], g, 3, 1);
        }
      }
      else if (cardRevealed[0]) {
        // Slot 0's bonus only appears once a later card equal to bonusCardNumber is revealed,
        // while slots 1 and 2 show theirs as soon as card 0 is revealed.
        if (currentSlot == 0)
        {
          if ((cardRevealed[1] && (TarotGame.spreadCards[1] == bonusCardNumber)) || (cardRevealed[2] && (TarotGame.spreadCards[2] == bonusCardNumber)))
          {
            if (cardBonuses[currentSlot].length() > 0) {
              TextDraw.drawText(64, 112, cardBonuses[currentSlot], g, 3, 1);
            }
          }
        }
        else if (cardBonuses[currentSlot].length() > 0) {
          TextDraw.drawText(64, 112, cardBonuses[currentSlot], g, 3, 1);
        }
      }
      if (TarotScreen.cheatEnabled)
      {
        GameUtil.drawWrappedText(64, textBottom - ImageAssets.textBackgroundImage.getHeight() + NativeUI.fontMetrics[2], cardDescriptions[currentSlot], g, true, 0, 2, ImageAssets.backgroundImage);
        
        g.drawImage(ImageAssets.textBackgroundImage, 64, textBottom - ImageAssets.textBackgroundImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
        
        int titleY = 33;
        if (cardTitles[currentSlot].length() > 12) {
          titleY -= 3;
        }
        GameUtil.drawLabel(81, titleY, cardTitles[currentSlot], g, 1, 12);
      }
      else
      {
        boolean textDrawn = false;
        // Same reveal rule as above, plus a non-empty bonus and at least one later card revealed;
        // then the description is anchored near the top of the box, otherwise it is centred below.
        if ((cardBonuses[currentSlot].length() > 0) && cardRevealed[0] && (cardRevealed[1] || cardRevealed[2]) && (((currentSlot == 0) && ((cardRevealed[1] && (TarotGame.spreadCards[1] == bonusCardNumber)) || (cardRevealed[2] && (TarotGame.spreadCards[2] == bonusCardNumber)))) || (currentSlot == 1) || (currentSlot == 2)))
        {
          GameUtil.drawWrappedText(64, textBottom - ImageAssets.textBackgroundImage.getHeight() + NativeUI.fontMetrics[2], cardDescriptions[currentSlot], g, true, 0, 2, ImageAssets.backgroundImage);
          textDrawn = true;
        }
        if (!textDrawn)
        {
          // Centre the description vertically inside the text background
          int textHeight = GameUtil.countLines(cardDescriptions[currentSlot].length(), 25) * NativeUI.fontMetrics[0];
          // Example: if countLines gives 3, the font height is 10 and the box is 60 px tall,
          // textTop = (60 - 30) / 2 = 15.
          int textTop = (ImageAssets.textBackgroundImage.getHeight() - textHeight) / 2;
          
          GameUtil.drawWrappedText(64, textBottom - ImageAssets.textBackgroundImage.getHeight() + textTop, cardDescriptions[currentSlot], g, true, 0, 2, ImageAssets.backgroundImage);
        }
        g.drawImage(ImageAssets.textBackgroundImage, 64, textBottom - ImageAssets.textBackgroundImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
        
        int titleY = 33;
        // Titles longer than 12 characters move up 3 px, from 33 to 30.
        if (cardTitles[currentSlot].length() > 12) {
          titleY -= 3;
        }
        GameUtil.drawLabel(81, titleY, cardTitles[currentSlot], g, 1, 12);
      }
      GameUtil.drawSoftKeys(g, -1, 8);
      
      TarotScreen.drawSparkles(g);
      
      // Clamps pulseOffset to the three iconImages frames, falling back to frame 0 outside 0..2.
      int pulseFrame = (TarotScreen.pulseOffset >= 0) && (TarotScreen.pulseOffset <= 2) ? TarotScreen.pulseOffset : 0;
      // Categories 4 to 8 pick a 17x17 cell of the icon strip at source x 68, 51, 17, 0 and 34;
      // other categories draw no icon.
      switch (TarotScreen.category)
      {
      case 4: 
        GameUtil.drawRegion(g, 72, 5, ImageAssets.iconImages[pulseFrame], 68, 0, 17, 17);
        break;
      case 5: 
        GameUtil.drawRegion(g, 72, 5, ImageAssets.iconImages[pulseFrame], 51, 0, 17, 17);
        break;
      case 6: 
        GameUtil.drawRegion(g, 72, 5, ImageAssets.iconImages[pulseFrame], 17, 0, 17, 17);
        break;
      case 7: 
        GameUtil.drawRegion(g, 72, 5, ImageAssets.iconImages[pulseFrame], 0, 0, 17, 17);
        break;
      case 8: 
        GameUtil.drawRegion(g, 72, 5, ImageAssets.iconImages[pulseFrame], 34, 0, 17, 17);
        break;
      }
      // Starts at bobOffset and steps 12 px per star, wrapping at 48, so the strip holds four
      // frames; bobOffset 36 gives frames 36, 0 and 12.
      int starSrcX = TarotScreen.bobOffset;
      switch (categoryValues[currentSlot])
      {
      case 0: 
      case 6: 
      {
        Image stars = categoryValues[currentSlot] == 6 ? ImageAssets.goldStarsImage : ImageAssets.blueStarsImage;
        for (int i = 0; i < 3; i++)
        {
          // x is 47+39=86, 35+39=74 and 23+39=62 for i = 0, 1 and 2.
          GameUtil.drawRegion(g, (94 - 24 * i) / 2 + 34 + 5, 49, stars, starSrcX, 0, 12, 11);
          starSrcX = starSrcX + 12 == 48 ? 0 : starSrcX + 12;
        }
        break;
      }
      case 1: 
      case 5: 
      {
        Image stars = categoryValues[currentSlot] == 5 ? ImageAssets.goldStarsImage : ImageAssets.blueStarsImage;
        for (int i = 0; i < 2; i++)
        {
          // x is 47+32=79 and 35+32=67 for i = 0 and 1.
          GameUtil.drawRegion(g, (94 - 24 * i) / 2 + 34 - 2, 49, stars, starSrcX, 0, 12, 11);
          starSrcX = starSrcX + 12 == 48 ? 0 : starSrcX + 12;
        }
        break;
      }
      case 3: 
      case 4: 
        GameUtil.drawRegion(g, 75, 49, categoryValues[currentSlot] == 4 ? ImageAssets.goldStarsImage : ImageAssets.blueStarsImage, TarotScreen.bobOffset, 0, 12, 11);
        break;
      }
      // Marks the shown slot as picked each time this screen is drawn.
      TarotGame.picked[currentSlot] = true;
      break;
    case 150: 
      // Sums the wrapped lines of all three descriptions to centre the whole block, then raises it
      // 12 px; 9 lines at 10 px give (128 - 90) / 2 - 12 = 7.
      int lineCount = 0;
      for (int i = 0; i < 3; i++) {
        lineCount += GameUtil.countLines(cardDescriptions[i].length(), 25);
      }
      int textTop = (128 - lineCount * NativeUI.fontMetrics[0]) / 2 - 12;
      

      GameUtil.drawRegion(g, 0, 0, ImageAssets.backgroundImage, 0, ImageAssets.backgroundImage.getHeight() - 128, 128, 128);
      // Drawn in the order slot 1, slot 0, slot 2, each gap advancing the shared textOffsetY by 8
      // px.
      GameUtil.drawWrappedText(64, textTop, cardDescriptions[1], g, true, 0, 2, ImageAssets.backgroundImage);
      if (TarotScreen.cheatEnabled) {
        TextDraw.drawText(64, textOffsetY, TarotGame.labels[1][TarotGame.pickCounts[1]], g, 3, 1);
      } else if (cardBonuses[1].length() > 0) {
        TextDraw.drawText(64, textOffsetY, cardBonuses[1], g, 3, 1);
      }
      textOffsetY += 8;
      GameUtil.drawWrappedText(64, textOffsetY, cardDescriptions[0], g, true, 0, 2, ImageAssets.backgroundImage);
      if (TarotScreen.cheatEnabled) {
        TextDraw.drawText(64, textOffsetY, TarotGame.labels[0][TarotGame.pickCounts[0]], g, 3, 1);
      } else if (cardBonuses[0].length() > 0) {
        TextDraw.drawText(64, textOffsetY, cardBonuses[0], g, 3, 1);
      }
      // The gap after slot 0 is skipped when slot 0 has no bonus but slot 1 or 2 has one, unless
      // cheat mode is on; when no slot has a bonus, the else branch still adds 8.
      if ((cardBonuses[0].length() <= 0) && ((cardBonuses[1].length() != 0) || (cardBonuses[0].length() != 0) || (cardBonuses[2].length() != 0)))
      {
        if (TarotScreen.cheatEnabled) {
          textOffsetY += 8;
        }
      }
      else {
        textOffsetY += 8;
      }
      GameUtil.drawWrappedText(64, textOffsetY, cardDescriptions[2], g, true, 0, 2, ImageAssets.backgroundImage);
      if (TarotScreen.cheatEnabled) {
        TextDraw.drawText(64, textOffsetY, TarotGame.labels[2][TarotGame.pickCounts[2]], g, 3, 1);
      } else if (cardBonuses[2].length() > 0) {
        TextDraw.drawText(64, textOffsetY, cardBonuses[2], g, 3, 1);
      }
      GameUtil.drawSoftKeys(g, -1, 8);
      TarotScreen.drawSparkles(g);
      break;
    }
  }
  
  /**
   * Sets currentSlot first because every parse step indexes by it, then reads the resource "carte"
   * followed by the number. An exception thrown while parsing is printed and stops before
   * cardLoaded is set, so a later call tries the slot again.
   */
  public final void loadCard(int number, int slot)
  {
    try
    {
      currentSlot = slot;
      if (!cardLoaded[currentSlot])
      {
        StringBuffer sb = new StringBuffer();sb.append("carte");sb.append(number);
        loadCardText(sb.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void loadCardImage()
  {
    try
    {
      // The name is recorded before loading, so loadBigCard can still try the large image if this
      // load fails; on IOException the slot keeps its previous image.
      cardImageNames[currentSlot] = imageName;
      StringBuffer sb = new StringBuffer();sb.append("/S_");sb.append(imageName);sb.append(".png");
      cardImages[currentSlot] = Image.createImage(sb.toString());
    }
    catch (IOException e) {}
  }
  
  public static void clearBigCard()
  {
    bigCardImage = null;
  }
  
  /**
   * Only one large image exists at a time, for the slot given by TarotGame.selected; clearBigCard
   * drops it.
   */
  public static void loadBigCard()
  {
    try
    {
      StringBuffer sb = new StringBuffer();sb.append("/B_");sb.append(cardImageNames[TarotGame.selected]);sb.append(".png");
      bigCardImage = Image.createImage(sb.toString());
    }
    catch (IOException e) {}
  }
  
  /**
   * Parses fields of the form key:value; each value runs up to the next ';'. On a missing resource
   * the exception is swallowed, fileContent stays empty, every search loop ends at once and the
   * slot is still marked loaded.
   */
  private void loadCardText(String cardName)
  {
    InputStream in = null;
    String categoryName = "";
    String descKey = "";
    String fileContent = "";
    String availableBonus = "";
    try
    {
      StringBuffer sb = new StringBuffer();sb.append("/");sb.append(cardName);sb.append(".txt");
      in = getClass().getResourceAsStream(sb.toString());
      // A single read into a 5000-byte buffer; anything beyond what that read returns is not
      // parsed.
      byte[] data = new byte[5000];
      in.read(data);
      fileContent = new String(data);
      
      in.close();
    }
    catch (Exception e) {}
    // Categories 4 to 8 set both the category field name and the description key "text-<name>:";
    // any other category leaves both empty.
    switch (TarotScreen.category)
    {
    case 4: 
      categoryName = "love";
      StringBuffer sb = new StringBuffer();sb.append("text-");sb.append(categoryName);sb.append(":");
      descKey = sb.toString();
      break;
    case 5: 
      categoryName = "wealth";
      sb = new StringBuffer();sb.append("text-");sb.append(categoryName);sb.append(":");
      descKey = sb.toString();
      break;
    case 6: 
      categoryName = "health";
      sb = new StringBuffer();sb.append("text-");sb.append(categoryName);sb.append(":");
      descKey = sb.toString();
      break;
    case 7: 
      categoryName = "spiritual";
      sb = new StringBuffer();sb.append("text-");sb.append(categoryName);sb.append(":");
      descKey = sb.toString();
      break;
    case 8: 
      categoryName = "work";
      sb = new StringBuffer();sb.append("text-");sb.append(categoryName);sb.append(":");
      descKey = sb.toString();
      break;
    }
    // Example: "image:moon;" yields imageName "moon", and the small image is loaded at once.
    int valueStart = fileContent.indexOf("image:") + 6;
    for (int i = valueStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        imageName = fileContent.substring(valueStart, i);
        loadCardImage();
        
        break;
      }
    }
    // numberStart is reused as the starting point of the category search, so the category name is
    // only matched after the number field.
    int numberStart = fileContent.indexOf("number:") + 7;
    for (int i = numberStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        cardNumbers[currentSlot] = fileContent.substring(numberStart, i);
        break;
      }
    }
    // The +1 skips the one character after the name, so "love:4;" yields 4; a non-numeric value
    // throws NumberFormatException out to loadCard.
    valueStart = fileContent.indexOf(categoryName, numberStart) + categoryName.length() + 1;
    for (int i = valueStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        categoryValues[currentSlot] = Integer.parseInt(fileContent.substring(valueStart, i));
        break;
      }
    }
    // A list such as "3,12" becomes "3,12," so that every entry ends with a comma for the
    // splitting loops below.
    valueStart = fileContent.indexOf("carte-bonus:") + 12;
    for (int i = valueStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        StringBuffer sb = new StringBuffer();sb.append(fileContent.substring(valueStart, i));sb.append(',');
        availableBonus = sb.toString();
        break;
      }
    }
    int prevIndex = 0;
    if (currentSlot == 0)
    {
      // Keep only the bonus cards present in the spread; if several match, pick one at random
      String availableBonusFiltered = "";
      int bonusCount = 0;
      for (int pos = 0; pos < availableBonus.length(); pos++) {
        if (availableBonus.charAt(pos) == ',')
        {
          for (int k = 0; k < 3; k++) {
            // An entry equal to more than one spread position is appended once per match.
            if (availableBonus.substring(prevIndex, pos).equals(String.valueOf(TarotGame.spreadCards[k])))
            {
              StringBuffer sb = new StringBuffer();sb.append(availableBonusFiltered);sb.append(availableBonus.substring(prevIndex, pos));sb.append(",");
              availableBonusFiltered = sb.toString();
              bonusCount++;
            }
          }
          prevIndex = pos + 1;
        }
      }
      // The filtered list only replaces availableBonus when more than one entry matched; otherwise
      // the final loop below filters the original list against the spread.
      if (bonusCount > 1)
      {
        int chosenEntry = GameUtil.randomInt(2, TarotGame.rng);
        int startIndex = 0;
        int commaCount = 0;
        for (int i = 0; i < availableBonusFiltered.length(); i++) {
          if (availableBonusFiltered.charAt(i) == ',')
          {
            // If chosenEntry is not below the number of filtered entries, no comma matches it and
            // availableBonus keeps the unfiltered list.
            if (commaCount == chosenEntry)
            {
              StringBuffer sb = new StringBuffer();sb.append(availableBonusFiltered.substring(startIndex, i));sb.append(",");
              availableBonus = sb.toString();
              break;
            }
            commaCount++;
            startIndex = i + 1;
          }
        }
      }
    }
    StringBuffer sb = new StringBuffer();sb.append("-");sb.append(TarotScreen.languageCode);sb.append("-");
    // Title, description and bonus lookups all search from three characters into this language
    // marker, so they take the entries of that language's section.
    int sectionStart = fileContent.indexOf(sb.toString()) + 3;
    
    valueStart = fileContent.indexOf("titre:", sectionStart) + 6;
    for (int i = valueStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        cardTitles[currentSlot] = fileContent.substring(valueStart, i);
        break;
      }
    }
    // descKey already ends with ':', so no extra character is skipped here.
    valueStart = fileContent.indexOf(descKey, sectionStart) + descKey.length();
    for (int i = valueStart; i < fileContent.length(); i++) {
      if (fileContent.charAt(i) == ';')
      {
        cardDescriptions[currentSlot] = fileContent.substring(valueStart, i);
        break;
      }
    }
    boolean proceed;
    if (TarotScreen.cheatEnabled)
    {
      // Collect every consecutive "bonus-carte" entry of the section
      proceed = true;
      int searchFrom = sectionStart;
      int labelIndex = 0;
      while (proceed)
      {
        int labelStart = fileContent.indexOf(":", fileContent.indexOf("bonus-carte", searchFrom)) + 1;
        searchFrom = fileContent.indexOf(";", labelStart);
        TarotGame.labels[currentSlot][labelIndex] = fileContent.substring(labelStart, searchFrom);
        
        // The loop continues while the character three positions past the terminating ';' is 'b',
        // stopping at the first following entry that does not start that way.
        proceed = fileContent.charAt(searchFrom + 3) == 'b';
        labelIndex++;
      }
    }
    // Each entry must equal some spread card; slot 0 accepts any such entry, while slots 1 and 2
    // accept one only when it equals spreadCards[0].
    int lastIndex = 0;
    for (int i = 0; i < availableBonus.length(); i++) {
      if (availableBonus.charAt(i) == ',')
      {
        for (int k = 0; k < 3; k++) {
          if ((availableBonus.substring(lastIndex, i).equals(String.valueOf(TarotGame.spreadCards[k]))) && (
            ((currentSlot == 1) || (currentSlot == 2)) && (TarotGame.spreadCards[0] == Integer.parseInt(availableBonus.substring(lastIndex, i))) || 
            (currentSlot == 0)))
          {
            if (currentSlot == 0) {
              // With several matches, the last one processed becomes bonusCardNumber.
              bonusCardNumber = Integer.parseInt(availableBonus.substring(lastIndex, i));
            }
            String bonusKey = new StringBuffer().append("bonus-carte").append(availableBonus.substring(lastIndex, i)).append(":").toString();
            
            int bonusStart = fileContent.indexOf(bonusKey, sectionStart) + bonusKey.length();
            for (int end = bonusStart; end < fileContent.length(); end++) {
              if (fileContent.charAt(end) == ';')
              {
                // Several matching bonus texts are joined with a single space.
                if (cardBonuses[currentSlot].length() > 0) {
                  cardBonuses[currentSlot] = cardBonuses[currentSlot].concat(" ");
                }
                cardBonuses[currentSlot] = cardBonuses[currentSlot].concat(fileContent.substring(bonusStart, end));
                // Appending a bonus also marks the slot revealed and sets the screen's flipping
                // flag.
                TarotGame.revealed[currentSlot] = true;
                TarotScreen.flipping = true;
                break;
              }
            }
          }
        }
        lastIndex = i + 1;
      }
    }
    cardLoaded[currentSlot] = true;
  }
}
