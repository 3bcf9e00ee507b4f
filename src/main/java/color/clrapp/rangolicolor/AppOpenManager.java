/*
 * Keeps one app-open ad loaded and shows it whenever the whole app comes back to the foreground.
 * The constructor hooks the instance into two sources: the per-activity callbacks, which track the
 * activity to show the ad on, and the process lifecycle, whose start event calls
 * showAdIfAvailable. Showing either displays a fresh ad or asks loadAd for one. The load callback
 * stores the ad and its load time, and dismissal clears the ad and loads the next one. isShowingAd
 * is static, so it is shared by every instance.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager
        implements
        LifecycleObserver,
        Application.ActivityLifecycleCallbacks {
    private static boolean isShowingAd = false;
    /**
     * Overwritten in the constructor with the app_open_id string resource before any load is made.
     */
    private static String adUnitId = "abc";
    /**
     * Null until a load succeeds, and null again after the shown ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication application;
    private Activity currentActivity;
    /**
     * Milliseconds since the epoch at the last successful load; 0 until then.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        adUnitId = myApplication.getString(R.string.app_open_id);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * 3600000 is the number of milliseconds in an hour, so with hours = 4 the ad counts as fresh
     * while fewer than 14,400,000 ms have passed since loadTime.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
        return new Date().getTime() - this.loadTime < hours * 3600000;
    }

    /**
     * A failed load only logs and leaves appOpenAd null, so the next start event asks for a new
     * load.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("AppOpenManager", "failed to load");
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = new Date().getTime();
            }
        };
        AdRequest adRequest = createAdRequest();
        AppOpenAd.load(this.application, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    /**
     * A loaded ad older than four hours counts as unavailable, so showAdIfAvailable requests a
     * replacement instead of showing it.
     */
    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both the started and resumed callbacks record the activity, so the last visible activity
        // becomes the target for show.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public void showAdIfAvailable() {
        // While an ad is on screen isAdAvailable stays true, so the loadAd call below returns at
        // once and makes no second request.
        if (isShowingAd || !isAdAvailable()) {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
            return;
        }
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad must be cleared before loadAd runs; if the old ad were still set, loadAd
                // would see it as available and fetch nothing.
                AppOpenManager.this.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                AppOpenManager.this.loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }


            @Override
            public void onAdShowedFullScreenContent() {
                // The flag is set only once the ad is actually on screen, and only dismissal
                // resets it.
                AppOpenManager.isShowingAd = true;
            }

        };
        this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        this.appOpenAd.show(this.currentActivity);
    }
}
