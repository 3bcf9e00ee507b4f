/*
 * Drives the saved-pictures list and the share screen over real PNG files in the app's saved
 * folder. Before each test, three pictures with timestamp names are written out of order, so the
 * list's newest-first order can be checked. Screens are built with Host.open, and the looper is
 * advanced by hand. Confirmation dialogs are answered by clicking their buttons, and image loading
 * that happens off the main thread is awaited with Host.waitFor. The rate-prompt test depends on
 * the counts that the colrrateus preferences keep across the list openings within that test.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The saved list and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    /**
     * Path from AppConstants; setup writes into this folder and the tests delete from it directly.
     */
    File dir = new File(AppConstants.SAVED_DIR_PATH);

    @Before
    public void saveThreePictures() throws Exception {
        // Only boot, with no launcher, since these tests open the list and share screens directly.
        Host.boot();
        dir.mkdirs();
        // Written in the order ending 2, 0, 1, so a list sorted newest first must reorder them:
        // index 0 should end in 002 and index 2 in 000.
        for (long time : new long[]{1765700000002L, 1765700000000L, 1765700000001L}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "rangoli_" + time + ".png"))) {
                // Each file is a valid blank 20 by 20 PNG, so the screens have a real image to
                // decode.
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private colr_coloringimages openList() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), colr_coloringimages.class));
    }

    private static View row(colr_coloringimages list, int position) {
        RecyclerView view = list.recyclerView;
        // RecyclerView creates rows only after measure and layout, so the test does both itself;
        // 320 by 5000 pixels is tall enough for all three rows, and without this
        // findViewHolderForAdapterPosition returns null.
        view.measure(0, 0);
        view.layout(0, 0, 320, 5000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsNewestFirstAndATapOpensTheShareScreenOnThatFile() throws Exception {
        colr_coloringimages list = openList();
        assertEquals(3, list.imagePaths.size());
        assertTrue(list.imagePaths.get(0).endsWith("rangoli_1765700000002.png"));
        assertTrue(list.imagePaths.get(2).endsWith("rangoli_1765700000000.png"));
        assertEquals(View.GONE, list.emptyText.getVisibility());

        // Tapping row 1 should finish the list and start the share screen on that row's path.
        row(list, 1).findViewById(R.id.colrrelatvmain).performClick();
        Host.idle(100);
        assertTrue(list.isFinishing());
        colr_sharecoloringimage share = Host.next(list);
        assertEquals(list.imagePaths.get(1), share.imagePath);
    }

    @Test
    public void showsTheEmptyStateWithoutPictures() throws Exception {
        // The folder is emptied before the list opens, so the empty text should show while the
        // list and select-all stay hidden.
        for (File f : dir.listFiles()) f.delete();
        colr_coloringimages list = openList();
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.selectAllButton.getVisibility());
    }

    @Test
    public void selectsOneOrAllAndDeletesTheSelectedAfterConfirmation() throws Exception {
        colr_coloringimages list = openList();
        // The delete button stays hidden until at least one row is selected.
        assertEquals(View.GONE, list.deleteButton.getVisibility());
        row(list, 0).findViewById(R.id.selectionimg).performClick();
        assertEquals(View.VISIBLE, list.deleteButton.getVisibility());
        String newest = list.imagePaths.get(0);

        list.deleteButton.performClick();
        // The list confirms with an AppCompat AlertDialog, hence this cast to reach getButton; the
        // share screen uses a platform AlertDialog instead.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(new File(newest).exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The deleted entry should also leave imagePaths, leaving the two older files.
        assertEquals(2, list.imagePaths.size());

        list.selectAllButton.performClick();
        assertEquals(2, list.selectedPositions.size());
        list.deleteButton.performClick();
        confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Negative should leave both files in place; the same selection is then confirmed, which
        // should remove both and bring back the empty text.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertEquals(2, dir.listFiles().length);
        list.deleteButton.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals(0, dir.listFiles().length);
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
    }

    @Test
    public void backShowsTheRatePromptUntilLaterTwiceOrRateNowThrice() throws Exception {
        // On each of two openings, back shows the prompt and Later closes it and finishes the
        // list; on the third opening no prompt is expected.
        for (int time = 0; time < 2; time++) {
            colr_coloringimages list = openList();
            list.onBackPressed();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.findViewById(R.id.colrlater).performClick();
            Host.idle(100);
            assertFalse(prompt.isShowing());
            assertTrue(list.isFinishing());
        }
        colr_coloringimages list = openList();
        // Clearing the recorded dialogs first means a null result proves that this back press made
        // no new one.
        ShadowDialog.reset();
        list.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(list.isFinishing());

        // Writes the counts straight into the preferences, with Later at 0 and rate at 2; the
        // prompt should then show once more, Rate now should open the store view, and after that
        // no prompt is expected.
        RuntimeEnvironment.getApplication().getSharedPreferences("colrrateus", Context.MODE_PRIVATE).edit()
                .putInt("colrlaterk", 0).putInt("colrratek", 2).commit();
        list = openList();
        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.colrrateus).performClick();
        Host.idle(100);
        assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());
        list = openList();
        ShadowDialog.reset();
        list.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private colr_sharecoloringimage openShare(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), colr_sharecoloringimage.class);
        intent.putExtra(AppConstants.EXTRA_FROM, AppConstants.FROM_SAVED_IMAGES);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, file.getPath());
        return Host.open(intent);
    }

    @Test
    public void shareScreenShowsSharesAndDeletesThePictureThenGoesBackToTheList() throws Exception {
        File file = new File(dir, "rangoli_1765700000002.png");
        colr_sharecoloringimage share = openShare(file);
        ImageView picture = share.findViewById(R.id.colrgertedimgviw);
        // The picture loads off the main thread, so the test waits up to about 4 s; since waitFor
        // never fails, the assertion that follows does the check.
        Host.waitFor(() -> picture.getDrawable() != null);
        assertTrue(picture.getDrawable() != null);
        assertEquals(View.VISIBLE, share.findViewById(R.id.my_template).getVisibility());

        share.findViewById(R.id.colrshareimgviw).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream should be Uri.fromFile of the picture itself.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.colrdeletimgviw).performClick();
        // This screen confirms with a platform AlertDialog, so the platform dialog shadow finds
        // it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(file.exists());
        // Going back to the list is expected one second after the delete, so the clock is moved a
        // full 1000 ms before the check.
        Host.idle(1000);
        assertTrue(share.isFinishing());
        assertTrue(Host.next(share) instanceof colr_coloringimages);
    }

    @Test
    public void shareScreenBackWaitsASecondThenOpensTheList() throws Exception {
        colr_sharecoloringimage share = openShare(new File(dir, "rangoli_1765700000000.png"));
        share.onBackPressed();
        // Back shows a dialog first; the list should be started only once 1000 ms of looper time
        // have passed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.idle(1000);
        assertTrue(share.isFinishing());
        assertEquals(colr_coloringimages.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
