/*
 * Base class for the game job tests. Before each test it does the host setup through
 * Launch.hostPart and redirects System.out into nativeLines, where the lines the native game
 * prints collect. After each test it restores System.out and tears down any game that was started.
 * Subclasses start the game with startGame, drive its threads with idle and await, and read what
 * the native side was told through nativeCalls.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a game job test (Launch.hostPart, with the game's server stand-ins) and FishingJoy2
 * started from the launcher; collects the lines the native game prints for the calls it gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected Application app;
    protected ActivityController<FishingJoy2> game;
    protected final ByteArrayOutputStream nativeLines = new ByteArrayOutputStream();
    /**
     * Kept so endGame can put the real stream back; otherwise later tests would keep writing into
     * this buffer.
     */
    private PrintStream stdout;

    @Before
    public void host() throws Exception {
        app = Launch.hostPart();
        stdout = System.out;
        // Autoflush is on, so each println reaches nativeLines at once and await can see it.
        System.setOut(new PrintStream(nativeLines, true));
    }

    /** Starts the game as the launcher does and lets its start requests finish. */
    protected FishingJoy2 startGame() {
        game = Robolectric.buildActivity(FishingJoy2.class).setup();
        idle();
        return game.get();
    }

    @After
    public void endGame() {
        System.setOut(stdout);
        // game is null when a test never called startGame.
        if (game != null) {
            game.get().finish();
            game.pause().stop().destroy();
        }
    }

    protected String nativeCalls() {
        return nativeLines.toString();
    }

    /** Runs what the game's threads posted to the UI thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until the condition holds, while the game's request threads talk to the servers. */
    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The loop allows at most 200 rounds of idle plus a 25 ms sleep, about 5 s of real time,
        // before the test fails.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }
}
