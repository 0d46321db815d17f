/*
 * Starts and ends FishingJoy2 three times on one app, as the launcher would, to check what a start
 * does to the data directory. Whether the temporary image cache is cleared and the native download
 * state is reset depends on the version stored under LastStartOption. The bundled SQLite database
 * must be copied only when it is absent. startAndEnd captures System.out during each run so the
 * native lines can be returned, and it records the blacklist row count while the game's
 * DatabaseManager is open.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.DatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's start as the launcher makes it: screen, cache clearing on a version change, the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private Application app;
    /**
     * Set by startAndEnd through the game's own DatabaseManager, so it shows which database file
     * the game really read.
     */
    private int blacklistRows;

    @Before
    public void host() throws Exception {
        app = Launch.hostPart();
    }

    /** Starts FishingJoy2, checks its screen, reads its database, ends it; returns what the native game was told. */
    private String startAndEnd() {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        // Redirected so that only this start's native lines are returned; the finally block
        // restores the stream even when an assertion fails.
        System.setOut(new PrintStream(lines, true));
        try {
            ActivityController<FishingJoy2> game = Robolectric.buildActivity(FishingJoy2.class).setup();
            assertTrue(game.get().findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
            assertEquals(View.GONE, game.get().findViewById(R.id.LoadingLayout).getVisibility());
            assertTrue(game.get().findViewById(R.id.Fish) != null);
            blacklistRows = DatabaseManager.getInstance().queryCount("SELECT count(*) FROM userBlackList");
            game.get().finish();
            game.pause().stop().destroy();
        } finally {
            System.setOut(out);
        }
        return lines.toString();
    }

    @Test
    public void startClearsCachesOnlyOnVersionChangeAndCopiesDatabaseOnce() throws Exception {
        File cache = new File(app.getApplicationInfo().dataDir, "CCTempImageCache");
        // The cached file is made before the first start, and whether it survives shows whether a
        // start cleared the cache.
        cache.mkdirs();
        File image = new File(cache, "fish.png");
        image.createNewFile();

        String nativeLines = startAndEnd();
        assertTrue("a first start keeps the cache", image.exists());
        assertFalse(nativeLines.contains("nativeResetDownloadState"));
        File database = app.getDatabasePath("FishingJoy2.sqlite");
        assertTrue("the bundled database is copied", database.exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds one row to the copied file. The final count of 1 shows that later starts read this
        // edited file and did not copy the bundle over it again.
        db.execSQL("INSERT INTO userBlackList (imsi, phone) VALUES (?, ?)", new Object[] {"460001234567890", ""});
        db.close();

        startAndEnd();
        assertTrue("the same version keeps the cache", image.exists());

        // Storing an older version name makes the next start see a version change.
        app.getSharedPreferences("LastStartOption", 0).edit().putString("version", "0.9-0").commit();
        nativeLines = startAndEnd();
        assertFalse("a version change clears the cache", image.exists());
        assertTrue("a new version name clears the downloads", nativeLines.contains("native: nativeResetDownloadState"));
        assertEquals("the game reads the database on disk, not overwritten", 1, blacklistRows);
    }
}
