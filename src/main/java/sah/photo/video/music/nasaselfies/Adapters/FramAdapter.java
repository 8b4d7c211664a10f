package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;

/**
 * An image of each frame.
 */
public class FramAdapter extends StickerAdapter {

    /**
     * Frames are drawable ids, drawn as images the same way as stickers.
     */
    public FramAdapter(Context context, int[] items) {
        super(context, items);
    }
}
