/*
 * Lists the images saved under AppConstants.SAVED_DIR_PATH, newest first, in a RecyclerView with
 * multi-select deletion, and shows a rate prompt on back. loadImages rebuilds imagePaths, resets
 * selectedPositions and creates a fresh ImageAdapter. The adapter and the activity share
 * selectedPositions and the select-all and delete buttons, so a selection change from either side
 * is redrawn through notifyDataSetChanged. Tapping an image opens colr_sharecoloringimage with its
 * path and finishes this screen. Rate and later choices are counted in the colrrateus preferences,
 * which decide whether the prompt appears again.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class colr_coloringimages extends Activity {
    RecyclerView recyclerView;
    TextView emptyText;
    ImageView backButton,selectAllButton,deleteButton;
    /**
     * Holds absolute paths in display order; selectedPositions stores indexes into this list, so
     * the two are rebuilt together.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private AdView adView;
    File[] files;
    ImageAdapter adapter;
    /**
     * Holds the positions, not the paths, of the checked rows. It is replaced with a new list on
     * select-all, clear and reload rather than cleared, which works because the adapter reads the
     * activity field on each use.
     */
    ArrayList<Integer> selectedPositions;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Loaded from prefs in onBackPressed and incremented by the dialog buttons.
     */
    int rateCount = 0;
    int laterCount = 0;

    /**
     * Its imagePaths field is the list passed in at construction, the same list loadImages has
     * just built.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        Context context;
        ArrayList<String> imagePaths;

        class ImageViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            RelativeLayout container;
            ImageView selectionIcon;

            ImageViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.colrthumbimgvw);
                container = v.findViewById(R.id.colrrelatvmain);
                selectionIcon = v.findViewById(R.id.selectionimg);
            }
        }

        public ImageAdapter(Context context, ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
            this.context = context;
        }

        /**
         * Removes by value with Integer.valueOf, since remove(int) would remove by index; with
         * selection [3, 0], toggling 0 must drop the value 0, not the element at index 0, which is
         * 3. Then every row is refreshed so the icons and select-all state redraw.
         */
        private void toggleSelection(int pos, View v) {
            if (selectedPositions.contains(pos)) {
                selectedPositions.remove(Integer.valueOf(pos));
            } else {
                selectedPositions.add(pos);
            }
            if (selectedPositions.size() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        /**
         * Runs after the pressed delay: it restores the normal border, passes the path with
         * FROM_SAVED_IMAGES as the source, and finishes this activity, casting context to
         * Activity.
         */
        private void openImage(ImageViewHolder holder, int pos) {
            holder.container.setBackgroundResource(R.drawable.asset_border);
            Intent intent = new Intent(context, colr_sharecoloringimage.class);
            intent.putExtra(AppConstants.EXTRA_FROM, AppConstants.FROM_SAVED_IMAGES);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imagePaths.get(pos));
            holder.container.setEnabled(true);
            context.startActivity(intent);
            ((Activity) context).finish();
        }

        /**
         * Shows the pressed border and disables the row so a second tap is ignored, then opens the
         * image 100 ms later so the pressed state is visible.
         */
        private void onImagePressed(ImageViewHolder holder, int pos, View v) {
            holder.container.setBackgroundResource(R.drawable.asset_border_pressed);
            holder.container.setEnabled(false);
            new Handler().postDelayed(() -> openImage(holder, pos), 100);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int pos) {
            Glide.with(getBaseContext()).load(imagePaths.get(pos)).into(holder.thumbnail);
            // Delete-button visibility is recomputed on every bind as well as in toggleSelection,
            // so it follows the selection after any refresh.
            if (selectedPositions.size() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(pos)) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_select);
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_unselect_umg);
                }
            } else {
                deleteButton.setVisibility(View.GONE);
                holder.selectionIcon.setImageResource(R.drawable.ic_unselect_umg);
            }
            // Select-all shows checked only when every row is selected; an empty list would match
            // too, but loadImages never attaches an adapter then.
            if (selectedPositions.size() == imagePaths.size()) {
                selectAllButton.setImageResource(R.drawable.ic_select_all);
            } else {
                selectAllButton.setImageResource(R.drawable.ic_unselect);
            }
            // Listeners capture the bound position, and rebinding after notifyDataSetChanged
            // replaces them.
            holder.selectionIcon.setOnClickListener(v -> toggleSelection(pos, v));
            holder.container.setOnClickListener(v -> onImagePressed(holder, pos, v));
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.colr_adptrcolringimges, parent, false));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }

    /**
     * Counts one "later" choice, commits it synchronously, closes the dialog and leaves the
     * screen.
     */
    private void dismissLater(ImageView later, Dialog dialog) {
        later.setImageResource(R.drawable.later_unpresed);
        laterCount++;
        prefsEditor.putInt("colrlaterk", laterCount);
        prefsEditor.commit();
        dialog.dismiss();
        finish();
    }

    private void onLaterPressed(ImageView later, Dialog dialog, View v) {
        later.setImageResource(R.drawable.later_presed);
        new Handler().postDelayed(() -> dismissLater(later, dialog), 100);
    }

    /**
     * Counts one rating, commits it, finishes this screen and opens the app's store listing
     * through an ACTION_VIEW intent built from the package name.
     */
    private void openRateNow(ImageView rateus, Dialog dialog) {
        rateus.setImageResource(R.drawable.ratenow_unpresed);
        rateCount++;
        prefsEditor.putInt("colrratek", rateCount);
        prefsEditor.commit();
        dialog.dismiss();
        finish();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private void onRateNowPressed(ImageView rateus, Dialog dialog, View v) {
        rateus.setImageResource(R.drawable.ratenow_presed);
        new Handler().postDelayed(() -> openRateNow(rateus, dialog), 100);
    }

    /**
     * When all rows are selected this clears the selection; with none or only some selected it
     * selects every index, so three images give [0, 1, 2].
     */
    private void toggleSelectAll(View v) {
        if (selectedPositions.size() == imagePaths.size()) {
            selectedPositions = new ArrayList<>();
            selectAllButton.setImageResource(R.drawable.ic_unselect);
            deleteButton.setVisibility(View.GONE);
        } else {
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                selectedPositions.add(i);
            }
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setImageResource(R.drawable.ic_select_all);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each selected index is looked up in the current imagePaths, so this must run before
     * loadImages replaces the list; the reload then resets the selection and rebuilds the adapter.
     */
    private void deleteSelected(DialogInterface dialog, int id) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            new File(imagePaths.get(selectedPositions.get(i))).delete();
        }
        Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        loadImages();
    }

    private void confirmDelete(View v) {
        String msg;
        // Only the wording differs between one image and several.
        if (selectedPositions.size() == 1) {
            msg = "Do you want to delete this image?";
        } else {
            msg = "Do you want to delete this images?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", (dialog, id) -> deleteSelected(dialog, id));
        builder.setNegativeButton("No", (dialog, id) -> {
        });
        builder.show();
    }

    private void loadImages() {
        imagePaths = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        // A missing path or a path that is not a directory leaves the list empty and leads to the
        // empty state.
        File file = new File(AppConstants.SAVED_DIR_PATH);
        if (file.isDirectory()) {
            files = file.listFiles();
            // listFiles has no order. The names carry the save time, so sorted the newest is last,
            // and it is listed first.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                imagePaths.add(files[i].getAbsolutePath());
            }
        }
        // The empty state hides the list and both selection buttons and returns without setting an
        // adapter.
        if (imagePaths.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            return;
        }
        selectAllButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each reload so it holds the freshly built imagePaths.
        adapter = new ImageAdapter(this, imagePaths);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == AppConstants.REQUEST_CODE) {
            imagePaths.clear();
            loadImages();
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the selection and stays only when every image is selected; with no selection
        // or a partial one it goes to the rate prompt or exits.
        if (selectedPositions.size() <= 0 || selectedPositions.size() != imagePaths.size()) {
            rateCount = prefs.getInt("colrratek", 0);
            laterCount = prefs.getInt("colrlaterk", 0);
            // Rate prompt is shown until "later" was chosen twice or rating three times
            if (laterCount >= 2 || rateCount >= 3) {
                // For example, laterCount 1 with rateCount 2 still shows the prompt, while
                // laterCount 2 exits at once.
                finish();
                return;
            }
            // Each dialog button first switches to its pressed image and acts 100 ms later.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.colr_appratepopup);
            ImageView rateus = dialog.findViewById(R.id.colrrateus);
            ImageView later = dialog.findViewById(R.id.colrlater);
            later.setOnClickListener(v -> onLaterPressed(later, dialog, v));
            rateus.setOnClickListener(v -> onRateNowPressed(rateus, dialog, v));
            dialog.show();
            return;
        }
        selectedPositions = new ArrayList<>();
        selectAllButton.setImageResource(R.drawable.ic_unselect);
        deleteButton.setVisibility(View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_coloringimages);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        selectAllButton = findViewById(R.id.selectall);
        selectAllButton.setOnClickListener(v -> toggleSelectAll(v));
        deleteButton = findViewById(R.id.deleteall);
        deleteButton.setOnClickListener(v -> confirmDelete(v));
        // The counters persist in the colrrateus preference file across launches.
        prefs = getSharedPreferences("colrrateus", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        recyclerView = findViewById(R.id.colrmycolrgridviw);
        emptyText = findViewById(R.id.colrmycolrtext);
        backButton = findViewById(R.id.colrscrnback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list is built once here and rebuilt after a deletion and after a matching activity
        // result.
        loadImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
