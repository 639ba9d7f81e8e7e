/*
 * Checks that a repeat click on the same view within the interval counts as fast, while a
 * different view, or the same view after the interval, does not.
 */
package com.cyvenor.gamesdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastClickCheckerTest {

    @Test
    public void repeatOfSameViewWithinIntervalIsFastOtherViewOrLaterIsNot() {
        View a = new View(RuntimeEnvironment.getApplication());
        a.setId(1);
        View b = new View(RuntimeEnvironment.getApplication());
        b.setId(2);

        // Robolectric's clock stays still between calls, so the second click on a falls 0 ms after
        // the first and is fast. View b has its own history, so its first click is not.
        assertFalse(FastClickChecker.isFastDoubleClick(a, 1000));
        assertTrue(FastClickChecker.isFastDoubleClick(a, 1000));
        assertFalse(FastClickChecker.isFastDoubleClick(b, 1000));
        // Advancing 1001 ms puts b's next click just past the 1000 ms interval, so it is not fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertFalse(FastClickChecker.isFastDoubleClick(b, 1000));
    }
}
