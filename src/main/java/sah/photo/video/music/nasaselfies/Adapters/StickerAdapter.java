/*
 * Shows each drawable id as an image in the same 56dp square ColorAdapter builds, instead of a
 * colour swatch.
 */
package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An image of each drawable id.
 */
public class StickerAdapter extends ColorAdapter {

    public StickerAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new square is made on every call, and the recycled view is ignored.
        ImageView imageView = square();
        imageView.setImageResource(items[i]);
        return imageView;
    }
}
