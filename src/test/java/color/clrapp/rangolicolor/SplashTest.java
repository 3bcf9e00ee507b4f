/*
 * Starts the app from its launcher entry and checks what the splash screen sets up and where it
 * leads. The first test expects today's date, formatted dd-MM-yyyy, under remopen; a daily alarm
 * aimed at colr_notification; nothing started at 2900 ms; and the home screen after 3100 ms. It
 * then draws the home window into target/screen.png. The second test sets the static exitRequested
 * flag and expects the splash to finish at once and start an activity, and it clears the flag
 * whatever the outcome.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The start: the app goes on by itself from the splash to the home screen. */
    @Test
    public void startsAtSplashAndGoesHomeAfterThreeSeconds() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof colr_splash);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                app.getSharedPreferences("rempref", Context.MODE_PRIVATE).getString("remopen", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(colr_notification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // At 2900 ms nothing is started yet; the extra 200 ms pass the 3000 ms mark, by which time
        // the home screen should have been started.
        Host.idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.idle(200);
        Activity front = Host.next(splash);
        assertTrue(splash.isFinishing());
        assertTrue(front instanceof colr_start);
        System.out.println("In front: " + front.getClass().getSimpleName());
        View screen = front.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; a width or height of 0 would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The path is relative to the working folder, so this fails if no target folder exists
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void goesStraightHomeAfterAnExit() throws Exception {
        colr_start.exitRequested = true;
        try {
            Activity splash = Host.launch();
            assertTrue(splash.isFinishing());
            assertNotNull(Host.next(splash));
        } finally {
            colr_start.exitRequested = false;
        }
    }
}
