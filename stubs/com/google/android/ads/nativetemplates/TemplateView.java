// Stand-in for the native ad templates that go with the Google Mobile Ads SDK: a plain box marked
// "Ad" once a native ad is set.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.Ads;
import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Ignores the ad and shows one Ad box; the library binds the ad's headline and icon into
        // its template.
        removeAllViews();
        TextView box = Ads.box(getContext());
        if (styles != null && styles.mainBackgroundColor != null) {
            box.setBackground(styles.mainBackgroundColor);
        }
        addView(box, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
