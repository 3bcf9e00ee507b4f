/*
 * Shows a saved colored image named by a file path in the launching intent and lets the user share
 * it, delete it or leave for colr_coloringimages, with a native ad in the layout and an
 * interstitial loaded at start. The back button, the system back key and a confirmed delete all
 * take the same exit: a one-second full-screen overlay, then colr_coloringimages is started, the
 * interstitial is shown if one has loaded, and this activity finishes. The path is read in
 * onCreate and used later by the share and delete handlers.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class colr_sharecoloringimage extends Activity {

    Context context;
    Uri imageUri;
    ImageView backButton, shareButton, deleteButton;
    String imagePath = "";
    ImageView generatedImage;
    /**
     * Set by a successful load, cleared on failure or once shown, so it is non-null only while an
     * unshown ad is ready.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button's handler.
        backButton.performClick();
    }

    /**
     * If no interstitial has loaded, showInterstitialAd does nothing and navigation still
     * proceeds.
     */
    private void goToColoringImages(Dialog dialog) {
        dialog.dismiss();
        startActivity(new Intent(colr_sharecoloringimage.this, colr_coloringimages.class));
        showInterstitialAd();
        finish();
    }

    private void showRemoveBorderDialog(View v) {
        // A Theme_Black dialog with a transparent window background acts as a full-screen overlay;
        // it is not cancelable, so it stays until the delayed exit dismisses it.
        final Dialog removeBorderPopUp = new Dialog(colr_sharecoloringimage.this, android.R.style.Theme_Black);

        final View view = LayoutInflater.from(colr_sharecoloringimage.this).inflate(R.layout.layout_remove_border, null);
        removeBorderPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        removeBorderPopUp.getWindow().setBackgroundDrawableResource(
                R.color.transparent1);
        removeBorderPopUp.setContentView(view);
        removeBorderPopUp.setCancelable(false);
        removeBorderPopUp.show();
        // A Handler created on the main thread posts there, so the exit runs on the UI thread one
        // second later.
        new Handler().postDelayed(() -> goToColoringImages(removeBorderPopUp), 1000);

    }

    private void populateNativeAd(NativeAd nativeAd) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.white));
        NativeTemplateStyle.Builder styleBuilder = new NativeTemplateStyle.Builder();
        styleBuilder.withMainBackgroundColor(colorDrawable);
        NativeTemplateStyle styles = styleBuilder.build();
        // The template is made visible only once an ad arrives, with a white main background.
        TemplateView template = findViewById(R.id.my_template);
        template.setVisibility(View.VISIBLE);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }

    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives asynchronously; until then interstitialAd stays null and
        // showInterstitialAd skips the ad.
        InterstitialAd.load(this, getString(R.string.ad_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {

                interstitialAd = ad;
            }
        });
    }

    /**
     * The callback below clears the field in onAdShowedFullScreenContent(). After that, this does nothing until another load
     * succeeds.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {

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

    void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ads_id_bottom));

        // Each loaded ad is placed into the template view.
        builder.forNativeAd(nativeAd -> {

            populateNativeAd(nativeAd);

        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_sharecoloringimage);
        loadInterstitialAd();
        loadNativeAd();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        new ActivityHelper(this);
        this.context = this;

        generatedImage = findViewById(R.id.colrgertedimgviw);
        backButton = findViewById(R.id.colrscrnback);
        backButton.setOnClickListener(v -> showRemoveBorderDialog(v));

        shareButton = findViewById(R.id.colrshareimgviw);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the image file as a file URI stream together with a text naming the app
                // and its store page for this package.
                String shareBody = "I have painted this rangoli using " + getResources().getString(R.string.app_name) + " app.\nClick the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(colr_sharecoloringimage.this.imagePath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                colr_sharecoloringimage.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        deleteButton = findViewById(R.id.colrdeletimgviw);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder deleteImageDialog = new AlertDialog.Builder(colr_sharecoloringimage.this.context);
                deleteImageDialog.setMessage(colr_sharecoloringimage.this.context.getResources().getString(R.string.dialogmessage));
                deleteImageDialog.setNegativeButton("no", null);
                deleteImageDialog.setPositiveButton("Yes", (dialog, which) -> {
                    // Deletes the file, then its MediaStore row matched by the DATA path, ignoring
                    // any failure there; whether or not the file existed, the dialog then takes
                    // the back-button exit.
                    File fileToDeleteOriginal = new File(imagePath);
                    if (fileToDeleteOriginal.exists()) {
                        fileToDeleteOriginal.delete();
                        try {
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
                        } catch (Exception e) {
                        }
                    }
                    backButton.performClick();
                    dialog.dismiss();
                });
                deleteImageDialog.create().show();
            }
        });
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String data = mIntent.getStringExtra(AppConstants.EXTRA_TYPE);
            data.equalsIgnoreCase(AppConstants.EXPECTED_TYPE);
            // Must name a readable image file; share and delete use the same string later.
            imagePath = mIntent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
            // Decoded only to read its width and height for requestCreator.resize.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imageUri = Uri.parse("file://" + imagePath);
            RequestCreator requestCreator = Picasso.get()
                    .load(imageUri);
            // Resizing to the file's own dimensions keeps the image at full resolution in the
            // view.
            requestCreator.resize(bitmap.getWidth(), bitmap.getHeight());
            requestCreator.into(generatedImage);

        }
    }
}
