/*
 * Wraps a content adapter and inserts a native ad row after every interval rows, mapping list
 * positions to wrapped positions both ways. View types, holder creation and binding for content
 * rows are all passed to the wrapped adapter at the mapped position. Each ad holder inflates a
 * named template and starts its own ad load, which fills the template when the ad arrives. Built
 * through `Builder`, whose interval defaults to 3.
 */
package color.clrapp.rangolicolor.nativeadspackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * The list's adapter: the wrapped adapter's rows with a native ad row after every interval rows.
 * With interval 3, rows 0-2 are the wrapped 0-2, row 3 an ad, rows 4-6 the wrapped 3-5.
 */
public class NativeAdLoader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chosen to stay apart from the wrapped adapter's own view types, which are passed through
     * unchanged.
     */
    private static final int AD_VIEW_TYPE = Integer.MIN_VALUE;
    private final String adUnitId;
    private final RecyclerView.Adapter adapter;
    private final String layout;
    private final int interval;

    NativeAdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adapter = builder.adapter;
        this.layout = builder.layout;
        this.interval = builder.interval;
    }

    private boolean isAd(int position) {
        // Every (interval + 1)th row is an ad; with interval 3, rows 3, 7 and 11.
        return (position + 1) % (interval + 1) == 0;
    }

    private int wrappedPosition(int position) {
        // Subtracts the ads before this row: with interval 3, row 8 has (8 + 1) / 4 = 2 ads before
        // it, so it maps to wrapped 6.
        return position - (position + 1) / (interval + 1);
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        // Adds one ad per full group: 11 pictures give 11 + 3 = 14 rows, 10 give 13, and 12 give
        // 16 with the last row an ad.
        return count + count / interval;
    }

    @Override
    public int getItemViewType(int position) {
        // Wrapped view types are asked at the mapped position, so they line up with the wrapped
        // adapter's rows.
        return isAd(position) ? AD_VIEW_TYPE : adapter.getItemViewType(wrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            // Content holders come straight from the wrapped adapter, so its binding code receives
            // its own holder type.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        Context context = parent.getContext();
        // Looks up a layout named `native_ad_` plus the layout string in the app's resources;
        // `getIdentifier` returns 0 when no layout has that name.
        int template = context.getResources().getIdentifier("native_ad_" + layout, "layout", context.getPackageName());
        TemplateView templateView = (TemplateView) LayoutInflater.from(context).inflate(template, parent, false);
        // Every new ad holder starts a load, and the ad is set into the template whenever the
        // callback fires.
        new AdLoader.Builder(context, adUnitId).forNativeAd(templateView::setNativeAd).build()
                .loadAd(new AdRequest.Builder().build());
        // A bare holder is enough, since ad rows are never bound.
        return new RecyclerView.ViewHolder(templateView) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows need no bind: their template keeps the ad its own load delivered. The wrapped
        // adapter receives the picture index, not the list position.
        if (!isAd(position)) {
            adapter.onBindViewHolder(holder, wrappedPosition(position));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private final RecyclerView.Adapter adapter;
        private final String layout;
        /**
         * Used when `adItemInterval` is never called.
         */
        private int interval = 3;

        private Builder(String adUnitId, RecyclerView.Adapter adapter, String layout) {
            this.adUnitId = adUnitId;
            this.adapter = adapter;
            this.layout = layout;
        }

        /**
         * The only way to get a builder, since its constructor is private.
         */
        public static Builder with(String adUnitId, RecyclerView.Adapter adapter, String layout) {
            return new Builder(adUnitId, adapter, layout);
        }

        public Builder adItemInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
