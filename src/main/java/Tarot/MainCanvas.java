package Tarot;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * super(false) keeps key events flowing to keyPressed and keyReleased.
 */
public final class MainCanvas extends GameCanvas {

    public MainCanvas(GameController gamecontroller) {
        super(false);
        // An offscreen buffer is created only when the platform does not double-buffer.
        if(!isDoubleBuffered()) {
            offscreenImage = javax.microedition.lcdui.Image.createImage(getWidth(), getHeight());
            offscreenGraphics = offscreenImage.getGraphics();
        }
        controller = gamecontroller;
    }

    public final void paint(Graphics g) {
        // The first paint request draws nothing.
        if(skipFirstPaint) {
            skipFirstPaint = false;
            return;
        }
        if(isDoubleBuffered())
            controller.render(g);
        else {
            controller.render(offscreenGraphics);
            // Anchor 20 is TOP | LEFT.
            g.drawImage(offscreenImage, 0, 0, 20);
        }
    }

    /**
     * Any exception thrown by key handling is swallowed here.
     */
    public final void keyPressed(int i) {
        try {
            controller.handleKey(i);
            getGameAction(i);
        }
        catch(Exception exception) { }
    }

    public final void keyRepeated(int i) {
    }

    public final void keyReleased(int i) {
        try {
            getGameAction(i);
        }
        catch(Exception exception) { }
    }

    public final void pointerPressed(int i, int j) {
    }

    public final void pointerReleased(int i, int j) {
    }

    public final void pointerDragged(int i, int j) {
    }

    /**
     * Pauses both the controller and the ticks. showNotify resumes only the ticks.
     */
    public final void hideNotify() {
        try {
            controller.pause();
            pause();
        }
        catch(Exception exception) { }
    }

    public final void showNotify() {
        try {
            resume();
        }
        catch(Exception exception) { }
    }

    public final void sizeChanged(int i, int j) {
    }

    public final void setFullScreenMode(boolean flag) {
        super.setFullScreenMode(flag);
    }

    private void pause() {
        running = false;
    }

    private void resume() {
        running = true;
    }

    public final int getHeight() {
        return super.getHeight();
    }

    /**
     * Argument i is the period in milliseconds. Mode 1 uses fixed-delay scheduling and any other
     * mode uses fixed-rate scheduling. A running timer is stopped first, so only one timer ever
     * runs.
     */
    public final void start(int i, int j) {
        if(mainTask != null)
            stop();
        mode = j;
        running = true;
        hasSecondaryTimers = false;
        mainTask = new TimerTask() {

            public final void run() {
                // While paused, the timer keeps running but each tick does nothing.
                if(!isRunning(MainCanvas.this))
                    return;
                if(getMode(MainCanvas.this) == 4) {
                    System.currentTimeMillis();
                    scheduledExecutionTime();
                }
                getController(MainCanvas.this).update();
                if(!hasSecondaryTimers(MainCanvas.this)) {
                    // serviceRepaints forces the paint to finish before this tick returns.
                    repaint();
                    serviceRepaints();
                }
            }
        };
        timer = new Timer();
        if(j == 1)
            timer.schedule(mainTask, 0L, i);
        else
            timer.scheduleAtFixedRate(mainTask, 0L, i);
    }

    /**
     * Cancels all timers and clears the state. Ticking resumes only after another call to start.
     */
    public final void stop() {
        if(timer != null)
            timer.cancel();
        if(mainTask != null)
            mainTask.cancel();
        if(hasSecondaryTimers) {
            if(secondaryTimer != null)
                secondaryTimer.cancel();
            if(secondaryTask != null)
                secondaryTask.cancel();
        }
        secondaryTask = null;
        running = false;
        hasSecondaryTimers = false;
        secondaryTimer = null;
        timer = null;
        secondaryTimer = null;
    }

    private GameController controller;
    private boolean running;
    private boolean hasSecondaryTimers;
    private Timer timer;
    private Timer secondaryTimer;
    private TimerTask mainTask;
    private TimerTask secondaryTask;
    private int mode;
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    private boolean skipFirstPaint = true;

    public static boolean isRunning(MainCanvas maincanvas) {
        return maincanvas.running;
    }

    public static int getMode(MainCanvas maincanvas) {
        return maincanvas.mode;
    }

    public static GameController getController(MainCanvas maincanvas) {
        return maincanvas.controller;
    }

    public static boolean hasSecondaryTimers(MainCanvas maincanvas) {
        return maincanvas.hasSecondaryTimers;
    }

}
