/*
 * Broadcast receiver that posts a high-priority reminder notification opening colr_start, unless
 * the "remopen" entry in the "rempref" preferences holds something other than "no". In that case
 * it posts nothing and resets the entry to "no", so the following broadcast notifies unless the
 * entry is set again in between.
 */
package color.clrapp.rangolicolor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class colr_notification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rempref", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        // A missing entry reads as "no", so the broadcast notifies.
        String openedDate = sharedPreferences.getString("remopen", "no");
        if (openedDate.equalsIgnoreCase("no")) {
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, colr_start.class);
            // CLEAR_TOP brings an existing colr_start to the front and closes activities above it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // notifications, replacing its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Random random = new Random();
            // A random id keeps each notification from replacing the previous one; two equal ids
            // would still replace.
            int randomInt = random.nextInt();
            // Channels exist only from Android 8.0; creating the "default" channel again on later
            // broadcasts is allowed, and the builder below must use the same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", importance);
                notificationChannel.setDescription("Channel description");
                mgr.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context, "default");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText("Paint different rangoli everyday using " + context.getResources().getString(R.string.app_name));
            builder.setSound(soundUri);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            Notification note = builder.build();

            mgr.notify(randomInt, note);
        } else {
            mEditor.putString("remopen", "no");
            // commit writes synchronously, before onReceive returns.
            mEditor.commit();
        }
    }
}
