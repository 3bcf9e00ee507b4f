// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls. Loads complete on the main looper with a blank ad, as a test ad unit would.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Ads;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Load ignores its arguments and never fails, unlike the real SDK.
 */
public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Ads.post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }
}
