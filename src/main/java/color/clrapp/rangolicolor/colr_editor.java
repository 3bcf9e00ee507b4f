/*
 * Runs the colouring screen for one picture, passed in as a drawable id. Once the canvas has a
 * size, `openPicture` scales the picture to fit it and fills the shared static arrays that the
 * canvas and the replay screen read: display bitmap, uncoloured copy, working pixels, line art and
 * the source a tap tests. Palette swatches, the hue bar and the saturation/value square all funnel
 * into `setColor`. Undo and redo repaint from `Bounds` records. Save writes a PNG and hands its
 * path to the share screen.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The colouring screen for one picture, opened with its drawable id. The picture is scaled to fit
 * the canvas, so a touch's view coordinates are pixel coordinates of the arrays below.
 */
public class colr_editor extends Activity {
    /**
     * Intent key for the drawable id; a missing extra gives 0.
     */
    public static final String EXTRA_IMAGE = "image";
    /**
     * Swatch order matters: index 0 is the starting colour.
     */
    static final int[] PALETTE = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    /** What the canvas shows: the picture with its fills. */
    public static Bitmap bitmap;
    /** The uncoloured picture, which the replay starts from. */
    public static Bitmap uncoloredBitmap;
    /**
     * Row stride of every pixel array below, so pixel (x, y) is at index y * `imageWidth` + x.
     */
    public static int imageWidth;
    /** The coloured pixels, copied into bitmap after each fill. */
    public static int[] pixels;
    /** Line art: white where fillable, opaque black on the lines. */
    public static int[] lineArt;
    /** The picture's own pixels, multiplied into a fill's colour. */
    public static int[] picturePixels;
    /** What a tap tests: it fills where this is white or holds one of fillableColors. */
    public static int[] sourcePixels;
    /**
     * Colours held as lowercase `#rrggbb` strings; it is reset to white alone for each picture.
     */
    public static ArrayList<String> fillableColors = new ArrayList<>();

    colr_customview canvasView;
    colr_pickerutils picker;
    /**
     * The current fill colour; it is kept here because `strokePaint` may not exist yet when a
     * swatch is tapped.
     */
    int color = PALETTE[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before `setContentView`, so the first layout is already portrait.
        new ActivityHelper(this);
        setContentView(R.layout.colr_editor);
        // Resets the fill history before any tap can record into it.
        Bounds.init();
        canvasView = findViewById(R.id.canvas);
        // Taps fill only while pressed is set, and the canvas is drawn once init has run.
        canvasView.isPressed = true;
        // The canvas stays hidden until `openPicture` has built its arrays and called init.
        canvasView.setVisibility(View.INVISIBLE);
        int imageRes = getIntent().getIntExtra(EXTRA_IMAGE, 0);
        // Posted so it runs once the canvas has its laid-out width and height; the fit below
        // divides by them.
        canvasView.post(() -> openPicture(imageRes));

        LinearLayout palette = findViewById(R.id.palette);
        // Each swatch gets weight 1 with width 0, so the palette row splits evenly among the
        // colours.
        for (int c : PALETTE) {
            View swatch = new View(this);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> setColor(c));
            palette.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        picker = findViewById(R.id.picker);
        // Returning true keeps the move events coming while the finger drags across the square.
        picker.setOnTouchListener((v, event) -> pickSaturationValue(event));
        ((SeekBar) findViewById(R.id.hue)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The new hue goes into the picker first, so `HSVToColor` sees it together with
                // the saturation and value already chosen.
                picker.setHue(progress);
                setColor(Color.HSVToColor(picker.hsv));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.colrscrnback).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.undo).setOnClickListener(v -> {
            // `Bounds.undo` gives null when there is nothing to undo. Otherwise the area is filled
            // again with the record's right field, its colour before that tap.
            Bounds b = Bounds.undo();
            if (b != null) canvasView.fillAt(b.left, b.top, b.right);
        });
        findViewById(R.id.redo).setOnClickListener(v -> {
            // Redo repaints with bottom, the colour the tap originally applied.
            Bounds b = Bounds.redo();
            if (b != null) canvasView.fillAt(b.left, b.top, b.bottom);
        });
        // The replay screen works from the static arrays and `Bounds` history filled here, not
        // from intent extras.
        findViewById(R.id.replay).setOnClickListener(v -> startActivity(new Intent(this, colr_showcoloringimage.class)));
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    void openPicture(int imageRes) {
        Bitmap picture = BitmapFactory.decodeResource(getResources(), imageRes);
        // The smaller ratio keeps the whole picture inside the canvas: a 500 by 500 picture on a
        // 300 by 250 canvas gets min(0.6, 0.5) = 0.5, so it becomes 250 by 250.
        float fit = Math.min((float) canvasView.getWidth() / picture.getWidth(), (float) canvasView.getHeight() / picture.getHeight());
        // The copy is mutable `ARGB_8888`, so fills can write into it.
        bitmap = Bitmap.createScaledBitmap(picture, (int) (picture.getWidth() * fit), (int) (picture.getHeight() * fit), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // An immutable copy taken before any fill, so the replay starts from blank.
        uncoloredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        imageWidth = bitmap.getWidth();
        picturePixels = new int[imageWidth * bitmap.getHeight()];
        bitmap.getPixels(picturePixels, 0, imageWidth, 0, 0, imageWidth, bitmap.getHeight());
        // `sourcePixels` and `picturePixels` are one array; only `pixels` is a separate clone that
        // fills may change.
        sourcePixels = picturePixels;
        pixels = picturePixels.clone();
        lineArt = new int[picturePixels.length];
        for (int i = 0; i < picturePixels.length; i++) {
            // A pixel is fillable when its channels sum above 384: (129, 128, 128) sums to 385 and
            // turns white, while (128, 128, 128) sums to 384 and turns black.
            lineArt[i] = Color.red(picturePixels[i]) + Color.green(picturePixels[i]) + Color.blue(picturePixels[i]) > 384 ? Color.WHITE : Color.BLACK;
        }
        fillableColors.clear();
        fillableColors.add("#ffffff");
        // Init comes after all the arrays above are ready, since the canvas draws from them.
        canvasView.init(this, color);
        // Applies whatever colour was chosen while the picture was still loading.
        canvasView.strokePaint.setColor(color);
        canvasView.setVisibility(View.VISIBLE);
    }

    void setColor(int c) {
        color = c;
        // `strokePaint` is null until the posted `openPicture` has run; the colour is still kept
        // in `color`.
        if (canvasView.strokePaint != null) canvasView.strokePaint.setColor(c);
    }

    /** Across the square saturation grows to the right, and value falls to the bottom. */
    boolean pickSaturationValue(MotionEvent event) {
        // Both values are clamped to 0..1 because the touch can drag outside the square. A touch
        // at the top-right corner gives saturation 1 and value 1.
        picker.hsv[1] = Math.max(0f, Math.min(1f, event.getX() / picker.getWidth()));
        picker.hsv[2] = Math.max(0f, Math.min(1f, 1f - event.getY() / picker.getHeight()));
        setColor(Color.HSVToColor(picker.hsv));
        return true;
    }

    void save() {
        File dir = new File(AppConstants.SAVED_DIR_PATH);
        // The result of `mkdirs` is not checked; if the folder is missing, opening the stream
        // throws, and the toast below reports it.
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "rangoli_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Returns early so the share screen never opens without a file.
            Toast.makeText(this, "Could not save", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, colr_sharecoloringimage.class);
        // The share screen reads this marker under the same key, by the name `EXTRA_TYPE`.
        intent.putExtra(AppConstants.EXTRA_FROM, AppConstants.FROM_SAVED_IMAGES);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, file.getAbsolutePath());
        startActivity(intent);
    }
}
