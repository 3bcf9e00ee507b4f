/*
 * Shows a full-screen splash with a spinner, starts loading an interstitial ad, stores today's
 * date as a dd-MM-yyyy string under remopen in the rempref preferences, and schedules a daily 9:00
 * broadcast to colr_notification. It then opens colr_start, straight away when
 * colr_start.exitRequested is set and otherwise after 3 s. In the delayed case the interstitial is
 * shown only if its load has finished by then. The ad reference is filled by the load callback and
 * cleared by showInterstitial once the ad is shown.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class colr_splash extends Activity {
SpinKitView spinner;
private InterstitialAd interstitialAd;
private Handler handler = new Handler();

    /**
     * Returns the height the display loses to system bars. getMetrics gives the usable height and
     * getRealMetrics the full panel height, so 2340 real and 2214 usable give 126, and equal
     * heights give 0.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public float dpToPx(float dp) {
        // Scales by densityDpi over the 160 dpi baseline; at 480 dpi the factor is 3, so 190 dp
        // becomes 570 px.
        return dp * (getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Loading runs asynchronously, so interstitialAd stays null until onAdLoaded fires and is set
     * back to null on failure; showInterstitial treats null as nothing to show.
     */
    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.ad_interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        colr_splash.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        colr_splash.this.interstitialAd = interstitialAd;
                    }
                });
    }



    /**
     * Clearing the reference in onAdShowedFullScreenContent means one loaded ad is shown at most
     * once.
     */
    void showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd!= null){
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;

                }
            });
        }

    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.colr_splash);



        loadInterstitial();
        spinner = findViewById(R.id.spin_kit);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int navigationBarHeight = getNavigationBarHeight(); // method to get the navigation bar height
        // Adding the bar height back gives the full display height, e.g. 2214 + 126 = 2340, which
        // is over 1920 and selects the 190 dp margin.
        int screenHeight = metrics.heightPixels + navigationBarHeight;

        // Bottom margin of the spinner depends on the full screen height
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
        if (screenHeight > 1920) {
            params.bottomMargin = (int) dpToPx(190);
        } else {
            params.bottomMargin = (int) dpToPx(120);
        }
        spinner.requestLayout();

        SharedPreferences.Editor rempref=getSharedPreferences("rempref",MODE_PRIVATE).edit();
        Calendar calendar=Calendar.getInstance();
        rempref.putString("remopen",new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
        rempref.commit();

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(this, colr_notification.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // and setRepeating replaces any alarm set for an equal PendingIntent, so repeated launches
        // reschedule one daily alarm instead of adding more.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        // colr_start sets this flag when the user confirms exit, and the shown code only ever sets
        // it to true, so once set it skips the delay and the ad for the rest of the process.
        if (colr_start.exitRequested){
            Intent in =new Intent(this,colr_start.class);
            startActivity(in);
            finish();


        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(colr_splash.this, colr_start.class);
                    startActivity(i);
                    // colr_start is started first so it sits under the ad, which is shown from
                    // this activity just before it finishes.
                    showInterstitial();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Back during the 3 s leaves the app; colr_start and the ad must not follow.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
