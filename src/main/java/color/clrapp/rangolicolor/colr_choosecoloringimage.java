/*
 * Shows a tabbed picker of image categories, with one tab and one ImageGridFragment per entry of
 * tabTitles, paged by a ViewPager, and loads a banner ad on creation. onCreate sizes the
 * TabPagerAdapter from tabTitles and attaches it, links the TabLayout to the pager, then fills the
 * shared fragments list and gives each tab a custom TextView. The adapter serves pages from that
 * list and restyles those custom views when the selection changes, so the listener and the
 * first-tab styling come after the loop.
 */
package color.clrapp.rangolicolor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class colr_choosecoloringimage extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AdView adView;
    ImageView backButton;
    /**
     * The titles fix the tab count and order, and each title is passed to its fragment.
     */
    String[] tabTitles = {"Round", "Square", "Deep", "Diwali", "Flowers", "Welcome", "Festival", "Mandala", "Butterfly", "Peacock", "Dots", "FreeHand"};
    /**
     * Filled in onCreate after the adapter is attached; getItem indexes it by page position, so it
     * must hold one fragment per title before the pager asks for pages.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    TabPagerAdapter pagerAdapter;

    /**
     * Pages come from the activity's fragments list rather than being created here, and count is
     * fixed at construction.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        int count;

        public TabPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Finds the TextView with id tab inside the custom view set in onCreate and gives it the
         * custom typeface and the seltab colour; it throws if the tab or its custom view is
         * missing, which every caller catches and ignores.
         */
        public void applyTabSelectedStyle(TabLayout tabLayout, int index) {
            TextView selectedText = tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab);
            selectedText.setTypeface(colr_text.getCustomTypeface(colr_choosecoloringimage.this));
            selectedText.setTextColor(getResources().getColor(R.color.seltab));
        }

        /**
         * Same lookup as above, resetting the text to white for a tab that lost selection.
         */
        public void applyTabNormalStyle(TabLayout tabLayout, int index) {
            TextView normalText = tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab);
            normalText.setTypeface(colr_text.getCustomTypeface(colr_choosecoloringimage.this));
            normalText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.colr_choosecoloringimage);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        backButton = findViewById(R.id.colrscrnback);
        backButton.setOnClickListener(v -> goBack(v));
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.tabTitles.length);
        viewPager.setAdapter(this.pagerAdapter);
        tabLayout = findViewById(R.id.tabLayout);
        // These colours apply to default tab text; the custom views set below are coloured by the
        // adapter's style methods instead.
        tabLayout.setTabTextColors(Color.WHITE, getResources().getColor(R.color.seltab));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager created one tab per adapter page, so getTabAt(i) finds tab i; with
        // twelve titles this adds twelve fragments and custom tabs, indexes 0 to 11, matching the
        // adapter count.
        for (int i = 0; i < this.tabTitles.length; i++) {
            fragments.add(new ImageGridFragment(tabTitles[i]));
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_text, null);
            tv.setText(this.tabTitles[i]);
            tv.setTypeface(colr_text.getCustomTypeface(this));
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // tab selected
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    pagerAdapter.applyTabSelectedStyle(tabLayout, tab.getPosition());
                } catch (Exception e) {
                }
            }

            // tab reselected
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // tab unselected
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    pagerAdapter.applyTabNormalStyle(tabLayout, tab.getPosition());
                } catch (Exception e) {
                }
            }
        });
        // Tab 0 was already selected before the listener was added, so its selected style is
        // applied here by hand.
        try {
            pagerAdapter.applyTabSelectedStyle(tabLayout, 0);
        } catch (Exception e) {
        }
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.seltab));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
