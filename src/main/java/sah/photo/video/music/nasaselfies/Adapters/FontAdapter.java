/*
 * Lists font asset paths as rows that each show the same sample word drawn in that font, built on
 * the platform's one-line list item.
 */
package sah.photo.video.music.nasaselfies.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A sample word in each font; the items are asset paths such as "font/DejaVuSerif.ttf".
 */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context, String[] fontPaths) {
        super(context, android.R.layout.simple_list_item_1, fontPaths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // super.getView has already set the row to the path itself; this replaces it with the
        // sample word, and the typeface is loaded from assets again on every call.
        textView.setText("Abc");
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return textView;
    }
}
