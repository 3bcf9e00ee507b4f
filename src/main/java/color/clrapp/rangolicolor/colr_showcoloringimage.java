package color.clrapp.rangolicolor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class colr_showcoloringimage extends Activity {
    ImageView imageView;
    ImageView backButton;
    Bitmap bitmap;
    int[] filledPixels;
    private InterstitialAd interstitialAd;

    FillTask fillTask;
    int seedIndex=0;

    // Flood fills the white area of colr_editor.lineArt around pt, writing col tinted by colr_editor.picturePixels into the given pixel array
    public static void floodFill(Point pt, int col, Bitmap bmp, int[] filledPixels) {
        // bmp supplies only the width and height. Pixels are read from colr_editor.lineArt and
        // colr_editor.picturePixels and written to filledPixels, all indexed as y * width + x.
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // A cell is marked only when it is queued, so each cell enters the queue at most once.
            // The seed itself is never marked.
            boolean[] visited = new boolean[width * height];
            for (int i = 0; i < visited.length; i++) {
                visited[i] = false;
            }

            Queue<Point> queue = new LinkedList<>();

            // The seed row runs first, then queued points are taken until poll returns null on an
            // empty queue.
            do {
                int x = pt.x;
                int y = pt.y;

                // Find the leftmost pixel of the current row that needs to be filled
                while (x > 0 && colr_editor.lineArt[y * width + (x - 1)] == Color.WHITE) {
                    x--;
                }
                // These flags allow one queued point per run of white cells in the row above or
                // below. Any cell that is not white ends a run and clears them.
                boolean spanUp = false;
                boolean spanDown = false;

                // Fill the pixels in the current row and add neighboring pixels to the queue
                while (x < width && colr_editor.lineArt[y * width + x] == Color.WHITE) {
                    // Writes go to filledPixels while the white tests read colr_editor.lineArt, so
                    // filled cells still test as fillable and only the visited array stops repeats.
                    int originalColor = colr_editor.picturePixels[y * width + x];
                    // Each channel is col's channel times the matching channel / 255 (0.0039215 ≈
                    // 1/255), truncated. For example, 200 with 128 gives 100, and 200 with 255
                    // gives 199.
                    filledPixels[y * width + x] = Color.rgb(
                            (int)((col >>> 16 & 0xff) * ((originalColor >>> 16 & 0xff) * 0.0039215F)),
                            (int)((col >>> 8 & 0xff) * ((originalColor >>> 8 & 0xff) * 0.0039215F)),
                            (int)((col & 0xff) * ((originalColor & 0xff) * 0.0039215F)));

                    // Check the pixel above the current row
                    if (!spanUp && y > 0 && colr_editor.lineArt[(y - 1) * width + x] == Color.WHITE) {
                        if (!visited[(y - 1) * width + x]) {
                            visited[(y - 1) * width + x] = true;
                            queue.add(new Point(x, y - 1));
                        }
                        spanUp = true;
                    } else if (spanUp && y > 0 && colr_editor.lineArt[(y - 1) * width + x] != Color.WHITE) {
                        spanUp = false;
                    }

                    // Check the pixel below the current row
                    if (!spanDown && y < height - 1 && colr_editor.lineArt[(y + 1) * width + x] == Color.WHITE) {
                        if (!visited[(y + 1) * width + x]) {
                            visited[(y + 1) * width + x] = true;
                            queue.add(new Point(x, y + 1));
                        }
                        spanDown = true;
                    } else if (spanDown && y < height - 1 && colr_editor.lineArt[(y + 1) * width + x] != Color.WHITE) {
                        spanDown = false;
                    }

                    x++;
                }
                pt = queue.poll();
            } while (pt != null);
        } catch (Exception e) {
            // Any exception, such as a seed outside the arrays, ends this fill and keeps the
            // pixels written so far.
            Log.e("err", e.getMessage() + "-");
        }
    }



    /**
     * cancel(true) interrupts the sleep, and a cancelled AsyncTask skips onPostExecute, so no
     * further fill task is chained.
     */
    private void dismissAndExit(Dialog dialog) {
        dialog.dismiss();
        try {
            if (!fillTask.isCancelled()) {
                fillTask.cancel(true);
            }
        }catch (Exception e){

        }
        showInterstitial();
        finish();
    }
    /**
     * This acts only while an ad object is held; the onAdShowedFullScreenContent override drops the reference, so later
     * calls do nothing.
     */
    void showInterstitial() {
        if (interstitialAd!= null){
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;

                }
            });
        }
    }



    @Override
    public void onBackPressed() {
        Dialog exitDialog = new Dialog(colr_showcoloringimage.this, android.R.style.Theme_Black);
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_remove_border, null);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent1);
        exitDialog.setContentView(view1);
        // The dialog is not cancelable, so another back press cannot close it during the 1000 ms
        // before dismissAndExit runs.
        exitDialog.setCancelable(false);

        exitDialog.show();

// Use Handler to delay the exit
        new Handler().postDelayed(() -> dismissAndExit(exitDialog), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_showcoloringimage);

        imageView = findViewById(R.id.colradptrimg);
        backButton=findViewById(R.id.colrscrnback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Get the bitmap from the colr_editor class
        bitmap=colr_editor.uncoloredBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The fill reads colr_editor.lineArt and writes this copy. setPixels needs at least width ×
        // height entries here, and the bitmap above was copied mutable because setPixels only
        // works on a mutable bitmap.
        filledPixels = Arrays.copyOf(colr_editor.lineArt, colr_editor.lineArt.length);
        imageView.setImageBitmap(bitmap);

        // Only the first seed starts here; each finished task starts the next one.
        fillTask=new FillTask();
        fillTask.execute();
    }

    /**
     * Handles one seed per task. Tasks are chained, so fills run one at a time in historyList
     * order, and only onPostExecute touches the views.
     */
    class FillTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Short delay before each fill step

                try{
                    // The delay is 300 ms per seed, so 10 seeds take at least 3 s. An interrupt is
                    // only printed, and the fill still runs.
                    Thread.sleep(300);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }

                // left is x, top is y, and bottom carries the fill colour. An index past the end
                // is caught, and onPostExecute still advances seedIndex.
                Bounds bounds=Bounds.historyList.get(seedIndex);
                Point pt = new Point();
                pt.x = bounds.left;
                pt.y = bounds.top;
                int clr = bounds.bottom;

                floodFill(pt, clr, bitmap, filledPixels);
            } catch (Exception e) {
                // Errors are ignored
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This is incremented on the UI thread before the next task starts, so that task reads
            // the new index.
            seedIndex++;
            // Update bitmap with filled pixels
            bitmap.setPixels(filledPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageView.invalidate();

            // Check if more seeds need to be processed
            if (seedIndex < Bounds.historyList.size()) {
                // Create a new FillTask instance for the next seed
                fillTask = new FillTask();
                fillTask.execute();
            }
        }
    }
}
