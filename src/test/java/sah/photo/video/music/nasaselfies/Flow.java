/*
 * Helpers that drive the app's screens under Robolectric the way a user reaches them. launch
 * resolves the launcher class from the package manager's launch intent, pick answers that
 * launcher's photo request with given bytes, and open builds the next screen from the intent the
 * previous one started. cropping and edit chain these steps, so tests reach Cropping or FinalEdit
 * only through real hand-offs. photo and png make a test picture whose pixels encode their
 * position, and screen renders a laid-out view to a bitmap.
 */
package sah.photo.video.music.nasaselfies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Runs the app's screens the way a user reaches them, from the manifest's launcher on. */
class Flow {

    /** A photo whose every pixel differs, so that a crop or turn shows where it came from. */
    static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red is x mod 256, green is y mod 256 and blue is (x+y)/256*64 with integer
                // division, all fully opaque; for x=300, y=100 that gives red 44, green 100, blue
                // 64.
                photo.setPixel(x, y, 0xFF000000 | (x % 256) << 16 | (y % 256) << 8 | (x + y) / 256 * 64);
            }
        }
        return photo;
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so a decoded copy matches pixel for
        // pixel, which the sameAs checks rely on.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Taps the launcher's button and answers the picker with these bytes; returns what it opens. */
    static Intent pick(Activity launcher, byte[] bytes) {
        // The byte count goes into the path, so picks of arrays with different lengths register
        // separate streams.
        Uri uri = Uri.parse("content://media/picked/" + bytes.length);
        shadowOf(launcher.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        launcher.findViewById(R.id.pickphoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // Starting for a result also records a plain started intent; clearing it makes the call
        // below return only what the result handler starts, or null when it starts nothing.
        shadowOf(launcher).clearNextStartedActivities();
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(launcher).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails as soon as the previous screen hands off to a different class, before anything is
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Cropping cropping(Bitmap photo) throws Exception {
        return open(Cropping.class, pick(launch(), png(photo))).get();
    }

    /** Launcher, pick, crop Done: the edit screen as the app opens it. */
    static ActivityController<FinalEdit> edit(Bitmap photo) throws Exception {
        Cropping cropping = cropping(photo);
        cropping.findViewById(R.id.buttonDone).performClick();
        return open(FinalEdit.class, shadowOf(cropping).getNextStartedActivity());
    }

    static Bitmap screen(View view) {
        // The view must already be laid out, since createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
