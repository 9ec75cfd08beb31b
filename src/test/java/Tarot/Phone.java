package Tarot;

import static org.junit.Assert.assertEquals;

import org.microemu.app.Headless;

/**
 * Starts the suite in headless MicroEmulator, as a phone does, and drives it by key codes.
 * The game's state is static, so each test class runs in a JVM of its own.
 */
public final class Phone {
    public static final int SELECT = -5, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private Phone() { }

    /** Starts TarotMidlet with the built JAD's properties and waits for the first screen. */
    public static void start(String rms) throws Exception {
        final String[] args = { "--rms", rms, "--appclassloader", "system", "--propertiesjad", "target/Tarot.jad",
                "Tarot.TarotMidlet" };
        Thread t = new Thread() {
            public void run() {
                Headless.main(args);
            }
        };
        t.setDaemon(true);
        t.start();
        waitFor(10);
    }

    /** Waits until the game shows the given screen; fails after 10 s. */
    public static void waitFor(int screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (GameState.screenState != screen || GameState.inputBlocked) {
            if (System.currentTimeMillis() > end) {
                assertEquals("screen", screen, GameState.screenState);
                assertEquals("input blocked", false, GameState.inputBlocked);
            }
            Thread.sleep(20);
        }
    }

    /** Presses a key on the game's canvas, as the phone's key event does. */
    public static void press(int key) throws InterruptedException {
        GameController.canvas.keyPressed(key);
        Thread.sleep(30);
    }

    /** Presses a key and waits for the screen it leads to. */
    public static void press(int key, int screen) throws InterruptedException {
        press(key);
        waitFor(screen);
    }

    /** Lets n game ticks pass. */
    public static void ticks(int n) throws InterruptedException {
        Thread.sleep(100 * n + 50);
    }

    /** The text of an entry id in the language shown. */
    public static String text(int id) {
        return Assets.introTexts[GameState.currentIndex][id];
    }

    /** From the start to the main menu: language 0, music as asked. */
    public static void toMainMenu(boolean music) throws Exception {
        start("memory");
        waitFor(15);
        press(SELECT, 20);
        press(music ? SELECT : BACK, 30);
        press(SELECT, 40);
    }
}
