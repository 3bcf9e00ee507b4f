/*
 * Checks the app-open ad from outside. The first start of the home screen only loads an ad. Each
 * later return to the foreground shows one, counted through the ad log lines.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Alone in its class: ProcessLifecycleOwner binds to the first application of a JVM. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    private long shownOnHome() {
        // Counts, in the captured log under the `Ads` tag, the messages reporting an ad shown on
        // the home screen.
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals("AppOpenAd shown on colr_start")).count();
    }

    @Test
    public void showsALoadedAdEachTimeTheAppComesToTheForeground() {
        Host.boot();
        ActivityController<colr_start> home = Robolectric.buildActivity(colr_start.class).setup();
        Host.idle(0);
        // Nothing may show on first launch; the ad is still loading.
        assertEquals("the first start only loads", 0, shownOnHome());
        for (int time = 1; time <= 2; time++) {
            // Pause and stop send the app to the background, and restart and resume bring it back,
            // so each loop must add exactly one shown ad: 1, then 2.
            home.pause().stop();
            Host.idle(1000);
            home.restart().resume();
            Host.idle(0);
            assertEquals(time, shownOnHome());
        }
    }
}
