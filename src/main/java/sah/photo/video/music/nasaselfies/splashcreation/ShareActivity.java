/*
 * Shows the bitmap that FinalEdit left in its static finaleditedbitmap, and offers the saved file
 * to any app that accepts a JPEG stream. Both values are statics set by FinalEdit, so this screen
 * depends on FinalEdit having set them in the same process.
 */
package sah.photo.video.music.nasaselfies.splashcreation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import sah.photo.video.music.nasaselfies.FinalEdit;
import sah.photo.video.music.nasaselfies.R;

/**
 * Shows the picture FinalEdit saved and shares the saved file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView sharedImage = findViewById(R.id.sharedimage);
        sharedImage.setImageBitmap(FinalEdit.finaleditedbitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FinalEdit.url is the path of the JPEG that Save wrote.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // Uri.fromFile gives a file Uri for that path, and createChooser makes the user
                // pick the receiving app on each share.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FinalEdit.url)));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
