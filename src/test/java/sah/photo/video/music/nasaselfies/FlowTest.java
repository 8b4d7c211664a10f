/*
 * Tests the jobs that cross screens end to end, each starting from the real launcher through Flow.
 * The screens pass bitmaps and paths through static fields (SplashActivity.firstselectedImage,
 * Cropping.tempBitmap, FinalEdit.finaleditedbitmap, FinalEdit.url), so each check reads them right
 * after the step that should set them. Lossless PNG input lets crops be compared exactly, while
 * the saved JPEG is compared within a tolerance by near.
 */
package sah.photo.video.music.nasaselfies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import sah.photo.video.music.nasaselfies.SplashExit.activities.SplashActivity;
import sah.photo.video.music.nasaselfies.splashcreation.ShareActivity;

/** The jobs that cross screens: start, crop, change photo, save and share. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    @Test
    public void startHandsThePickedPhotoToCropping() throws Exception {
        Bitmap photo = Flow.photo(120, 80);
        Activity launcher = Flow.launch();
        Flow.open(Cropping.class, Flow.pick(launcher, Flow.png(photo)));
        // The launcher leaves the decoded pick in a static field that Cropping reads; PNG
        // round-tripping makes it equal the original exactly.
        assertTrue(photo.sameAs(SplashActivity.firstselectedImage));

        // Bytes that do not decode as an image start no screen, so pick returns null and a toast
        // explains why.
        assertNull(Flow.pick(launcher, "not a photo".getBytes()));
        assertEquals("Invalid Image Please Try Another one !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropDoneHandsTheCentreOfTheShapeToEdit() throws Exception {
        Bitmap photo = Flow.photo(300, 300);
        Cropping cropping = Flow.cropping(photo);
        cropping.findViewById(R.id.ic_crop_3_2).performClick();
        cropping.findViewById(R.id.buttonDone).performClick();
        // A 3:2 box in a 300x300 photo is 300 wide and 300*2/3 = 200 high, centred at top
        // (300-200)/2 = 50.
        assertTrue(Bitmap.createBitmap(photo, 0, 50, 300, 200).sameAs(Cropping.tempBitmap));
        Flow.open(FinalEdit.class, shadowOf(cropping).getNextStartedActivity());
        assertTrue(cropping.isFinishing());
    }

    @Test
    public void cropTurnsAndCutsRound() throws Exception {
        Bitmap photo = Flow.photo(300, 200);
        Cropping cropping = Flow.cropping(photo);
        cropping.findViewById(R.id.buttonRotateRight).performClick();
        cropping.findViewById(R.id.buttonDone).performClick();
        // A clockwise quarter turn makes 300x200 into 200x300 and brings the bottom-left pixel
        // (0,199) to the top-left.
        assertEquals(200, Cropping.tempBitmap.getWidth());
        assertEquals(photo.getPixel(0, 199), Cropping.tempBitmap.getPixel(0, 0));

        // Robolectric only marks the screen as finishing after Done, so the same view keeps the
        // right turn and this left turn undoes it.
        cropping.findViewById(R.id.buttonRotateLeft).performClick();
        cropping.findViewById(R.id.buttonDone).performClick();
        assertTrue(photo.sameAs(Cropping.tempBitmap));

        cropping.findViewById(R.id.ic__crop_round).performClick();
        cropping.findViewById(R.id.buttonDone).performClick();
        // The round crop is cut from the centred square: 200x200 starting at x = (300-200)/2 = 50,
        // so crop (100,100) is photo (150,100).
        assertEquals(200, Cropping.tempBitmap.getWidth());
        // Shifting by 24 keeps only the alpha byte; the corner lies outside the circle and stays
        // transparent.
        assertEquals(0, Cropping.tempBitmap.getPixel(0, 0) >>> 24);
        assertEquals(photo.getPixel(150, 100), Cropping.tempBitmap.getPixel(100, 100));
    }

    @Test
    public void cropCancelAndNoPhotoClose() throws Exception {
        Bitmap photo = Flow.photo(60, 40);
        Cropping cropping = Flow.cropping(photo);
        cropping.findViewById(R.id.buttonCancel).performClick();
        assertTrue(cropping.isFinishing());
        assertNull(shadowOf(cropping).getNextStartedActivity());
        assertTrue(photo.sameAs(Cropping.tempBitmap));

        // With no selected image, Cropping built without an intent must close itself and toast.
        SplashActivity.firstselectedImage = null;
        assertTrue(Robolectric.buildActivity(Cropping.class).setup().get().isFinishing());
        assertEquals("Invalid Image Please Try Another one !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhotoCropsTheShotBackIntoTheSameEdit() throws Exception {
        ActivityController<FinalEdit> edit = Flow.edit(Flow.photo(90, 60));
        FinalEdit screen = edit.get();
        screen.findViewById(R.id.changeimage).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(screen).clearNextStartedActivities();
        // Pausing before the result lets the later resume run as a real lifecycle step on the same
        // edit screen.
        edit.pause();
        Bitmap shot = Flow.photo(40, 30);
        // A camera capture without an output file returns its picture as the "data" extra.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        Cropping cropping = Flow.open(Cropping.class, shadowOf(screen).getNextStartedActivity()).get();
        cropping.findViewById(R.id.buttonDone).performClick();
        // Unlike the first crop, Done here starts nothing, so the paused FinalEdit must pick up
        // the new crop when it resumes.
        assertNull(shadowOf(cropping).getNextStartedActivity());
        edit.resume();
        ImageView image = screen.findViewById(R.id.ourimage);
        assertTrue(shot.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void saveWritesTheComposedPictureAndOpensShare() throws Exception {
        Bitmap photo = Flow.photo(90, 60);
        FinalEdit screen = Flow.edit(photo).get();
        screen.findViewById(R.id.save).performClick();
        File saved = new File(FinalEdit.url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Nasa Selfies"), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        int width = jpeg.getWidth(), height = jpeg.getHeight();
        // The saved JPEG keeps the size of the composed bitmap.
        assertEquals(FinalEdit.finaleditedbitmap.getWidth(), width);
        assertEquals(FinalEdit.finaleditedbitmap.getHeight(), height);
        // the photo fills the middle, under the frame's border
        assertTrue(near(photo.getPixel(45, 30), jpeg.getPixel(width / 2, height / 2)));
        assertTrue(near(FinalEdit.finaleditedbitmap.getPixel(2, height / 2), jpeg.getPixel(2, height / 2)));

        // Saving is followed by a media scan broadcast for the same path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(FinalEdit.url, scan.getData().getPath());
        Flow.open(ShareActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareShowsAndSendsTheSavedPicture() throws Exception {
        FinalEdit screen = Flow.edit(Flow.photo(90, 60)).get();
        screen.findViewById(R.id.save).performClick();
        ShareActivity share = Flow.open(ShareActivity.class, shadowOf(screen).getNextStartedActivity()).get();
        ImageView shown = share.findViewById(R.id.sharedimage);
        // assertSame shows the share screen displays the composed bitmap object itself, not a copy
        // decoded from the file.
        assertSame(FinalEdit.finaleditedbitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(FinalEdit.url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Compares blue, green and red one byte at a time and ignores alpha; 0xFF102030
            // against 0xFF182838 differs by 8 in each and counts as near.
            if (Math.abs((expected >> shift & 255) - (actual >> shift & 255)) > 24) {
                return false;
            }
        }
        return true;
    }
}
