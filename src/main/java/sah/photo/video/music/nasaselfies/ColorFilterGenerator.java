package sah.photo.video.music.nasaselfies;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the edit sliders. Each slider runs from 0 to 200; at 100 the filter leaves
 * the photo unchanged, below it lowers and above it raises the effect.
 */
public class ColorFilterGenerator {

    // Adds up to 255 to every channel, or takes it away.
    public static ColorFilter adjustBrightness(int progress) {
        // (progress - 100) * 2.55: 0 gives -255, 100 gives 0, 150 gives 127.5 and 200 gives 255.
        return scaleAndShift(1, (progress - 100) * 2.55f);
    }

    // Stretches the channels away from mid grey by 0 to 2 times, so mid grey stays.
    public static ColorFilter adjustContrast(int progress) {
        float scale = progress / 100f;
        // The shift keeps 128 fixed. At 200 the scale is 2 and the shift is -128, so 128 * 2 - 128
        // = 128.
        return scaleAndShift(scale, 128 * (1 - scale));
    }

    // 0 is grey, 1 the photo's own colours, 2 twice as saturated.
    public static ColorFilter adjustSaturation(int progress) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(progress / 100f);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    private static ColorFilter scaleAndShift(float scale, float shift) {
        // A row-major 4x5 matrix. R, G and B are each scaled and shifted, and alpha passes
        // through.
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0});
    }
}
