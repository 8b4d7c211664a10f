/*
 * Lets the user crop and rotate an image handed over through SplashActivity.firstselectedImage,
 * and passes the result on through the static tempBitmap. onCreate goes full screen, creates an
 * interstitial ad and starts loading it, binds the views, and loads the image. If there is no
 * image, it shows a toast and closes. A single click handler, looked up by view id, covers the
 * crop-shape options, the rotate buttons, Done and Cancel. Done stores the cropped bitmap, clears
 * the shared splash image, and opens FinalEdit only when FinalEdit.fromedit is false, showing the
 * ad if one has loaded.
 */
package sah.photo.video.music.nasaselfies;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import sah.photo.video.music.nasaselfies.SplashExit.activities.SplashActivity;

public class Cropping extends AppCompatActivity implements View.OnClickListener{

    CropImageView cropImageView;
    LinearLayout freeCropLayout;
    LinearLayout originalCropLayout;
    LinearLayout roundCropLayout;
    LinearLayout ratio32Layout;
    LinearLayout ratio54Layout;
    LinearLayout ratio75Layout;
    LinearLayout ratio169Layout;

    /**
     * Holds the source image from onCreate until Done replaces it with the cropped result. Being
     * static, it outlives this activity instance.
     */
    public static Bitmap tempBitmap;
    private InterstitialAd mInterstitialAd;
    private ImageView buttonDone, buttonRotateLeft, buttonRotateRight, buttonCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping);
        // The ad is created and its load started here, well before Done, so it has time to finish
        // loading. showAdmobInterstitial only displays it once isLoaded is true.
        initAdmobInterstitial(Cropping.this);
        loadAdmobInterstitial();
        try {
            bindViews();
            // A null image means there is nothing to crop, so the screen closes at once rather
            // than showing an empty crop view.
            if (SplashActivity.firstselectedImage != null){
                // tempBitmap starts as the uncropped image, so leaving through Cancel or back
                // leaves the original in it.
                tempBitmap = SplashActivity.firstselectedImage;
                cropImageView.setImageBitmap(SplashActivity.firstselectedImage);
            } else {
                Toast.makeText(Cropping.this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception | Error e){
        }
    }

    private void bindViews() {
        cropImageView = findViewById(R.id.cropImageView);
        freeCropLayout = findViewById(R.id.ic_crop_free);
        originalCropLayout = findViewById(R.id.ic_crop_original);
        roundCropLayout = findViewById(R.id.ic__crop_round);
        ratio32Layout = findViewById(R.id.ic_crop_3_2);
        ratio54Layout = findViewById(R.id.ic_crop_5_4);
        ratio75Layout = findViewById(R.id.ic_crop_7_5);
        ratio169Layout = findViewById(R.id.ic_crop_16_9);
        // Free mode is the starting frame, matching the first option in the row of crop shapes.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
        freeCropLayout.setOnClickListener(this);
        originalCropLayout.setOnClickListener(this);
        roundCropLayout.setOnClickListener(this);
        ratio32Layout.setOnClickListener(this);
        ratio54Layout.setOnClickListener(this);
        ratio75Layout.setOnClickListener(this);
        ratio169Layout.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ic_crop_free:
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.ic_crop_original:
                    // FIT_IMAGE ties the frame to the image's own aspect ratio, which is why this
                    // option is the "original" crop.
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.ic_crop_3_2:
                    // Custom ratios are width to height. For example, 3 and 2 make a frame half
                    // again as wide as it is tall.
                    cropImageView.setCustomRatio(3, 2);
                    break;
                case R.id.ic_crop_5_4:
                    cropImageView.setCustomRatio(5, 4);
                    break;
                case R.id.ic_crop_7_5:
                    cropImageView.setCustomRatio(7, 5);
                    break;
                case R.id.ic_crop_16_9:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.ic__crop_round:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonDone:
                    // Replaces tempBitmap with the area inside the current crop frame. This
                    // happens before either branch below, so FinalEdit or the returning screen
                    // sees the cropped image.
                    tempBitmap = cropImageView.getCroppedBitmap();
                    // Clearing the shared source means a later visit without a newly chosen image
                    // hits the null check in onCreate and closes.
                    SplashActivity.firstselectedImage = null;
                    if (!FinalEdit.fromedit) {
                        Intent intent = new Intent(Cropping.this, FinalEdit.class);
                        startActivity(intent);
                        // The ad is shown after FinalEdit starts and only if it has loaded.
                        // Otherwise nothing is shown and navigation is unaffected.
                        showAdmobInterstitial();
                        FinalEdit.fromedit = false;
                    }
                    // The activity finishes in both branches, so it never stays in the back stack.
                    // When fromedit is true, this simply returns to the caller with tempBitmap
                    // updated.
                    finish();
                    break;
                case R.id.buttonCancel:
                    finish();
                    break;
            }
        } catch (Exception | Error e){
        }
    }

    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial is shown once per load, so a new request starts as soon as one
                // closes, ready for the next Done.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void loadAdmobInterstitial() {
        // The null guard covers a call made before initAdmobInterstitial has created the ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        // Calling show before the load completes would display nothing, so the isLoaded check
        // makes showing optional.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
