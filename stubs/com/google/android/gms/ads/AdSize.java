// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls. Loads complete on the main looper with a blank ad, as a test ad unit would.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Only a height, with no width and no getters, unlike the SDK's AdSize.
     */
    final int height;

    AdSize(int height) {
        this.height = height;
    }

    /** An anchored banner for the width asked, about a sixth of that high, 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, width / 6)));
    }
}
