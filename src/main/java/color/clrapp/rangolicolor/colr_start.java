/*
 * Serves as the home screen. It loads an adaptive banner once its container is laid out, guards
 * both main buttons behind a storage permission request, offers share, rate and privacy actions in
 * a drop-down popup, and turns Back into an exit dialog that carries a native ad. Button taps and
 * the permission callback share request codes 201 and 202, which lead to colr_choosecoloringimage
 * and colr_coloringimages respectively. Confirming exit sets the static exitRequested flag that
 * colr_splash reads and closes the task's activities. The held banner and native ad follow the
 * activity's pause, resume and destroy calls.
 */
package color.clrapp.rangolicolor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;

public class colr_start extends Activity {

    private ImageView startColoringButton,myColoringButton;

    Dialog exitDialog;
    /**
     * Static so it outlives this activity; colr_splash reads it on launch to skip its delay and
     * ad.
     */
    public static boolean exitRequested=false;
    PopupWindow popupMenu;


    private AdView bannerAd;
    /**
     * Kept so the previous ad can be destroyed when a new one arrives, and the current one when
     * the activity is destroyed.
     */
    private NativeAd exitNativeAd;
    private FrameLayout adContainer;
    /**
     * Builds a new dialog on each Back press. The window attributes are copied first, then the
     * width is set to the screen width divided by 1.2 (1080 px gives 900 px), dimming to 0.7, and
     * the flags are replaced outright with FLAG_DIM_BEHIND.
     */
    private void showExitDialog(Context context) {

        exitDialog = new Dialog(context);
        exitDialog.setContentView(R.layout.exit_dialog_view);
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = exitDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(exitDialog.getWindow().getAttributes());
        // Resources.getSystem gives the metrics of the whole screen, independent of this
        // activity's window.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        width = (int) (width / 1.2);
        wlp.width = width;
        wlp.dimAmount = 0.7f;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        exitDialog.getWindow().setAttributes(wlp);

        // The dialog already has its content, so populateNativeAd can find the template inside
        // exitDialog when the ad arrives; every Back press starts a new ad request.
        exitDialog.show();
        loadNativeAd();

        ImageView btnCancel = exitDialog.findViewById(R.id.No_btn);
        ImageView btnExit = exitDialog.findViewById(R.id.Yes_btn);

        btnCancel.setOnClickListener(view -> dismissExitDialog(view));
        btnExit.setOnClickListener(view -> confirmExit(view));


    }
    /**
     * Adaptive banners are sized in dp, so the container width in pixels is divided by density,
     * e.g. 1080 px at density 2.625 gives 411 dp. A width of 0 means the container is not laid out
     * yet, and the full screen width is used instead.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Dismiss the exit dialog
    private void dismissExitDialog(View view) {
        exitDialog.dismiss();
    }

    // Confirm exit and finish the activity
    private void confirmExit(View view) {
        // On JELLY_BEAN and later finishAffinity closes every activity below this one in the task
        // that shares its affinity. Older versions only finish this activity and leave
        // exitRequested unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            exitDialog.dismiss();
            exitRequested = true;
            finishAffinity();
        } else {
            exitDialog.dismiss();
            finish();
        }
    }


    /**
     * The new ad replaces and destroys any earlier one, so at most one native ad is held at a
     * time; the template is made visible only once an ad is supplied.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        ColorDrawable backgroundColorDrawable = new ColorDrawable(ContextCompat.getColor(colr_start.this, R.color.white));
        NativeTemplateStyle.Builder styleBuilder = new NativeTemplateStyle.Builder();
        styleBuilder.withMainBackgroundColor(backgroundColorDrawable);
        NativeTemplateStyle styles = styleBuilder.build();

        TemplateView template = exitDialog.findViewById(R.id.my_template);
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
        }
        exitNativeAd = nativeAd;

        template.setVisibility(View.VISIBLE);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }

    private void loadBannerAd() {
        bannerAd = new AdView(this);


        bannerAd.setAdUnitId(getString(R.string.ad_adaptive_banner));
        // Clearing the container first keeps a single banner in it if this runs again.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        AdSize adSize = getAdSize();
        // The size has to be set before loadAd is called.
        bannerAd.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    private void setupAdContainer() {
        adContainer = findViewById(R.id.ad_view_container);
        // Posting to the container defers the banner until after layout, so getAdSize can read a
        // measured width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

    }


    /**
     * Returns true without asking below M, or when at least one of the two storage permissions is
     * already granted, because the request is sent only when both are denied. For example, write
     * granted and read denied returns true. A false return means the system prompt was shown and
     * its outcome arrives in onRequestPermissionsResult under requestCode.
     */
    boolean requestStoragePermission(int requestCode){
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return false;
        }else {
            return true;
        }
    }

    void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(colr_start.this, getString(R.string.native_ads_id_bottom));

        // The callback fires once an ad loads and hands it to populateNativeAd for the exit
        // dialog's template.
        builder.forNativeAd(nativeAd -> {

                populateNativeAd(nativeAd);

        });

        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader. loadAd(adRequest);
    }


        @Override
        public void onBackPressed() {
            showExitDialog(this);

        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.colr_start);
        setupAdContainer();
        new ActivityHelper(this);


        startColoringButton = findViewById(R.id.colrstartcoloring);
        myColoringButton = findViewById(R.id.colridmycoloring);



        findViewById(R.id.openglowdrprvcy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // A new popup is built on each tap; because it is focusable and outside-touchable,
                // a tap outside it closes it.
                popupMenu = new PopupWindow ( colr_start.this );
                popupMenu.setBackgroundDrawable( new BitmapDrawable () );
                View layout = getLayoutInflater().inflate( R.layout.colr_customprivacypop,null );
                popupMenu.setContentView( layout );
                LinearLayout shareapp=layout.findViewById( R.id.colrShareApp );
                LinearLayout rateapp=layout.findViewById( R.id.colrRateApp );
                LinearLayout privacyPolicy=layout.findViewById ( R.id.colrprivacypolicy );

                shareapp.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view )
                    {

                        // Each popup action runs 100 ms after the tap through a new Handler on the
                        // main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent myIntent = new Intent(Intent.ACTION_SEND);
                                myIntent.setType("text/plain");
                                String appName = getResources().getString(R.string.app_name);
                                // The shared text is the app name plus a store listing address
                                // built from this package name.
                                String shareMessage= "Try this awesome application "+appName+" .click the link to download now ";
                                shareMessage = shareMessage + "http://play.google.com/store/apps/details?id="+getPackageName();
                                myIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(myIntent, "Share using"));
                                // The popup closes only after the chooser has been started.
                                popupMenu.dismiss();

                            }
                        },100);

                    }
                } );

                rateapp.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view )
                    {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Dialog dialog = new Dialog(colr_start.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.colr_appratepopup);


                                ImageView rateus = dialog.findViewById(R.id.colrrateus);
                                ImageView later=dialog.findViewById(R.id.colrlater);
                                // The later option is hidden, leaving only the rate button.
                                later.setVisibility(View.GONE);
                                rateus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick( View view )
                                    {

                                        // The pressed image shows for 100 ms and is reset before
                                        // the dialog closes and the store listing opens.
                                        rateus.setImageResource(R.drawable.ratenow_presed);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                rateus.setImageResource(R.drawable.ratenow_unpresed);

                                                dialog.dismiss();
                                                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()));
                                                startActivity(intent);



                                            }
                                        }, 100);

                                    }
                                });
                                dialog.show();
                                 popupMenu.dismiss();
                            }

                            },100);

                    }
                } );


                privacyPolicy.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view )
                    {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                popupMenu.dismiss();
                                Intent intent=new Intent( colr_start.this, colr_policy.class);
                                startActivity( intent );

                            }
                        },100);

                    }
                } );
                popupMenu.setFocusable( true );
                popupMenu.setWindowLayoutMode( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT );
                popupMenu.setOutsideTouchable( true );
                // The popup drops below the tapped view, offset 20 px down.
                popupMenu.showAsDropDown( view,0,20 );
            }
        } );


        startColoringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent;
                        // On M and later a false result means a prompt is pending, so the tap
                        // stops here. Case 201 of onRequestPermissionsResult then opens the picker
                        // once both permissions are granted.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if (!requestStoragePermission(201)){
                                return;
                            }else {
                                intent = new Intent( colr_start.this, colr_choosecoloringimage.class );
                            }
                        }else {
                            intent = new Intent( colr_start.this, colr_choosecoloringimage.class );
                        }

                        startActivity(intent);

                    }
                }, 100);


            }
        });




        myColoringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            // No version check is needed here because requestStoragePermission
                            // itself returns true below M; a pending prompt is finished under code
                            // 202.
                            if (requestStoragePermission(202)){
                                Intent intent = new Intent(colr_start.this, colr_coloringimages.class);
                                startActivity(intent);
                            }

                    }
                }, 100);

            }
        });





    }


    /**
     * Both ads are released here; exitNativeAd is the last one stored by populateNativeAd.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused while the activity is in the background and resumed in onResume.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code opens the same screen its button would, but only when both results in the
        // array are granted; otherwise a toast asks for permission and nothing opens.
        switch (requestCode){
            case 201: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(this, colr_choosecoloringimage.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"Please Allow Permission",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 202: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(this, colr_coloringimages.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"Please Allow Permission",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
