/*
 * Opens the edit screen in Robolectric through Flow.edit with a generated photo, and checks each
 * panel by tapping views and sending touch events built by event. tap, items, choose and
 * addSticker open panels and pick items. bordered, has, bitmap and matrix read results back from
 * drawn bitmaps, drawables and colour filters. Globals.framenumber is static and read when the
 * screen opens, so the first test puts it back to 0 for the tests that follow.
 */
package sah.photo.video.music.nasaselfies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sah.photo.video.music.nasaselfies.SplashExit.Global.Globals;

/** The jobs of the edit screen, opened as the app opens it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FinalEditTest {
    /**
     * Set by each test and read by the helpers.
     */
    private FinalEdit screen;

    @Test
    public void editShowsTheCropUnderTheFrameAndFingersMoveIt() throws Exception {
        // Picks index 2, so the screen must open with suit3; the static is reset right after
        // opening because it outlives the test.
        Globals.framenumber = 2;
        Bitmap photo = Flow.photo(90, 60);
        screen = Flow.edit(photo).get();
        Globals.framenumber = 0;
        ImageView image = screen.findViewById(R.id.ourimage);
        assertTrue(photo.sameAs(bitmap(image)));
        assertTrue(drawable(R.drawable.suit3).sameAs(bitmap(screen.findViewById(R.id.framimgv))));

        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        // Moving from (10, 10) to (40, 30) must shift the photo by (30, 20); before this the
        // view's matrix is the identity, so local and parent points agree.
        assertEquals(30, image.getTranslationX(), 0.01);
        assertEquals(20, image.getTranslationY(), 0.01);
        // a second finger spread to twice the distance and turned a quarter
        image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 50, 30));
        // The second finger moves from (50, 30) to (40, 50) around the first at (40, 30): the
        // distance goes from 10 to 20, giving scale 2, and the angle goes from 0 to 90 degrees.
        image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30, 40, 50));
        assertEquals(2, image.getScaleX(), 0.01);
        assertEquals(90, image.getRotation(), 0.01);

        // A new sticker starts bordered, and the test expects a click on the photo to end its
        // edit.
        MySticker sticker = addSticker(0);
        assertTrue(bordered(sticker));
        image.performClick();
        assertFalse(bordered(sticker));
    }

    @Test
    public void frameTabPutsTheTappedFrameOverThePhoto() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        tap(R.id.feameLL);
        ViewGroup frames = items(R.id.frametv);
        // Sixteen frames are expected; the item at index 5 must put suit6 in the frame view.
        assertEquals(16, frames.getChildCount());
        frames.getChildAt(5).performClick();
        assertTrue(drawable(R.drawable.suit6).sameAs(bitmap(screen.findViewById(R.id.framimgv))));
    }

    @Test
    public void filterTabTintsPhotoAndFrame() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        tap(R.id.filterLL);
        ViewGroup filters = items(R.id.filtertv);
        // One filter is expected for each entry of the rainbow array resource.
        assertEquals(screen.getResources().obtainTypedArray(R.array.rainbow).length(), filters.getChildCount());
        filters.getChildAt(3).performClick();
        // The expected tint uses SRC_ATOP, which colours only where the image already has pixels,
        // and both the photo and the frame must carry it.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(screen.filtercolor[3], PorterDuff.Mode.SRC_ATOP);
        assertEquals(tint, ((ImageView) screen.findViewById(R.id.ourimage)).getColorFilter());
        assertEquals(tint, ((ImageView) screen.findViewById(R.id.framimgv)).getColorFilter());
    }

    @Test
    public void stickersAddMoveToFrontAndDeleteWithOneBordered() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        ViewGroup main = screen.findViewById(R.id.mainRL);
        MySticker first = addSticker(0);
        // The sticker list is expected to hold 56 items.
        assertEquals(56, items(R.id.stickerlv).getChildCount());
        MySticker second = addSticker(1);
        assertFalse(bordered(first));
        assertTrue(bordered(second));

        // The test takes the sticker bitmap as 96 px square and centred as MySticker.place puts
        // it, so left and top are its top-left corner in view space.
        float left = (first.getWidth() - 96) / 2f, top = (first.getHeight() - 96) / 2f;
        // A touch at the centre hits the body and returns true, and the border must move from the
        // second sticker to the first.
        assertTrue(touch(first, left + 48, top + 48));
        assertTrue(bordered(first));
        assertFalse(bordered(second));
        // (left + 96, top) is the top-right corner, the to-front handle, so the sticker must end
        // as mainRL's last child and be drawn on top.
        touch(first, left + 96, top);
        assertSame(first, main.getChildAt(main.getChildCount() - 1));
        // (left, top) is the top-left corner, the delete handle, so the sticker must leave mainRL.
        touch(first, left, top);
        assertEquals(-1, main.indexOfChild(first));
    }

    @Test
    public void stickerTakesOnlyItsOwnTouchesAndDragsByItsHandle() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        MySticker sticker = addSticker(0);
        float left = (sticker.getWidth() - 96) / 2f, top = (sticker.getHeight() - 96) / 2f;
        // (5, 5) is neither on the bitmap nor on a handle, so dispatch returns false and the touch
        // can pass to the views below.
        assertFalse(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));
        // moved 20 right by a drag inside, then scaled twice about its centre by the resize handle
        drag(sticker, left + 48, top + 48, left + 68, top + 48);
        // After the 20 px drag the centre is at (left + 68, top + 48); the finger goes from 48 px
        // to 96 px off it on both axes, so the scale doubles with no turn.
        drag(sticker, left + 116, top + 96, left + 164, top + 144);
        // The top-left corner is now 96 px from the centre on each axis, at (left + 20 - 48, top -
        // 48); a delete there proves both the move and the scale.
        touch(sticker, left + 20 - 48, top - 48);
        assertEquals(-1, ((ViewGroup) screen.findViewById(R.id.mainRL)).indexOfChild(sticker));
    }

    @Test
    public void textPanelMakesAStickerOfTheStyledText() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        ViewGroup main = screen.findViewById(R.id.mainRL);
        EditText text = screen.findViewById(R.id.edittext);
        tap(R.id.textLL);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TextDemo).getVisibility());
        tap(R.id.done);
        assertEquals("Please Enter Something !!", text.getError().toString());
        // Done with empty text must show the error and add nothing, so mainRL keeps its two
        // starting children.
        assertEquals(2, main.getChildCount());

        text.setText("Hi");
        choose(R.id.fontGV, 1);
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        choose(R.id.colorGV, 2);
        assertEquals(screen.textcolorarr[2], text.getCurrentTextColor());
        choose(R.id.bgGV, 6);
        assertEquals(screen.textcolorarr[6], ((ColorDrawable) text.getBackground()).getColor());
        tap(R.id.text_shadow);
        // The shadow button toggles the shadow radius between 3 and 0.
        assertEquals(3, text.getShadowRadius(), 0.01);
        tap(R.id.text_shadow);
        assertEquals(0, text.getShadowRadius(), 0.01);
        tap(R.id.text_opacity);
        ((SeekBar) screen.findViewById(R.id.seek_opacity)).setProgress(51);
        // The opacity bar must turn progress 51 into alpha 0.2, which is 51 / 255.
        assertEquals(0.2f, text.getAlpha(), 0.01);

        tap(R.id.done);
        assertEquals(View.GONE, screen.findViewById(R.id.TextDemo).getVisibility());
        // The new sticker is the third child; it must carry the text's alpha, and its drawing must
        // contain both the text colour and the background colour.
        MySticker sticker = (MySticker) main.getChildAt(2);
        assertEquals(0.2f, sticker.getAlpha(), 0.01);
        Bitmap drawn = Flow.screen(sticker);
        assertTrue(has(drawn, screen.textcolorarr[2]));
        assertTrue(has(drawn, screen.textcolorarr[6]));

        tap(R.id.textLL);
        text.setText("x");
        // Close must empty the text and hide the panel.
        tap(R.id.close);
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.TextDemo).getVisibility());
    }

    @Test
    public void adjustSlidersFilterPhotoAndFrameAndStartUnchanged() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        tap(R.id.editLL);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editOptionLL).getVisibility());
        SeekBar brightness = screen.findViewById(R.id.seek_brightness);
        brightness.setProgress(150);
        // Brightness 150 shifts each channel by (150 - 100) * 2.55 = 127.5; index 4 of the 4x5
        // row-major array is the red offset, on both the photo and the frame.
        assertEquals(127.5f, matrix(R.id.ourimage)[4], 0.01);
        assertEquals(127.5f, matrix(R.id.framimgv)[4], 0.01);
        ((SeekBar) screen.findViewById(R.id.seek_contrast)).setProgress(200);
        // Contrast 200 gives scale 200 / 100 = 2 and offset 128 * (1 - 2) = -128.
        assertEquals(2, matrix(R.id.ourimage)[0], 0.01);
        assertEquals(-128, matrix(R.id.ourimage)[4], 0.01);
        ((SeekBar) screen.findViewById(R.id.seek_saturation)).setProgress(0);
        // Saturation 0 makes every output row use the same weights, so red's red weight [0] equals
        // green's red weight [5].
        assertEquals(matrix(R.id.ourimage)[0], matrix(R.id.ourimage)[5], 0.01);
        brightness.setProgress(100);
        assertTrue(java.util.Arrays.equals(new ColorMatrix().getArray(), matrix(R.id.ourimage)));
        tap(R.id.done);
        assertEquals(View.GONE, screen.findViewById(R.id.editOptionLL).getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelFirst() throws Exception {
        screen = Flow.edit(Flow.photo(90, 60)).get();
        tap(R.id.textLL);
        // Back closes the text panel and shows save again, then closes the adjust panel, and only
        // a back with no panel open finishes the activity.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.TextDemo).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());
        tap(R.id.editLL);
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.editOptionLL).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cropBitmapTransparencyTrimsToTheVisiblePixels() {
        Bitmap clear = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A bitmap with no visible pixel must give null.
        assertNull(FinalEdit.CropBitmapTransparency(clear));
        clear.setPixel(3, 2, Color.RED);
        clear.setPixel(7, 5, Color.BLUE);
        Bitmap trimmed = FinalEdit.CropBitmapTransparency(clear);
        // Visible pixels at (3, 2) and (7, 5) span x 3 to 7 and y 2 to 5, so the trim is 5 by 4,
        // with red at its top-left and blue at its bottom-right.
        assertEquals(5, trimmed.getWidth());
        assertEquals(4, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.BLUE, trimmed.getPixel(4, 3));
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted before the test checks views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup items(int listId) {
        View list = screen.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list must be visible, which shows that its tab opened it; its first child is taken
        // as the row that holds the items, the way HorizontalListView nests them.
        return (ViewGroup) ((ViewGroup) list).getChildAt(0);
    }

    private void choose(int gridId, int position) {
        GridView grid = screen.findViewById(gridId);
        // performItemClick calls the grid's item listener directly, with no item view and the
        // position as the id.
        grid.performItemClick(null, position, position);
    }

    private MySticker addSticker(int position) {
        tap(R.id.stickerLL);
        items(R.id.stickerlv).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = screen.findViewById(R.id.mainRL);
        // The new sticker is taken to be mainRL's last child.
        return (MySticker) main.getChildAt(main.getChildCount() - 1);
    }

    /** Whether the sticker draws its border: its delete handle shows left of its top-left corner. */
    private static boolean bordered(MySticker sticker) {
        Bitmap drawn = Flow.screen(sticker);
        // In edit, the delete handle is centred on the top-left corner, so some pixels to the left
        // of it on the top row are opaque. The scan stops 4 px short of the corner so the border
        // line is not counted, and >>> 24 reads the alpha byte.
        int left = (sticker.getWidth() - 96) / 2, top = (sticker.getHeight() - 96) / 2;
        for (int x = left - 20; x < left - 4; x++) {
            if (drawn.getPixel(x, top) >>> 24 != 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean touch(View view, float x, float y) {
        // Returns whether the sticker took the ACTION_DOWN; the ACTION_UP resets its mode.
        boolean taken = view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        return taken;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, fromY));
        // A single move carries the whole distance, so MySticker applies the drag as one delta.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
    }

    /** A touch event with a finger at each x, y pair. */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each pointer id equals its index; for ACTION_POINTER_DOWN the caller puts the pointer
        // index into action itself.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float[] matrix(int imageId) {
        ColorMatrix colorMatrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) screen.findViewById(imageId)).getColorFilter()).getColorMatrix(colorMatrix);
        return colorMatrix.getArray();
    }

    private Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(screen.getResources(), id);
    }

    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean has(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only an exact ARGB match counts, so a colour blended with anything else is not
                // found.
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
