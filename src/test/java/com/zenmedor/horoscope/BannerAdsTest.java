/*
 * Checks, on three screens in turn, that a banner whose load fails stays GONE, is asked for again
 * about 25 seconds after the screen started, and is not asked for while the screen is paused.
 * Failures are counted from log lines that start with onAdFailedToLoad, and time moves only as the
 * main looper's clock is advanced.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The ad service stand-in serves no ad: every request fails, and each screen logs the failure. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    private static long failedLoads() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("onAdFailedToLoad")).count();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertHiddenAndAskedAgainOnlyWhileResumed(ActivityController<? extends Activity> screen) throws Exception {
        // Read before loading so the wait below is counted from the screen's start: if loading
        // used 3 s of looper time, only 21 s more are idled to reach 24 s.
        long started = SystemClock.uptimeMillis();
        Screens.runUntilLoaded(screen.get().getWindow().getDecorView(), 20);
        long failed = failedLoads();
        assertTrue(failed > 0);
        assertEquals(android.view.View.GONE, screen.get().findViewById(R.id.adView).getVisibility());

        // No new request may come by 24 s; 2 s more, at 26 s, must bring at least one, which pins
        // the retry between 24 and 26 s.
        idleFor(started + 24_000 - SystemClock.uptimeMillis());
        assertEquals("not asked again before 25 s", failed, failedLoads());
        idleFor(2_000);
        assertTrue("asked again 25 s later", failedLoads() > failed);

        // The count is taken again after pause, and a whole minute must then pass with no request
        // and the banner still hidden.
        screen.pause();
        failed = failedLoads();
        idleFor(60_000);
        assertEquals("not asked again while paused", failed, failedLoads());
        assertEquals(android.view.View.GONE, screen.get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bannersStayHiddenAndAskAgainAfter25SecondsOnlyWhileResumed() throws Exception {
        assertHiddenAndAskedAgainOnlyWhileResumed(Robolectric.buildActivity(MainActivity.class).setup());
        // Each screen gets the extra it needs to stay open; without its sign or fragment id the
        // screen finishes at once.
        assertHiddenAndAskedAgainOnlyWhileResumed(Robolectric.buildActivity(SignFactsActivity.class,
                new Intent().putExtra("extra.sign", 1)).setup());
        assertHiddenAndAskedAgainOnlyWhileResumed(Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra("extra.fragment.id", 1)).setup());
    }
}
