/*
 * Exercises the home screen under Robolectric by building colr_start directly and driving it with
 * clicks, permission results and back presses. Robolectric only records the activities the app
 * asks to start, so each test reads the next started intent from the activity's shadow, or has
 * Host.next build that activity. Host.idle advances the main looper so that posted work runs,
 * including ad loads. Storage permission is granted through the application shadow only in the
 * test that needs the later screens. The exit test clears the static exitRequested flag so that
 * later tests start clean.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt before every test, so no state carries over between tests except static fields.
     */
    colr_start home;

    @Before
    public void openHome() throws Exception {
        // Launching first runs Host.boot and the launcher activity; the activity it returns is
        // dropped, and the home screen is then built on its own.
        Host.launch();
        home = Host.open(new Intent(RuntimeEnvironment.getApplication(), colr_start.class));
    }

    private void grantStorage() {
        // Granting on the application shadow makes later permission checks pass, so the buttons
        // are expected to open their screens instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void buttonsOpenChooserAndSavedListWithStorageGranted() throws Exception {
        ViewGroup banner = home.findViewById(R.id.ad_view_container);
        // The container should hold an AdView whose load, posted to the main looper, has already
        // added its one child, because Host.open ends with idle(0).
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());
        grantStorage();
        home.findViewById(R.id.colrstartcoloring).performClick();
        // Moves the looper clock 100 ms so that work the click posts, delayed or not, runs before
        // the recorded start is read.
        Host.idle(100);
        assertTrue(Host.next(home) instanceof colr_choosecoloringimage);
        home.findViewById(R.id.colridmycoloring).performClick();
        Host.idle(100);
        assertTrue(Host.next(home) instanceof colr_coloringimages);
    }

    @Test
    public void buttonsAskForStorageAndOpenOnlyWhenGranted() throws Exception {
        home.findViewById(R.id.colrstartcoloring).performClick();
        Host.idle(100);
        // With no grant, the shadow records the system permission request as a started activity
        // with this action, and the start button is expected to use request code 201.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(201, shadowOf(home).getLastRequestedPermission().requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Calling the result method by hand stands in for the system dialog; when both permissions
        // are denied, the test expects a toast and no start.
        home.onRequestPermissionsResult(201, asked, denied);
        assertEquals("Please Allow Permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Code 202 with both permissions granted should open the saved list, which ties 202 to the
        // saved-list button and 201 to the start button.
        home.onRequestPermissionsResult(202, asked, granted);
        assertEquals(colr_coloringimages.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogWithAdWhoseNoClosesAndYesExits() {
        home.onBackPressed();
        // idle(0) runs only what is due now, and that is enough for the ad load that gives the
        // dialog's TemplateView its single child.
        Host.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((TemplateView) dialog.findViewById(R.id.my_template)).getChildCount());
        // No closes the dialog without finishing the activity; the activity only finishes after a
        // second back press followed by Yes.
        dialog.findViewById(R.id.No_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        try {
            dialog.findViewById(R.id.Yes_btn).performClick();
            assertTrue(colr_start.exitRequested);
            assertTrue(home.isFinishing());
        } finally {
            // exitRequested is static, so it outlives this activity; left true, it would make a
            // later launch skip the splash, as SplashTest shows, so finally clears it even when an
            // assertion fails.
            colr_start.exitRequested = false;
        }
    }

    @Test
    public void menuSharesRatesAndOpensThePolicy() throws Exception {
        home.findViewById(R.id.openglowdrprvcy).performClick();
        PopupWindow popup = home.popupMenu;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.colrShareApp).performClick();
        Host.idle(100);
        // Sharing goes through a chooser, and the real SEND intent travels inside it as
        // EXTRA_INTENT; its text should end with the store details path for this package.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=color.clrapp.rangolicolor"));

        // Each menu action begins with a fresh click on the menu button before the item is looked
        // up in popupMenu's content.
        home.findViewById(R.id.openglowdrprvcy).performClick();
        home.popupMenu.getContentView().findViewById(R.id.colrRateApp).performClick();
        Host.idle(100);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.colrrateus).performClick();
        Host.idle(100);
        // The rate dialog should already be closed by the time the store VIEW intent is recorded.
        assertFalse(rate.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=color.clrapp.rangolicolor"));

        home.findViewById(R.id.openglowdrprvcy).performClick();
        // Read again after the new click, so the check below applies to the window this click
        // showed.
        popup = home.popupMenu;
        popup.getContentView().findViewById(R.id.colrprivacypolicy).performClick();
        Host.idle(100);
        assertFalse(popup.isShowing());
        // Host.next builds the policy screen from the recorded intent, which makes its back button
        // clickable; the click should finish that screen.
        Activity policy = Host.next(home);
        assertTrue(policy instanceof colr_policy);
        policy.findViewById(R.id.colrscrnback).performClick();
        assertTrue(policy.isFinishing());
    }
}
