package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;

/**
 * A swatch of each text background colour.
 */
public class textBgAdapter extends ColorAdapter {

    /**
     * The items are colour ints, drawn as plain swatches.
     */
    public textBgAdapter(Context context, int[] items) {
        super(context, items);
    }
}
