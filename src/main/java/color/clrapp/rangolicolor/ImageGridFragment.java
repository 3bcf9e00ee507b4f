/*
 * Shows one rangoli category as a scrolling list of drawable images. onCreateView reads the
 * category from the fragment arguments, picks the matching array of resource ids and copies it
 * into items. It then hands off to addAdsToItems, which splices any NativeAd objects into that
 * list before calling setupRecyclerView. setupRecyclerView wraps an ImageGridAdapter in a
 * NativeAdLoader and starts a background thread that posts progress-bar hides to the main thread
 * through handler.
 */
package color.clrapp.rangolicolor;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;

import color.clrapp.rangolicolor.ImageGridAdapters.ImageGridAdapter;
import color.clrapp.rangolicolor.nativeadspackage.NativeAdLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends Fragment {

    RecyclerView recyclerView;
    ImageGridAdapter adapter;
    ProgressBar progressBar;
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Holds Integer drawable ids and NativeAd objects mixed together; onCreateView replaces it
     * with a fresh list each time a view is built.
     */
    List<Object> items = new ArrayList<>();
    int[] deepImages = {R.drawable.colr_deepimage1, R.drawable.colr_deepimage2, R.drawable.colr_deepimage3,
            R.drawable.colr_deepimage4, R.drawable.colr_deepimage5, R.drawable.colr_deepimage6,
            R.drawable.colr_deepimage7, R.drawable.colr_deepimage8, R.drawable.colr_deepimage9,
            R.drawable.colr_deepimage10};
    int[] dotsImages = {R.drawable.colr_dotsimage1, R.drawable.colr_dotsimage2, R.drawable.colr_dotsimage3,
            R.drawable.colr_dotsimage4, R.drawable.colr_dotsimage5, R.drawable.colr_dotsimage6,
            R.drawable.colr_dotsimage7, R.drawable.colr_dotsimage8, R.drawable.colr_dotsimage9,
            R.drawable.colr_dotsimage10};
    int[] peacockImages = {R.drawable.colr_peacockimage1, R.drawable.colr_peacockimage2,
            R.drawable.colr_peacockimage3, R.drawable.colr_peacockimage4, R.drawable.colr_peacockimage5,
            R.drawable.colr_peacockimage6, R.drawable.colr_peacockimage7, R.drawable.colr_peacockimage8,
            R.drawable.colr_peacockimage9, R.drawable.colr_peacockimage10};
    int[] diwaliImages = {R.drawable.colr_diwaliimage1, R.drawable.colr_diwaliimage2,
            R.drawable.colr_diwaliimage3, R.drawable.colr_diwaliimage4, R.drawable.colr_diwaliimage5,
            R.drawable.colr_diwaliimage6, R.drawable.colr_diwaliimage7, R.drawable.colr_diwaliimage8,
            R.drawable.colr_diwaliimage9, R.drawable.colr_diwaliimage10};
    int[] flowerImages = {R.drawable.colr_flowerimage1, R.drawable.colr_flowerimage2,
            R.drawable.colr_flowerimage3, R.drawable.colr_flowerimage4, R.drawable.colr_flowerimage5,
            R.drawable.colr_flowerimage6, R.drawable.colr_flowerimage7, R.drawable.colr_flowerimage8,
            R.drawable.colr_flowerimage9, R.drawable.colr_flowerimage10};
    /**
     * The Welcome category has eleven images, while each of the other arrays has ten.
     */
    int[] welcomeImages = {R.drawable.colr_welcomeimage1, R.drawable.colr_welcomeimage2,
            R.drawable.colr_welcomeimage3, R.drawable.colr_welcomeimage4, R.drawable.colr_welcomeimage5,
            R.drawable.colr_welcomeimage6, R.drawable.colr_welcomeimage7, R.drawable.colr_welcomeimage8,
            R.drawable.colr_welcomeimage9, R.drawable.colr_welcomeimage10, R.drawable.colr_welcomeimage11};
    int[] festivalImages = {R.drawable.colr_festivalimage1, R.drawable.colr_festivalimage2,
            R.drawable.colr_festivalimage3, R.drawable.colr_festivalimage4, R.drawable.colr_festivalimage5,
            R.drawable.colr_festivalimage6, R.drawable.colr_festivalimage7, R.drawable.colr_festivalimage8,
            R.drawable.colr_festivalimage9, R.drawable.colr_festivalimage10};
    int[] mandalaImages = {R.drawable.colr_mandalaimage1, R.drawable.colr_mandalaimage2,
            R.drawable.colr_mandalaimage3, R.drawable.colr_mandalaimage4, R.drawable.colr_mandalaimage5,
            R.drawable.colr_mandalaimage6, R.drawable.colr_mandalaimage7, R.drawable.colr_mandalaimage8,
            R.drawable.colr_mandalaimage9, R.drawable.colr_mandalaimage10};
    int[] roundImages = {R.drawable.colr_roundimage1, R.drawable.colr_roundimage2,
            R.drawable.colr_roundimage3, R.drawable.colr_roundimage4, R.drawable.colr_roundimage5,
            R.drawable.colr_roundimage6, R.drawable.colr_roundimage7, R.drawable.colr_roundimage8,
            R.drawable.colr_roundimage9, R.drawable.colr_roundimage10};
    int[] squareImages = {R.drawable.colr_squareimage1, R.drawable.colr_squareimage2,
            R.drawable.colr_squareimage3, R.drawable.colr_squareimage4, R.drawable.colr_squareimage5,
            R.drawable.colr_squareimage6, R.drawable.colr_squareimage7, R.drawable.colr_squareimage8,
            R.drawable.colr_squareimage9, R.drawable.colr_squareimage10};
    int[] butterflyImages = {R.drawable.colr_butterflyimage1, R.drawable.colr_butterflyimage2,
            R.drawable.colr_butterflyimage3, R.drawable.colr_butterflyimage4, R.drawable.colr_butterflyimage5,
            R.drawable.colr_butterflyimage6, R.drawable.colr_butterflyimage7, R.drawable.colr_butterflyimage8,
            R.drawable.colr_butterflyimage9, R.drawable.colr_butterflyimage10};
    int[] freehandImages = {R.drawable.colr_freehandimage1, R.drawable.colr_freehandimage2,
            R.drawable.colr_freehandimage3, R.drawable.colr_freehandimage4, R.drawable.colr_freehandimage5,
            R.drawable.colr_freehandimage6, R.drawable.colr_freehandimage7, R.drawable.colr_freehandimage8,
            R.drawable.colr_freehandimage9, R.drawable.colr_freehandimage10};
    /**
     * onCreateView always reloads this from the arguments, replacing any value set directly.
     */
    String category;
    /**
     * Counts the seconds that runProgressCountdown has run, from 0 up to 100; setupRecyclerView
     * resets it.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * runProgressCountdown posts its view work through it.
     */
    private Handler handler = new Handler();

    /** The system re-creates the fragment with this; the category comes back in its arguments. */
    public ImageGridFragment() {
    }

    /**
     * The category is also stored in the arguments bundle, because onCreateView reads it from
     * there.
     */
    public ImageGridFragment(String category) {
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    // Spreads the native ads evenly through the image list, starting at position 2
    private void addAdsToItems() {
        if (this.nativeAds.size() > 0) {
            // Example: 10 images and 2 ads give step 10 / 2 + 1 = 6, so the ads go in at positions
            // 2 and 8.
            int step = items.size() / this.nativeAds.size() + 1;
            int position = 2;
            for (NativeAd nativeAd : this.nativeAds) {
                // Positions count in the list as it grows, so each earlier ad already occupies a
                // slot and shifts the images after it down by one.
                items.add(position, nativeAd);
                position += step;
            }
            setupRecyclerView();
            return;
        }
        // With no ads the image list is used as it is.
        setupRecyclerView();
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Raises progress by one per second until it reaches 100, posting a hide of the progress bar
     * on every step, so the bar is gone as soon as the first post runs. An interrupt is only
     * printed, and the loop carries on.
     */
    private void runProgressCountdown() {
        while (this.progress < 100) {
            this.progress++;
            // Views may only be changed on the main thread, so this worker thread posts the hide
            // instead of calling it directly.
            handler.post(() -> hideProgressBar());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    void setupRecyclerView() {
        // A new thread is started on every call so the sleeping loop never blocks the UI thread.
        // The count starts again for each new view, so its progress bar is hidden too.
        this.progress = 0;
        new Thread(() -> runProgressCountdown()).start();
        // The layout manager and adapter are rebuilt on every call from the current items list, so
        // items must be filled before this runs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageGridAdapter(requireContext(), items, category);
        // ImageGridAdapter also gets the category. The RecyclerView holds the NativeAdLoader,
        // built with the bottom native ad unit id and the "medium" setting, not the grid adapter
        // itself.
        NativeAdLoader.Builder builder = NativeAdLoader.Builder.with(getString(R.string.native_ads_id_bottom), this.adapter, "medium");
        builder.adItemInterval(3);
        NativeAdLoader adLoader = builder.build();
        this.recyclerView.setAdapter(adLoader);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.colr_fragment, viewGroup, false);
        this.recyclerView = view.findViewById(R.id.colrcolrimggridvw);
        this.progressBar = view.findViewById(R.id.pross_dialog);
        // requireArguments throws IllegalStateException when no arguments were set on the
        // fragment.
        this.category = requireArguments().getString("category");
        AssetManager assets = requireContext().getAssets();
        try {
            int[] images = new int[0];
            // If listing this asset folder throws IOException, control skips all the list building
            // below and the view is returned with no adapter set.
            assets.list(this.category);
            // Matching ignores case. A category that matches none of these leaves images empty, so
            // items starts out empty.
            if (this.category.equalsIgnoreCase("Deep")) {
                images = deepImages;
            } else if (this.category.equalsIgnoreCase("Dots")) {
                images = dotsImages;
            } else if (this.category.equalsIgnoreCase("Peacock")) {
                images = peacockImages;
            } else if (this.category.equalsIgnoreCase("Diwali")) {
                images = diwaliImages;
            } else if (this.category.equalsIgnoreCase("Flowers")) {
                images = flowerImages;
            } else if (this.category.equalsIgnoreCase("Welcome")) {
                images = welcomeImages;
            } else if (this.category.equalsIgnoreCase("Festival")) {
                images = festivalImages;
            } else if (this.category.equalsIgnoreCase("Mandala")) {
                images = mandalaImages;
            } else if (this.category.equalsIgnoreCase("Round")) {
                images = roundImages;
            } else if (this.category.equalsIgnoreCase("Square")) {
                images = squareImages;
            } else if (this.category.equalsIgnoreCase("Butterfly")) {
                images = butterflyImages;
            } else if (this.category.equalsIgnoreCase("FreeHand")) {
                images = freehandImages;
            }
            // Each int id is boxed to an Integer so that images and ad objects can share one list.
            items = new ArrayList<>(images.length);
            for (int imageRes : images) {
                items.add(imageRes);
            }

            addAdsToItems();
        } catch (IOException ignored) {
        }
        return view;
    }
}
