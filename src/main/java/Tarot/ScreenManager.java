/*
 * Base for the game controller: the constructor stores the MIDlet, creates a GameCanvas bound to
 * this manager, constructs Bootstrap and shows the canvas. Subclasses supply start, stop, key
 * handling, update and rendering.
 */
package Tarot;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class ScreenManager
{
  public static GameCanvas screen;
  public static MIDlet midlet;
  
  public ScreenManager(MIDlet m)
  {
    midlet = m;
    screen = new GameCanvas(this);
    new Bootstrap();
    Display.getDisplay(midlet).setCurrent(screen);
  }
  
  public abstract void start();
  
  public abstract void stop();
  
  public abstract void handleKey(int keyCode);
  
  public abstract void update();
  
  public abstract void render(Graphics g);
}
