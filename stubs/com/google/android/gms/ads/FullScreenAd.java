// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls. Loads complete on the main looper with a blank ad, as a test ad unit would.
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;

/** The stand-in's own base of the full-screen ads. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown, then dismissed, to whatever callback is set by then. */
    public void show(Activity activity) {
        Log.i("Ads", getClass().getSimpleName() + " shown on " + activity.getClass().getSimpleName());
        // Displays nothing; shown and dismissed always follow on the main looper, and show never
        // fails.
        Ads.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
