package sah.photo.video.music.nasaselfies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter in one row that scrolls sideways, and reports a tapped item's
 * position to the OnItemClickListener.
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout mRow;
    private AdapterView.OnItemClickListener mListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A scroll view takes one child, so every item goes into this row.
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(final ListAdapter adapter) {
        // Setting a new adapter drops the old items first, so rows never pile up.
        mRow.removeAllViews();
        // Every item is built up front with no recycling, so getView always gets a null view.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final variable so the click listener can capture this position.
            final int position = i;
            View item = adapter.getView(i, null, mRow);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is no AdapterView, so the listener gets null for it.
                    mListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            mRow.addView(item);
        }
    }

    /**
     * Items read the listener when tapped, so it may be set before or after setAdapter.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
