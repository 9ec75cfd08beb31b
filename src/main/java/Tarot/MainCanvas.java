/*
 * Game canvas that forwards painting, key presses and visibility changes to a GameController, and
 * drives its update loop from a java.util.Timer. start schedules a task that, while running is
 * true, calls update and then repaints synchronously. hideNotify pauses the controller and clears
 * running, and showNotify sets it again, so the timer keeps firing but its ticks do nothing while
 * hidden. When the platform does not double-buffer, each frame is rendered into an offscreen image
 * first and then copied to the screen.
 */
package Tarot;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas {

    public MainCanvas(GameController gamecontroller) {
        // Passing false keeps key events flowing to keyPressed and the other key callbacks.
        super(false);
        // The offscreen buffer is sized once, to the canvas size at construction; sizeChanged does
        // nothing, so it is never resized.
        if(!isDoubleBuffered()) {
            offscreenImage = Image.createImage(getWidth(), getHeight());
            offscreenGraphics = offscreenImage.getGraphics();
        }
        controller = gamecontroller;
    }

    public final void paint(Graphics g) {
        // The first paint call draws nothing and only clears the flag; every later call renders.
        if(skipFirstPaint) {
            skipFirstPaint = false;
            return;
        }
        if(isDoubleBuffered())
            controller.render(g);
        else {
            controller.render(offscreenGraphics);
            g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void keyPressed(int keyCode) {
        try {
            // Any exception from handleKey is caught here, so it does not leave this callback.
            controller.handleKey(keyCode);
        }
        catch(Exception exception) { }
    }

    public final void keyRepeated(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void hideNotify() {
        try {
            // The controller is paused before running is cleared; if controller.pause throws,
            // running stays true.
            controller.pause();
            pause();
        }
        catch(Exception exception) { }
    }

    public final void showNotify() {
        try {
            // Only sets running; ticks resume only if start has already created a timer.
            resume();
        }
        catch(Exception exception) { }
    }

    public final void sizeChanged(int w, int h) {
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
     * The period is in milliseconds. Mode 1 uses fixed-delay scheduling and any other mode uses
     * fixed-rate scheduling. A running timer is stopped first, so only one timer ever runs.
     */
    public final void start(int period, int scheduleMode) {
        // Cancelling the old Timer and task first keeps a single update loop.
        if(mainTask != null)
            stop();
        running = true;
        hasSecondaryTimers = false;
        mainTask = new TimerTask() {

            public final void run() {
                // Checked on each tick: while running is false the tick does nothing, but the
                // timer keeps firing.
                if(!isRunning(MainCanvas.this))
                    return;
                getController(MainCanvas.this).update();
                if(!hasSecondaryTimers(MainCanvas.this)) {
                    repaint();
                    // serviceRepaints waits for the pending paint, so the next update on this
                    // timer thread cannot start before the frame is drawn.
                    serviceRepaints();
                }
            }
        };
        timer = new Timer();
        if(scheduleMode == 1)
            timer.schedule(mainTask, 0L, period);
        else
            timer.scheduleAtFixedRate(mainTask, 0L, period);
    }

    public final void stop() {
        if(timer != null)
            timer.cancel();
        if(mainTask != null)
            mainTask.cancel();
        // The secondary timer is cancelled only when the flag is set, but its references are
        // cleared either way.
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
    }

    private GameController controller;
    private boolean running;
    private boolean hasSecondaryTimers;
    private Timer timer;
    private Timer secondaryTimer;
    private TimerTask mainTask;
    private TimerTask secondaryTask;
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    private boolean skipFirstPaint = true;

    /**
     * Static accessors that the timer task uses to read this canvas's private state.
     */
    public static boolean isRunning(MainCanvas maincanvas) {
        return maincanvas.running;
    }

    public static GameController getController(MainCanvas maincanvas) {
        return maincanvas.controller;
    }

    public static boolean hasSecondaryTimers(MainCanvas maincanvas) {
        return maincanvas.hasSecondaryTimers;
    }

}
