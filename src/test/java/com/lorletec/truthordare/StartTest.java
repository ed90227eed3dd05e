/*
 * Runs the launcher screen until it hands over, and checks the first-run import and the crash
 * handler the application installs. launch polls up to 400 times, draining the main looper and
 * sleeping 10 ms between passes, because the splash screen may wait on work posted from elsewhere.
 * That gives roughly four seconds before the test fails. When the next screen is started, the
 * splash must already be finishing.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorletec.truthordare.activities.MainActivity;
import com.lorletec.truthordare.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.CardDatabase;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the launcher until it starts the next screen. */
    private static Intent launch() throws InterruptedException {
        // Any started intent ends the loop. Checking isFinishing at that point shows the splash
        // closes itself when it hands over.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                assertTrue(splash.isFinishing());
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the splash screen opened no screen");
    }

    @Test
    public void freshInstallImportsOnceThenOpensMain() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        // The first launch opens main and saves FIRSTTIME_WITH_HINDI as false, which marks the
        // first-run work as done, and it stores no cards.
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.getBoolean("FIRSTTIME_WITH_HINDI", true));
        // The hidden texts are not in this build, so the import adds no card.
        assertTrue(CardDatabase.getAllCards(RuntimeEnvironment.getApplication()).isEmpty());

        // apply is enough because the same in-process preferences are read back. The second launch
        // must still open main and leave this flag as it was.
        prefs.edit().putBoolean("SHOW_CUSTOM_AD", true).apply();
        next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The second start skips the first-run work.
        assertTrue(prefs.getBoolean("SHOW_CUSTOM_AD", false));
    }

    @Test
    public void crashHandlerHandsUncaughtExceptionsOnToTheHandlerBefore() throws Exception {
        // Saves the current default handler and installs a recorder before the application's
        // onCreate runs. The crash handler that onCreate installs then has the recorder as the
        // handler it passes on to. The thread's exception must reach the recorder exactly once,
        // and finally restores the original handler so later tests are unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(Collections.singletonList(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
