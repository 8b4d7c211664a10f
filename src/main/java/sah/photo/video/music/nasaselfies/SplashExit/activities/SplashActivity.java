package sah.photo.video.music.nasaselfies.SplashExit.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import sah.photo.video.music.nasaselfies.Cropping;
import sah.photo.video.music.nasaselfies.R;

/**
 * Launcher: the user picks a photo, which is handed to Cropping in the static firstselectedImage.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so Cropping reads it directly without a bitmap in an Intent. It holds the whole
     * decoded photo.
     */
    public static Bitmap firstselectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Save writes to external storage, so the permission is asked for before the edit starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 gets no handling in this class. Picking works whether or not the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        findViewById(R.id.pickphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is not RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                // If the Uri cannot be opened this throws. decodeStream returns null for data that
                // is not an image. Both cases end in the toast below.
                firstselectedImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (Exception e) {
                firstselectedImage = null;
            }
            // A Uri that does not decode as an image leaves the user here to pick another.
            if (firstselectedImage != null) {
                startActivity(new Intent(SplashActivity.this, Cropping.class));
            } else {
                Toast.makeText(SplashActivity.this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
