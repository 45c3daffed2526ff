/*
 * Starts the launcher screen as the main entry and checks that, with no ad to show, it opens home
 * and finishes itself.
 */
package ralreza.oubago.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ralreza.oubago.StoreRunner;
import ralreza.oubago.TestSupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreRunner.class)
public class LaunchTest {

    /** The launcher screen has no ad to show and goes on to the home screen. */
    @Test
    public void splashGoesHome() {
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idling the main looper runs the work the splash posted, so its start of home and its
        // finish happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestSupport.next(splash, MainHomeActivity.class));
        assertTrue(splash.isFinishing());
    }
}
