package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A square swatch of each colour. The image adapters reuse it for their int[] of drawable ids.
 */
public class ColorAdapter extends BaseAdapter {
    Context context;
    int[] items;

    public ColorAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, which HorizontalListView passes to its listener.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Builds a new square on every call; the recycled view is not used. Each item is an ARGB
        // colour int, drawn as the square's background.
        ImageView swatch = square();
        swatch.setBackgroundColor(items[i]);
        return swatch;
    }

    // Every item is a 56dp square, in a grid and in a sideways list alike.
    ImageView square() {
        // 56dp in pixels, with any fraction dropped: 112 at density 2, 84 at density 1.5.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return imageView;
    }
}
