/*
 * Drives the category chooser through the real activity. It checks the tab strip's titles and
 * styling, the banner and the back button, then each category list with ad rows inserted by
 * position. Tapping a picture row must open the editor with that picture's id. Finally, pages must
 * be rebuilt after their views are destroyed or the activity is recreated, and each new view's
 * progress bar must be hidden. Each test starts from a fresh chooser opened through `Host`.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    colr_choosecoloringimage chooser;
    TabLayout tabs;

    @Before
    public void openChooser() throws Exception {
        Host.boot();
        chooser = Host.open(new Intent(RuntimeEnvironment.getApplication(), colr_choosecoloringimage.class));
        tabs = chooser.findViewById(R.id.tabLayout);
    }

    /**
     * Each tab has a custom view, and the title is its `R.id.tab` text.
     */
    private TextView tabText(int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.tab);
    }

    @Test
    public void showsTwelveCategoryTabsAndStylesTheSelectedOne() {
        assertEquals(12, tabs.getTabCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(chooser.tabTitles[i], tabText(i).getText().toString());
        }
        // The selected tab's text uses the `seltab` colour; the others use white.
        int selected = chooser.getColor(R.color.seltab);
        assertEquals(selected, tabText(0).getCurrentTextColor());
        tabs.getTabAt(5).select();
        Host.idle(0);
        // Selecting a tab moves the pager to the same index.
        assertEquals(5, ((ViewPager) chooser.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(selected, tabText(5).getCurrentTextColor());
        assertEquals(chooser.getColor(R.color.white), tabText(0).getCurrentTextColor());
        assertTrue(tabText(5).getTypeface() != null);
        // The banner counts as loaded once it holds one child view.
        assertEquals(1, ((AdView) chooser.findViewById(R.id.adView)).getChildCount());

        // Back finishes the chooser instead of opening anything.
        chooser.findViewById(R.id.colrscrnback).performClick();
        assertTrue(chooser.isFinishing());
    }

    private RecyclerView list() {
        ViewPager pager = chooser.findViewById(R.id.pager);
        // The list belongs to the fragment of the current pager page, taken by index from the
        // chooser's fragments.
        ImageGridFragment page = (ImageGridFragment) chooser.fragments.get(pager.getCurrentItem());
        RecyclerView list = page.recyclerView;
        for (int pass = 0; pass < 2; pass++) {
            // Tall enough to hold every row; the ads load on the looper in between.
            list.measure(0, 0);
            list.layout(0, 0, 320, 20000);
            Host.idle(0);
        }
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The position counts ad rows, so it is a list position, not a picture index.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryListsItsPicturesWithAdRowsAndOpensOneInTheEditor() throws Exception {
        tabs.getTabAt(5).select();
        Host.idle(0);
        RecyclerView list = list();
        // Welcome has 11 pictures: an ad row after every 3, so 14 rows with ads at 3, 7 and 11.
        assertEquals(14, list.getAdapter().getItemCount());
        for (int row = 0; row < 14; row++) {
            boolean ad = row == 3 || row == 7 || row == 11;
            // Ad rows are the template views; every other row is a picture.
            assertEquals("row " + row, ad, row(list, row) instanceof TemplateView);
        }
        // The ad template has received its content.
        assertEquals(1, ((TemplateView) row(list, 3)).getChildCount());
        ImageView last = (ImageView) row(list, 13);
        // The last row holds a decoded picture, so the mapping reaches the 11th picture.
        assertTrue(last.getDrawable() instanceof BitmapDrawable);

        // The row after the second ad row is the seventh picture.
        row(list, 8).performClick();
        // The tap starts an activity instead of changing the list, so the next started intent is
        // read off the chooser.
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(colr_editor.class.getName(), open.getComponent().getClassName());
        // Row 8 maps to picture index 6, which is the seventh picture.
        assertEquals(R.drawable.colr_welcomeimage7, open.getIntExtra(colr_editor.EXTRA_IMAGE, 0));
        row(list, 2).performClick();
        // Row 2 comes before any ad, so it is picture index 2.
        assertEquals(R.drawable.colr_welcomeimage3, shadowOf(chooser).getNextStartedActivity().getIntExtra(colr_editor.EXTRA_IMAGE, 0));
        row(list, 4).performClick();
        // Row 4 comes just after the first ad and maps to picture index 3.
        assertEquals(R.drawable.colr_welcomeimage4, shadowOf(chooser).getNextStartedActivity().getIntExtra(colr_editor.EXTRA_IMAGE, 0));
        row(list, 13).performClick();
        // Row 13 has three ads before it and maps to picture index 10, the last.
        assertEquals(R.drawable.colr_welcomeimage11, shadowOf(chooser).getNextStartedActivity().getIntExtra(colr_editor.EXTRA_IMAGE, 0));

        tabs.getTabAt(0).select();
        Host.idle(0);
        // The first category has 10 pictures, giving 10 + 3 = 13 rows.
        assertEquals(13, list().getAdapter().getItemCount());
        // Row 12 maps to picture index 9; no ad follows the last, partial group.
        assertFalse(row(list(), 12) instanceof TemplateView);
    }

    @Test
    public void pagesComeBackAfterRecreationAndEachNewListHidesItsProgressBar() throws Exception {
        // The same fragment object is kept across the paging below; only its view is rebuilt.
        ImageGridFragment first = (ImageGridFragment) chooser.fragments.get(0);
        // The first view's countdown has run to its end.
        java.lang.reflect.Field progress = ImageGridFragment.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // The field is private, so reflection sets it.
        progress.setInt(first, 100);
        // Paging away destroys the first page's view, and paging back makes a new one.
        ViewPager pager = chooser.findViewById(R.id.pager);
        // Jumping to page 5 without animation takes page 0 out of the pager's kept range.
        pager.setCurrentItem(5, false);
        Host.idle(0);
        pager.setCurrentItem(0, false);
        // Waits for the rebuilt view to hide its bar, which happens in the background.
        Host.waitFor(() -> first.progressBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, first.progressBar.getVisibility());

        // As after a rotation: the system restores the pages itself.
        colr_choosecoloringimage again = Robolectric.buildActivity(colr_choosecoloringimage.class).setup().recreate().get();
        Host.idle(0);
        List<Fragment> pages = again.getSupportFragmentManager().getFragments();
        // Only the current page and its neighbour come back from the saved state.
        assertEquals(2, pages.size());
        for (Fragment page : pages) {
            // A restored page must have its picture list again, not an empty one.
            assertEquals(10, ((ImageGridFragment) page).items.size());
        }
    }
}
