/*
 * Calls the reminder receiver twice, directly, with the application context and an empty intent,
 * and checks the rempref value remopen and the posted notifications after each call. With a date
 * stored, the first call should post nothing and set remopen to no. While the value is no, the
 * second call should post one notification titled Rangoli Coloring, which opens colr_start and
 * cancels itself when tapped.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void postsWhileRemopenIsNoAndOtherwiseResetsIt() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("rempref", Context.MODE_PRIVATE);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        prefs.edit().putString("remopen", "14-12-2026").commit();
        new colr_notification().onReceive(app, new Intent());
        assertEquals(0, shadowOf(manager).size());
        assertEquals("no", prefs.getString("remopen", null));

        new colr_notification().onReceive(app, new Intent());
        assertEquals(1, shadowOf(manager).size());
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Rangoli Coloring", shadowOf(note).getContentTitle());
        // getSavedIntent gives the intent the PendingIntent was built from, without sending it.
        Intent opens = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(colr_start.class.getName(), opens.getComponent().getClassName());
        assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
