package Tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts the suite in headless MicroEmulator, as a phone does, and drives it by key codes.
 * The game's state is static, so each test class runs in a JVM of its own.
 */
public final class Phone {
    public static final int SELECT = -5, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private Phone() { }

    /**
     * Starts TarotMidlet with the built JAD's properties and waits until the game object is made; fails after 10 s.
     * At a second start in the same JVM the loading screen lasts a single tick, too short to be sure to see.
     */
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
        long end = System.currentTimeMillis() + 10000;
        while (TarotMidlet.game == null) {
            assertTrue("game made", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** True while an animation runs that takes the next keys or changes the screen by itself. */
    static boolean busy() {
        return GameState.inputBlocked || GameState.cardPlacing || GameState.cardFlipping || GameState.resetActive
                || GameState.revealPending || GameState.moveAnimating || GameState.dealing || GameState.transitionPending
                || GameState.clearingActive || CardView.reloadPending;
    }

    /** Waits until the game shows the given screen and no animation runs; fails after 10 s. */
    public static void waitFor(int screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (GameState.screenState != screen || busy()) {
            if (System.currentTimeMillis() > end) {
                assertEquals("screen", screen, GameState.screenState);
                assertEquals("busy", false, busy());
            }
            Thread.sleep(20);
        }
    }

    /** Presses a key on the game's canvas, as the phone's key event does. */
    public static void press(int key) throws InterruptedException {
        GameController.canvas.keyPressed(key);
        Thread.sleep(20);
    }

    /** Presses a key and waits for the screen it leads to. */
    public static void press(int key, int screen) throws InterruptedException {
        press(key);
        waitFor(screen);
    }

    /** Waits until a tune plays, or none; fails after 10 s. */
    public static void waitForMusic(boolean on) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((MusicPlayer.player != null && MusicPlayer.player.getState() == Player.STARTED) != on) {
            assertTrue("music " + on, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets n game ticks pass. */
    public static void ticks(int n) throws InterruptedException {
        Thread.sleep(100 * n + 50);
    }

    /** The text of an entry id in the language shown. */
    public static String text(int id) {
        return Assets.languageTexts[GameState.languageIndex][id];
    }

    /** From the main menu to the table after the deal, the wheel turned left so many times. */
    public static void deal(int turns) throws InterruptedException {
        menu(12, 85);
        press(SELECT, 80);
        for (int i = 0; i < turns; i++) {
            press(LEFT, 80);
        }
        press(SELECT);
        waitFor(120);
    }

    /** Takes the card under the finger, then the next two the finger moves to. */
    public static void pickThree() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            press(SELECT, 120);
        }
    }

    /** Turns the main menu until the entry is in the middle, then opens it. */
    public static void menu(int entry, int screen) throws InterruptedException {
        while (GameState.menuOptions[GameState.menuIndex] != entry) {
            press(DOWN, 40);
        }
        press(SELECT, screen);
    }

    /** Moves the finger to a slot of the spread (0 top, 1 left, 2 right, 3 summary) with the keys. */
    public static void moveTo(int slot) throws InterruptedException {
        while (Deck.cursor != slot) {
            int c = Deck.cursor;
            press(slot == 1 ? LEFT : slot == 2 ? RIGHT : slot == 3 ? DOWN : c == 1 ? RIGHT : c == 2 ? LEFT : UP, 120);
        }
    }

    /** Moves the finger to a slot and turns its card face up. */
    public static void turn(int slot) throws InterruptedException {
        moveTo(slot);
        press(SELECT);
        assertEquals("turning", 110, GameState.screenState);
        waitFor(120);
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
