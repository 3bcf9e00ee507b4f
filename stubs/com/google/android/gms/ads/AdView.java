// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls. Loads complete on the main looper with a blank ad, as a test ad unit would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Never fails and checks nothing: the SDK's loadAd needs a size and unit id set first, while
     * here the id is dropped.
     */
    public void loadAd(AdRequest request) {
        Ads.post(() -> {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            addView(Ads.box(getContext()), LayoutParams.MATCH_PARENT,
                    adSize == null ? LayoutParams.MATCH_PARENT : (int) (adSize.height * density));
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
