/*
 * Lays out every view of an adapter side by side in one inner LinearLayout, so the whole row
 * scrolls sideways. setAdapter builds all item views at once and wires each one to the listener
 * given to setOnItemClickListener.
 */
package com.obsanex.eyecolorchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row that scrolls sideways, holding every view of its adapter and reporting taps on them
 * with their position.
 */
public class HorizontalView extends HorizontalScrollView {

    private LinearLayout row;
    private AdapterView.OnItemClickListener onItemClickListener;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(final ListAdapter adapter) {
        // Clearing first lets a fresh adapter, as each resume passes, replace the row instead of
        // adding to it.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No AdapterView exists here, so the parent argument is null; position is the
                    // copy taken for this item.
                    onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
