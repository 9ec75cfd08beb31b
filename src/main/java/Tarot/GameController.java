/*
 * Base for the game logic: the constructor stores the MIDlet and builds a MainCanvas that calls
 * back update, handleKey, render and pause, then shows that canvas on the MIDlet's display.
 */
package Tarot;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameController {
    public GameController(MIDlet midlet) {
        GameController.midlet = midlet;
        canvas = new MainCanvas(this);
        new MidiListener();
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    public abstract void update();

    public abstract void handleKey(int keyCode);

    public abstract void render(Graphics g);

    public abstract void pause();

    public static MIDlet midlet;
    public static MainCanvas canvas;
}
