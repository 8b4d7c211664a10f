package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;

/**
 * A swatch of each filter tint.
 */
public class FilterAdapter extends ColorAdapter {

    /**
     * The items are tint colours, drawn as plain colour swatches.
     */
    public FilterAdapter(Context context, int[] items) {
        super(context, items);
    }
}
